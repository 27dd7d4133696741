/*
 * A filter screen that fetches the country-tour categories, shows them as toggle buttons three to
 * a row, and records the ones picked in selection order. On submit it joins the picked ids with
 * commas and starts CountryListActivity. It echoes back the lat, lng, type, near_type and flag it
 * was started with, then finishes. The category list is fetched once: ensureUi requests it only
 * while items is still null, so a new intent reuses the buttons already built. The button
 * selection is kept across new intents.
 */
package com.obsavo.app.country;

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

public class CountrySearchActivity extends FLActivity {
	Button btnSub;
	ScrollView mScrollView;
	LinearLayout llayoutCategory;
	DisplayMetrics dm;
	int type = 0;
	float density;
	/**
	 * Categories currently toggled on, in the order they were chosen; this order decides the order
	 * of ids on submit.
	 */
	ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();
	int widthPixels;
	int btnwidth;
	String lat, lng;
	/**
	 * Parsed API result; stays null until a successful parse, which makes the next ensureUi fetch
	 * again.
	 */
	ArrayList<CategoryType> items = null;
	int near_type;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_country_search);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

		// The metrics and inflater must be ready before ensureUi starts the request, because the
		// callback uses them to build the rows.
		this.dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(this.dm);
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				// Joins ids without a trailing comma, e.g. picks with ids 3, 7 and 9 give "3,7,9";
				// no picks give "".
				String ids = "";
				for (int i = 0; i < subitems.size(); i++) {
					if (i == subitems.size() - 1) {
						ids += subitems.get(i).id;
					} else {
						ids += subitems.get(i).id + ",";
					}
				}
				Intent intent = new Intent(mContext, CountryListActivity.class);
				intent.putExtra("category", ids);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("type", type);
				intent.putExtra("near_type", near_type);
				intent.putExtra("flag", flag);
				startActivity(intent);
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
		// The title follows only the FLAG preference, not the flag extra.
		if (mApp.getPreference("local.obsavo.FLAG") != null) {// 0乡村1夜生活
			if (mApp.getPreference("local.obsavo.FLAG").equals("0")) {
				setNavbarTitleText("乡村游筛选");
			} else {
				setNavbarTitleText("夜生活筛选");
			}
		} else {
			setNavbarTitleText("乡村游筛选");
		}
		type = getIntent().getIntExtra("type", 0);

		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");

		flag = getIntent().getStringExtra("flag");
		near_type = getIntent().getIntExtra("near_type", 0);
		// The scroll view stays hidden behind the loading layout until the callback answers.
		if (items == null) {
			mScrollView.setVisibility(View.GONE);

			showLoadingLayout("努力加载中...");
			Api api = new Api(callback, mApp);
			api.get_category_lists_country();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String content) {
			Gson gson = new Gson();
			try {
				Type type = new TypeToken<ArrayList<CategoryType>>() {
				}.getType();
				items = gson.fromJson(content, type);
				if (items != null) {
					List<List<CategoryType>> lists = new ArrayList<List<CategoryType>>();
					int j = 0;
					// Splits the items into rows of at most three. For 7 items: i=0 adds items 0
					// to 2, i=3 adds 3 to 5, then j=9 exceeds 7, so items 6 to 6 are added and the
					// loop stops. For exactly 6 items, the second row ends at 6 and the loop exits
					// on i.
					for (int i = 0; i < items.size(); i = j) {
						j = i + 3;
						if (j > items.size()) {
							// subList returns a view backed by items, not a copy.
							lists.add(items.subList(i, items.size()));
							break;
						} else {
							lists.add(items.subList(i, j));
						}
					}
					setCategorys(lists);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Outside the try, so a parse error still reveals the scroll view and hides the
			// loading layout; it just stays empty.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		};

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			showMessage(message);

			dismissLoadingLayout();
		}
	};
	private LayoutInflater mInflater;

	/**
	 * Rebuilds all rows from scratch. Empty slots in a short last row are set INVISIBLE, so they
	 * keep their space and the buttons line up with the full rows above. Each visible button
	 * carries its CategoryType as a tag, which selectBtn reads back.
	 */
	private void setCategorys(List<List<CategoryType>> list) {

		llayoutCategory.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			View view2 = mInflater.inflate(R.layout.list_item_search2, null);
			List<CategoryType> item = list.get(i);
			final Button btn1 = (Button) view2.findViewById(R.id.btn1);
			final Button btn2 = (Button) view2.findViewById(R.id.btn2);
			final Button btn3 = (Button) view2.findViewById(R.id.btn3);
			if (item.size() == 1) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.INVISIBLE);

				btn1.setTag(item.get(0));
				btn1.setText(item.get(0).title);
			} else if (item.size() == 2) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.INVISIBLE);

				btn1.setTag(item.get(0));
				btn1.setText(item.get(0).title);
				btn2.setTag(item.get(1));
				btn2.setText(item.get(1).title);
			} else if (item.size() == 3) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn1.setTag(item.get(0));
				btn1.setText(item.get(0).title);
				btn2.setTag(item.get(1));
				btn2.setText(item.get(1).title);
				btn3.setTag(item.get(2));
				btn3.setText(item.get(2).title);
			}
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectBtn(btn1);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectBtn(btn2);
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectBtn(btn3);
				}
			});

			llayoutCategory.addView(view2);
		}
	}

	/**
	 * Builds the buttons in code instead of from a row layout. Each button is a third of the
	 * screen width minus 40dp of margins. For example, 1080 px at density 3 gives (1080 − 120) / 3
	 * = 320 px. A new row starts before items 3, 6, 9 and so on; the first row is made before the
	 * loop.
	 */
	private void setCategory(ArrayList<CategoryType> items) {
		llayoutCategory.removeAllViews();
		LinearLayout llayout2 = null;
		density = this.dm.density;
		this.widthPixels = this.dm.widthPixels;
		this.btnwidth = ((widthPixels - (int) (40.0F * density)) / 3);
		llayout2 = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayout2.setLayoutParams(lp2);
		llayout2.setOrientation(LinearLayout.HORIZONTAL);
		llayoutCategory.addView(llayout2);
		// 三个一组
		for (int i = 0; i < items.size(); i++) {
			final Button btnSort = new Button(mContext);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(btnwidth, (int) (38.0f * dm.density));
			lp3.leftMargin = (int) (10.0f * dm.density);
			btnSort.setLayoutParams(lp3);
			btnSort.setBackgroundResource(R.drawable.btn_category_selector);
			btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
			btnSort.setTextSize(14.0F * this.dm.density);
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
			if (i > 2 && i % 3 == 0) {
				llayout2 = new LinearLayout(mContext);
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp4.topMargin = (int) (8.0f * dm.density);
				llayout2.setLayoutParams(lp4);
				llayout2.setOrientation(LinearLayout.HORIZONTAL);
				llayoutCategory.addView(llayout2);
			}
			llayout2.addView(btnSort);
		}

	}

	/**
	 * Uses the button's selected state as the toggle. Turning it off removes its category by id;
	 * turning it on appends the category and recolours the text.
	 */
	public void selectBtn(Button btnSort) {
		CategoryType item = (CategoryType) btnSort.getTag();

		if (btnSort.isSelected()) {
			btnSort.setSelected(false);
			btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
			removeCategory(subitems, item);
		} else {
			subitems.add(item);

			btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.nav_bg));
			btnSort.setSelected(true);
		}
	}

	/**
	 * A null list or null category does nothing. The loop matches entries on id, then calls remove
	 * with the passed object.
	 */
	public void removeCategory(ArrayList<CategoryType> subitems, CategoryType category) {
		if (subitems != null) {
			if (category == null) {
				return;
			}
			for (int i = 0; i < subitems.size(); i++) {
				if (category.id.equals(subitems.get(i).id)) {
					subitems.remove(category);
				}
			}

		}
	}
}
