/*
 * Shows a paged, pull-to-refresh list of users, each row with a rounded avatar, a name plus
 * signature and a follow or unfollow button. asyncData asks Api.goodUserList for one page using
 * the inherited page and mPerpage. callback parses the JSON reply into GoodUserListType items and
 * either replaces or extends mDataList. matchListItem picks the row layout and inGetView fills it.
 * The button sends attentionAction through callback2, which shows a message and reloads the list
 * from the start. The type field carries the chosen action from the button handler to callback2.
 */
package com.obsavo.app.two.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.type.GoodUserListType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GoodUerList extends MSPullListView {

    private final String TAG = "demo";
    String id;

    /**
     * Set to false by the first asyncData call, so the full-screen loading layout appears only for
     * the first request and not for later refreshes or page loads.
     */
    boolean refresh = true;

    /**
     * 列表点击事件
     */
    private View.OnClickListener itemOnClickListener;
    private MainApplication mainApp;

    /**
     * 实例化
     *
     * @param view
     * @param mActivity
     */
    public GoodUerList(PullToRefreshListView view, Activity mActivity) {
        super(view, 2, mActivity);
        mainApp = ((FLActivity) mActivity).mApp;
        initStart();
    }

    public GoodUerList(PullToRefreshListView view, Activity mActivity, String id) {
        super(view, 2, mActivity);
        mainApp = ((FLActivity) mActivity).mApp;
        // id is stored before initStart runs, so every goodUserList request made through asyncData
        // carries it; the one-argument constructor leaves id null and passes that on unchanged.
        this.id = id;
        initStart();
    }

    public void refresh() {
        refreshStart();
    }

    @Override
    public void ensureUi() {

        // Set before super.ensureUi so the page size is in place when the base list sets itself
        // up; it is also the threshold callback uses to decide whether another page may exist.
        mPerpage = 10;

        super.ensureUi();

        // 列表点击事件
        itemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };

    }

    @Override
    public void inGetView(View convertView, int position) {
        super.inGetView(convertView, position);

        // Only GoodUserType rows are filled here; any other object is left as the superclass
        // rendered it.
        if (mDataList.get(position) instanceof GoodUserListType.GoodUserType) {
            final GoodUserListType.GoodUserType goodUserType = (GoodUserListType.GoodUserType) mDataList.get(position);

            final RoundAngleImageView imageIcon = (RoundAngleImageView) convertView.findViewById(R.id.imageIcon);
            TextView textDesc = (TextView) convertView.findViewById(R.id.textDesc);
            final Button btnSub = (Button) convertView.findViewById(R.id.btnSub);

            // The avatar source is the first non-empty of avatar, qq_avatar and wx_avatar, in that
            // order; if all three are empty, no image is requested and the view keeps whatever it
            // already shows.
            if (!TextUtils.isEmpty(goodUserType.avatar)) {
                // Density turns the 20 unit corner radius into pixels, e.g. density 2.0 gives a 40
                // px radius; the radius and bitmap are applied only when a non-null bitmap
                // arrives, so a failed load leaves the icon unchanged.
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, goodUserType.avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {

                        if (result != null) {
                            // 封装 将图片变成圆角
                            imageIcon.setxRadius(20 * mDensity);
                            imageIcon.setyRadius(20 * mDensity);
                            imageIcon.setImageBitmap(result);
                        }

                    }
                });

            } else if (!TextUtils.isEmpty(goodUserType.qq_avatar)) {
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, goodUserType.qq_avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {

                        if (result != null) {
                            // 封装 将图片变成圆角
                            imageIcon.setxRadius(20 * mDensity);
                            imageIcon.setyRadius(20 * mDensity);
                            imageIcon.setImageBitmap(result);
                        }

                    }
                });
            } else if (!TextUtils.isEmpty(goodUserType.wx_avatar)) {
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, goodUserType.wx_avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {

                        if (result != null) {
                            // 封装 将图片变成圆角
                            imageIcon.setxRadius(20 * mDensity);
                            imageIcon.setyRadius(20 * mDensity);
                            imageIcon.setImageBitmap(result);
                        }

                    }
                });
            }

            // The listener is set again on every bind and captures this position's goodUserType,
            // so a recycled row opens the home page of the user it now shows.
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserHomePageActivity.class);
                    intent.putExtra("user_id", goodUserType.id);
                    mActivity.startActivity(intent);
                }
            });

            // The text is the name, a newline, then the signature or a fixed placeholder. The name
            // is nick, else qq_nick, else wx_nick, and wx_nick is used without an emptiness check.
            // Example: nick empty, qq_nick "A", sign empty gives "A\n这家伙很懒，没签名".
            if (!TextUtils.isEmpty(goodUserType.sign)) {
                if (!TextUtils.isEmpty(goodUserType.nick)) {
                    textDesc.setText(goodUserType.nick + "\n" + goodUserType.sign);
                } else if (!TextUtils.isEmpty(goodUserType.qq_nick)) {
                    textDesc.setText(goodUserType.qq_nick + "\n" + goodUserType.sign);
                } else {
                    textDesc.setText(goodUserType.wx_nick + "\n" + goodUserType.sign);
                }

            } else {
                if (!TextUtils.isEmpty(goodUserType.nick)) {
                    textDesc.setText(goodUserType.nick + "\n这家伙很懒，没签名");
                } else if (!TextUtils.isEmpty(goodUserType.qq_nick)) {
                    textDesc.setText(goodUserType.qq_nick + "\n这家伙很懒，没签名");
                } else {
                    textDesc.setText(goodUserType.wx_nick + "\n这家伙很懒，没签名");
                }
            }

            // isAttention 0 shows the follow label and style; every other value is treated as
            // already followed.
            if (goodUserType.isAttention == 0) {
                btnSub.setText("关注");
                btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_comment_sub));
            } else {
                btnSub.setText("取消关注");
                btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_fail));
            }

            btnSub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 1 requests a follow and 2 an unfollow. The value is kept in the shared field
                    // so that callback2, which reads it when the reply arrives, can pick its
                    // message.
                    if (goodUserType.isAttention == 0) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    // A new Api bound to callback2 is made per click, so the reply goes to the
                    // follow handler and not to the list loader.
                    Api api = new Api(callback2, mainApp);

                    api.attentionAction(type, goodUserType.id);
                }
            });

        }
    }

    /**
     * Written by the follow button handler and read by callback2 when the reply arrives.
     */
    int type;

    @Override
    public MSListViewItem matchListItem(Object itemObject, int position) {
        MSListViewItem listItem = null;
        // Only GoodUserType objects get a row; any other object returns null.
        if (itemObject instanceof GoodUserListType.GoodUserType) {
            GoodUserListType.GoodUserType goodUserType = (GoodUserListType.GoodUserType) itemObject;
            listItem = new MSListViewItem(position, mActivity,
                    R.layout.list_item_two_dynamic_good, itemOnClickListener);
        }
        return listItem;
    }

    @Override
    public void asyncData() {
        LogUtils.e("asyncData");
        if (refresh) {
            ((FLActivity) mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }
        Api api;
        api = new Api(callback, mainApp);
        // page and mPerpage are kept by the base list, so the same method serves both a refresh
        // and a load-more.
        api.goodUserList(page, mPerpage, id);
    }

    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            GoodUserListType goodUserListType = null;
            ArrayList<GoodUserListType.GoodUserType> goodUserList = null;
            try {
                // A JsonSyntaxException is caught and goodUserList stays null; on a refresh the
                // rows are then cleared and nothing is added, so the list ends up empty.
                goodUserListType = gson.fromJson(result,
                        GoodUserListType.class);
                if (goodUserListType != null && goodUserListType.items != null) {
                    goodUserList = goodUserListType.items;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // 1、2 为刷新，先清空；3 为加载更多，直接追加
            switch (actionType) {

                // Any actionType other than 1, 2 or 3 skips every case, leaving the current rows
                // untouched.
                case 1:

                case 2:

                    mLVIsList.clear();
                    mDataList.clear();

                case 3:

                    if (goodUserList != null) {
                        mDataList.addAll(goodUserList);
                    }

                    break;

            }

            // A page as large as mPerpage suggests more data. Example: 10 items with mPerpage 10
            // enables load-more, while 7 items or a null list disables it.
            if (goodUserList != null && goodUserList.size() >= mPerpage) {
                setMorePage(true);
            } else {
                setMorePage(false);
            }

            // Ends the pull or load state before the loading layout is removed.
            setFinish();

            ((FLActivity) mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String result) {
            LogUtils.e("CallBack onFailure");
            // A failed load drops every row, so the tips layout is shown over an empty list; its
            // retry button calls refreshStart, which reloads from the start.
            mLVIsList.clear();
            mDataList.clear();
            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
            ((FLActivity) mActivity).showTipsLayout("连接失败",
                    "请检查您的网络是否可用", "重试", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((FLActivity) mActivity).dismissLoadingLayout();
                            refreshStart();
                        }
                    });
        }
    };

    /**
     * 回调
     */
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String result) {

            // type holds the value set by the button handler, so the message names the action that
            // was requested.
            if (type == 1) {
                showMessage("关注成功");
            } else {
                showMessage("取消关注");
            }
            // Reloading from the start refetches every row, so each button's isAttention and label
            // match the server after the change.
            refreshStart();

        }

        @Override
        public void onFailure(String result) {

            // The base handling runs first, then the failure text from the server is shown to the
            // user.
            super.onFailure(result);
            showMessage(result);
        }
    };


}
