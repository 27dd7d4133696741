/*
 * Lets the user pick restaurant categories and hands them back to FoodsListActivity. ensureUi
 * stores the location and mode extras and, while items is still null, requests the category list.
 * The callback parses the JSON and splits it into rows of three, and setCategorys inflates one row
 * of buttons per chunk. Tapping a button toggles its selected state and its membership in
 * subitems. The submit button joins the ids in subitems, starts FoodsListActivity with them plus
 * the extras this screen received, and finishes this screen.
 */
package com.obsavo.app.foods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;
import java.util.List;

public class FoodsSearchActivity extends FLActivity {
	ImageButton btnBack;
	Button btnRight, btnLeft, btnSub;
	LinearLayout llayoutCategory, llayoutFoods;
	int widthPixels, btnwidth;
	float density;
	private LayoutInflater mInflater;
	/**
	 * Selected categories in tap order; the submit button builds the category string from this
	 * list.
	 */
	ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();
	String lat, lng;
	int type = 0;
	DisplayMetrics dm;
	ScrollView mScrollView;
	/**
	 * Parsed category list. Null means it is not loaded yet, and that is what makes ensureUi send
	 * the request.
	 */
	ArrayList<CategoryType> items = null;
	int near_type;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_foods_search);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化
		linkUiVar();
		// 绑定事件
		bindListener();
		// 赋值
		ensureUi();

	}

	@Override
	public void linkUiVar() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		btnSub = (Button) findViewById(R.id.btnSub);
		llayoutCategory = (LinearLayout) findViewById(R.id.llayoutCategory);
		llayoutFoods = (LinearLayout) findViewById(R.id.llayoutFoods);
	}

	@Override
	public void bindListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String category = "";
				// Joins the ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9".
				// With nothing selected, the extra is an empty string.
				for (int i = 0; i < subitems.size(); i++) {
					if (i == subitems.size() - 1) {
						category += subitems.get(i).id;
					} else {
						category += subitems.get(i).id + ",";
					}
				}
				Intent itemintent = new Intent(mContext, FoodsListActivity.class);
				itemintent.putExtra("category", category);
				itemintent.putExtra("lat", lat);
				itemintent.putExtra("lng", lng);
				itemintent.putExtra("type", type);
				itemintent.putExtra("near_type", near_type);
				itemintent.putExtra("flag", flag);
				startActivity(itemintent);
				// Finishing removes the picker, so going back from the list does not return to
				// this screen.
				finish();
			}
		});
		btnRight.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					llayoutFoods
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.foodhead_n));
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					llayoutFoods
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.foodhead_o));
				}
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires after the pressed background is shown.
				return false;
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the web view screen with a fixed url extra and type 1.
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
				intent.putExtra("type", 1);
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		ensureUi();
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("餐厅精选");
		type = getIntent().getIntExtra("type", 0);
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		flag = getIntent().getStringExtra("flag");
		near_type = getIntent().getIntExtra("near_type", 0);
		// Only the first call fetches; onNewIntent refreshes the extras but reuses the loaded
		// categories. After a failed request items is still null, so the next ensureUi sends the
		// request again.
		if (items == null) {
			mScrollView.setVisibility(View.GONE);
			showLoadingLayout("努力加载中...");
			Api api = new Api(callback, this.mApp);
			api.get_category_lists();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String message) {
			Gson gson = new Gson();
			try {
				java.lang.reflect.Type type = new TypeToken<ArrayList<CategoryType>>() {
				}.getType();
				items = gson.fromJson(message, type);
				if (items != null) {
					// split the categories into rows of three
					List<List<CategoryType>> newArray = new ArrayList<List<CategoryType>>();
					// Worked case with 7 items: i = 0 takes 0..3, i = 3 takes 3..6, and i = 6
					// finds 9 > 7 and takes the last single item. Each row therefore holds one to
					// three categories, as sublist views of items.
					for (int i = 0; i < items.size(); i += 3) {
						if (i + 3 > items.size()) {
							newArray.add(items.subList(i, items.size()));
							break;
						}
						newArray.add(items.subList(i, i + 3));
					}
					setCategorys(newArray);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is shown and the loading layout dismissed even when parsing threw, so the
			// screen does not stay on the loading layout.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String message) {
			// On failure the loading layout goes away, but the scroll view stays hidden.
			super.onFailure(message);
			showMessage(message);
			dismissLoadingLayout();
		}
	};

	/**
	 * Clears the old rows first, so a repeated load does not duplicate them. In a short last row
	 * the unused buttons are INVISIBLE rather than GONE, so they keep their space and the visible
	 * ones line up with full rows. Each button carries its CategoryType as its tag, which
	 * selectBtn reads.
	 */
	private void setCategorys(List<List<CategoryType>> newArray) {
		llayoutCategory.removeAllViews();
		for (int i = 0; i < newArray.size(); i++) {
			View view = mInflater
					.inflate(R.layout.list_item_search2, null);
			List<CategoryType> arrays = newArray.get(i);
			final Button btn1 = (Button) view.findViewById(R.id.btn1);
			final Button btn2 = (Button) view.findViewById(R.id.btn2);
			final Button btn3 = (Button) view.findViewById(R.id.btn3);
			if (arrays.size() == 1) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(arrays.get(0));
				btn1.setText(arrays.get(0).title);
			} else if (arrays.size() == 2) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(arrays.get(0));
				btn1.setText(arrays.get(0).title);
				btn2.setTag(arrays.get(1));
				btn2.setText(arrays.get(1).title);
			} else if (arrays.size() == 3) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn1.setTag(arrays.get(0));
				btn1.setText(arrays.get(0).title);
				btn2.setTag(arrays.get(1));
				btn2.setText(arrays.get(1).title);
				btn3.setTag(arrays.get(2));
				btn3.setText(arrays.get(2).title);
			}
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectBtn(btn1);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectBtn(btn2);
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectBtn(btn3);
				}
			});
			llayoutCategory.addView(view);
		}
	}

	/**
	 * Builds the same three-per-row grid in code instead of from a layout. Button width is (screen
	 * width - 40dp) / 3: at 1080 px wide and density 3 that is (1080 - 120) / 3 = 320 px, and each
	 * button also gets a 10dp left margin.
	 */
	private void setCategory(ArrayList<CategoryType> array) {

		density = dm.density;
		widthPixels = dm.widthPixels;
		btnwidth = (widthPixels - (int) (10 * 4 * density)) / 3;
		llayoutCategory.removeAllViews();
		LinearLayout llayout = new LinearLayout(mContext);
		llayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutCategory.addView(llayout);
		for (int i = 0; i < array.size(); i++) {
			final Button btn = new Button(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					btnwidth, (int) (38 * dm.density));
			param.leftMargin = (int) (10 * dm.density);
			btn.setLayoutParams(param);
			btn.setBackgroundResource(R.drawable.btn_category_selector);
			btn.setTextColor(mContext.getResources().getColorStateList(
					R.color.gray666));
			btn.setTextSize(14 * dm.density);
			btn.setGravity(Gravity.CENTER);
			btn.setText(array.get(i).title);
			btn.setTag(array.get(i));
			btn.setSelected(false);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectBtn(btn);
				}
			});
			// A new row starts at index 3, 6, 9 and so on. Index 0 uses the row created before the
			// loop, and each later row gets an 8dp top margin.
			if (i > 2 && i % 3 == 0) {
				llayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				param2.topMargin = (int) (8 * dm.density);
				llayout.setLayoutParams(param2);
				llayout.setOrientation(LinearLayout.HORIZONTAL);
				llayoutCategory.addView(llayout);
			}
			llayout.addView(btn);
		}
	}

	/**
	 * A button's selected state mirrors whether its category is in subitems. A selected button is
	 * deselected, turned gray and its category removed; otherwise the category is appended and the
	 * button highlighted.
	 */
	public void selectBtn(Button btn) {
		CategoryType type = (CategoryType) btn.getTag();
		if (btn.isSelected()) {
			btn.setSelected(false);
			btn.setTextColor(mContext.getResources().getColorStateList(
					R.color.gray666));
			removeCategory(subitems, type);
		} else {
			subitems.add(type);
			btn.setTextColor(mContext.getResources().getColorStateList(
					R.color.nav_bg));
			btn.setSelected(true);
		}
	}

	/**
	 * Returns without change if either argument is null. Otherwise it compares each entry's id
	 * with type.id and calls array.remove(type) when they match.
	 */
	public void removeCategory(ArrayList<CategoryType> array, CategoryType type) {
		if (array == null || type == null) {
			return;
		}
		for (int i = 0; i < array.size(); i++) {
			String id = type.id;
			if (id.equals(array.get(i).id)) {
				array.remove(type);
			}
		}
	}

}
