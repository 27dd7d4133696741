/*
 * Shows the detail of one top list: asyncData fetches it with Api.get_top_info using the given
 * coordinates and id, and the callback parses the reply into a TopType, keeps it in topType and
 * fills mDataList with a "title" marker followed by its Topview entries. matchListItem maps the
 * marker to a header row showing topType.desc and each entry to a ranked row, which inGetView
 * fills with the rounded cover, title and number. Tapping a cover opens a detail screen chosen by
 * topType.category_id. Paging is turned off after every reply, so one request supplies the whole
 * list.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.top.TopViewActivity;
import com.obsavo.app.two.destination.DestViewActivity;
import com.obsavo.app.type.TopType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class TopViewList extends MSPullListView {
	TopViewActivity activity;

	private final String TAG = "demo";

	boolean refresh = true;
	private MainApplication mainApp;
	private String lat;
	private String lng;
	private String id;

	public TopViewList(PullToRefreshListView mLV, Activity activity) {
		super(mLV, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public TopViewList(PullToRefreshListView mLV, TopViewActivity activity,
			String lat, String lng, String id) {
		super(mLV, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.activity = activity;
		this.lat = lat;
		this.lng = lng;
		this.id = id;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();
		this.itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	private View.OnClickListener itemOnClickListener;
	int index;

	@Override
	public void inGetView(View view, int pos) {
		// The header marker is a String, so this check leaves header rows untouched and only
		// ranked rows get a cover and click handler.
		if (mDataList.get(pos) instanceof TopType.Topview) {
			final TopType.Topview topview = (TopType.Topview) mDataList.get(pos);
			ImageView imageIcon = (ImageView) view
					.findViewById(R.id.imageCover);
			TextView textNum = (TextView) view
					.findViewById(R.id.textNum);
			TextView textCity = (TextView) view
					.findViewById(R.id.textCity);
			AsyncImageUtils.setCirImagePicasso(mContext, imageIcon,
					topview.image, R.drawable.default_bg640x320, 20);
			textCity.setText(topview.title);
			textNum.setText("NO. " + topview.num);
			imageIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target screen follows the list's category_id, read at click time from
					// the latest parsed reply, not anything on the entry: values 1, 2, 4, 5 and 7
					// pass id and distance, 3 passes only id, and any other value opens nothing.
					if(topType.category_id.equals("1")){
						Intent detail=new Intent(mContext,CountryViewActivity.class);
						detail.putExtra("id",topview.id);
						detail.putExtra("distance",topview.distance);
						mActivity.startActivity(detail);
					}else if(topType.category_id.equals("2")){
						Intent detail=new Intent(mContext,ViewActivity.class);
						detail.putExtra("id",topview.id);
						detail.putExtra("distance",topview.distance);
						mActivity.startActivity(detail);
					}else if(topType.category_id.equals("3")){
						Intent detail=new Intent(mContext,HotelViewActivity2.class);
						detail.putExtra("id",topview.id);
						mActivity.startActivity(detail);
					}else if(topType.category_id.equals("4")){
						Intent detail=new Intent(mContext,FoodsViewActivity.class);
						detail.putExtra("id",topview.id);
						detail.putExtra("distance",topview.distance);
						mActivity.startActivity(detail);
					}else if(topType.category_id.equals("5")){
						Intent detail=new Intent(mContext,ShopViewActivity.class);
						detail.putExtra("id",topview.id);
						detail.putExtra("distance",topview.distance);
						mActivity.startActivity(detail);
					}else if(topType.category_id.equals("7")){
						Intent detail=new Intent(mContext,DestViewActivity.class);
						detail.putExtra("id",topview.id);
						detail.putExtra("distance",topview.distance);
						mActivity.startActivity(detail);
					}
				}
			});
		}
	}

	@Override
	public MSListViewItem matchListItem(Object v, int pos) {
		MSListViewItem item = null;
		// The header row reads topType.desc, so it depends on a reply having been parsed before
		// the marker was added, which the callback ensures.
		if (v.equals("title")) {
			item = new MSListViewItem(pos, mActivity,
					R.layout.list_item_top_view_title, itemOnClickListener);
			item.add(new MSListViewParam(R.id.textDesc, topType.desc, true));
		} else if (v instanceof TopType.Topview) {
			final TopType.Topview v1 = (TopType.Topview) v;
			item = new MSListViewItem(pos, mActivity,
					R.layout.list_item_two_rank, itemOnClickListener);
		}
		return item;
	}

	ArrayList<TopType.Topview> items = null;
	TopType topType;

	@Override
	public void asyncData() {
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}

		Api api = new Api(callback, mainApp);
		api.get_top_info(lat, lng, id);
	}

	CallBack callback = new CallBack() {
		public void onSuccess(String msg) {
			Gson gson = new Gson();
			try {
				// If parsing fails, topType and items keep their values from the previous reply,
				// and on the first load items stays null so nothing is added.
				topType = gson.fromJson(msg, TopType.class);
				items = topType.lists;
			} catch (JsonSyntaxException jse) {
				jse.printStackTrace();
			}
			// Cases 1 and 2 fall through into 3, clearing both lists before the append; an empty
			// reply shows the empty state only on page 1.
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
						// The marker is added only when missing, so appending in case 3 never
						// creates a second header, while after a clear it lands back at position 0
						// ahead of the entries.
						if (!mDataList.contains("title")) {
							mDataList.add("title");
						}
						mDataList.addAll(items);
					}
				}
				break;
			}

			// get_top_info takes no page number, so loading more is disabled after each reply.
			setMorePage(false);

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		public void onFailure(String msg) {
			showMessage(msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	public void showSearchEmpty() {
		activity.showEmpty();
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}

	/**
	 * 排序方法
	 */
	public static ArrayList<TopType.Topview> sortListDesc(
			ArrayList<TopType.Topview> list) {
		ArrayList<TopType.Topview> resultList = new ArrayList<TopType.Topview>();
		// A TreeMap keyed by the integer value of no orders entries ascending, and reversing the
		// values gives descending order: numbers 3, 1, 2 come out as 3, 2, 1. Entries sharing a
		// number keep only the last one seen, so the result can be shorter than the input.
		Map<Integer, TopType.Topview> map = new TreeMap<Integer, TopType.Topview>();
		for (int i = 0; i < list.size(); i++) {
			int itemNo = Integer.valueOf(list.get(i).no);
			map.put(itemNo, list.get(i));
		}
		resultList.addAll(map.values());
		Collections.reverse(resultList);
		return resultList;
	}
}
