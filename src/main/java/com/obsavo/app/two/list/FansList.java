/*
 * Shows a paged, pull-to-refresh list of a user's followers, each row with an avatar, a name, a
 * signature and a follow or unfollow button. With an id, pages come from fansList for that user
 * and rows are keyed by item.id. Without one, pages come from myFansList and rows use
 * item.f_user_id. asyncData requests a page, callback parses it and replaces or appends mDataList,
 * and inGetView binds each row. A button tap goes through attentionCallBack, which sets the shared
 * type field and hands off to callback2, which shows a toast, broadcasts a count update and
 * reloads the list.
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

/**
 * 粉丝列表
 */
@SuppressLint("NewApi")
public class FansList extends MSPullListView{


    private final String TAG = "demo";
    private MainApplication mainApp;
    /**
     * Cleared by the first asyncData, so the loading overlay appears only on the first load and
     * later loads show none.
     */
    boolean refresh = true;
    /**
     * User whose followers are listed. Null or empty selects the current user's list and makes the
     * avatar and button handlers use item.f_user_id instead of item.id.
     */
    String id;
    public FansList(PullToRefreshListView listview, Activity mActivity) {
        super(listview, 2, mActivity);
        // The activity must be an FLActivity, or this cast throws ClassCastException; mApp is
        // passed to every Api created here.
        mainApp = ((FLActivity) mActivity).mApp;
        initStart();
    }
    public FansList(PullToRefreshListView listview, Activity mActivity,String id) {
        super(listview, 2, mActivity);
        mainApp = ((FLActivity) mActivity).mApp;
        this.id=id;
        initStart();
    }

