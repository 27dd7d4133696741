/*
 * Fetches one journey's detail and the share settings, then fills a scroll view with one inflated
 * row per stop. ensureUi hides the content, shows a loading layout and sends both requests.
 * callback parses the detail into strokeViewType, builds the rows and reveals the content.
 * callbackShare fills shareType. The share button needs both results, and the edit button passes
 * strokeViewType on. Deleting goes through an overlay panel: btnDel opens it, btnSure2 sends
 * journeyDel(id), and callback2 broadcasts the refresh action before finishing.
 */
package com.obsavo.app.two.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.destination.DestViewActivity;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.StrokeViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * Shows one journey's details. It loads the detail and the share settings, reloads when a
 * "obsavo.city.STROKE_ERFRESH" broadcast arrives, and deletes the journey only after the user
 * confirms.
 */
public class StrokeViewActivity extends FLActivity {

	/**
	 * Parsed journey detail; null until callback succeeds. It feeds the title, the rows, the share
	 * URL and the extra sent to UserStrokeAddActivity.
	 */
	StrokeViewType strokeViewType;
	/**
	 * Share settings from share2(1). The share button returns early while this is null, so it
	 * stays null if that request fails or the JSON does not parse.
	 */
	ShareType shareType;

	ImageButton btnBack;
	Button btnShare, btnDel, btnSub;
	TextView textName;
	LinearLayout llayoutList;// 列表

	/**
	 * id comes from the launching intent and is used for both the detail request and the delete
	 * request. A non-empty user_id switches to the read-only mode set up in ensureUi.
	 */
	String id, user_id;
	LayoutInflater mInflater;
	ScrollView mScrollView;

	Button btnSure2,btnCancel2;;
	/**
	 * Confirmation overlay for deletion: btnDel shows it, btnCancel2 hides it, and btnSure2
	 * deletes and then hides it.
	 */
	LinearLayout llayoutSigin;
	
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so a refresh can only
	 * happen while the activity exists.
	 */
	BroadcastReceiver viewBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Devices at API level 19 or higher get one layout, and older devices get the "_19"
        // variant; both must define every id looked up in linkUiVar.
        if(Build.VERSION.SDK_INT>=19){
        	setContentView(R.layout.activity_two_user_stroke_view);
        }else{
		    setContentView(R.layout.activity_two_user_stroke_view_19);
        }
		
		// Inflater used by setList for each row; it must be ready before ensureUi runs, because a
		// fast response could build rows.
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		linkUiVar();
		bindListener();
		ensureUi();

