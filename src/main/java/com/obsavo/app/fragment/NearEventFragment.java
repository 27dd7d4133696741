/*
 * Shows a paged, vertical list of nearby events for a stored latitude, longitude and flag, fetched
 * with get_activity_lists ten items at a time. initData, refreshList and the pull and load-more
 * listeners each set actionType before a request, and the single callback uses it to build the
 * adapter, replace the list or append to it. Parse errors and request failures both go through
 * stopLoading, which ends the running spinner, rolls back page after a failed load-more and resets
 * actionType. Each row shows distance, categories, a server-supplied rating label and color, and
 * the supplier count with the lowest offer. Details and the offer page have separate tap targets.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.util.Validate;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.EventWebviewActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NearEventFragment extends BaseFragment {
	private Context mcontext;
	private XRecyclerView xre_xrv;
	public final int finish = 0;
	public final int INIT = 1;
	public final int REFRESH = 2;
	public final int LOADMORE = 3;
	private String lat;
	private String lng;
	private String flag;
	private ArrayList<ListType> mDataList;
	private BaseRecyclerAdapter baseRecyclerAdapter;
	private int page;
	/**
	 * Set before each request and read by the callback when the reply arrives; finish means none
	 * is in progress.
	 */
	public int actionType;
	private String title;
	/**
	 * Sort key set by refreshList and sent again by onLoadMore; pull-to-refresh clears it.
	 */
	private String order = "";

	public NearEventFragment(Context mcontext, String lat, String lng,
			String flag) {
		this.mcontext = mcontext;
		this.lat = lat;
		this.lng = lng;
		this.flag = flag;
	}

	@Override
	protected void initView() {
		xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
	}

	/**
	 * One callback serves every request, so its branch depends on actionType at the time the reply
	 * arrives.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String obj) {
			Gson gson = new Gson();
			try {
				ArrayList<ListType> tempDataList = gson.fromJson(obj,
						new TypeToken<ArrayList<ListType>>() {
						}.getType());
				switch (actionType) {
				case INIT:
					mDataList = tempDataList;
					initXRe(mDataList);
					break;
				case REFRESH:
					// The list is cleared and refilled in place, so mDataList stays the same
					// object the adapter holds. Without an earlier successful INIT response, the
					// list is built as for INIT.
					if (baseRecyclerAdapter == null) {
						mDataList = tempDataList;
						initXRe(mDataList);
						// That was the first load's reply: actionType stays REFRESH
						// for this request's own reply, which follows and replaces it.
						dismissViewLoad();
						return;
					}
					mDataList.clear();
					mDataList.addAll(tempDataList);
					baseRecyclerAdapter.setList(mDataList);
					baseRecyclerAdapter.notifyDataSetChanged();
					xre_xrv.refreshComplete();
					break;
				case LOADMORE:
					// Appending to the same list object the adapter already holds grows it by one
					// page.
					mDataList.addAll(tempDataList);
					baseRecyclerAdapter.setList(mDataList);
					baseRecyclerAdapter.notifyDataSetChanged();
					xre_xrv.loadMoreComplete();
					break;
				default:
					break;
				}
				// This runs only after the response parses. On JsonSyntaxException, the catch block
				// resets actionType and the loading view.
				actionType = finish;
				dismissViewLoad();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A reply that is not a valid list ends loading the same way as a network failure,
				// including the page rollback.
				stopLoading();
			}
		}

		@Override
		public void onFailure(String msg) {
			// Shows the message, then clears loading state through stopLoading, which also rolls
			// page back after a failed load-more.
			super.onFailure(msg);
			showMessage(msg);
			stopLoading();
		}
	};

	@Override
	protected void initData() {
		// The first page is 1, with 10 items per page. The fixed string arguments are the same in
		// every request here.
		page = 1;
		actionType = INIT;
		new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2", "1",
				"", "", page, 10, flag, "");
	}

	/**
	 * Restarts at page 1 with the given sort key, keeping it for later load-more requests, and
	 * shows the loading view; the REFRESH branch builds the list if no adapter exists yet.
	 */
	public void refreshList(String order) {
		actionType = REFRESH;
		this.order = order;
		showViewLoad();
		page = 1;
		new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2", "1", "",
				order, page, 10, flag, "");
	}

	private void initXRe(final ArrayList<ListType> dl) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		xre_xrv.setLayoutManager(layoutManager);
		baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, dl,
				R.layout.list_item_hotel4) {
			@Override
			public void convert(BaseRecyclerHolder holder, final ListType item,
					int itemPosition, boolean isScrolling) {
				// distance is treated as kilometres: values up to 1 are multiplied by 1000 and end
				// in m, so 0.6 is shown as 600 m, while 3.2 ends in km.
				double dis = MsStringUtils.str2double(item.distance);
				if (dis <= 1) {
					dis = dis * 1000;
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis)
							+ "m");
				} else {
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis)
							+ "km");
				}
				holder.setText(R.id.textName, item.title);
				// Category titles are joined, each followed by a space; the text is a single space
				// when there are none.
				String tag = "";
				if (item.category_list != null && item.category_list.size() > 0) {
					for (int i = 0; i < item.category_list.size(); i++) {
						tag+= item.category_list.get(i).title + " ";
					}
				} else {
					tag = " ";
				}
				holder.setText(R.id.textDesc, tag);

				// With a null or empty comment, the rating views are not touched in this bind.
				if (item.comment != null && item.comment.length() > 0) {

					// Any other text shows the server icon and the text followed by comment_avg;
					// the colored text and review count are set only when comment_color is
					// non-empty.
					if (!item.comment.equals("暂无评价")) {
						holder.setViewsVisable(R.id.imageComment, true);
						holder.setImageByUrl(R.id.imageComment,item.comment_icon);
						String st = item.comment + " " + item.comment_avg;
						if (item.comment_color != null && item.comment_color.length() > 0) {
							holder.setTextandColor(R.id.textCommentNum,st,item.comment_color);
							holder.setTextandColor(R.id.textReply,item.comment_num + " 条点评",item.comment_color);
						}

					} else {
						// The fixed no-rating text hides the icon and is shown in grey #666666.
						holder.setViewsVisable(R.id.imageComment, false);
						holder.setTextandColor(R.id.textCommentNum,item.comment,	"#666666");
						holder.setTextandColor(R.id.textReply,item.comment_num + " 条点评","#666666");
					}
				}

				// shop_count must not be null, since equals is called on it. Anything other than
				// "0" shows the lowest offer and the look button; "0" hides them and shows
				// textNone instead.
				if (!item.shop_count.equals("0")) {
					holder.setText(R.id.textType, item.low_shop);
					holder.setText(R.id.textCurrency, item.low_currency);
					holder.setText(R.id.textMoney, item.low_price);
					holder.setViewsVisable(R.id.btnLook, true);
					holder.setViewsVisable(R.id.textType, true);
					holder.setViewsVisable(R.id.textCurrency, true);
					holder.setViewsVisable(R.id.textMoney, true);
					holder.setViewsVisable(R.id.textNone, false);
				} else {
					holder.setViewsVisable(R.id.btnLook, false);
					holder.setViewsVisable(R.id.textType, false);
					holder.setViewsVisable(R.id.textCurrency, false);
					holder.setViewsVisable(R.id.textMoney, false);
					holder.setViewsVisable(R.id.textNone, true);
				}

				// The supplier count is shown in both cases.
				holder.setText(R.id.textNum, item.shop_count + "家供应商");
				// Only the first picture is used; with no pictures, the icon view is not set in
				// this bind.
				if (item.picture_lists != null && item.picture_lists.size() > 0) {
					holder.setImageByUrl(R.id.imageIcon,
							item.picture_lists.get(0).image);
				}
				// Row taps open EventViewActivity with id and distance, plus the first picture
				// when there is one.
				holder.setViewClickLisenter(R.id.llayout_food,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mcontext,
										EventViewActivity.class);
								intent.putExtra("id", item.id);
								intent.putExtra("distance", item.distance);
								if (item.picture_lists != null
										&& item.picture_lists.size() > 0) {
									intent.putExtra("pic",
											item.picture_lists.get(0).image);
								}
								mcontext.startActivity(intent);
							}
						});
				// The look button opens EventWebviewActivity on the lowest offer's URL. It passes
				// the offer type as a string, the title as keyword and the current time formatted
				// by Validate.timeToString4 as checkin.
				holder.setViewClickLisenter(R.id.btnLook, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(),
								EventWebviewActivity.class);
						String checkin = Validate.timeToString4(System
								.currentTimeMillis());
						i.putExtra("url", item.low_url);
						i.putExtra("type", "" + item.low_type);
						i.putExtra("keyword", item.title);
						i.putExtra("checkin", checkin);
						getActivity().startActivity(i);
					}
				});

			}
		};
		xre_xrv.setPullRefreshEnabled(true);
		xre_xrv.setLoadingMoreEnabled(true);
		xre_xrv.setLoadingMoreProgressStyle(5);
		xre_xrv.setFootViewText("拼命加载更多", "加载完毕");
		xre_xrv.setBackgroundColor(Color.parseColor("#dddddd"));
		xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				actionType = REFRESH;
				// Pull-to-refresh restarts at page 1. Load-more increments page before requesting,
				// so the first load-more asks for page 2.
				page = 1;
				order = "";
				new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2",
						"1", "", "", page, 10, flag, "");
			}

			@Override
			public void onLoadMore() {
				actionType = LOADMORE;
				page++;
				// The stored order is sent, so load-more keeps the sort chosen through
				// refreshList.
				new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2",
						"1", "", order, page, 10, flag, "");
			}
		});
		xre_xrv.setAdapter(baseRecyclerAdapter);
	}

	/**
	 * Shared end of a failed or unparsable request. After a load-more, page is decremented so a
	 * retry asks for the same page: a failed page 4 leaves page at 3, and the next load-more asks
	 * for 4 again. actionType is reset in every case.
	 */
	private void stopLoading() {
		if (actionType == REFRESH) {
			xre_xrv.refreshComplete();
		} else if (actionType == LOADMORE) {
			xre_xrv.loadMoreComplete();
			page--;
		}
		actionType = finish;
		dismissViewLoad();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_near_hotel;
	}
}
