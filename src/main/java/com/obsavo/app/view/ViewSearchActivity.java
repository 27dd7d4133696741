/*
 * Shows a screen of categories, loaded from the server, as toggle buttons, and passes the chosen
 * ones on to the list screen. ensureUi reads the search extras from the launching intent and,
 * while no categories are held, starts the fetch. The callback parses the JSON reply, splits it
 * into rows of three and inflates one row view per chunk. Each button's tag holds its
 * CategoryType, and selectBtn adds it to or removes it from subitems. The submit button joins the
 * ids of subitems and forwards them, together with the saved extras, to ViewListActivity.
 */
package com.obsavo.app.view;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ViewSearchActivity extends FLActivity {
	DisplayMetrics dm;
	LinearLayout llayoutCategory;
	LinearLayout llayoutFoods;
	int btnwidth;
	int widthPixels;
	int near_type;
	float density;
	ImageButton btnBack;
	Button btnLeft;
	Button btnRight;
	ScrollView mScrollView;
	Button btnSub;
	private LayoutInflater mInflater;
	String lat;
	String lng;
	String keyword;
	int type = 0;
	String flag;
	/**
	 * Selected categories in click order; selectBtn adds to it and removeCategory takes from it,
	 * and the submit handler reads it.
	 */
	ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();
	/**
	 * Stays null until a reply is parsed, and ensureUi only starts a fetch while it is null.
	 */
	ArrayList<CategoryType> items = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_view_search);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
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
				ViewSearchActivity.this.finish();
			}
		});
		// Joins the selected ids with commas and no trailing comma, e.g. ids 4 then 9 give "4,9";
		// with nothing selected an empty string is sent. The other extras are passed on unchanged
		// from the intent this screen was opened with, then this screen closes.
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String category = "";
				for (int i = 0; i < subitems.size(); i++) {
					if (i == (subitems.size() - 1)) {
						category += subitems.get(i).id;
					} else {
						category += (subitems.get(i).id + ",");
					}
				}
				Intent mIntent = new Intent(mContext, ViewListActivity.class);
				mIntent.putExtra("category", category);
				mIntent.putExtra("lat", lat);
				mIntent.putExtra("lng", lng);
				mIntent.putExtra("type", ViewSearchActivity.this.type);
				mIntent.putExtra("keyword", ViewSearchActivity.this.keyword);
				mIntent.putExtra("near_type", ViewSearchActivity.this.near_type);
				mIntent.putExtra("flag", ViewSearchActivity.this.flag);
				startActivity(mIntent);
				ViewSearchActivity.this.finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nIntent = new Intent(mContext, WebviewActivity.class);
				nIntent.putExtra("url", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
				nIntent.putExtra("type", 2);
				mActivity.startActivity(nIntent);
			}
		});
		// Swaps the background of llayoutFoods while the button is pressed and restores it on
		// release or cancel; returning false lets the click listener still fire.
		btnRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					llayoutFoods.setBackgroundDrawable(getResources().getDrawable(R.drawable.scenery_n));
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					llayoutFoods.setBackgroundDrawable(getResources().getDrawable(R.drawable.scenery_o));
				}
				return false;
			}
		});
	}

	/**
	 * Replaces the stored intent first so that ensureUi reads the new extras; the categories are
	 * not fetched again once items is set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		ensureUi();
	}

	@Override
    public void ensureUi() {
        setNavbarTitleText("景点精选");
        // Re-read on each call, so these fields always match the current intent.
        type = getIntent().getIntExtra("type", 0);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        flag = getIntent().getStringExtra("flag");
        keyword = getIntent().getStringExtra("keyword");
        near_type = getIntent().getIntExtra("near_type", 0);
        if (items == null) {
            // The list stays hidden behind the loading layout until the callback shows it.
            mScrollView.setVisibility(View.GONE);
            showLoadingLayout("努力加载中...");
            new Api(callback, mApp).get_category_lists_view();
        }
        btnSub.setText("筛选");
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				// This local shadows the activity's type field inside onSuccess.
				Type type = new TypeToken<ArrayList<CategoryType>>() {
				}.getType();
				items = gson.fromJson(json, type);
				if (items != null) {
					// Group the categories into rows of three
					List<List<CategoryType>> allitems = new ArrayList<List<CategoryType>>();
					int len = 3;
					for (int i = 0; i < items.size();) {
						if (i + len > items.size()) {
							allitems.add(items.subList(i, items.size()));
							break;
						} else {
							allitems.add(items.subList(i, i + len));
						}
						i = i + len;
					}
					setCategorys(allitems);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after a failed parse as well, so the screen may show with no rows.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String t) {
			super.onFailure(t);
			showMessage(t);
			// The scroll view is left hidden on failure, and items stays null, so the fetch runs
			// again only if ensureUi is called again.
			dismissLoadingLayout();
		}
	};

	/**
	 * Rebuilds the category area from scratch, one inflated three-button row per chunk. Buttons
	 * beyond the chunk size are made INVISIBLE rather than GONE, so they keep their place and the
	 * columns line up. A chunk of any other size would leave all three buttons with their layout
	 * defaults and no tag.
	 */
	private void setCategorys(List<List<CategoryType>> allitems) {
		llayoutCategory.removeAllViews();
		for (int i = 0; i < allitems.size(); i++) {
			final View inflateView = mInflater.inflate(R.layout.list_item_search2, null);
			final List<CategoryType> items = allitems.get(i);
			final Button btn1 = (Button) inflateView.findViewById(R.id.btn1);
			final Button btn2 = (Button) inflateView.findViewById(R.id.btn2);
			final Button btn3 = (Button) inflateView.findViewById(R.id.btn3);
			if (items.size() == 1) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(items.get(0));
				btn1.setText(items.get(0).title);
			} else if (items.size() == 2) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				btn1.setTag(items.get(0));
				btn1.setText(items.get(0).title);
				btn2.setTag(items.get(1));
				btn2.setText(items.get(1).title);
			} else if (items.size() == 3) {
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn1.setTag(items.get(0));
				btn1.setText(items.get(0).title);
				btn2.setTag(items.get(1));
				btn2.setText(items.get(1).title);
				btn3.setTag(items.get(2));
				btn3.setText(items.get(2).title);
			}
			// Listeners are set on all three buttons, but an invisible one gets no touches, so
			// selectBtn only sees tagged buttons.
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
			llayoutCategory.addView(inflateView);
		}
	}

	/**
	 * Builds the rows in code instead of inflating them. Each button is a third of the screen
	 * width minus 40dp of margins, e.g. 1080 px at density 3 gives (1080 - 120) / 3 = 320 px.
	 */
	private void setCategory(ArrayList<CategoryType> items) {
		density = dm.density;
		widthPixels = dm.widthPixels;
		btnwidth = (widthPixels - (int) (40 * density)) / 3;
		llayoutCategory.removeAllViews();
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutCategory.addView(layout);
		for (int i = 0; i < items.size(); i++) {
			final Button btnSort = new Button(mContext);
			final CategoryType item = items.get(i);
			params = new LinearLayout.LayoutParams(btnwidth, (int) (density * 38));
			params.leftMargin = (int) (density * 10);
			btnSort.setLayoutParams(params);
			btnSort.setBackgroundResource(R.drawable.btn_category_selector);
			btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
			btnSort.setTextSize(density * 14);
			btnSort.setGravity(Gravity.CENTER);
			btnSort.setText(item.title);
			btnSort.setTag(items.get(i));
			btnSort.setSelected(false);
			btnSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBtn(btnSort);
				}
			});
			// Starts a new row at indexes 3, 6, 9 and so on, so the first row holds indexes 0 to 2
			// and each later row up to three buttons.
			if (i > 2 && i % 3 == 0) {
				layout = new LinearLayout(mContext);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = (int) (density * 8);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				llayoutCategory.addView(layout);
			}
			layout.addView(btnSort);
		}
	}

	/**
	 * Toggles a button using its selected state and keeps subitems in step with it. A category is
	 * added only when its button turns selected, so one button adds its entry just once until it
	 * is cleared again.
	 */
	public void selectBtn(Button btn) {
		CategoryType t = (CategoryType) btn.getTag();
		if (btn.isSelected()) {
			btn.setSelected(false);
			btn.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
			removeCategory(subitems, t);
		} else {
			subitems.add((CategoryType) btn.getTag());
			btn.setTextColor(mContext.getResources().getColorStateList(R.color.nav_bg));
			btn.setSelected(true);
		}
	}

	/**
	 * Matches entries by id, then removes the given object from the list by equality; null
	 * arguments are ignored.
	 */
	public void removeCategory(ArrayList<CategoryType> subitems, CategoryType type) {
		if (subitems == null || type == null) {
			return;
		}
		for (int i = 0; i < subitems.size(); i++) {
			if (type.id.equals(subitems.get(i).id)) {
				subitems.remove(type);
			}
		}
	}

}
