/*
 * List of help topics. asyncData shows a loading layout on every call and requests
 * Api.get_help_lists with no page or filter arguments. The callback parses the reply as a JSON
 * array of HelpType into mDataList. matchListItem binds each title to list_item_help2 and makes
 * the row container open UserHelpDeticalActivity with the topic id. Neither callback sets the
 * more-page flag.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.HelpType;
import com.obsavo.app.user.UserHelpDeticalActivity;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HelpList extends MSPullListView {
	private final String TAG = "HelpList";

	private MainApplication mainApp;

	private View.OnClickListener itemOnClickListener;

	String keyWord = null;

	double latitude = 0;
	double longitude = 0;

	/**
	 * The activity must be an FLActivity because mApp is read from it.
	 */
	public HelpList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	/**
	 * keyWord is only stored here; the request built in asyncData does not send it.
	 */
	public HelpList(PullToRefreshListView listView, Activity activity,
			String keyWord) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.keyWord = keyWord;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Integer) v.getTag()).intValue();
			}
		};
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int itemIndex) {
		MSListViewItem item = null;

		if (obj instanceof HelpType) {
			final HelpType dataItem = (HelpType) obj;

			item = new MSListViewItem(itemIndex, mActivity,
					R.layout.list_item_help2, itemOnClickListener);
			item.add(new MSListViewParam(R.id.textName, dataItem.title, true));

			MSListViewParam param = new MSListViewParam(R.id.llayoutAll, "",
					true);
			param.setOnclickLinstener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserHelpDeticalActivity.class);
					intent.putExtra("id", dataItem.id);
					mActivity.startActivity(intent);
				}
			});
			item.add(param);
		}
		return item;
	}

	@Override
	public void asyncData() {
		// Unlike the guide and food lists, the loading layout is shown on every load, not only the
		// first.
		LogUtils.e("asyncData");
		((FLActivity) mActivity).showLoadingLayout("努力加载...");
		Api api = new Api(callback, mainApp);
		api.get_help_lists();
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			LogUtils.e("CallBack onSuccess");
			ArrayList<HelpType> items = null;
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<HelpType>>() {
			}.getType();

			try {
				// A syntax error leaves items null, so nothing is appended.
				items = gson.fromJson(result, type);
				if (items != null) {
					System.out.println(items.size());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Actions 1 and 2 clear both lists and fall through to case 3, so they replace the
			// rows; 3 appends whatever the call returned.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();

			case 3:
				if (items != null) {
					for (HelpType listType : items) {
						mDataList.add(listType);
					}
				}
				break;
			}

			// Finishing and dismissing the loading layout happen even when parsing failed.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String result) {
			LogUtils.e("CallBack onFailure");
			// The rows already in the list are kept and the failure text is shown.
			showMessage(result);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}
	};
}
