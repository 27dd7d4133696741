/*
 * Shows a paged, pull-to-refresh list of places fetched with Api.get_lists_view, using the filter
 * fields that the constructors store. asyncData sends the request, and callback parses the JSON
 * into ListType items. It then clears or appends to mDataList depending on actionType, sets
 * whether more pages exist, and asks the owning ViewListActivity to show or hide its empty view.
 * matchListItem builds each row's text and a tap handler that opens ViewActivity; inGetView then
 * styles the row and wires its look button to ViewWebviewActivity. Every constructor casts the
 * activity to FLActivity to reach the shared MainApplication.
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
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.webview.ViewWebviewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ViewList extends MSPullListView{
	private final String TAG = "demo";	
	private MainApplication mainApp;
	private View.OnClickListener itemOnClickListener;
	/**
	 * Starts true so that only the first asyncData call shows the loading overlay; later pages and
	 * refreshes load without it.
	 */
	boolean refresh = true;
	String category;
	String keyword =""; 
	int priceType;
	int near_type;
	private String city_id,lat,lng;
	private String flag;
	private int type;
	/**
	 * Holds the last page parsed by callback. It is null after a parse error, and onSuccess uses
	 * it to decide whether another page may exist.
	 */
	ArrayList<ListType> items = null;

	/**
	 * Assigned only by the two constructors that take a ViewListActivity; showSearchEmpty and
	 * DisSearchEmpty call through this field.
	 */
	ViewListActivity activity;
	public ViewList(PullToRefreshListView listView,Activity activity) {
		super(listView, 2 , activity);
		mainApp = ((FLActivity)activity).mApp;
		initStart();	
	}
	public ViewList(PullToRefreshListView listView,ViewListActivity activity, String lat,String lng, String keyword) {
		super(listView, 2 , activity);
		mainApp = ((FLActivity)mActivity).mApp;
		this.keyword = keyword;
		this.activity =activity;
		this.lat = lat;
		this.lng = lng;
		initStart();	
	}
	public ViewList(PullToRefreshListView listView,ViewListActivity activity, String lat,String lng,String city_id,int type,int priceType,String category,String flag,int near_type, String keyword) {
		super(listView, 2 , activity);
		mainApp = ((FLActivity)mActivity).mApp;
		
		this.type = type;
		this.activity = activity;
		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.flag = flag;
		this.category = category;
		this.priceType = priceType;
		this.near_type = near_type;
		this.keyword = keyword;
		initStart();	
	}

	
	
	/**
	 * Replaces the city filter before reloading. asyncData still forces city_id to "0" whenever
	 * keyword is non-empty.
	 */
	public void refresh(String city_id) {
		this.city_id = city_id;
		refreshStart();
	}
	
	public void refresh() {
		refreshStart();
	}
	
	@Override
	public void ensureUi() {
		// Set before super.ensureUi so the page size is in place. onSuccess also uses it as the
		// full-page threshold for paging.
		this.mPerpage = 10;
		super.ensureUi();
		// The row-level listener does nothing; taps are handled by the llayout_food param in
		// matchListItem and by btnLook in inGetView.
		itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
		};
	}	
	
	@Override
	public void inGetView(View row, int position) {
		super.inGetView(row, position);
		// Only real items are styled here; the "title" header string that onSuccess inserts uses a
		// different layout and is skipped.
		if (mDataList.get(position) instanceof ListType) {			
			final ListType listType = (ListType) mDataList.get(position);
			TextView textReply = (TextView) row.findViewById(R.id.textCommentNum);
			TextView textNum = (TextView) row.findViewById(R.id.textNum);
			ImageView imageIcon = (ImageView) row.findViewById(R.id.imageIcon);
			TextView textReply_1 = (TextView) row.findViewById(R.id.textReply);
			ImageView imageComment = (ImageView) row.findViewById(R.id.imageComment);
			LinearLayout llayoutMoney = (LinearLayout) row.findViewById(R.id.llayoutMoney);
			TextView textType = (TextView) row.findViewById(R.id.textType);
			TextView textMoney = (TextView) row.findViewById(R.id.textMoney);
			Button btnLook = (Button) row.findViewById(R.id.btnLook);
			TextView textNone = (TextView) row.findViewById(R.id.textNone);
			TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
			
			// Gray is applied first and replaced only when the item supplies comment_color, which
			// must be a string Color.parseColor accepts, such as "#ff6600".
			textReply_1.setTextColor(Color.parseColor("#666666"));
			textReply.setTextColor(Color.parseColor("#666666"));
			if(listType.comment_color!= null && listType.comment_color.length()>0){
				textReply_1.setTextColor(Color.parseColor(listType.comment_color));
				textReply.setTextColor(Color.parseColor(listType.comment_color));
			}
			if(listType.low_currency!= null && listType.low_currency.length()>0){
				textCurrency.setText(listType.low_currency);
			}
			if(listType.comment_icon!= null && listType.comment_icon.length()>0){
				ImageLoaderUtil.setImage(imageComment, listType.comment_icon,R.drawable.default_bg100x100);
				imageComment.setVisibility(View.VISIBLE);
			}else{
				imageComment.setVisibility(View.GONE);
			}
			
			// shop_count is parsed to an int. For example, "3" shows the lowest shop and price,
			// while "0" or null shows textNone instead.
			if(listType.shop_count != null && MsStringUtils.str2int(listType.shop_count) > 0){
				textType.setText(listType.low_shop);
				textMoney.setText(listType.low_price);
				llayoutMoney.setVisibility(View.VISIBLE);
				textNone.setVisibility(View.GONE);
			}else{
				llayoutMoney.setVisibility(View.GONE);
				textNone.setVisibility(View.VISIBLE);
			}
			// comment_avg is compared as a string, not a number. "4.5" sorts after "0", so it is
			// appended; "0" or "" do not, so only the comment text is shown.
			if(listType.comment!= null && listType.comment_avg != null && listType.comment_avg.compareTo("0") > 0){
				textReply.setText(listType.comment+" "+listType.comment_avg);
			}else{
				textReply.setText(""+listType.comment);
			}
			ImageLoaderUtil.setImage(imageIcon, listType.image,R.drawable.default_bg120x120);
			
			textNum.setText(listType.shop_count+"家供应商");
			btnLook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ViewList.this.mContext,ViewWebviewActivity.class);
					
					// Today's date, taken from the current time and formatted by
					// Validate.timeToString4, is sent as the check-in value for the web page.
					String checkin = Validate.timeToString4(System.currentTimeMillis());
					intent.putExtra("id", listType.id);
					intent.putExtra("url", listType.low_url);
					intent.putExtra("keyword", listType.title);
					intent.putExtra("checkin", checkin);
					intent.putExtra("type", listType.low_type+"");
					mActivity.startActivity(intent);
				}
			});
		}
	}
	@Override
	public MSListViewItem matchListItem(Object data, int position) {
		MSListViewItem listItem = null;
		if (data instanceof ListType) {
			final ListType listType = (ListType) data;
			listItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_hotel4, itemOnClickListener);
			listItem.add(new MSListViewParam(R.id.textName, listType.title,true));
			String category = "";
			// Category titles are joined with a trailing space, so ["A","B"] becomes "A B ". An
			// empty or missing list gives a single space.
			if(listType.category_list != null && listType.category_list.size()>0){
				for (int i = 0; i < listType.category_list.size(); i++) {
					category = category + listType.category_list.get(i).title +" ";
				}				
			}else{
				category = " ";
			}
			
			listItem.add(new MSListViewParam(R.id.textDesc, category,true));
			listItem.add(new MSListViewParam(R.id.textMoney, listType.price,true));
			listItem.add(new MSListViewParam(R.id.textReply, listType.comment_num+"条点评",true));
			MSListViewParam distance ;
			// Distance is treated as kilometres. "0.35" becomes 350 and is shown with "m", while
			// "2.5" is shown with "km". An empty or missing value adds a param flagged false.
			if (listType.distance != null && !"".equals(listType.distance)) {
				double str2double = MsStringUtils.str2double(listType.distance);
				if (str2double <= 1) {
					distance = new MSListViewParam(R.id.textDistance,Validate.formatStr(MsStringUtils.formatDouble(str2double*1000))+"m", true);
				} else {
					distance = new MSListViewParam(R.id.textDistance,MsStringUtils.formatDouble(str2double)+"km", true);
				}
			} else {
				distance = new MSListViewParam(R.id.textDistance, "",false);
			}
			listItem.add(distance);
			// This param carries no text; it exists to attach a tap handler to llayout_food that
			// opens ViewActivity with the item's id, distance and near_type.
			MSListViewParam view_info = new MSListViewParam(R.id.llayout_food,"",true);
			view_info.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,ViewActivity.class);
					intent.putExtra("id", listType.id);
					intent.putExtra("distance", listType.distance);
					intent.putExtra("near_type", near_type);
					mActivity.startActivity(intent);
				}
			});
			listItem.add(view_info);
		} else {
			listItem = new MSListViewItem(position, mActivity, R.layout.list_item_search_title ,itemOnClickListener);
			listItem.add(new MSListViewParam(R.id.tv_title,"您可能会对这些景点感兴趣......",true));
		}
		return listItem;
	}
	
	
	@Override
	public void asyncData() {
		if(refresh)
		{
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// A keyword search overrides the city with "0". Because the field itself is overwritten,
		// later refresh() calls keep "0" as well.
		if(keyword!= null && keyword.length() >0){
			city_id = "0";
		}
		// Numeric filters are sent as strings, and page and mPerpage select the slice to fetch.
		new Api(this.callback,mainApp).get_lists_view(this.lat,this.lng,city_id+"","",category,type+"",priceType+"",page,mPerpage,flag,keyword);
	}

	CallBack callback = new CallBack() {

		@SuppressWarnings("unchecked")
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ListType>>() {
			}.getType();
			try {
				// On malformed JSON, items becomes null, so no rows are added and paging stops.
				items = gson.fromJson(result, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}
			// Cases 1 and 2 clear both lists and then fall through to case 3, which appends. Any
			// other actionType discards the parsed page.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if(items != null)
				{
					if(items.size() == 0)
					{
						// The empty view appears only when the first page is empty; an empty later
						// page just ends paging.
						if(page == 1){showSearchEmpty();}						
					}else{
						DisSearchEmpty();
						for(int i =0;i<items.size();i++){
							// a single header goes before the first item tagged "2"
							if(items.get(i).tag != null && items.get(i).tag.equals("2") ){
								// contains checks the whole list, so the header appears at most
								// once, even across appended pages, until a refresh clears the
								// list.
								if(!mDataList.contains("title")){
									mDataList.add("title");
								}
								
							}
							mDataList.add(items.get(i));
						}
					}					
				}
				break;				
			default :break;
			}
			//关闭状态
			if(items != null && items.size() >= mPerpage){
				setMorePage(true);
			}else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String result) {
			// Shows the failure text and ends the refresh state so the list is not left spinning.
			showMessage(result);
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		};
	};
	/**
	 * Rounds to two decimals. US symbols make the decimal separator '.', which str2double can
	 * parse: 3.14159 becomes "3.14" and then 3.14.
	 */
	public double setmoney(double a){
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		return MsStringUtils.str2double(df.format(a));
    }
	public void showSearchEmpty(){
		activity.showEmpty();
	}
	public void DisSearchEmpty(){
		activity.disshowEmpty();
	}
	/**
	 * Parses a GetHotelUrl and opens the web view only when the low entry has a non-null
	 * third_url. Bad JSON is only logged.
	 */
	CallBack callback4 = new CallBack() {
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				GetHotelUrl getHotelUrl = gson.fromJson(result, GetHotelUrl.class);
				if(getHotelUrl!= null && getHotelUrl.getLow().getThird_url()!= null){
					setWebView(getHotelUrl);
				}									
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}			
		};
		@Override
		public void onFailure(String result) {
			super.onFailure(result);
		}
	};	

	/**
	 * Copies the low entry's URL and title into a ThirdType and passes it, the whole GetHotelUrl
	 * and type 3 to WebviewActivity3.
	 */
	private void setWebView(GetHotelUrl getHotelUrl){
		ViewType.ThirdType thirdType = new ViewType.ThirdType();
		thirdType.third_url = getHotelUrl.getLow().getThird_url();
		thirdType.title = getHotelUrl.getLow().getTitle();
		Intent intent = new Intent(mActivity, WebviewActivity3.class);
		intent.putExtra("thirdType", thirdType);
		intent.putExtra("GetHotelUrl", getHotelUrl);
		intent.putExtra("type", 3);
		mActivity.startActivity(intent);
	}
	
}
