/*
 * Drives a pull-to-refresh list of event entries. asyncData requests one page from
 * Api.get_activity_lists using the filters stored by the constructor. The callback parses the JSON
 * reply into EventListType items and appends them to mDataList. matchListItem and inGetView then
 * bind each entry to a row layout, and a plain string entry becomes a section title row. The
 * refresh flag limits the loading overlay to the first load, and tapping a row opens
 * EventViewActivity.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.type.EventListType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Event2List extends MSPullListView {
	EventListActivity activity;
	String keyword = "";
	private View.OnClickListener itemOnClickListener;
	/**
	 * Cleared by the first asyncData call, so later page loads and refreshes skip the loading
	 * overlay.
	 */
	boolean refresh = true;
	private String lat;
	private String lng;
	private MainApplication mainApp;
	private String city_id;
	/**
	 * Holds the most recently parsed page, and is null when the reply could not be parsed.
	 */
	ArrayList<EventListType> items = null;
	private int type;
	String category;
	int priceType;
	private String flag;
	int near_type;
	private final String TAG = "demo";

	@Override
	public void ensureUi() {
		// Page size is set before super.ensureUi(). onSuccess also compares the returned count
		// against it to decide whether more pages exist.
		mPerpage = 10;
		super.ensureUi();

		// Every row gets this listener. Row navigation is attached separately to the llayout_food
		// param in matchListItem.
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public void inGetView(View convertView, int i) {
		// A second binding pass over a row built from matchListItem's params. Title strings are
		// skipped; only EventListType rows get their colours, price block, icon and supplier count
		// set here.
		super.inGetView(convertView, i);
		if (mDataList.get(i) instanceof EventListType) {
			final EventListType listType = (EventListType) mDataList.get(i);
			TextView textCommentNum = (TextView) convertView.findViewById(R.id.textCommentNum);
			TextView textNum = (TextView) convertView.findViewById(R.id.textNum);
			ImageView mMediaImage = (ImageView) convertView.findViewById(R.id.imageIcon);
			TextView textReply = (TextView) convertView.findViewById(R.id.textReply);
			ImageView imageComment = (ImageView) convertView.findViewById(R.id.imageComment);
			LinearLayout llayoutMoney = (LinearLayout) convertView.findViewById(R.id.llayoutMoney);
			TextView textType = (TextView) convertView.findViewById(R.id.textType);
			TextView textMoney = (TextView) convertView.findViewById(R.id.textMoney);
			Button btnLook = (Button) convertView.findViewById(R.id.btnLook);
			TextView textNone = (TextView) convertView.findViewById(R.id.textNone);
			TextView textCurrency = (TextView) convertView.findViewById(R.id.textCurrency);
			//默认灰色字体
			textReply.setTextColor(Color.parseColor("#666666"));
			textCommentNum.setTextColor(Color.parseColor("#666666"));
			//评价颜色
			if(listType.comment_color!=null && listType.comment_color.length()>0){
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				textReply.setTextColor(Color.parseColor(listType.comment_color));
				textCommentNum.setTextColor(Color.parseColor(listType.comment_color));
			}
			//货币符号
		  	if(listType.low_currency!=null && listType.low_currency.length()>0){
		  		textCurrency.setText(listType.low_currency);
		  	}
			//评价图标
			if(listType.comment_icon != null && listType.comment_icon.length() > 0){
		  		ImageLoaderUtil.setImage(imageComment, listType.comment_icon, R.drawable.default_bg100x100);
		  		imageComment.setVisibility(View.VISIBLE);
		  	}else{
		  		imageComment.setVisibility(View.GONE);
		  	}
			//最低价格信息
			if (listType.shop_count != null
					&& MsStringUtils.str2int(listType.shop_count) > 0) {
				// Reached only when shop_count parses to a positive number such as "3". A null or
				// "0" count hides the price block and shows textNone instead.
				textType.setText(listType.low_shop);
				textMoney.setText(listType.low_price);

				btnLook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The button opens WebviewActivity3 on low_url, with low_shop as the
						// title.
						ViewType.ThirdType type = new ViewType.ThirdType();
						type.third_url = listType.low_url;
						type.title = listType.low_shop;
						
						Intent intent = new Intent(mActivity,
								WebviewActivity3.class);
						intent.putExtra("thirdType", type);
						intent.putExtra("type", 2);
						mActivity.startActivity(intent);
					}
				});

				llayoutMoney.setVisibility(View.VISIBLE);
				textNone.setVisibility(View.GONE);
			} else {
				llayoutMoney.setVisibility(View.GONE);
				textNone.setVisibility(View.VISIBLE);
			}

			// The string compareTo is lexical. "4.5" sorts after "0", so the average is appended,
			// while "0" itself is not.
			if (listType.comment != null && listType.comment_avg != null
					&& listType.comment_avg.compareTo("0") > 0) {
				textCommentNum.setText(listType.comment + " "
						+ listType.comment_avg);
			} else {
				textCommentNum.setText("" + listType.comment);
			}

			// Only the first picture is shown; with no pictures the image view is left as it was.
			if (listType.picture_lists != null
					&& listType.picture_lists.size() > 0) {
				ImageLoaderUtil.setImage(mMediaImage,
						listType.picture_lists.get(0).image,
						R.drawable.default_bg120x120);
			}

			textNum.setText(listType.shop_count+"家供应商");
		}

	}

	@Override
	public MSListViewItem matchListItem(Object inObjectData, int inPos) {
		// A non-EventListType entry, meaning the "title" string added in onSuccess, gets the
		// search title layout with no params.
		MSListViewItem item;
		if (inObjectData instanceof EventListType) {
			final EventListType type = (EventListType) inObjectData;
			item = new MSListViewItem(inPos, mActivity,
					R.layout.list_item_hotel4, itemOnClickListener);

			item.add(new MSListViewParam(R.id.textName, type.title, true));

			String s;

			// Category titles are joined with a trailing space each, so [A, B] gives "A B ". An
			// empty or null list gives a single space.
			if (type.category_list != null && type.category_list.size() > 0) {
				s = "";
				for (int i = 0; i < type.category_list.size(); i++) {
					s += type.category_list.get(i).title + " ";
				}
			} else {
				s = " ";
			}

			item.add(new MSListViewParam(R.id.textDesc, s, true));
			item.add(new MSListViewParam(R.id.textMoney, type.price, true));
			item.add(new MSListViewParam(R.id.textReply, type.comment_num
					+ "条点评", true));

			MSListViewParam distanceParam;
			if (type.distance != null && !"".equals(type.distance)) {
				// Distance is in kilometres. For 0.35 the code multiplies by 1000 and shows 350
				// with "m"; values above 1 are shown with "km".
				double distances = MsStringUtils.str2double(type.distance);
				// 1 公里以内以米显示
				if (distances <= 1) {
					distanceParam = new MSListViewParam(R.id.textDistance,
							Validate.formatStr(
									MsStringUtils.formatDouble(
											distances*1000))+ "m",
							true);
				} else {
					distanceParam = new MSListViewParam(R.id.textDistance,
							MsStringUtils.formatDouble(distances) + "km", true);
				}
			} else {
				distanceParam = new MSListViewParam(R.id.textDistance, "", false);
			}
			item.add(distanceParam);

			MSListViewParam param = new MSListViewParam(R.id.llayout_food,
					"", true);
			param.setOnclickLinstener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EventViewActivity.class);
					// The detail screen receives the id, the raw distance string, this list's
					// near_type and, if present, the first picture.
					intent.putExtra("id", type.id);
					intent.putExtra("distance", type.distance);
					intent.putExtra("near_type", near_type);
					if (type.picture_lists != null
							&& type.picture_lists.size() > 0) {
						intent.putExtra("pic",
								type.picture_lists.get(0).image);
					}
					mActivity.startActivity(intent);

				}
			});
			item.add(param);
		}

		else {
			item = new MSListViewItem(inPos, mActivity,
					R.layout.list_item_search_title, itemOnClickListener);
		}
		return item;
	}

	@Override
	public void asyncData() {
		LogUtils.e("asyncData---");
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout(
					"努力加载中...");

			refresh = false;
		}
		if(keyword != null && keyword.length()>0){
			// A keyword search overrides the city with "0". The value stays in city_id, so later
			// loads and refresh() keep using "0".
			city_id = "0";
		}
			// type and priceType are sent as strings and keep 0 when a constructor did not set
			// them, giving "0".
			new Api(callback, mainApp).get_activity_lists(lat, lng, city_id,
					"" + type, "" + priceType + "", "", category, page,
					mPerpage, flag, keyword);
	}

	public Event2List(PullToRefreshListView inView, Activity act) {
		// Leaves activity, lat, lng and city_id unset and keyword as "".
		super(inView, 2, act);
		mainApp = ((FLActivity) act).mApp;
		initStart();
	}

	public Event2List(PullToRefreshListView inView, EventListActivity activity,
			String lat, String lng, String keyword) {
		// Only location and keyword are stored; type and priceType stay 0 and category and flag
		// stay null.
		super(inView, 2, activity);
		mainApp = ((FLActivity) mActivity).mApp;
		this.keyword = keyword;
		this.activity = activity;
		this.lat = lat;
		this.lng = lng;
		initStart();
	}

	public Event2List(PullToRefreshListView inView, EventListActivity activity,
			String lat, String lng, String city_id, int type, int priceType,
			String category, String flag, int near_type, String keyword) {
		super(inView, 2, activity);
		mainApp = ((FLActivity) mActivity).mApp;
		this.type = type;
		this.activity = activity;
		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.category = category;
		this.priceType = priceType;
		this.flag = flag;
		this.near_type = near_type;
		this.keyword = keyword;
		// In each constructor initStart() comes last, after every field that asyncData reads has
		// been assigned.
		initStart();
	}

	public Event2List(PullToRefreshListView inView, EventListActivity activity,
			String lat, String lng, String city_id, String category,
			String flag, int near_type) {
		super(inView, 2, activity);
		// keyword stays "", so city_id is sent unchanged.
		mainApp = ((FLActivity) mActivity).mApp;
		this.activity = activity;
		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.category = category;
		this.flag = flag;
		this.near_type = near_type;
		initStart();
	}

	public void refresh(final String inCity_id) {
		// Replaces the stored city before reloading, so the new city is sent to the API.
		city_id = inCity_id;
		refreshStart();
	}

	public void refresh() {
		refreshStart();
	}

	/**
	 * Rounds to two decimals by formatting and then re-parsing, e.g. 3.14159 becomes "3.14" and
	 * then 3.14.
	 */
	public double setmoney(double money) {
		double value = 0;
		// 格式化
		DecimalFormat df = new DecimalFormat("######0.00");
		value = MsStringUtils.str2double(df.format(money));
		return value;
	}

	public void showSearchEmpty() {
		activity.showEmpty();
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String msg) {
			LogUtils.e("CallBack onSuccess");
			Gson gson = new Gson();
	        Type userBeanType = new TypeToken<ArrayList<EventListType>>() {
	        }.getType();
	        try {
	        	  // On malformed JSON items becomes null. Existing rows are left in place and
	        	  // paging stops.
	        	  items = gson.fromJson(msg, userBeanType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}
			// actionTypes 1 and 2 clear both lists and then fall through to case 3, which appends.
			// Case 3 alone appends to the current data, and any other value adds nothing.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				// break不写
			case 3:
				if(items != null){
		        	if(items.size() == 0){
		        		// An empty page shows the empty view only on page 1. An empty later page
		        		// just ends paging.
		        		if(page == 1){
		        			showSearchEmpty();
		        		}
		        		
		        	}else{
		        		DisSearchEmpty();
		        		for (int i = 0; i < items.size(); i++) {
		        			// 在第一个 tag 为 2 的条目前插入一次标题行
		        			if(items.get(i).tag!= null && items.get(i).tag.equals("2") && mDataList.contains("title")==false){
		        				mDataList.add("title");
		        			}
		        			mDataList.add(items.get(i));
		        		}
		        		
		        	}
		        }
				break;
			}
			// A full page (10 or more items) means more may follow. For example, 7 items end the
			// paging.
			if (items != null && items.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String error) {
			LogUtils.e("CallBack onFailure");
			// Existing rows stay; the callback only reports the error, finishes the load and hides
			// the overlay.
			showMessage(error);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};
}
