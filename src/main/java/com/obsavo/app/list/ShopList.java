/*
 * Shows a paged, pull-to-refresh list of shops. asyncData asks the Api for one page using the
 * stored location, city, category, type, price and flag filters, and the callback parses the JSON
 * reply into ListType objects that replace or extend mDataList. matchListItem turns each ListType
 * into an MSListViewItem that binds name, category tags, price, comment count, distance and a
 * score rating, and inGetView then adjusts the inflated row for booking and for a zero score. An
 * empty first page is reported to the owning ShopListActivity through showSearchEmpty.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.util.ImageLoaderUtil;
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

public class ShopList extends MSPullListView {
	private final String TAG = "demo";
	private String city_id;
	private View.OnClickListener itemOnClickListener;
	/**
	 * Starts true so that only the first asyncData call shows the loading overlay; later page
	 * loads and refreshes skip it.
	 */
	boolean refresh = true;
	ShopListActivity activity;
	ArrayList<ListType> items = null;
	private MainApplication mainApp;
	private String lat, lng;
	int near_type;
	private String tag;
	String category;
	int priceType;
	private String flag;
    private int type;
	public ShopList(PullToRefreshListView lvList, Activity ctx) {
		super(lvList, 2, ctx);
		// The context must be an FLActivity, otherwise this cast throws ClassCastException.
		mainApp = ((FLActivity) ctx).mApp;
		initStart();
	}
	public ShopList(PullToRefreshListView lvList, ShopListActivity ctx,
					String lat, String lng, String city_id, int type, int priceType, String category, String flag, int near_type) {
		super(lvList, 2, ctx);
		mainApp = ((FLActivity) mActivity).mApp;
		this.type = type;
		this.activity = ctx;
		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.category = category;
		this.priceType = priceType;
		this.flag = flag;
		this.near_type = near_type;
		// Every filter is assigned before initStart so that any request it triggers already sees
		// them.
		initStart();
	}

	/**
	 * The city filter is replaced first, so the reload requests shops for the new city.
	 */
	public void refresh(String cityId) {
		this.city_id = cityId;
		refreshStart();
	}
	public void refresh() {
		refreshStart();
	}
	//如果你的UI 不同需要修改这里
	public void ensureUi() {
		// Set before super.ensureUi runs; the callback also compares each reply against this size
		// to decide whether more pages exist.
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}
	//如果有多种的item显示 使用这里来处理
	public void inGetView(View view ,int position) {
		super.inGetView(view,position);
		ListType type = (ListType)mDataList.get(position);
		// 图片
		ImageView imgIcon = (ImageView)view.findViewById(R.id.imageIcon);
		ImageLoaderUtil.setImage  (imgIcon  ,type.image, R.drawable.default_bg180x180);
		ImageView imgDing = (ImageView) view.findViewById(R.id.imageDing);
		// The booking icon is shown only when book_url is non-empty and is not the literal "无".
		if (type.book_url != null && type. book_url.length() > 0 && !type.book_url.equals("无")) {
			imgDing.setVisibility(View.VISIBLE);
		} else {
			imgDing.setVisibility(View.GONE);
		}

		TextView textCurrency = (TextView) view.findViewById(R.id.textCurrency);
		TextView tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
		TextView textReply = (TextView) view.findViewById(R.id.textReply);

		// A zero score greys both the reply count and the rating text to #666666.
		double score = Double.parseDouble(type.score);
		if (score == 0) {
			textReply.setTextColor(Color.parseColor("#666666"));
			tv_comment_count.setTextColor(Color.parseColor("#666666"));
		}
	}

	//如果你请求的URL 要返回的数据不同 使用这里修改解析的方法
	public MSListViewItem matchListItem(Object obj, int position) {
		MSListViewItem li = null;

		if (obj instanceof ListType) {

			final ListType listType = (ListType) obj;
			li = new MSListViewItem(position, mActivity, R.layout.list_item_secondlist, itemOnClickListener);
			li.add(new MSListViewParam(R.id.textName, listType.title, true));
			// Each category title is followed by a space after a leading space, so titles "A" and
			// "B" give " A B ", and no categories give " ".
			tag = " ";
			if (listType.category_list != null && listType.category_list.size() > 0) {
				for (int i = 0; i < listType.category_list.size(); i++) {
					tag = tag + listType.category_list.get(i).title + " ";
				}
			} else {
				tag = " ";
			}
			li.add(new MSListViewParam(R.id.textDesc, tag, true));
			li.add(new MSListViewParam(R.id.textMoney, listType.price, false));
			li.add(new MSListViewParam(R.id.textReply, listType.comment_num + "条点评", true));

			MSListViewParam para1;
			// Distances of 1.0 or less are shown in metres and larger ones in kilometres; for
			// example, "0.35" becomes 350 before formatting and gets "m", while "2.5" gets "km".
			if (listType.distance != null
					&& !("").equals(listType.distance)) {
				double distance = MsStringUtils.str2double(listType.distance);
				if (distance <= 1.0) {
					para1 = new MSListViewParam(R.id.textDistance, Validate
							.formatStr(MsStringUtils.formatDouble(distance * 1000)) + "m", true);
				} else {
					para1 = new MSListViewParam(R.id.textDistance, MsStringUtils
							.formatDouble(distance) + "km", true);
				}
			} else {
				// A null or empty distance binds an empty string with the flag set to false.
				para1 = new MSListViewParam(R.id.textDistance, "", false);
			}
			li.add(para1);

			MSListViewParam para2 = new MSListViewParam(R.id.llayout_food, "",
					true);
			// Tapping the row's food layout opens ShopViewActivity with the shop id, the raw
			// distance string and this list's near_type.
			para2.setOnclickLinstener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent viewIntent = new Intent(mContext,
							ShopViewActivity.class);
					viewIntent.putExtra("id", listType.id);
					viewIntent.putExtra("distance", listType.distance);
					viewIntent.putExtra("near_type", near_type);
					mActivity.startActivity(viewIntent);
				}
			});

			li.add(para2);

			MSListViewParam para3 = null;
			MSListViewParam para4 = null;
			// Scores are banded: 4.5 and up is wonderful, 4.0 to below 4.5 is good, 3.5 to below
			// 4.0 is general, and above 0 to below 3.5 is bad. For example, 4.2 picks the good
			// drawable and the text "好 4.2". A score of exactly 0 shows "暂无评论" with the icon
			// parameter's flag set to false.
			double score = Double.parseDouble(listType.score);
			if (score >= 4.5) {
				para3 = new MSListViewParam(R.id.img_comment, R.drawable.wonderful,
						true);
				para4 = new MSListViewParam(R.id.tv_comment_count, "极好 " + score,
						true);
			} else if (score >= 4.0 && score < 4.5) {
				para3 = new MSListViewParam(R.id.img_comment, R.drawable.good,
						true);
				para4 = new MSListViewParam(R.id.tv_comment_count, "好 " + score,
						true);
			} else if (score >= 3.5 && score < 4.0) {
				para3 = new MSListViewParam(R.id.img_comment, R.drawable.general,
						true);
				para4 = new MSListViewParam(R.id.tv_comment_count, "一般 " + score,
						true);
			} else if (score > 0 && score < 3.5) {
				para3 = new MSListViewParam(R.id.img_comment, R.drawable.bad,
						true);
				para4 = new MSListViewParam(R.id.tv_comment_count, "差 " + score,
						true);
			} else if (score == 0) {
				para3 = new MSListViewParam(R.id.img_comment, R.drawable.wonderful,
						false);
				para4 = new MSListViewParam(R.id.tv_comment_count, "暂无评论",
						true);
			}
			li.add(para3);
			li.add(para4);

		}
		return li;
	}

	//异步获取数据
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String str) {
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<ListType>>() {
            }.getType();
			try {
				// A malformed reply leaves items null, so nothing is added and paging stops.
				items = gson.fromJson(str, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}
			// Cases 1 and 2 have no break: they clear both lists and fall through into case 3, so
			// they replace the rows while case 3 only appends.
			switch (actionType) {
				case 1:
				case 2:
					mLVIsList.clear();
					mDataList.clear();
				case 3:
					if (items != null) {
						if (items.size() == 0) {
							if (page == 1) {
								showSearchEmpty();
							}
						} else {
							DisSearchEmpty();
							mDataList.addAll(items);
						}
					}
					break;
			}

			// A page shorter than mPerpage, or no page at all, marks the end of the list.
			if (items == null || items.size() < mPerpage) {
				setMorePage(false);
			} else setMorePage(true);

			// The finish step and closing the loading layout run on both success and failure, so
			// the pull indicator never stays open.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String err_msg) {
			showMessage(err_msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};
	// 异步请求列表数据
	public void asyncData() {
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		Api api = new Api(callback, mainApp);

		// The current page and page size go with every request, along with the filters stored by
		// the constructor.
		api.get_shopping_lists(lat, lng, ""+city_id, "", category, ""+type,"" + priceType,page,mPerpage,flag);

	}
	
	/**
	 * Rounds to two decimals by formatting and parsing back; for example, 3.14159 formats as
	 * "3.14" and returns 3.14.
	 */
	public double setmoney(double money) {
		DecimalFormat df=new DecimalFormat("######0.00");    
		return MsStringUtils.str2double(df.format(money));
	}
	public void showSearchEmpty(){

        // activity is assigned only by the constructor that takes a ShopListActivity.
        activity.showEmpty();

	}

	public void DisSearchEmpty(){
        activity.disshowEmpty();
	}

}
