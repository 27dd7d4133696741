/*
 * Shows the reward coupons for the current token as a paged list loaded from the server, plus a
 * link that offers to phone a service number. ensureUi hides the main layout and requests page 1.
 * A single shared callback parses each response into bean, appends its records to recodelist, and
 * builds the list on the first non-empty page. Later pages are requested from the load-more
 * listener, which compares the number of records collected so far with the total reported by the
 * most recent response.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.fragment.dialogfragment.viewLoadWorndFragment;
import com.obsavo.app.type.RewardRecodeBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

public class PoketActivity extends BaseAppcompatActivity {

	private XRecyclerView xre_xrv;
	private LinearLayout ll_main;
	private TextView tv_call;
	private ImageButton btnBack;

	@Override
	public void linkUiVar() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tv_call = (TextView) findViewById(R.id.tv_call);
		xre_xrv = (XRecyclerView) findViewById(R.id.xre_xrv);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
	}

	@Override
	public void bindListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog("是否立即拨打电话: 400-555-0100", "立即拨打", "稍后再说",
						new BottomSelectDialog.OnItemClickListener() {

							@Override
							public void onItemLongClick() {
								// The call is placed directly with ACTION_CALL, which needs the
								// CALL_PHONE permission; if the platform refuses it, the exception
								// is only logged by the catch below.
								try {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:" + "400-555-0100"));
									startActivity(callIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	@Override
	public void ensureUi() {
		// The main layout stays hidden behind the loading view until onSuccess makes it visible
		// again.
		ll_main.setVisibility(View.GONE);
		showViewLoadandwrong(new viewLoadWorndFragment.viewloadInterface() {

			@Override
			public void refresh() {
				// A retry requests the current value of page, so after a failed load-more it asks
				// for that later page again, not for page 1.
				initView();
			}
		});
		initView();
	}

	/**
	 * page is 1-based and only grows in onLoadMore; count is the page size sent with every
	 * request.
	 */
	private int page = 1;
	private int count = 10;
	/**
	 * Holds only the latest parsed response; onLoadMore reads its total_count.
	 */
	private RewardRecodeBean bean;
	public void initView() {
		// The token is read again on each request and kept in the field, so onLoadMore can send
		// it.
		token = mApp.getToken();
		new Api(callback, mApp).get_reward_record(token, page, count);
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				bean = gson.fromJson(data, RewardRecodeBean.class);
				ArrayList<RewardRecodeBean.recode> dText = bean.data;
				// An empty first page never builds the adapter; an empty later page only ends the
				// loading footer.
				if (dText.size() > 0) {
					// An empty recodelist means the adapter does not exist yet, so the first
					// non-empty page builds it instead of notifying it.
					if (recodelist.size() == 0) {
						//填充List到集合
						recodelist.addAll(dText);
						//展示UI
						initxrv();
					} else {
						//添加数据
						recodelist.addAll(dText);
						//更新UI
						adapter.notifyDataSetChanged();
						xre_xrv.loadMoreComplete();//停止更新
					}
				} else if (recodelist.size() > 0) {
					xre_xrv.loadMoreComplete();//停止更新
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// These lines also run after a parse failure or an empty first page, so the loading
			// view is dismissed on every successful response.
			ll_main.setVisibility(View.VISIBLE);
			dismissViewLoadandwrong();
		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			// adapter is set only by initxrv, so this stops a load-more footer only once the list
			// has been built.
			if (adapter != null) {
				xre_xrv.loadMoreComplete();
			}
			showWrongPage();
		}
	};

	@Override
	public int SetResID() {
		return R.layout.activity_poket;
	}

	private int loadedCount;
	/**
	 * This is the same list instance the adapter is given; records are only appended to it, so
	 * notifyDataSetChanged sees the new items.
	 */
	private ArrayList<RewardRecodeBean.recode> recodelist = new ArrayList<RewardRecodeBean.recode>();
	private BaseRecyclerAdapter adapter;
	private String token;

	private void initxrv() {
		// 1, 展示UI
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xre_xrv.setLayoutManager(layoutManager);// 设置条目样式
		// 2, 填充
		adapter = new BaseRecyclerAdapter<RewardRecodeBean.recode>(mContext, recodelist, R.layout.xrv_reward_item) {

			@Override
			public void convert(BaseRecyclerHolder holder, RewardRecodeBean.recode item, int position, boolean isScrolling) {
				// An is_invalid of 0 shows the date range, the text label and a background for the
				// prize tier; any other value shows the used image instead.
				if (item.is_invalid == 0) { //未使用
					holder.setViewsVisable(R.id.tv_date, true);
					holder.setViewsVisable(R.id.tv_isuse, true);
					holder.setViewsVisable(R.id.img_isuse, false);
					holder.setText(R.id.tv_isuse, "未使用");
					holder.setText(R.id.tv_date, "使用期限: " + item.created_at + " - " + item.invalid_time);
					holder.setText(R.id.tv_reward, item.info.detail);
					// A title other than these four sets no background in this branch.
					switch (item.reward_title) {
						case "一等奖":
							holder.setViewBG(R.id.rl_main, R.drawable.reward4);
							break;
						case "二等奖":
							holder.setViewBG(R.id.rl_main, R.drawable.reward1);
							break;
						case "三等奖":
							holder.setViewBG(R.id.rl_main, R.drawable.reward2);
							break;
						case "四等奖":
							holder.setViewBG(R.id.rl_main, R.drawable.reward3);
							break;
					}
				} else { // 已使用
					holder.setViewsVisable(R.id.tv_date, false);
					holder.setViewsVisable(R.id.img_isuse, true);
					holder.setViewsVisable(R.id.tv_isuse, false);
					holder.setViewBG(R.id.rl_main, R.drawable.reward5);
				}
				// 编号为反转后的token去掉末尾uid长度的部分
				int i = item.uid.length();
				String token = new StringBuffer(item.token).reverse().toString();
				token = token.substring(0, token.length() - i);
				holder.setText(R.id.tv_number, "奖券编号: " + token);
				holder.setText(R.id.tv_dhq, item.info.name);
				holder.setText(R.id.tv_reward_detail, item.info.num);
			}
		};
		// Pull refresh is off, so onRefresh is left empty and only load-more is used.
		xre_xrv.setPullRefreshEnabled(false);
		xre_xrv.setLoadingMoreEnabled(true);
		xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {}

			@Override
			public void onLoadMore() {
				// Example with count 10 and total_count 25: at 10 and then 20 records, pages 2 and
				// 3 are requested. At 25 the last-page message shows and load-more is switched off
				// for the rest of the screen's life.
				loadedCount = recodelist.size();
				if (loadedCount < bean.total_count) {
					page++;
					new Api(callback, mApp).get_reward_record(token, page, count);
				} else { // 最后一页了
					showMessage("最后一页");
					xre_xrv.loadMoreComplete(); //停止更新（设置尾部条目）
					xre_xrv.setLoadingMoreEnabled(false);// 不允许再加载更多
				}
			}
		});
		xre_xrv.setAdapter(adapter);
	}
}
