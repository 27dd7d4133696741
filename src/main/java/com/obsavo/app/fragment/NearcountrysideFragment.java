/*
 * Shows a paged, pull-to-refresh list of nearby countryside entries for the coordinates and flag
 * given at construction. Entries are fetched ten per page through Api.get_Country_lists. initData,
 * refreshList and the listeners installed by initXRe set actionType and page before each request.
 * The shared callback then uses actionType to build, replace or extend the list. Rows rate each
 * entry in colored tiers by its numeric score, show a price only when it is positive, and open
 * CountryViewActivity when tapped.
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
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * The constructor takes arguments and its values live only in fields, so the lint check for a
 * valid fragment constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class NearcountrysideFragment extends BaseFragment {

	private Context mcontext;
	private String lat, lng, flag;
	private XRecyclerView xre_xrv;
	private int page;
	private String title;
	/**
	 * The kind of request whose reply is pending. A success or a parse error resets it to finish;
	 * onFailure does not change it.
	 */
	public int actionType;
	public final int finish = 0;
	public final int INIT = 1;// 第一次加载
	public final int REFRESH = 2;// 下拉刷新
	public final int LOADMORE = 3;// 加载更多
	private ArrayList<ListType> mDataList;
	private BaseRecyclerAdapter baseRecyclerAdapter;
	/**
	 * Set by refreshList and sent with each load-more, so later pages keep the search filter.
	 */
	private String keyword = "";

	public NearcountrysideFragment(Context mcontext, String lat, String lng, String flag) {
		this.mcontext = mcontext;
		this.lat = lat;
		this.lng = lng;
		this.flag = flag;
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
		// The first load asks for page 1 with 10 items. The fifth argument, blank here, is the
		// keyword that refreshList fills in.
		new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", "", "2", "1", page, 10, flag);
	}

	/**
	 * Restarts at page 1 with the given keyword under REFRESH, so the reply replaces the current
	 * rows.
	 */
	public void refreshList(String keyword) {
		actionType = REFRESH;
		this.keyword = keyword;
		showViewLoad();
		page = 1;
		new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", keyword, "2", "1", page, 10, flag);
	}

	CallBack callback = new CallBack() {

		public void onSuccess(String res) {
			Gson g = new Gson();
			try {
				ArrayList<ListType> type = g.fromJson(res, new TypeToken<ArrayList<ListType>>() {
				}.getType());
				switch (actionType) {
				case INIT:
					// 如果是第一次加载
					mDataList = type;
					// The adapter is built on this same list object. REFRESH and LOADMORE clear
					// and extend it; LOADMORE must follow a successful first load, and REFRESH
					// builds the list and adapter if no response has done so yet.
					initXRe(mDataList);
					break;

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
					// mDataList is the object the adapter was built on, so this refills the
					// adapter's own data in place.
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

		public void onFailure(String s) {
			super.onFailure(s);
			if (actionType == REFRESH) {
				xre_xrv.refreshComplete();
			} else if (actionType == LOADMORE) {
				// Reverts the increment from onLoadMore: a failed request for page 3 sets page
				// back to 2, and the next load-more asks for 3 again.
				page--;
				xre_xrv.loadMoreComplete();
			}

			// 错误的提示操作
			showMessage(s);
			dismissViewLoad();
		}
	};

	/**
	 * Builds the layout, the adapter and the loading listener on the list passed in. It runs
	 * whenever a reply finds no adapter yet.
	 */
	private void initXRe(final ArrayList<ListType> mDataList) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xre_xrv.setLayoutManager(layoutManager);

		baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, mDataList, R.layout.list_item_hotel5) {
			// Scratch text rebuilt from empty for every row in convert.
			private String tag;

			@Override
			public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
				holder.setImageByUrl(R.id.imageIcon, item.image);
				// Distances up to 1 are shown in metres, so 0.5 becomes 500 before formatting plus
				// "m". Larger values such as 3 keep their value with "km".
				double dis = MsStringUtils.str2double(item.distance);
				if (dis <= 1) {
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis * 1000) + "m");
				} else {
					holder.setText(R.id.textDistance, MsStringUtils.formatDouble(dis) + "km");
				}

				holder.setText(R.id.textName, item.title);
				// Category titles are each followed by a space, for example "A B ". With no
				// categories the text is a single space.
				tag = "";
				if (item.category_list != null && item.category_list.size() > 0) {
					for (int i = 0; i < item.category_list.size(); i++) {
						tag += item.category_list.get(i).title + " ";
					}
				} else {
					tag = " ";
				}
				holder.setText(R.id.textDesc, tag);

				// A null or non-numeric score reads as 0.
				double score = MsStringUtils.str2double(item.score);
				if (score > 0) {
					holder.setViewsVisable(R.id.imageComment, true);
				}

				// The tiers are 4.5 and up, 4 to below 4.5, 3.5 to below 4, above 0 to below 3.5,
				// and exactly 0. For example, 4.2 falls in the second tier and shows the good icon
				// and "好4.2" in #83bd04. A negative score matches no branch.
				if (score >= 4.5) {
					holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
					holder.setTextandColor(R.id.textCommentNum, "极好" + score, "#199712");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#199712");
				} else if ((score >= 4 && score<4.5)) {
					holder.setImageResource(R.id.imageComment, R.drawable.good);
					holder.setTextandColor(R.id.textCommentNum, "好" + score, "#83bd04");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#83bd04");

				} else if (score>=3.5&&score<4){

					holder.setImageResource(R.id.imageComment, R.drawable.general);
					holder.setTextandColor(R.id.textCommentNum, "一般" + score, "#fc5509");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#fc5509");
				} else if (score>0&&score<3.5) {

					holder.setImageResource(R.id.imageComment, R.drawable.bad);
					holder.setTextandColor(R.id.textCommentNum, "差" + score, "#8c3718");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#8c3718");
				}else if (score==0) {

					holder.setViewsVisable(R.id.imageComment, false);
					holder.setTextandColor(R.id.textCommentNum, "暂无评论", "#666666");
					holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#666666");
				}

				// The price is shown in Java's double text form, so "128" appears as 128.0. A
				// price of 0 or less hides both the price and the currency views.
				double price = MsStringUtils.str2double(item.price);
				if (price>0) {
					holder.setViewsVisable(R.id.textMoney, true);
					holder.setViewsVisable(R.id.textCurrency, true);
					holder.setText(R.id.textMoney, price + "");
				}else{
					holder.setViewsVisable(R.id.textMoney, false);
					holder.setViewsVisable(R.id.textCurrency, false);

				}
				// Tapping the row opens CountryViewActivity with the item's id and distance.
				holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext, CountryViewActivity.class);
						intent.putExtra("id", item.id);
						intent.putExtra("distance", item.distance);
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
		// Pull-to-refresh and load-more are only available once this listener is installed after
		// the adapter is built.
		xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1. Load-more increments page before requesting.
				actionType = REFRESH;
				page = 1;
				// Clearing the keyword makes this refresh, and the load-more calls after it,
				// unfiltered.
				keyword = "";
				new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", "", "2", "1", page, 10, flag);
			}

			@Override
			public void onLoadMore() {
				actionType = LOADMORE;
				page++;
				new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", keyword, "2", "1", page, 10, flag);
			}
		});
		xre_xrv.setAdapter(baseRecyclerAdapter);
	}
}
