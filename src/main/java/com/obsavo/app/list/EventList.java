/*
 * A paged, pull-to-refresh list of events. Each row shows a title, a distance label and a banner
 * image sized to the screen width, and tapping it opens EventViewActivity for that event. The
 * callback parses a JSON array of EventListType and either replaces the rows or appends to them,
 * depending on the base list's actionType. It also tells the host activity to show or hide its
 * empty view and dismiss the loading layout.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.type.EventListType;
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

public class EventList extends MSPullListView {
	private View.OnClickListener itemOnClickListener;
	private final String TAG = "demo";
	private MainApplication mainApp;
	EventListActivity activity;
	boolean refresh=true;
	ArrayList<ListType> items;
	private String city_id;
	private String lat;
	private String lng;
	String category;
	/**
	 * Leaves the activity field unset; only the other constructor assigns it.
	 */
	public EventList(PullToRefreshListView mPullRefreshListView,
			Activity activity) {
		super(mPullRefreshListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}
	public EventList(PullToRefreshListView mPullRefreshListView,
			EventListActivity activity,String lat,String lng,String city_id,String category) {
		super(mPullRefreshListView, 2, activity);
		mainApp = ((FLActivity) mActivity).mApp;
		this.activity=activity;
		this.city_id=city_id;
		this.lat=lat;
		this.lng=lng;
		this.category=category;
		initStart();
	}
	public void refresh(){
		refreshStart();
	}
	@Override
	public void ensureUi() {
		// Page size of 10 is also the threshold onSuccess uses to decide whether another page
		// exists.
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}
	
	@Override
	public void inGetView(View view, final int i) {
		EventListType type = (EventListType) mDataList.get(i);
		RelativeLayout rlayoutPic =(RelativeLayout)view
				.findViewById(R.id.rlayoutPic);
		// Views without the picture container are skipped, so only event rows are resized.
		if(rlayoutPic ==null)return;
		int w=activity.getWidth();
		ImageView imageIcon = (ImageView) view
				.findViewById(R.id.imageIcon);
		// The first picture is the banner; with no pictures the view keeps whatever image it
		// already had.
		if(type.picture_lists!=null&&type.picture_lists.size()>0)
		ImageLoaderUtil.setImage(imageIcon,type.picture_lists.get(0).image,R.drawable.default_bg640x320);
		// Keeps a 320:180 ratio, e.g. width 1080 gives 1080*180/320 = 607 px by integer division.
		rlayoutPic.setLayoutParams(new LinearLayout.LayoutParams(w, w*180/320));

	}
	@Override
	public MSListViewItem matchListItem(Object itemObject, int position) {
		MSListViewItem item = null;
		if (itemObject instanceof EventListType) {

			final EventListType type = (EventListType) itemObject;
			item = new MSListViewItem(position, mActivity,
					R.layout.list_item_event, itemOnClickListener);

			MSListViewParam mTextInfoName = new MSListViewParam(R.id.textName,
					type.title, true);
			item.add(mTextInfoName);
			
			MSListViewParam mTextInfoDistance;
			// Distances are in kilometres: "0.35" parses to 0.35, which is at most 1, so 350 is
			// formatted with an "m" suffix, while "2.5" is shown with "km".
			if(type.distance!=null&&!"".equals(type.distance)){
				double d=MsStringUtils.str2double(type.distance);
				if(d<=1){
					mTextInfoDistance = new MSListViewParam(R.id.textDistance,
							Validate.formatStr(MsStringUtils.formatDouble(d*1000))+"m", true);
				}else{
					mTextInfoDistance = new MSListViewParam(R.id.textDistance,
							MsStringUtils.formatDouble(d)+"km", true);
				}
				item.add(mTextInfoDistance);
				
			}else{
				// A missing or empty distance hides the label instead of showing text.
				mTextInfoDistance = new MSListViewParam(R.id.textDistance,
						"", false);
			}
			item.add(mTextInfoDistance);
			
			

			MSListViewParam ms = new MSListViewParam(R.id.llayoutAll,
					"", true);
			// The click handler sits on the whole row layout and sends the id, the distance and,
			// if present, the first image URL to the detail screen.
			ms.setOnclickLinstener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent= new Intent(mContext,
							EventViewActivity.class);
					intent.putExtra("id", type.id);
					intent.putExtra("distance", type.distance);
					if(type.picture_lists!=null&&type.picture_lists.size()>0)
					intent.putExtra("pic", type.picture_lists.get(0).image);
					mActivity.startActivity(intent);

				}

			});

			item.add(ms);

		}
		return item;
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<EventListType>>() {
			}.getType();
			try {
				// A JSON syntax error leaves items null, so the switch below adds nothing and
				// paging is turned off.
				items = gson.fromJson(result, listType);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}

			// Cases 1 and 2 fall through into case 3: a refresh clears the rows and then appends
			// like a load-more does.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (items != null) {
					if (items.size() == 0) {
						// The empty view appears only when the first page comes back empty; an
						// empty later page just ends paging.
						if (page == 1)
							showSearchEmpty();

					} else {
						DisSearchEmpty();
						mDataList.addAll(items);
					}

				}
				break;
			}
			// A full page, e.g. 10 of 10, allows another page, while 7 rows mean the end was
			// reached.
			if (items != null && items.size()>=mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String errorMsg) {
			showMessage(errorMsg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};




	@Override
	public void asyncData() {
		// The refresh flag is cleared after the first call, so the loading layout is shown only on
		// the initial load.
		if(refresh){
			((FLActivity) mActivity)
			.showLoadingLayout("努力加载中...");
			refresh=false;
		}
	}
	public void showSearchEmpty(){
		activity.showEmpty();
	}
	public void DisSearchEmpty(){
		activity.disshowEmpty();
	}

}
