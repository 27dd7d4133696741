/*
 * Shows a paged, vertical list of nearby places for a stored latitude, longitude and flag.
 * initData asks for page 1. Every request, whether from initData, refreshList or the pull and
 * load-more listeners, first sets actionType and then reports to one shared callback. The callback
 * parses the JSON reply into ListType items and uses actionType to build the adapter, replace the
 * list in place or append to it. The page and order fields are shared between requests, and the
 * refresh and load-more gestures exist only after initXRe has installed their listener.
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
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NearCantinyFragment extends BaseFragment {
	private Context mcontext;
	private XRecyclerView xre_xrv;
	/**
	 * The four constants are the values of actionType; finish means no request is in progress.
	 */
	public final int finish = 0;
	public final int INIT = 1;
	public final int REFRESH = 2;
	public final int LOADMORE = 3;
	private String lat;
	private String lng;
	private String flag;
	private ArrayList<ListType> mDataList;
	private BaseRecyclerAdapter baseRecyclerAdapter;
	/**
	 * Page number of the last request; onFailure decrements it after a failed load-more so the
	 * same page is asked for again.
	 */
	private int page;
	public int actionType;
	/**
	 * Sort key chosen through refreshList and sent again by onLoadMore, so later pages keep the
	 * same order; pull-to-refresh clears it.
	 */
	private String order = "";

	public NearCantinyFragment(Context mcontext, String latitude, String longtitude,
			String flag) {
		this.mcontext = mcontext;
		lat = latitude;
		lng = longtitude;
		this.flag = flag;
	}

	@Override
	protected void initView() {
		xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
	}

	/**
	 * Shared by every request. It reads actionType when a reply arrives, so the branch taken
	 * follows the most recently started request.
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
					// INIT creates the adapter. REFRESH and LOADMORE use mDataList and
					// baseRecyclerAdapter; REFRESH creates them if no response has done so yet.
					mDataList = tempDataList;
					initXRe(mDataList);
					break;
				case REFRESH:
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
					mDataList.addAll(tempDataList);
					baseRecyclerAdapter.setList(mDataList);
					baseRecyclerAdapter.notifyDataSetChanged();
					xre_xrv.loadMoreComplete();
					break;
				default:
					break;
				}
				// This runs only after the response parses. On JsonSyntaxException, the catch
				// block resets actionType and the loading view.
				actionType = finish;
				dismissViewLoad();
			} catch (JsonSyntaxException e) {
				// A parse failure ends whichever spinner is running; page is not rolled back here,
				// so a later load-more asks for the next page.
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

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			if (actionType == REFRESH) {
				xre_xrv.refreshComplete();
			} else if (actionType == LOADMORE) {
				// For example, a failed request for page 3 sets page back to 2, and the next
				// load-more asks for page 3 again.
				page--;
				xre_xrv.loadMoreComplete();
			}
			dismissViewLoad();
			showMessage(msg);
		}
	};

	@Override
	protected void initData() {
		// The first page is 1, with 10 items per page. The fixed string arguments are the same in
		// every request here.
		page = 1;
		actionType = INIT;
		// 获取数据
		new Api(callback, mapp).get_lists(lat, lng, "0", "", "", "2", "1", page, 10,
				flag);
	}

	/**
	 * This runs once per INIT response, or for a REFRESH response that arrives before any adapter
	 * exists. It wires the layout manager, adapter, loading listener and
	 * footer texts.
	 */
	private void initXRe(final ArrayList<ListType> dl) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		xre_xrv.setLayoutManager(layoutManager);
		baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, dl,
				R.layout.list_item_hotel5) {
			// Shared by all rows of this adapter and reset at the start of each convert.
			String tag;
			@Override
			public void convert(BaseRecyclerHolder holder, final ListType item, int itemPosition, boolean isScrolling) {
				holder.setImageByUrl(R.id.imageIcon, item.image);
				// distance is read as kilometres: 0.35 becomes 350 and ends in m, while 2.4 stays
				// 2.4 and ends in km; exactly 1 gives 1000 m.
				double dis = MsStringUtils.str2double(item.distance);
				if (dis <= 1) {
					dis = dis * 1000;
					holder.setText(R.id.textDistance,
							MsStringUtils.formatDouble(dis) + "m");
				} else {
					holder.setText(R.id.textDistance,
							MsStringUtils.formatDouble(dis) + "km");
				}
				holder.setText(R.id.textName, item.title);
				// Category titles are joined, each followed by a space; with no categories the
				// text is a single space.
				tag="";
				if (item.category_list!=null && item.category_list.size()>0) {
					for(int i=0;i<item.category_list.size();i++){
						tag+=item.category_list.get(i).title+" ";
					}
				} else {
					tag=" ";
				}
				holder.setText(R.id.textDesc, tag);
				// Copied into a final local because the tag field is overwritten when other rows
				// bind, while the click listener runs later.
				final String itemTag = tag;
				
				
				
				// Bands are 4.5 and up, 4.0 to below 4.5, 3.5 to below 4.0, above 0 to below 3.5,
				// and exactly 0. A score of 4.2, for instance, takes the second band with color
				// #83bd04. A negative score matches none and leaves these views as they were.
				double score = MsStringUtils.str2double(item.score);
				// The comment icon is shown for any positive score and hidden only in the score 0
				// branch.
				if (score > 0) {
					holder.setViewsVisable(R.id.imageComment, true);
				}
				if (score >= 4.5) {
					holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
					holder.setTextandColor(R.id.textCommentNum, "极好" + score, "#199712");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评",
							"#199712");
				} else if (score >= 4.0 && score < 4.5) {
					holder.setImageResource(R.id.imageComment, R.drawable.good);
					holder.setTextandColor(R.id.textCommentNum, "好" + score, "#83bd04");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评",
							"#83bd04");

				} else if (score >= 3.5 && score < 4.0) {
					holder.setImageResource(R.id.imageComment,
							R.drawable.general);
					holder.setTextandColor(R.id.textCommentNum, "一般" + score,
							"#fc5509");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评",
							"#fc5509");

				} else if (score > 0 && score < 3.5) {
					holder.setImageResource(R.id.imageComment, R.drawable.bad);
					holder.setTextandColor(R.id.textCommentNum, "差" + score, "#8c3718");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评",
							"#8c3718");

				} else if (score == 0) {
					holder.setViewsVisable(R.id.imageComment, false);
					holder.setTextandColor(R.id.textCommentNum, "暂无评论", "#666666");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评",
							"#666666");

				}
				
				
				// The price is shown as the parsed double, so "88" appears as 88.0; zero or less
				// hides both the amount and its currency view.
				double price = MsStringUtils.str2double(item.price);
				if (price > 0) {	
					holder.setViewsVisable(R.id.textMoney, true);
					holder.setViewsVisable(R.id.textCurrency,true);
					holder.setText(R.id.textMoney, price + "");
				} else {
					holder.setViewsVisable(R.id.textMoney, false);
					holder.setViewsVisable(R.id.textCurrency,false);
				}
				// Tapping the row opens FoodsViewActivity with the item's id, its raw distance
				// string and the category text built above.
				holder.setViewClickLisenter(R.id.llayout_food,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mcontext,
										FoodsViewActivity.class);
								intent.putExtra("id", item.id);
								intent.putExtra("distance", item.distance);
								intent.putExtra("simdec", itemTag);
								mcontext.startActivity(intent);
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
				// Pull-to-refresh restarts at page 1. Load-more increments page before requesting,
				// so the first load-more asks for page 2.
				actionType = REFRESH;
				page=1;
				order = "";
				new Api(callback, mapp).get_lists(lat, lng, "0", "", "", "2", "1",
						page, 10, flag);
			}

			@Override
			public void onLoadMore() {
				actionType = LOADMORE;
				page++;
				// Unlike onRefresh, this sends the current order, so sorting chosen through
				// refreshList carries over to later pages.
				new Api(callback, mapp).get_lists(lat, lng, "0", "", order, "2", "1",
						page, 10, flag);
			}

		});
		xre_xrv.setAdapter(baseRecyclerAdapter);
	}

	/**
	 * Restarts the list at page 1 with the given sort key and shows the loading view; if no
	 * adapter exists yet, the REFRESH branch of the callback builds one.
	 */
	public void refreshList(String Order) {
		actionType= REFRESH;
		order = Order;
		showViewLoad();
		page=1;
		new Api(callback, mapp).get_lists(lat, lng, "0", "", Order, "2", "1", page, 10,
				flag);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_near_hotel;
	}

}
