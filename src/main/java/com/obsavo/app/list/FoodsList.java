/*
 * Pull-to-refresh list of food venues. asyncData asks Api.get_lists for one page using the stored
 * location, city, category, price, type and flag filters. The callback parses the reply as a JSON
 * array of ListType rows and either replaces or extends mDataList. matchListItem binds each row to
 * list_item_secondlist: category text, price, comment count, distance, a score band, and a click
 * that opens FoodsViewActivity. inGetView then sets the image and the booking icon, and greys the
 * text of unrated rows. Only the second constructor sets the owning FoodsListActivity, which the
 * empty-state methods call.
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
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.FoodsViewActivity;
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

public class FoodsList extends MSPullListView {

	private final String TAG = "demo";
	private MainApplication mainApp;

	private View.OnClickListener itemOnClickListener;
	/**
	 * True until the first asyncData runs, so the full-screen loading layout appears only for the
	 * first load.
	 */
	boolean refresh = true;
	ArrayList<ListType> items = null;
	String category;
	int priceType;

	private String tag;

	private int type;

	FoodsListActivity activity;

	int near_type;
	private String lat, lng;

	private String city_id;
	private String flag;
	/**
	 * The activity must be an FLActivity because its mApp is read here; the filter fields and the
	 * activity field keep their defaults with this constructor.
	 */
	public FoodsList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	/**
	 * Every filter is stored before initStart is called, so asyncData sees them on any load from
	 * then on.
	 */
	public FoodsList(PullToRefreshListView listView,
			FoodsListActivity activity, String lat, String lng,
			String city_id, int type, int priceType, String category, String flag, int near_type) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) mActivity).mApp;
		this.type = type;
		this.activity = activity;

		this.city_id = city_id;
		this.lat = lat;
		this.lng = lng;
		this.category = category;
		this.priceType = priceType;

		this.flag = flag;
		this.near_type = near_type;
		initStart();
	}

	/**
	 * Replaces only the city filter and reloads; the other filters stay as constructed.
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
		// Page size sent with each request, and the threshold that decides whether another page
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
	public void inGetView(View view, int pos) {
		super.inGetView(view, pos);

		ListType item = (ListType) mDataList.get(pos);

		ImageView imageIcon = (ImageView)view.findViewById(R.id.imageIcon);
		
		ImageLoaderUtil.setImage(imageIcon, item.image, R.drawable.default_bg180x180);
		ImageView imageDing = (ImageView)view.findViewById(R.id.imageDing);
		// The booking icon is hidden when book_url is null, empty or the literal placeholder 无,
		// and shown otherwise.
		if (item.book_url == null ||  item.book_url.length() <= 0 || item.book_url.equals("无")) {
			imageDing.setVisibility(View.GONE);
		} else {
			imageDing.setVisibility(View.VISIBLE);
		}
		TextView textCurrency = (TextView)view.findViewById(R.id.textCurrency);
		TextView textCommentCount = (TextView) view
				.findViewById(R.id.tv_comment_count);
		TextView textReply = (TextView)view.findViewById(R.id.textReply);
		// score is a string parsed here; a row whose score parses to 0 has its reply count and
		// rating text set to #666666.
		if (Double.parseDouble(item.score) == 0) {
			textReply.setTextColor(Color.parseColor("#666666"));
			textCommentCount.setTextColor(Color.parseColor("#666666"));
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int itemIndex) {
		MSListViewItem item = null;
		if (obj instanceof ListType) {
			final ListType dataItem = (ListType) obj;

			item = new MSListViewItem(itemIndex, mActivity,
					R.layout.list_item_secondlist, itemOnClickListener);

			item.add(new MSListViewParam(R.id.textName, dataItem.title, true));

			// tag is a field reused for every row, so it is reset per item. Each category title
			// gets a trailing space, so titles A and B give "A B ", and no categories give a
			// single space.
			tag = "";
			if (dataItem.category_list != null
					&& dataItem.category_list.size() > 0) {
				for (int j = 0; j < dataItem.category_list.size(); j++) {
					tag += dataItem.category_list.get(j).title + " ";
				}
			} else {
				tag = " ";
			}
			item.add(new MSListViewParam(R.id.textDesc, tag, true));
			// Final copy of this row's text for the click listener, because the tag field is
			// overwritten when the next item is bound.
			final String simdec = tag;

			item.add(new MSListViewParam(R.id.textMoney,
					"¥ " + dataItem.price, true));
			item.add(new MSListViewParam(R.id.textReply,
					dataItem.comment_num + "条点评", true));

			MSListViewParam distanceParam;
			// A missing or empty distance leaves the distance view hidden with empty text.
			if (dataItem.distance != null && !"".equals(dataItem.distance)) {

				double distance = MsStringUtils.str2double(dataItem.distance);
				// Values of 1 or less are shown in metres: 0.35 becomes 350 before formatting and
				// gets an m suffix, while 2.4 is formatted as is with km.
				if (distance <= 1) {
					distanceParam = new MSListViewParam(R.id.textDistance, Validate
							.formatStr(MsStringUtils.formatDouble(distance
									* 1000.0))
							+ "m", true);
				} else {

					distanceParam = new MSListViewParam(R.id.textDistance,
							MsStringUtils.formatDouble(distance) + "km", true);
				}

			} else {
				distanceParam = new MSListViewParam(R.id.textDistance, "", false);
			}
			item.add(distanceParam);

			MSListViewParam param = new MSListViewParam(R.id.llayout_food, "",
					true);
			// Tapping the row container opens the detail screen with the id, near_type, raw
			// distance string and the joined category text.
			param.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							FoodsViewActivity.class);
					intent.putExtra("id", dataItem.id);
					intent.putExtra("near_type", near_type);
					intent.putExtra("distance", dataItem.distance);
					intent.putExtra("simdec", simdec);
					mActivity.startActivity(intent);
				}
			});
			item.add(param);

			double score = Double.parseDouble(dataItem.score);

			MSListViewParam param1 = null;
			MSListViewParam param2 = null;

			// Score bands are 4.5 and up, 4.0 to below 4.5, 3.5 to below 4.0, above 0 to below
			// 3.5, and exactly 0. For example, 4.2 picks the good drawable and a label ending in
			// 4.2, while 0 hides the image and shows a no-reviews label.
			if (score >= 4.5) {
				param1 = new MSListViewParam(R.id.img_comment,
						R.drawable.wonderful, true);
				param2 = new MSListViewParam(R.id.tv_comment_count, "极好 "
						+ score, true);

			} else if (score >= 4.0 && score < 4.5) {
				param1 = new MSListViewParam(R.id.img_comment,
						R.drawable.good, true);
				param2 = new MSListViewParam(R.id.tv_comment_count, "好 "
						+ score, true);

			} else if (score >= 3.5 && score < 4.0) {
				param1 = new MSListViewParam(R.id.img_comment,
						R.drawable.general, true);
				param2 = new MSListViewParam(R.id.tv_comment_count, "一般 "
						+ score, true);

			} else if (score > 0 && score < 3.5) {
				param1 = new MSListViewParam(R.id.img_comment, R.drawable.bad,
						true);
				param2 = new MSListViewParam(R.id.tv_comment_count, "差 "
						+ score, true);

			} else if (score == 0) {
				param1 = new MSListViewParam(R.id.img_comment,
						R.drawable.wonderful, false);
				param2 = new MSListViewParam(R.id.tv_comment_count, "暂无评论",
						true);

			}
			item.add(param1);
			item.add(param2);

		}
		return item;
	}

	@Override
	public void asyncData() {

		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}

		Api api = new Api(callback, mainApp);
		// city_id, type and priceType are turned into strings by concatenation; the fourth
		// argument is always empty.
		api.get_lists(lat, lng, "" + city_id, "", category, "" + type, ""
				+ priceType, page, mPerpage, flag);
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ListType>>() {
			}.getType();

			try {
				// A JSON syntax error leaves items null, so nothing is added and paging is turned
				// off below.
				items = gson.fromJson(result, type);
			} catch (JsonSyntaxException e) {
				items = null;
				e.printStackTrace();
			}

			// Actions 1 and 2 clear both lists and fall through into case 3, so they replace the
			// contents while 3 only appends. An empty page shows the empty state only when page is
			// 1; a non-empty page hides it first.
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

			// Fewer rows than mPerpage marks the last page: with 10 per page, 7 rows turn
			// more-paging off and 10 leave it on.
			if (items == null || items.size() < mPerpage) {
				setMorePage(false);
			} else {
				setMorePage(true);
			}

			// Ends the pull state and removes the loading layout whether or not rows arrived.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String result) {
			// The failure text is shown and the rows already in the list are kept.
			showMessage(result);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	/**
	 * Formats with two decimals through DecimalFormat and parses the text back, so 3.14159 gives
	 * "3.14" and then 3.14.
	 */
	public double setmoney(double money) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return MsStringUtils.str2double(df.format(money));
	}

	/**
	 * Both empty-state methods delegate to the activity field, which only the second constructor
	 * sets.
	 */
	public void showSearchEmpty() {
		activity.showEmpty();
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}
}
