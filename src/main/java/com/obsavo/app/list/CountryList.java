/*
 * Shows a pull-to-refresh, paged list of places, filtered by location, city, category, type, price
 * type and a flag. asyncData passes these filters with the current page and mPerpage to
 * Api.get_Country_lists. The callback parses the reply into ListType objects, clears or appends
 * data according to actionType, and asks the owning CountryListActivity to show or hide its empty
 * view. matchListItem builds each row from the list_item_secondlist layout: title, category
 * labels, price, review count, distance, a score rating and a tap target that opens
 * CountryViewActivity. inGetView adds the image, the booking mark and grey text for unrated
 * places.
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
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.country.CountryViewActivity;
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
import java.util.ArrayList;

public class CountryList extends MSPullListView {
	private final String TAG = "demo";
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;
	boolean refresh = true;
	ArrayList<ListType> items = null;
	private int type;
	/**
	 * The owning screen is kept so the callback can toggle its empty view; only the long
	 * constructor sets it.
	 */
	CountryListActivity activity;

	private String lat, lng, city_id,category,flag;

	int priceType,near_type;

	public CountryList(PullToRefreshListView plv, Activity activity) {
		super(plv, 2, activity);
		this.mainApp = ((FLActivity) mActivity).mApp;
		this.initStart();
	}

	/**
	 * Stores every filter later sent by asyncData; the near argument is kept as near_type and
	 * passed on to the detail screen when a row is tapped.
	 */
	public CountryList(PullToRefreshListView plv, CountryListActivity activity, String lat,
					   String lng, String city_id, int type,int priceType,String category,
					   String flag,int near) {

		super(plv, 2, activity);
		this.mainApp = ((FLActivity) mActivity).mApp;
		this.type = type;
		this.activity = activity;
		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.category=category;
		this.priceType=priceType;
		this.flag=flag;
		this.near_type=near;
		this.initStart();
	}


	/**
	 * Replaces the city filter and reloads from the start, leaving the other filters as they were.
	 */
	public void refresh(String city_id) {
		this.city_id = city_id;
		this.refreshStart();
	}

	public void refresh() {
		this.refreshStart();
	}

	@Override
	public void ensureUi() {
		// The page size is set before super.ensureUi(); the callback uses it to decide whether
		// more pages exist.
		this.mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public void inGetView(View convertView, int position) {
		super.inGetView(convertView, position);

		final ListType listType = (ListType) mDataList.get(position);
		ImageView imgPic = (ImageView) convertView.findViewById(R.id.imageIcon);
		TextView tv_comment_count = (TextView) convertView
				.findViewById(R.id.tv_comment_count);
		TextView numTv = (TextView) convertView.findViewById(R.id.textReply);

		// A null or empty image leaves the image view unchanged.
		if (listType.image != null && listType.image.length() > 0) {
			ImageLoaderUtil.setImage(imgPic,
					listType.image,R.drawable.default_bg180x180);//设置图片
		}

		//订
		ImageView imgDing = (ImageView) convertView
				.findViewById(R.id.imageDing);
		// The booking mark shows only for a non-empty book_url other than "无".
		if(listType.book_url !=null && listType.book_url.length()>0 && !listType.book_url.equals("无")){
			imgDing.setVisibility(View.VISIBLE);
		}else{
			imgDing.setVisibility(View.GONE);

		}
		TextView currency_tv = (TextView) convertView.findViewById(R.id.textCurrency);
		// Places with a score of exactly 0 get their review and rating text drawn in grey #666666.
		if (Double.parseDouble(listType.score)==0){
			numTv.setTextColor(Color.parseColor("#666666"));
			tv_comment_count.setTextColor(Color.parseColor("#666666"));
		}

	}

	@Override
	public MSListViewItem matchListItem(Object o, int position) {
		MSListViewItem item = null;
		if (o instanceof ListType) {
			final ListType listType = (ListType) o;
			item = new MSListViewItem(position, mActivity,
					R.layout.list_item_secondlist, itemOnClickListener);

			item.add(new MSListViewParam(R.id.textName, listType.title, true));

			String labelStr;
			// Every category title is followed by a space, e.g. titles A and B give "A B "; with
			// no categories a single space is used.
			if (listType.category_list != null
					&& listType.category_list.size() > 0) {
				labelStr = "";
				for (int i = 0; i < listType.category_list.size(); i++) {
					labelStr += listType.category_list.get(i).title + " ";
				}
			} else {
				labelStr = " ";
			}

			item.add(new MSListViewParam(R.id.textDesc, labelStr, true));

			//价格
			item.add(new MSListViewParam(R.id.textMoney, "¥ "+ listType.price, false));

			item.add(new MSListViewParam(R.id.textReply, listType.comment_count + "条点评", true));

			MSListViewParam distanceParam = null;
			// Distance arrives in km. Values up to 1 km are shown in metres, e.g. "0.35" becomes
			// 350 and then "350m"; larger values keep km, e.g. "2.5" gives a km label. A missing
			// distance adds an empty parameter.
			if(listType.distance !=null && !"".equals(listType.distance)){
				double km = MsStringUtils.str2double(listType.distance);
				//≤1km转换成m
				if(km<= 1){
					distanceParam = new MSListViewParam(R.id.textDistance, Validate.formatStr(MsStringUtils.formatDouble(km*1000))+"m",true);
				}else{
					distanceParam = new MSListViewParam(R.id.textDistance, MsStringUtils.formatDouble(km) + "km", true);
				}

			}else{
				distanceParam = new MSListViewParam(R.id.textDistance,"",false);
			}

			item.add(distanceParam);

			MSListViewParam foodParam = new MSListViewParam(R.id.llayout_food,
					"", true);
			foodParam
					.setOnclickLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(mContext,CountryViewActivity.class);
							i.putExtra("near_type",near_type);
							i.putExtra("id", listType.id);
							i.putExtra("distance", listType.distance);
							mActivity.startActivity(i);
						}
					});
			item.add(foodParam);

			MSListViewParam commentParam = null;
			MSListViewParam commentCountParam = null;
			// Scores are bucketed: 4.5 and up "极好", 4.0–4.5 "好", 3.5–4.0 "一般", above 0 "差".
			// Exactly 0 shows "暂无评论". For example, 4.2 gives the good icon and "好 4.2".
			double score =  Double.parseDouble(listType.score);
			if(score >=4.5){
				commentParam = new MSListViewParam(R.id.img_comment,
						R.drawable.wonderful,true);
				commentCountParam = new MSListViewParam(R.id.tv_comment_count,
						"极好 "+ score,true);
			}else if(score >=4.0 && score <4.5){
				commentParam = new MSListViewParam(R.id.img_comment,
						R.drawable.good,true);
				commentCountParam = new MSListViewParam(R.id.tv_comment_count,
						"好 "+ score,true);
			}else if(score >=3.5 && score <4.0){
				commentParam = new MSListViewParam(R.id.img_comment,
						R.drawable.general,true);
				commentCountParam = new MSListViewParam(R.id.tv_comment_count,
						"一般 "+score,true);
			}else if(score >0 && score < 3.5){
				commentParam = new MSListViewParam(R.id.img_comment,
						R.drawable.bad,true);
				commentCountParam = new MSListViewParam(R.id.tv_comment_count,
						"差 "+ score,true);
			}else if(score == 0){
				commentParam = new MSListViewParam(R.id.img_comment,
						R.drawable.wonderful,false);
				commentCountParam = new MSListViewParam(R.id.tv_comment_count,
						"暂无评论",true);
			}

			item.add(commentParam);
			item.add(commentCountParam);

		}
		return item;
	}

	@Override
	public void asyncData() {
		// The loading overlay appears only while refresh is still true, so pages requested after
		// the first do not show it.
		if(refresh){
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		Api api = new Api(callback, mainApp);
		// Numeric filters are sent as strings; the fourth argument is always an empty string.
		api.get_Country_lists(lat, lng, city_id + "", "", category, type + "",priceType + "",
				page, mPerpage,flag);
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson g = new Gson();
			Type type = new TypeToken<ArrayList<ListType>>() {
			}.getType();
			try {
				// An unparseable reply leaves items null; nothing is added and paging stops.
				items = g.fromJson(data, type);
			} catch (JsonSyntaxException e) {
				items = null;
				e.printStackTrace();
			}

			// 1、2 先清空列表再添加，3 只追加
			switch (actionType) {
				case 1:
				// Case 2 has no break, so a refresh clears both lists and then runs the case 3
				// append logic.
				case 2: {
					mLVIsList.clear();
					mDataList.clear();
				}
				case 3: {
					if (items != null){
						//空列表检查
						if(items.size()==0){
							//第一页为空就显示空页面
							if(page == 1){
								showSearchEmpty();
							}

						}else{//不是空列表、清除空页面
							DisSearchEmpty();
							mDataList.addAll(items);
						}
					}
				}
				break;
			}
			// With mPerpage 10, a full page of 10 allows loading more, while a shorter page, an
			// empty reply or a parse failure does not.
			if (items != null && items.size() >= mPerpage)
				setMorePage(true);
			else
				setMorePage(false);

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};
	/**
	 * Forwards to the owning activity, so this and DisSearchEmpty need the constructor that sets
	 * activity.
	 */
	public void showSearchEmpty(){

		activity.showEmpty();

	}
	public void DisSearchEmpty(){
		activity.disshowEmpty();
	}
}
