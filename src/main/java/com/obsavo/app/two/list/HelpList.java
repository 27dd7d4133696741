/*
 * Shows the help topics as a pull-to-refresh list. Each row holds a title, and tapping the row
 * opens UserHelpDeticalActivity with that topic's id. asyncData shows the loading layout and calls
 * Api.problemList. callback parses the reply as a JSON array of HelpType and either replaces or
 * extends mDataList. A parse error is routed to onFailure, which keeps the rows already shown.
 */
package com.obsavo.app.two.list;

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
import com.obsavo.app.two.user.UserHelpDeticalActivity;
import com.obsavo.app.type.HelpType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 帮助列表
 */
public class HelpList extends MSPullListView {

    /**
     * 用来区分界面的Tag
     */
    private final String TAG = "HelpList";

    /**
     * 搜索
     */
    String keyWord = null;
    /**
     * 列表点击事件
     */
    private View.OnClickListener itemOnClickListener;
    private MainApplication mainApp;

    double latitude = 0, longitude = 0;

    public HelpList(PullToRefreshListView view, Activity mActivity) {
        super(view, 2, mActivity);
        mainApp = ((FLActivity) mActivity).mApp;

        initStart();
    }

    public void refresh() {
        refreshStart();
    }

    @Override
    public void ensureUi() {

        mPerpage = 10;

        super.ensureUi();

        // 列表点击事件
        itemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = (Integer) v.getTag();

            }

        };

    }

    public HelpList(PullToRefreshListView view, Activity mActivity, String keyWord) {
        super(view, 2, mActivity);
        mainApp = ((FLActivity) mActivity).mApp;
        // keyWord is stored before initStart runs, so it is in place for the first load.
        this.keyWord = keyWord;
        initStart();
    }

    /**
     * item布局
     */
    @Override
    public MSListViewItem matchListItem(Object itemObject, int position) {
        MSListViewItem listItem = null;

        // Only HelpType objects get a row; any other object returns null.
        if (itemObject instanceof HelpType) {

            final HelpType helpType = (HelpType) itemObject;

            listItem = new MSListViewItem(position, mActivity, R.layout.list_item_help, itemOnClickListener);
            listItem.add(new MSListViewParam(R.id.textName, helpType.title, true));

            // The param has empty text and is there to attach a click handler to the whole row.
            // The handler captures this row's helpType, so each row opens its own id.
            MSListViewParam tmpParam = new MSListViewParam(R.id.llayoutAll, "", true);

            tmpParam.setOnclickLinstener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent tmpIntent = new Intent(mContext, UserHelpDeticalActivity.class);
                    tmpIntent.putExtra("id", helpType.id);
                    mActivity.startActivity(tmpIntent);
                }
            });

            listItem.add(tmpParam);

        }

        return listItem;
    }

    @Override
    public void asyncData() {

        ((FLActivity) mActivity).showLoadingLayout("努力加载...");
        Api api;
        api = new Api(callback, mainApp);
        // No page or page size is passed, so each request returns the same full set regardless of
        // the base list's page counter.
        api.problemList();

    }

    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            Type listType = new TypeToken<ArrayList<HelpType>>() {
            }.getType();

            ArrayList<HelpType> mDataArray = null;
            try {
                mDataArray = gson.fromJson(result, listType);
                if (mDataArray != null) {
                    System.out.println(mDataArray.size());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // A malformed reply is handled like a failure: the current rows stay, "加载失败" is
                // shown, and the method returns before the switch can clear anything.
                onFailure("加载失败");
                return;
            }

            // 1、2 为刷新，先清空；3 为加载更多，直接追加
            switch (actionType) {

                case 1:

                case 2:

                    mLVIsList.clear();
                    mDataList.clear();

                case 3:

                    // A null array adds nothing; on a refresh that leaves the list empty.
                    if (mDataArray != null) {
                        mDataList.addAll(mDataArray);
                    }

                    break;

            }

            setFinish();

            ((FLActivity) mActivity).dismissLoadingLayout();

        }

        @Override
        public void onFailure(String result) {
            // On failure the rows already shown are kept; the message appears, the pull state ends
            // and the loading layout closes.
            showMessage(result);
            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
        }
    };

}