		// Re-runs the full load (loading layout, share settings and detail) each time the refresh
		// action arrives, including the one this screen sends after a delete.
		viewBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context mContext, Intent mIntent) {
				if (mIntent.getAction().equals("obsavo.city.STROKE_ERFRESH")) {
					ensureUi();
				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("obsavo.city.STROKE_ERFRESH");
		registerReceiver(viewBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(viewBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnShare = (Button) findViewById(R.id.btnShare);
		textName = (TextView) findViewById(R.id.textName);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		btnDel = (Button) findViewById(R.id.btnDel);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		btnSub = (Button) findViewById(R.id.btnSub);
		btnSure2 = (Button) findViewById(R.id.btnSure2);
		btnCancel2 = (Button) findViewById(R.id.btnCancel2);
		llayoutSigin = (LinearLayout) findViewById(R.id.llayoutSigin);
	}

	/**
	 * Picture URL passed to the share sheet for every shared journey.
	 */
	String image = "http://cdn.example/assets/img/logo3.png";

	@Override
	public void bindListener() {
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mApp.isLogged()){
					// Sharing waits for both requests, so a tap before either has returned, or
					// after either has failed, does nothing.
					if (shareType == null || strokeViewType == null) {
						return;
					}
		
					// Builds the link from the share settings, whose param list needs at least two
					// entries. For example, url "u", params ["a","b"] and journey id "9" give
					// "u?a=1&b=9".
					String url = shareType.url + "?" + shareType.param.get(0) + "=1&" + shareType.param.get(1)
							+ "=" + strokeViewType.id;
		
					FLActivity.showShare(mContext, null, false,
							strokeViewType.title, url, strokeViewType.title, image,
							4);
				}else{
					// Logged-out users get a dialog offering login instead of the share sheet.
					showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
				}
			}
		});

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The empty listener makes the overlay clickable, so taps on its background are consumed
		// instead of reaching the buttons underneath.
		llayoutSigin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btnCancel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llayoutSigin.setVisibility(View.GONE);
			}
		});
		btnSure2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the id read in ensureUi. The overlay is hidden at once, and the result
				// arrives later in callback2.
				new Api(callback2, mApp).journeyDel(id);
				llayoutSigin.setVisibility(View.GONE);
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llayoutSigin.setVisibility(View.VISIBLE);
			}
		});

		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the loaded detail on, which is null if the detail has not arrived or
				// failed to parse.
				Intent intent = new Intent(mContext, UserStrokeAddActivity.class);
				intent.putExtra("strokeViewType", strokeViewType);
				startActivity(intent);
			}
		});
	}

	@Override
	public void ensureUi() {
		// 得到ID
		id = getIntent().getStringExtra("id");

		// Saved coordinates are sent with the detail request, which is where each stop's distance
		// comes from.
		String lat = mApp.getPreference("local.obsavo.lat");
		String lng = mApp.getPreference("local.obsavo.lng");

		// Content stays hidden until callback succeeds. On failure only the loading layout is
		// dismissed, so the scroll view stays hidden.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");

		// The share settings request runs alongside the detail request, and their results can
		// arrive in either order.
		new Api(callbackShare, mApp).share2(1);

		user_id = getIntent().getStringExtra("user_id");

		// A non-empty user_id extra hides share, delete and edit and loads through journeyDetail2.
		// Otherwise the journeyDetail endpoint is used with all buttons left as they are.
		if (user_id != null && user_id.length() > 0) {
			btnShare.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			btnSub.setVisibility(View.GONE);
			new Api(callback, mApp).journeyDetail2(lat, lng, id);
		} else {
			new Api(callback, mApp).journeyDetail(lat, lng, id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Result of the delete confirmed in the overlay.
	 */
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String data) {
			showMessage("删除成功");

			// Notifies every receiver registered for the refresh action, then closes this screen.
			sendBroadcast("obsavo.city.STROKE_ERFRESH");
			finish();
		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			dismissLoadingLayout();
		}
	};

	/**
	 * Detail response handler. A JSON syntax error is only logged, and the content is still
	 * revealed, showing whatever the layout held before.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();

			try {

				strokeViewType = gson.fromJson(data, StrokeViewType.class);

				if (strokeViewType != null) {
					textName.setText(strokeViewType.title);

					// A detail without a list leaves the rows from any earlier load in place.
					if (strokeViewType.list != null) {
						setList(strokeViewType.list);
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			dismissLoadingLayout();
		}
	};
	/**
	 * Only onSuccess is overridden, so a failed share request leaves shareType unchanged.
	 */
	CallBack callbackShare = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();

			try {

				shareType = gson.fromJson(data, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds one row per stop, in list order. Each row shows title, currency, time, distance,
	 * price, image and a five-star score, and opens a detail screen chosen by the stop's type.
	 */
	protected void setList(ArrayList<StrokeViewType.Stroke> list) {
		// Clears earlier rows, so a reload after the broadcast does not append duplicates.
		llayoutList.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final StrokeViewType.Stroke stroke = list.get(i);
			View view = mInflater.inflate(
					R.layout.list_item_two_user_stroke_add, null);

			ImageView imageCancal = (ImageView) view
					.findViewById(R.id.imageCancal);
			TextView textTime = (TextView) view.findViewById(R.id.textTime);
			TextView textDistance = (TextView) view
					.findViewById(R.id.textDistance);
			LinearLayout llayoutTime = (LinearLayout) view
					.findViewById(R.id.llayoutTime);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			TextView textMoney = (TextView) view.findViewById(R.id.textMoney);

			ImageView imageIcon = (ImageView) view
					.findViewById(R.id.imageIcon);
			ImageView imageStar1 = (ImageView) view
					.findViewById(R.id.imageStar1);
			ImageView imageStar2 = (ImageView) view
					.findViewById(R.id.imageStar2);
			ImageView imageStar3 = (ImageView) view
					.findViewById(R.id.imageStar3);
			ImageView imageStar4 = (ImageView) view
					.findViewById(R.id.imageStar4);
			ImageView imageStar5 = (ImageView) view
					.findViewById(R.id.imageStar5);
			LinearLayout llayoutView = (LinearLayout) view
					.findViewById(R.id.llayoutView);

			textName.setText(stroke.title);
			
			TextView textCurrency = (TextView) view
					.findViewById(R.id.textCurrency);
			// An empty or missing currency falls back to "¥".
			if (stroke.currency != null && stroke.currency.length() > 0) {
				textCurrency.setText(stroke.currency + "");
			}else{
				textCurrency.setText("¥");
			}
			
			// Keeps the start of start_time, cut to three characters fewer than the current time
			// formatted by Validate.timeToString5. For example, a 19-character formatted time
			// keeps the first 16 characters, so start_time must be at least that long.
			textTime.setText(stroke.start_time.substring(0,Validate.timeToString5(System.currentTimeMillis()).length()-3));
 
			// A missing distance shows "0km" rather than "nullkm".
			if (stroke.distance != null) {
				textDistance.setText(stroke.distance + "km");
			}else{
				textDistance.setText("0km");
			}

			textMoney.setText(stroke.price);
			ImageLoaderUtil.setImage(imageIcon, stroke.image,
					R.drawable.default_bg180x180);

			// Type "1" to "7" picks the target activity, and each one gets the stop's shop_id as
			// "id" and its distance. Any other type makes the tap do nothing.
			llayoutView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (stroke.type.equals("1")) {
						Intent intent = new Intent(mContext,
								CountryViewActivity.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);
					} else if (stroke.type.equals("2")) {// 景点
						Intent intent = new Intent(mContext, ViewActivity.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);

					} else if (stroke.type.equals("3")) {// 酒店

						Intent intent = new Intent(mContext,
								HotelViewActivity2.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);

					} else if (stroke.type.equals("4")) {// 餐饮
						Intent intent = new Intent(mContext,
								FoodsViewActivity.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);

					} else if (stroke.type.equals("5")) {// 店铺
						Intent intent1 = new Intent(mContext,
								ShopViewActivity.class);
						intent1.putExtra("id", stroke.shop_id);
						intent1.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent1);
					} else if (stroke.type.equals("6")) {// 活动
						Intent intent = new Intent(mContext,
								EventViewActivity.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);
					} else if (stroke.type.equals("7")) {// 目的地
						Intent intent = new Intent(mContext, DestViewActivity.class);
						intent.putExtra("id", stroke.shop_id);
						intent.putExtra("distance", stroke.distance);
						mActivity.startActivity(intent);
					} 
				}
			});
			// Score maps to five stars, where an exact whole number n fills n stars, a value
			// strictly between n and n+1 fills n stars plus a half star, and values of 0 or less,
			// above 5, or a null score leave all stars empty. For example, "3.5" gives three full
			// stars, a half fourth star and an empty fifth, while "2.0" equals 2 and gives two
			// full stars.
			if (stroke.score != null) {
				if (MsStringUtils.str2double(stroke.score) < 1
						&& MsStringUtils.str2double(stroke.score) > 0) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_05));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) == 1) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) > 1
						&& MsStringUtils.str2double(stroke.score) < 2) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_05));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) == 2) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) > 2
						&& MsStringUtils.str2double(stroke.score) < 3) {

					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_05));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) == 3) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) > 3
						&& MsStringUtils.str2double(stroke.score) < 4) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_05));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) == 4) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				} else if (MsStringUtils.str2double(stroke.score) > 4
						&& MsStringUtils.str2double(stroke.score) < 5) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_05));
				} else if (MsStringUtils.str2double(stroke.score) == 5) {
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_o));
				} else {// 0分
					imageStar1.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar2.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar3.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar4.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
					imageStar5.setImageDrawable(getResources().getDrawable(
							R.drawable.widget_valume_star_n));
				}
			} else {// 0分
				imageStar1.setImageDrawable(getResources().getDrawable(
						R.drawable.widget_valume_star_n));
				imageStar2.setImageDrawable(getResources().getDrawable(
						R.drawable.widget_valume_star_n));
				imageStar3.setImageDrawable(getResources().getDrawable(
						R.drawable.widget_valume_star_n));
				imageStar4.setImageDrawable(getResources().getDrawable(
						R.drawable.widget_valume_star_n));
				imageStar5.setImageDrawable(getResources().getDrawable(
						R.drawable.widget_valume_star_n));
			}

			// Rows are added to the container directly rather than through an adapter, so every
			// stop's view is kept in memory.
			llayoutList.addView(view);
		}
	}
}
