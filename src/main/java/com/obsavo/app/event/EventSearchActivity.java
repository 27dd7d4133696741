/*
 * Lets the user pick event categories and returns them to EventListActivity. ensureUi copies the
 * caller's context extras and, only while items is null, requests the category list. The callback
 * parses the JSON into CategoryType items, cuts them into rows of three and inflates one
 * three-button row per chunk. Tapping a button toggles it and adds its CategoryType to subitems or
 * removes it. The submit button joins the selected ids into a comma list, sends it back with the
 * unchanged context and closes this screen.
 */
package com.obsavo.app.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选
 */
public class EventSearchActivity extends FLActivity {
	Button btnSub;
	LinearLayout llayoutCategory;
	ScrollView mScrollView;
	private LayoutInflater mInflater;
	int widthPixels;
	float density;
	DisplayMetrics dm;

	/**
	 * Per-button width, computed by setCategory from screen width and density.
	 */
	int btnwidth;

	String keyword;
	String lat;
	String lng;

	String flag;

	int type = 0;
	int near_type;

	/**
	 * Selected categories in tap order; the submit button reads this list, and selectBtn and
	 * removeCategory change it.
	 */
	ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();

	/**
	 * Parsed category list; null means not loaded yet, and that is what makes ensureUi send the
	 * request.
	 */
	ArrayList<CategoryType> items = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_country_search);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		btnSub = (Button) findViewById(R.id.btnSub);
		llayoutCategory = (LinearLayout) findViewById(R.id.llayoutCategory);
	}

	@Override
	public void bindListener() {

		btnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins ids with commas and no trailing comma: selecting ids 4, 7 and 9 gives
				// "4,7,9", and with nothing selected category stays empty.
				String category = "";
				for (int i = 0; i < subitems.size(); i++) {
					if (i == subitems.size() - 1) {
						category = category + subitems.get(i).id;
					} else {
						category = category + subitems.get(i).id + ",";
					}
				}

				Intent intent = new Intent(mContext, EventListActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("type", type);
				intent.putExtra("near_type", near_type);
				intent.putExtra("keyword", keyword);
				intent.putExtra("flag", flag);
				startActivity(intent);
				// Closes this screen after starting the list, so back navigation does not return
				// here.
				finish();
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
		setNavbarTitleText("活动筛选");
		type = getIntent().getIntExtra("type", 0);
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		flag = getIntent().getStringExtra("flag");
		keyword = getIntent().getStringExtra("keyword");
		near_type = getIntent().getIntExtra("near_type", 0);
		// The request is sent only while items is null; a repeated ensureUi keeps the existing
		// grid and the current selections in subitems.
		if (items == null) {
			mScrollView.setVisibility(View.GONE);
			showLoadingLayout("努力加载中...");
			new Api(callback, mApp).get_category_lists_event();
		}
		btnSub.setText("筛选");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	CallBack callback = new CallBack() {
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				Type type2 = new TypeToken<ArrayList<CategoryType>>() {
				}.getType();
				// The TypeToken gives Gson the element type of the generic list, which it needs to
				// build CategoryType objects.
				items = gson.fromJson(data, type2);
				/** 一行显示三个item */
				if (items != null) {
					int star = 0;
					int end = 0;
					List<List<CategoryType>> items2 = new ArrayList<List<CategoryType>>();
					// Chunks by index in steps of three. With 7 items the sublists are 0–3 and
					// 3–6, then end 9 exceeds the size, so 6–7 is added and the loop breaks,
					// giving rows of 3, 3 and 1. subList returns views backed by items.
					for (int i = 0; i < items.size();) {
						star = i;
						end = i + 3;
						if (end > items.size()) {
							items2.add(items.subList(star,
									items.size()));
							break;
						} else {
							items2.add(items.subList(star,
									end));
						}
						i = end;
					}
					setCategorys(items2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Same as onFailure: items stays null so the next ensureUi retries the request.
				items = null;
				showMessage("加载失败");
				dismissLoadingLayout();
				return;
			}
			// Also reached when the parse yields null, which leaves the scroll view shown with no
			// rows.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		public void onFailure(String message) {
			// items is not set here, so it stays null and the next ensureUi asks again.
			super.onFailure(message);
			showMessage(message);
			dismissLoadingLayout();
		}
	};

	/**
	 * 一行显示三个item
	 * */
	private void setCategorys(List<List<CategoryType>> items) {
		// Clears earlier rows so a reload does not append duplicates.
		llayoutCategory.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View view = mInflater.inflate(R.layout.list_item_search2, null);
			List<CategoryType> list = items.get(i);
			final Button btn1 = (Button) view.findViewById(R.id.btn1);
			final Button btn2 = (Button) view.findViewById(R.id.btn2);
			final Button btn3 = (Button) view.findViewById(R.id.btn3);
			// Unused slots on a short last row are INVISIBLE rather than GONE, so they still take
			// up their space in the row.
			if (list.size() == 1) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(list.get(0));
				btn1.setText(list.get(0).title);
			} else if (list.size() == 2) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(list.get(0));
				btn1.setText(list.get(0).title);
				btn2.setTag(list.get(1));
				btn2.setText(list.get(1).title);
			} else if (list.size() == 3) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn1.setTag(list.get(0));
				btn1.setText(list.get(0).title);
				btn2.setTag(list.get(1));
				btn2.setText(list.get(1).title);
				btn3.setTag(list.get(2));
				btn3.setText(list.get(2).title);
			}
			// All three buttons get listeners, but only visible ones can be tapped; each passes
			// its button to selectBtn, which reads the button's tag.
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBtn(btn1);
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBtn(btn2);
				}
			});
			btn3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBtn(btn3);
				}
			});
			llayoutCategory.addView(view);
		}
	}

	/**
	 * Builds the same three-per-row grid in code. Each button is the screen width minus 40 dp,
	 * divided by three: 1080 px at density 3 gives (1080 - 120) / 3 = 320 px.
	 */
	private void setCategory(ArrayList<CategoryType> items) {
		density = dm.density;
		widthPixels = dm.widthPixels;
		btnwidth = (widthPixels - (int) (40 * density)) / 3;
		llayoutCategory.removeAllViews();

		LinearLayout llayout = new LinearLayout(mContext);
		llayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutCategory.addView(llayout);

		for (int i = 0; i < items.size(); i++) {
			final Button btnSort = new Button(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					btnwidth, (int) (38 * dm.density));
			param.leftMargin = (int) (10 * dm.density);
			btnSort.setLayoutParams(param);
			btnSort.setBackgroundResource(R.drawable.btn_category_selector);
			btnSort.setTextColor(mContext.getResources().getColorStateList(
					R.color.gray666));
			btnSort.setTextSize(dm.density * 14);
			btnSort.setGravity(Gravity.CENTER);
			btnSort.setText(items.get(i).title);
			btnSort.setTag(items.get(i));
			btnSort.setSelected(false);
			btnSort.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBtn(btnSort);
				}
			});

			// A new horizontal row starts at index 3, 6, 9 and so on; indexes 0 to 2 go into the
			// row created before the loop.
			if (i > 2) {
				if (i % 3 == 0) {
					llayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param1.topMargin = (int) (8 * dm.density);
					llayout.setLayoutParams(param1);
					llayout.setOrientation(LinearLayout.HORIZONTAL);
					llayoutCategory.addView(llayout);
				}
			}
			llayout.addView(btnSort);
		}
	}

	/**
	 * The button's selected state decides the direction: a selected button is greyed and removed
	 * from subitems, otherwise it is added and highlighted. The tag set while building rows must
	 * be a CategoryType.
	 */
	public void selectBtn(final Button button) {
		final CategoryType category = (CategoryType) button.getTag();
		if (button.isSelected()) {
			button.setSelected(false);
			button.setTextColor(mContext.getResources().getColorStateList(
					R.color.gray666));
			removeCategory(subitems, category);
		} else {
			subitems.add((CategoryType) button.getTag());
			button.setTextColor(mContext.getResources().getColorStateList(
					R.color.nav_bg));
			button.setSelected(true);
		}
	}

	/**
	 * 移除对象
	 */
	public void removeCategory(ArrayList<CategoryType> items,
			CategoryType category) {
		// Returns without change on a null list or category. Matching is by id, and the object
		// passed to remove is the category itself, the same instance selectBtn added from the
		// button tag.
		if (items == null || category == null)
			return;
		for (int i = 0; i < items.size(); i++) {
			CategoryType item = items.get(i);
			if (category.id.equals(item.id)) {
				items.remove(category);
			}
		}
	}
}
