/*
 * Shows a paged, pull-to-refresh list of nearby entries for the coordinates and flag given at
 * construction. Entries are fetched ten per page through Api.get_lists_view. initData, the refresh
 * and load-more listeners and refreshList each set actionType and page before sending a request.
 * The one shared callback reads actionType to decide whether a reply builds the list, replaces it
 * or is appended to it. The first successful reply goes through initXRe, which builds the adapter
 * on that list object, and later replies change that same list in place. callback4 and setWebView
 * turn a GetHotelUrl reply into a launch of WebviewActivity3.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.ViewWebviewActivity;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * The fragment has a constructor with arguments and keeps those values only in fields, so the lint
 * check for a valid fragment constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class NearViewFragment extends BaseFragment  {
	private Context mcontext;
	/**
	 * Sent unchanged with every list request; flag goes in as the tenth argument.
	 */
	private String lat, lng, flag;
	private XRecyclerView xre_xrv;

	private BaseAppcompatActivity activity;
	/**
	 * 1-based page number of the latest list request; a failed load-more steps it back.
	 */
	private int page;
	/**
	 * Tells the callback which kind of request is pending. A success or a parse error resets it to
	 * finish; onFailure leaves it as it is.
	 */
	public int actionType;
	public final int finish = 0;
	public final int INIT = 1;// 第一次加载
	public final int REFRESH = 2;// 下拉刷新
	public final int LOADMORE = 3;// 加载更多
	private ArrayList<ListType> mDataList;
	private BaseRecyclerAdapter baseRecyclerAdapter;
	/**
	 * The search keyword set by refreshList, reused by load-more so later pages stay filtered.
	 * Pull-to-refresh sets it back to blank.
	 */
	private String keyword = "";

	public NearViewFragment(BaseAppcompatActivity activity, Context mcontext, String lat, String lng, String flag) {
		this.mcontext = mcontext;
		this.lat = lat;
		this.lng = lng;
		this.flag = flag;
		this.activity = activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_near_hotel;
	}

	@Override
	protected void initView() {
		xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
	}

	@Override
	protected void initData() {
		page = 1;
		actionType = INIT;
		// The first load asks for page 1 with 10 items per page. The fifth argument, blank here,
		// is the keyword that refreshList fills in.
		new Api(callback, mapp).get_lists_view(lat, lng, "0", "", "", "2", "1", page, 10, flag, null);
	}

	CallBack callback = new CallBack() {

		// The body is parsed as a JSON array of ListType, then handled according to whichever
		// request last set actionType.
		public void onSuccess(String res) {
			Gson g = new Gson();
			try {
				ArrayList<ListType> type = g.fromJson(res,new TypeToken<ArrayList<ListType>>() {
				}.getType());
				switch (actionType) {
				case INIT:
					// 如果是第一次加载
					mDataList = type;
					initXRe(mDataList);
					break;

				// LOADMORE reuses the list and adapter created under INIT, so it must follow a
				// successful first load. REFRESH creates them if no response has done so yet.
				case REFRESH:
					// 如果是第一页面下拉刷新
					if (baseRecyclerAdapter == null) {
						mDataList = type;
						initXRe(mDataList);
						// That was the first load's reply: actionType stays REFRESH
						// for this request's own reply, which follows and replaces it.
						dismissViewLoad();
						return;
					}
					// mDataList is the same list object the adapter got in initXRe, so clearing
					// and refilling it changes the adapter's data before notifyDataSetChanged
					// redraws.
					mDataList.clear();
					mDataList.addAll(type);
					baseRecyclerAdapter.setList(mDataList);
					baseRecyclerAdapter.notifyDataSetChanged();
					xre_xrv.refreshComplete();
					break;
				case LOADMORE:
					// 加载更多
					mDataList.addAll(type);
					baseRecyclerAdapter.setList(mDataList);
					baseRecyclerAdapter.notifyDataSetChanged();
					xre_xrv.loadMoreComplete();
					break;
				default:
					break;
				}
				actionType = finish;
				dismissViewLoad();

			} catch (JsonSyntaxException e) {
				// On malformed JSON the list stays unchanged; the spinners, actionType and the
				// loading view are reset.
				e.printStackTrace();
				if (actionType == REFRESH) {
					xre_xrv.refreshComplete();
				} else if (actionType == LOADMORE) {
					xre_xrv.loadMoreComplete();
				}
				actionType = finish;
				dismissViewLoad();
			}
		}

		// Stops the spinner that matches the pending request, then shows the failure message.
		public void onFailure(String s) {
			super.onFailure(s);
			if (actionType == REFRESH) {
				xre_xrv.refreshComplete();
			} else if (actionType == LOADMORE) {
				// Undoes the increment made in onLoadMore so the same page is asked for again:
				// page goes from 2 to 3, the request fails, page returns to 2, and the next
				// load-more asks for 3 again.
				page--;
				xre_xrv.loadMoreComplete();
			}
			dismissViewLoad();
			// 错误的提示操作
			showMessage(s);
		}
	};

	ArrayList<CategoryType> items = null;
	/**
	 * Sets up the vertical layout, the row adapter and the loading listener. It runs whenever a
	 * reply finds no adapter yet, which is normally the first successful reply.
	 */
	private void initXRe(final ArrayList<ListType> mDataList) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xre_xrv.setLayoutManager(layoutManager);

		baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, mDataList, R.layout.list_item_hotel4) {
			@Override
			public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
				// distance is read as kilometres. At 1 or below it is shown in metres, so 0.5
				// becomes 500 before formatting and gets "m". Above 1 it keeps its value, so 2.4
				// gets "km".
				double dis = MsStringUtils.str2double(item.distance);
				if (dis <= 1) {
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis * 1000) + "m");
				} else {
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis) + "km");
				}

				holder.setText(R.id.textName, item.title);
				// Category titles are joined, each followed by a space, so titles A and B give "A
				// B ". With no categories the text is a single space.
				String desc = "";
				if (item.category_list != null && item.category_list.size() > 0) {
					for (int i = 0; i < item.category_list.size(); i++) {
						desc += item.category_list.get(i).title + " ";
					}
				} else {
					desc = " ";
				}
				holder.setText(R.id.textDesc, desc);

				// Runs only for a non-empty comment. The no-reviews text hides the icon and greys
				// both labels. Any other text shows the icon, the score and the review count, and
				// those two labels are set only when comment_color is given.
				if (item.comment != null && item.comment.length() > 0) {
					if (!(item.comment.equals("暂无评价"))) {
						holder.setViewsVisable(R.id.imageComment, true);
						holder.setImageByUrl(R.id.imageComment, item.comment_icon);
						String str2 = "" + item.comment + " " + item.comment_avg;
						if (item.comment_color != null && item.comment_color.length() > 0) {
							holder.setTextandColor(R.id.textCommentNum, str2, item.comment_color);
							holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", item.comment_color);
						}

					} else {

						holder.setViewsVisable(R.id.imageComment, false);
						holder.setTextandColor(R.id.textCommentNum, item.comment, "#666666");
						holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", "#666666");
					}

				}
				// A shop_count of "0" hides the price views and btnLook and shows textNone. Any
				// other count fills in the lowest shop, currency and price.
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
					// 设置价格没有显示
					holder.setViewsVisable(R.id.btnLook, false);
					holder.setViewsVisable(R.id.textType, false);
					holder.setViewsVisable(R.id.textCurrency, false);
					holder.setViewsVisable(R.id.textMoney, false);

					holder.setViewsVisable(R.id.textNone, true);
				}
				holder.setText(R.id.textNum, item.shop_count + "家供应商");
				holder.setImageByUrl(R.id.imageIcon, item.image);

				// Tapping the row opens ViewActivity with the item's id and distance.
				holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext, ViewActivity.class);
						intent.putExtra("id", item.id);
						intent.putExtra("distance", item.distance);
						mcontext.startActivity(intent);
					}

				});

				
				// Opens the lowest offer's url in ViewWebviewActivity, with the item title as
				// keyword and low_type sent as a string.
				holder.setViewClickLisenter(R.id.btnLook, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent webSevent = new Intent(context, ViewWebviewActivity.class);
						// The check-in date is today's, formatted from the current time by
						// Validate.timeToString4.
						String checkin = Validate.timeToString4(System.currentTimeMillis());
						webSevent.putExtra("id", item.id);
						webSevent.putExtra("url", item.low_url);
						webSevent.putExtra("keyword", item.title);
						webSevent.putExtra("checkin", checkin);
						webSevent.putExtra("type", "" + item.low_type);
						getActivity().startActivity(webSevent);
					}
				});
			}
		};

		xre_xrv.setPullRefreshEnabled(true);
		xre_xrv.setLoadingMoreEnabled(true);
		xre_xrv.setLoadingMoreProgressStyle(5);
		xre_xrv.setFootViewText("拼命加载更多", "加载完毕");
		xre_xrv.setBackgroundColor(Color.parseColor("#dddddd"));
		// The listener is installed here, so pull-to-refresh and load-more start working only
		// after the adapter has been built.
		xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1. Load-more increments page before
				// requesting, so the second page asked for is 2.
				actionType = REFRESH;
				page = 1;
				// Clearing the keyword drops any search made through refreshList, so this request
				// and the pages after it are unfiltered.
				keyword = "";
				new Api(callback, mapp).get_lists_view(lat, lng, "0", "", "", "2", "1", page, 10, flag, null);
			}

			@Override
			public void onLoadMore() {
				actionType = LOADMORE;
				page++;
				new Api(callback, mapp).get_lists_view(lat, lng, "0", "", keyword, "2", "1", page, 10, flag, null);
			}
		});
		xre_xrv.setAdapter(baseRecyclerAdapter);
	}
	 /**
	  * Searches from page 1 under REFRESH, so the reply replaces the list. The loading view stays
	  * up until the callback dismisses it.
	  */
	 public void refreshList(String keyword) {
	 actionType = REFRESH;
	 this.keyword = keyword;
	 showViewLoad();
	 page = 1;
	 new Api(callback, mapp).get_lists_view(lat, lng, "0", "", keyword, "2", "1", page, 10, flag, null);
	 }

	/**
	 * 跳转网络链接
	 */
	private void setWebView(GetHotelUrl hotelUrl) {

		// Puts the low offer's third-party url and the title field into a ThirdType, then passes
		// it with the whole GetHotelUrl to WebviewActivity3 as type 1.
		ViewType.ThirdType thirdType = new ViewType.ThirdType();
		thirdType.third_url = hotelUrl.getLow().getThird_url();
		thirdType.title = title;
		Intent intent = new Intent(mcontext, WebviewActivity3.class);
		intent.putExtra("thirdType", thirdType);
		intent.putExtra("GetHotelUrl", hotelUrl);
		intent.putExtra("type",1);
		getActivity().startActivity(intent);
	}

	private String title;

	/**
	 * 返回值请求
	 */
	CallBack callback4 = new CallBack() {
		// The web view opens only when the reply parses and its low entry has a third_url; a parse
		// error is only logged.
		public void onSuccess(String res) {
			Gson g = new Gson();
			try {
				GetHotelUrl hotelUrl = g.fromJson(res, GetHotelUrl.class);
				if (hotelUrl != null) {
					if (hotelUrl.getLow().getThird_url() != null) {

						setWebView(hotelUrl);
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(String s) {
			super.onFailure(s);

			// 错误的提示操作
			showMessage(s);
		}
	};
}
