/*
 * Shows a pull-to-refresh list of favorite items, loaded in pages of ten through Api.collectList
 * with optional coordinates, and lets the user tap rows to mark or unmark them. A load starts in
 * asyncData, which shows a loading layout and sends the request with the shared callback.
 * onSuccess parses the JSON with Gson into FavListType, clears the lists on init or refresh,
 * appends the batch, and decides whether more pages exist. matchListItem binds each FavType's
 * text, distance and five star images; inGetView adds the picture, currency and tap toggle.
 * Marking and the empty-state view are passed to FavListActivity only when one was given;
 * otherwise they change only the row.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.FavListType;
import com.obsavo.app.two.type.FavType;
import com.obsavo.app.two.user.FavListActivity;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class FavList extends MSPullListView {

	/**
	 * Built in ensureUi and handed to every MSListViewItem in matchListItem, so it stays null
	 * until ensureUi has run.
	 */
	private View.OnClickListener itemOnClickListener;
	private final String TAG = "FavList";

	/**
	 * Reset to false whenever a full page arrives in onSuccess.
	 */
	boolean is_bottom = false;
	private MainApplication mainApp;
	String keyWord = null;
	/**
	 * Null when the keyword constructor is used; every use below checks for null first.
	 */
	FavListActivity activity;
	/**
	 * Null unless the four-argument constructor is used; passed unchanged to collectList together
	 * with lng.
	 */
	String lat;
	String lng;

	/**
	 * Requires an FLActivity, because the cast throws ClassCastException for any other Activity;
	 * it leaves activity null, so taps only toggle the row's mark.
	 */
	public FavList(PullToRefreshListView mListView, Activity activity,
			String keyWord) {
		super(mListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.keyWord = keyWord;
		// Runs after the fields are assigned, so anything it starts already sees mainApp and the
		// other fields set.
		initStart();
	}

	public FavList(PullToRefreshListView mListView, FavListActivity activity) {
		super(mListView, 2, activity);
		mainApp = activity.mApp;
		this.activity = activity;
		initStart();
	}

	public FavList(PullToRefreshListView mListView, FavListActivity activity,
			String lat, String lng) {
		super(mListView, 2, activity);
		mainApp = activity.mApp;
		this.activity = activity;
		this.lat = lat;
		this.lng = lng;
		initStart();
	}

	/**
	 * Public entry for reloading; delegates to the base class's refreshStart.
	 */
	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		// Set before super.ensureUi so the base already sees 10; the same value is sent to
		// collectList and is the full-page threshold in onSuccess.
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				int id = (Integer) v.getTag();
			}
		};
	}

	@Override
	public void inGetView(View v, int position) {
		super.inGetView(v, position);
		// mDataList is filled only from FavListType items in onSuccess, so the cast holds for rows
		// loaded here.
		final FavType favType = (FavType) mDataList.get(position);
		ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
		TextView textCurrency = (TextView) v.findViewById(R.id.textCurrency);
		final ImageView imageAdd = (ImageView) v.findViewById(R.id.imageAdd);

		// Only the first picture is used; with no pictures the default drawable is set explicitly,
		// so a reused row view never keeps an earlier picture.
		if (favType.pics != null && favType.pics.size() > 0) {
			ImageLoaderUtil.setImage(imageIcon, favType.pics.get(0),
					R.drawable.default_bg180x180);
		} else {
			imageIcon.setImageResource(R.drawable.default_bg180x180);
		}

		LinearLayout llayout_food = (LinearLayout) v
				.findViewById(R.id.llayout_food);
		// The mark follows isSelect on the data object rather than on the view, so it is restored
		// correctly when rows scroll back into view.
		if (favType.isSelect) {
			imageAdd.setVisibility(View.VISIBLE);
		} else {
			imageAdd.setVisibility(View.GONE);
		}
		// Toggles the selection; on deselect the activity is told before isSelect is cleared, and
		// on select time and timer are stamped first, so AddFav receives an item that already has
		// them.
		llayout_food.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (favType.isSelect) {
					imageAdd.setVisibility(View.GONE);
					if (activity != null) {
						activity.remove(favType);
					}
					favType.isSelect = false;
				} else {
					imageAdd.setVisibility(View.VISIBLE);
					favType.isSelect = true;
					favType.time = Validate.timeToString5(System
							.currentTimeMillis());
					favType.timer = System.currentTimeMillis();
					if (activity != null) {
						activity.AddFav(favType);
					}
				}
			}
		});

		// A null or empty currency falls back to the yuan sign.
		if (favType.currency != null && favType.currency.length() > 0) {
			textCurrency.setText("" + favType.currency);
		} else {
			textCurrency.setText("¥");
		}

	}

	/**
	 * Returns null for any value that is not a FavType.
	 */
	@Override
	public MSListViewItem matchListItem(Object value, int pos) {
		MSListViewItem item = null;
		if (value instanceof FavType) {
			FavType favType = (FavType) value;
			item = new MSListViewItem(pos, this.mActivity,
					R.layout.list_item_two_user_stroke_add2,
					this.itemOnClickListener);

			item.add(new MSListViewParam(R.id.textName, favType.title, true));
			item.add(new MSListViewParam(R.id.textMoney, favType.price, true));
			item.add(new MSListViewParam(R.id.textReply, favType.comment_num
					+ "点评", true));

			MSListViewParam textDistance;
			// The distance is read as kilometres: "0.35" becomes 350 and is shown after
			// formatDouble and formatStr with "m", while "2.4" is shown unchanged as "2.4km". A
			// null or empty distance gives empty text flagged false.
			if (favType.distance != null && !"".equals(favType.distance)) {

				double distance = MsStringUtils.str2double(favType.distance);
				if (distance <= 1) {
					textDistance = new MSListViewParam(R.id.textDistance,
							Validate.formatStr(MsStringUtils.formatDouble(distance * 1000)) + "m", true);
				} else {
					textDistance = new MSListViewParam(R.id.textDistance,
							favType.distance + "km", true);
				}
			} else {
				textDistance = new MSListViewParam(R.id.textDistance, "", false);
			}

			item.add(textDistance);

			MSListViewParam imageStar1 = null;
			MSListViewParam imageStar2 = null;
			MSListViewParam imageStar3 = null;
			MSListViewParam imageStar4 = null;
			MSListViewParam imageStar5 = null;
			// Each star is full (o), half (05) or empty (n). A score strictly between k and k+1
			// gives k full stars and a half star; an exact integer k gives k full stars. For
			// example 3.7 gives three full, one half, one empty, and 3 gives three full, two
			// empty. Any other value, such as 0, a negative or above 5, falls to the all-empty
			// branch.
			if (favType.score != null) {
				if (MsStringUtils.str2double(favType.score) < 1
						&& MsStringUtils.str2double(favType.score) > 0) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_05, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_n, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_n, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) == 1) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_n, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_n, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) > 1
						&& MsStringUtils.str2double(favType.score) < 2) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_05, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_n, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) == 2) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_n, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) > 2
						&& MsStringUtils.str2double(favType.score) < 3) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_05, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) == 3) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_o, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) > 3
						&& MsStringUtils.str2double(favType.score) < 4) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_o, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_05, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);
				} else if (MsStringUtils.str2double(favType.score) == 4) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_o, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_o, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);

				} else if (MsStringUtils.str2double(favType.score) > 4
						&& MsStringUtils.str2double(favType.score) < 5) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_o, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_o, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_05, true);
				} else if (MsStringUtils.str2double(favType.score) == 5) {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_o, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_o, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_o, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_o, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_o, true);
				} else {
					imageStar1 = new MSListViewParam(R.id.imageStar1,
							R.drawable.widget_valume_star_n, true);
					imageStar2 = new MSListViewParam(R.id.imageStar2,
							R.drawable.widget_valume_star_n, true);
					imageStar3 = new MSListViewParam(R.id.imageStar3,
							R.drawable.widget_valume_star_n, true);
					imageStar4 = new MSListViewParam(R.id.imageStar4,
							R.drawable.widget_valume_star_n, true);
					imageStar5 = new MSListViewParam(R.id.imageStar5,
							R.drawable.widget_valume_star_n, true);

				}
			} else {
				imageStar1 = new MSListViewParam(R.id.imageStar1,
						R.drawable.widget_valume_star_n, true);
				imageStar2 = new MSListViewParam(R.id.imageStar2,
						R.drawable.widget_valume_star_n, true);
				imageStar3 = new MSListViewParam(R.id.imageStar3,
						R.drawable.widget_valume_star_n, true);
				imageStar4 = new MSListViewParam(R.id.imageStar4,
						R.drawable.widget_valume_star_n, true);
				imageStar5 = new MSListViewParam(R.id.imageStar5,
						R.drawable.widget_valume_star_n, true);
			}
			// Every branch above assigns all five params, so none is null here; each is set to
			// load asynchronously with an empty tag.
			imageStar1.setImgAsync(true, this.mContext);
			imageStar1.setItemTag("");
			imageStar2.setImgAsync(true, this.mContext);
			imageStar2.setItemTag("");
			imageStar3.setImgAsync(true, this.mContext);
			imageStar3.setItemTag("");
			imageStar4.setImgAsync(true, this.mContext);
			imageStar4.setItemTag("");
			imageStar5.setImgAsync(true, this.mContext);
			imageStar5.setItemTag("");

			// Added in order, first star to fifth.
			item.add(imageStar1);
			item.add(imageStar2);
			item.add(imageStar3);
			item.add(imageStar4);
			item.add(imageStar5);

		}

		return item;
	}

	@Override
	public void asyncData() {
		// Results come back only through callback, whose success and failure paths both dismiss
		// the loading layout shown here; page is the base class's current page.
		LogUtils.e("asyncData");
		((FLActivity) mActivity).showLoadingLayout("努力加载..."); // 初始化加载提示
		Api api = new Api(callback, mainApp);
		api.collectList(lat, lng, page, mPerpage);
	}

	/**
	 * A single instance is created with the list and reused for every request.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String content) {
			LogUtils.e("CallBack onSuccess");
			Gson gson = new Gson();
			FavListType flt;
			ArrayList<FavType> flatList = null;
			// A JsonSyntaxException takes the failure path; a reply without items leaves flatList
			// null, which the code below treats as having no items.
			try {
				flt = gson.fromJson(content, FavListType.class);
				if (flt != null) {
					if (flt.items != null) {
						flatList = flt.items;
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				onFailure("加载失败");
				return;
			}
			// Cases 1 and 2 have no break and fall through into case 3, so an init or refresh
			// clears both lists and then appends the new batch. Any other actionType leaves the
			// lists unchanged.
			switch (actionType) {
			case 1:
			case 2:
				/** 初始化或刷新 */
				mLVIsList.clear();
				// The clearing happens even when flatList is null, so a reload without items leaves
				// the list empty.
				mDataList.clear();
			case 3:
				/** 添加页面 */
				if (flatList != null && flatList != null) {
					// An empty batch shows the empty state only on page 1; an empty later page
					// keeps the rows already shown. A non-empty batch hides the empty state and
					// appends.
					if (flatList.size() == 0) {
						if (page == 1) {
							showSearchEmpty();
						}
					} else {
						DisSearchEmpty();
						mDataList.addAll(flatList);
					}
				}
				break;
			}

			// Paging continues only after a full page: with mPerpage 10, a batch of 10 allows
			// another load and a batch of 7 ends it. A null batch also ends it.
			if (flatList != null && flatList.size() >= mPerpage) {
				setMorePage(true);
				is_bottom = false;
			} else {
				setMorePage(false);
			}
			// Runs on every success path, whether or not more pages follow.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String content) {
			LogUtils.e("CallBack onFailure");
			// Also reached from onSuccess when parsing fails; the return there keeps setFinish and
			// the dismissal from running twice.
			showMessage(content);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	/**
	 * 展示“搜索结果为空” UI
	 * */
	public void showSearchEmpty() {
		// Uses the FavListActivity given to the constructor, when one was given.
		if (activity != null) {
			activity.showEmpty();
		}
	}

	/**
	 * 不展示“搜索结果为空” UI
	 * */
	public void DisSearchEmpty() {
		// Does nothing when no FavListActivity was given, as in showSearchEmpty.
		if (activity != null) {
			activity.disshowEmpty();
		}
	}

}