    /**
     * Exposes the inherited refreshStart so holders of this list can reload it.
     */
    public void refresh(){
        refreshStart();
    }
    @Override
    public void ensureUi() {
        // Page size sent with each request, and also the threshold that callback uses to decide
        // whether another page exists.
        mPerpage = 10;
        super.ensureUi();
        // matchListItem gives this listener to every row, and its body is empty, so tapping a row
        // does nothing; the avatar and button get their own listeners in inGetView.
        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }
    /**
     * Read in callback2 to choose the toast: 1 follows, 2 unfollows. attentionCallBack sets it to
     * the answered request's own action just before callback2 runs.
     */
    int type=0;
    @Override
    public void inGetView(View v, int position) {
        super.inGetView(v, position);
         // Rows whose data is not a GoodUserType get no binding beyond the base call above.
         if (mDataList.get(position) instanceof GoodUserListType.GoodUserType) {
            final GoodUserListType.GoodUserType item = (GoodUserListType.GoodUserType) mDataList.get(position);
            final  RoundAngleImageView imageIcon = (RoundAngleImageView) v.findViewById(R.id.imageIcon);
            TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
            final Button btnSub = (Button) v.findViewById(R.id.btnSub);

            // The image source is the first non-empty of avatar, qq_avatar and wx_avatar; when all
            // three are empty, no load starts and the image view is not touched.
            if(!TextUtils.isEmpty(item.avatar)){
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, item.avatar,
                        new FutureCallback<Bitmap>() {
                            public void onCompleted(Exception e, Bitmap result) {
                                if (result != null) {
                                    // Corner radii scale with screen density, so at density 3.0
                                    // each radius is 60 px. They are set only when a bitmap
                                    // arrives; a null result leaves the view as it was.
                                    imageIcon.setxRadius(20*mDensity);
                                    imageIcon.setyRadius(20*mDensity);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });


            }else if(!TextUtils.isEmpty(item.qq_avatar)){
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, item.qq_avatar,
                        new FutureCallback<Bitmap>() {
                            public void onCompleted(Exception e, Bitmap result) {
                                if (result != null) {
                                    imageIcon.setxRadius(20*mDensity);
                                    imageIcon.setyRadius(20*mDensity);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });

            }else if(!TextUtils.isEmpty(item.wx_avatar)){
                final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, item.wx_avatar,
                        new FutureCallback<Bitmap>() {
                            public void onCompleted(Exception e, Bitmap result) {
                                if (result != null) {
                                    imageIcon.setxRadius(20*mDensity);
                                    imageIcon.setyRadius(20*mDensity);
                                    imageIcon.setImageBitmap(result);
                                }
                            }
                        });

            }
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,UserHomePageActivity.class);
                    // Uses the same id rule as the follow button, so the profile opened is the
                    // user that button acts on.
                    if(id!=null&&id.length()>0){
                        intent.putExtra("user_id", item.id);
                    }else{
                        intent.putExtra("user_id", item.f_user_id);
                    }
                    mActivity.startActivity(intent);
                }
            });
            // The name falls back from nick to qq_nick, and wx_nick is used without any check; the
            // signature goes on a second line.
            if(!TextUtils.isEmpty(item.sign)){
                if(!TextUtils.isEmpty(item.nick)){
                    textDesc.setText(item.nick+"\n"+item.sign);
                }else if(!TextUtils.isEmpty(item.qq_nick)){
                    textDesc.setText(item.qq_nick+"\n"+item.sign);
                }else {
                    textDesc.setText(item.wx_nick+"\n"+item.sign);
                }
            }else{
                // Without a signature, a fixed placeholder sentence takes the second line.
                if(!TextUtils.isEmpty(item.nick)){
                    textDesc.setText(item.nick + "\n这家伙很懒，没签名");
                }else if(!TextUtils.isEmpty(item.qq_nick)){
                    textDesc.setText(item.qq_nick + "\n这家伙很懒，没签名");
                }else {
                    textDesc.setText(item.wx_nick + "\n这家伙很懒，没签名");
                }
            }
            // An isAttention of 0 means not yet followed, so the button offers to follow; any
            // other value offers to unfollow, with a different background.
            if (item.isAttention == 0) {
                btnSub.setText("关注");
                btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_comment_sub));
            } else {
                btnSub.setText("取消关注");
                btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_fail));

            }
            btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 asks to follow and 2 to unfollow, matching the label set above. The
                    // value is also handed to attentionCallBack, so the toast matches this request
                    // even if another button is tapped before the answer arrives.
                    if (item.isAttention == 0) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    if(id!=null&&id.length()>0){
                        new Api(attentionCallBack(type),mainApp).attentionAction(type,item.id);
                    }else{
                        new Api(attentionCallBack(type),mainApp).attentionAction(type,item.f_user_id);
                    }

                }
            });
        }
    }

    private View.OnClickListener itemOnClickListener;

    @Override
    public MSListViewItem matchListItem(Object dataObj, int position) {
        MSListViewItem item = null;
        if (dataObj instanceof GoodUserListType.GoodUserType) {
            GoodUserListType.GoodUserType listType = (GoodUserListType.GoodUserType) dataObj;
            // Every GoodUserType row uses the same layout; any other data object yields null.
            item = new MSListViewItem(position, mActivity, R.layout.list_item_two_dynamic_good, itemOnClickListener);
        }
        return item;
    }

    @Override
    public void asyncData() {
          LogUtils.e("asyncData");
        if(refresh){
            ((FLActivity)mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }
        // The owner's list and the current user's list use different endpoints but the same paging
        // arguments.
        if(id!=null&&id.length()>0){
            new Api(callback,mainApp).fansList(page,mPerpage,id);
        }else {
            new Api(callback,mainApp).myFansList(page,mPerpage);
        }
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {

            Gson gson = new Gson();
            ArrayList<GoodUserListType.GoodUserType> goodUserTypes = null;
            // A null response or a null items array leaves goodUserTypes null, which appends
            // nothing and turns off further pages below.
            try {
                // A malformed response is handled the same way as a failed request.
                GoodUserListType listType = gson.fromJson(result, GoodUserListType.class);
                if (listType != null && listType.items != null) {
                    goodUserTypes = listType.items;
                }


            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                onFailure(result);
                return;
            }



            // action types 1 and 2 clear the list, then fall through to append
            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:

                    if (goodUserTypes != null) {
                        mDataList.addAll(goodUserTypes);
                    }
                    break;
                // Any other actionType leaves the list untouched, but the more-page flag and
                // finish steps below still run.
                default:


                    break;

            }

            // A full page suggests more may follow. With mPerpage at 10, a response of 10 items
            // enables the next page, while 7 items, or none, disables it.
            if (goodUserTypes != null && goodUserTypes.size() >= mPerpage) {
                setMorePage(true);
            } else {
                setMorePage(false);
            }

            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();

        }

        @Override
        public void onFailure(String result) {
            LogUtils.e("CallBack onFailure");
            // Failure empties the list rather than keeping earlier pages, so after any failed
            // load, including a later page, only the tip with its retry button is shown.
            mLVIsList.clear();
            mDataList.clear();
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
            ((FLActivity)mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FLActivity)mActivity).dismissLoadingLayout();
                    // Retry restarts from a full refresh rather than repeating the page that
                    // failed.
                    refreshStart();
                }
            });
        }
    };

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            // Any type other than 1 gets the unfollow message.
            if(type==1){
                showMessage("关注成功");
            }else{
                showMessage("取消关注");
            }
            ((FLActivity) mActivity).sendBroadcast("obsavo.city.NUM_UPDATE");
            refreshStart();
        }

        @Override
        public void onFailure(String result) {
            super.onFailure(result);
            // The raw result text is shown to the user after the base failure handling.
            showMessage(result);

        }
    };

    /**
     * Failure does not write type, since callback2's failure path never reads it.
     */
    private CallBack attentionCallBack(final int actionType) {
        return new CallBack() {
            @Override
            public void onSuccess(String result) {
                type = actionType;
                callback2.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                callback2.onFailure(result);
            }
        };
    }


}
