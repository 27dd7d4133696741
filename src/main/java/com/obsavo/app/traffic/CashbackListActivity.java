/*
 * Shows the signed-in user's feedback threads in a list. On creation it shows a loading view,
 * reads the stored login bean and requests the list with its token. The shared listCallback parses
 * the "data" array with Gson and then either builds the adapter or shows the empty-state image.
 * Each row shows its date, its open or closed state and a nested list of question and answer
 * entries with comma-separated pictures. Row buttons either close an open thread after a
 * confirmation dialog or open FeedbackAgainActivity with request code 1, and a result code 2 for
 * that request re-runs the same list request through the same callback.
 */
package com.obsavo.app.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FeedbackList;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.FeedbackAgainActivity;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.squareup.picasso.Picasso;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CashbackListActivity extends baseActivity{
    private RecyclerView rcy;
    /**
     * Starts empty and is replaced wholesale by the parsed response in listCallback before initXrv
     * reads it, so the adapter always wraps the latest parsed list.
     */
    private ArrayList<FeedbackList> list = new ArrayList<>();
    private BaseRecyclerAdapter<FeedbackList> adapter;
    private ImageButton img_back;
    private ImageView img_list_empty;
    /**
     * Set in ensureUI and reused by the close request and the reload in onActivityResult, so both
     * of those paths rely on ensureUI having run first.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_list);
        findView();
        bindListner();
        // findView must run before bindListner and ensureUI, since both use the views it looks up.
        ensureUI();}


    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (RecyclerView) findViewById(R.id.rcy);
        img_list_empty = (ImageView) findViewById(R.id.img_list_empty);
    }


    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void ensureUI() {
        showViewLoad();
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // The token of the login bean stored under this key authenticates both the list and the
        // close requests.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        NewApi api = new NewApi(mContext);
        // The reply arrives in listCallback, which hides the loading view that showViewLoad put
        // up.
        api.feedbackList(userBean.token,"5", listCallback);
    }

    /**
     * Called only after a non-empty parse; builds a vertical list whose rows each host their own
     * nested RecyclerView.
     */
    private void initXrv(){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(manager);
        adapter = new BaseRecyclerAdapter<FeedbackList>(mContext,list, R.layout.item_feedback_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final FeedbackList item, int position, boolean isScrolling) {

                holder.setText(R.id.tv_time, DateTimeUtil.timeStamp2Date(item.created_at,"yyyy-MM-dd"));
                // Status "0" marks an open thread, which shows the again button and a black close
                // label; any other value counts as closed, hiding the again button and greying the
                // label.
                if (item.status.equals("0")){//未关闭状态
                    holder.setViewsVisable(R.id.ll_feedback_again,true);
                    holder.setTextandColor(R.id.tv_close,"关闭","#000000");

                    holder.setImageResource(R.id.img_close,R.drawable.icon_feedback_close);
                }else {//已关闭状态
                    holder.setViewsVisable(R.id.ll_feedback_again,false);
                    holder.setTextandColor(R.id.tv_close,"已关闭","#B2B2B2");
                    holder.setImageResource(R.id.img_close,R.drawable.icon_feedback_closed);
                }

                // A fresh layout manager and inner adapter are set on every bind, so a recycled
                // row view never keeps the previous thread's entries.
                RecyclerView adapterRcy = (RecyclerView) holder.getView(R.id.rcy_item);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                adapterRcy.setLayoutManager(manager);
                BaseRecyclerAdapter<FeedbackList.FeedbackItem> adapter = new BaseRecyclerAdapter<FeedbackList.FeedbackItem>(mContext, item.userFeedbackItem, R.layout.item_feedback_ask_answer) {
                    @Override
                    public void convert(BaseRecyclerHolder holder, final FeedbackList.FeedbackItem item, int position, boolean isScrolling) {

                        // Null and empty content both render as an empty string, so a recycled
                        // view doesn't show stale text.
                        if (item.content != null && !item.content.equals("")){
                            holder.setText(R.id.tv_ask,item.content);
                        }else {
                            holder.setText(R.id.tv_ask,"");
                        }
                        // The answer block is shown only when a non-empty reply exists.
                        if (item.response != null && !item.response.equals("")){
                            holder.setViewsVisable(R.id.ll_answer,true);
                            holder.setText(R.id.tv_answer,item.response);
                        }else {
                            holder.setViewsVisable(R.id.ll_answer,false);
                        }

                        if (item.picture != null && !item.picture.equals("")){
                            LinearLayout ll_img = (LinearLayout) holder.getView(R.id.ll_feedback_img);
                            // Picture holds comma-separated URLs; "a.jpg,b.jpg" yields two
                            // thumbnails. removeAllViews clears thumbnails left from an earlier
                            // bind before the new ones are added.
                            List<String> list = Arrays.asList(item.picture.split(","));
                            ll_img.removeAllViews();

                            for (int i=0;i< list.size();i++){
                                View view=View.inflate(mContext,R.layout.item_feedback_ask_img, null);

                                ImageView img = (ImageView) view.findViewById(R.id.img_star);
                                // An empty segment, as in "a.jpg,,b.jpg", still adds an inflated
                                // view but skips loading, so that slot shows no picture.
                                if (list.get(i) != null && list.get(i).length() > 0) {
                                    Picasso.with(mContext)
                                            .load(list.get(i))
                                            .error(R.drawable.default_bg100x100)
                                            .fit()
                                            .centerCrop()
                                            .into(img);
                                }
                                ll_img.addView(view);


                            }

                        }else {
                            ((LinearLayout) holder.getView(R.id.ll_feedback_img)).removeAllViews();
                        }
                    }
                };
                adapterRcy.setAdapter(adapter);

                holder.setViewClickLisenter(R.id.ll_feedback_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The positive button's listener dismisses the dialog and then sends the
                        // close request; the negative button just closes the dialog.
                        showMyDialog("是否确认关闭","确认关闭后，此次问题反馈即为结束","确定","取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Only open threads send a request; confirming on an already
                                // closed thread only dismisses the dialog.
                                if (item.status.equals("0")){//如果是未关闭状态，就要关闭他
                                    NewApi api = new NewApi(mContext);
                                    // The thread id is taken from the first entry of
                                    // userFeedbackItem.
                                    api.feedbackClose(userBean.token,item.userFeedbackItem.get(0).user_feedback_id,new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            if (response != null) {
                                                try {
                                                    JSONObject object = new JSONObject(response);
                                                    // The server's message is shown, then the item is
                                                    // marked closed locally and the outer adapter
                                                    // redraws instead of re-fetching the list; the
                                                    // CashbackListActivity.this qualifier is needed
                                                    // because the inner local variable is also named
                                                    // adapter.
                                                    String statusM = object.getString("message");
                                                    showMessage(statusM);
                                                    item.status = "1";
                                                    CashbackListActivity.this.adapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // A cancelled or failed close does nothing, so the row
                                        // keeps its open state.
                                        @Override
                                        public void onCancel(Object tag, Throwable e) {

                                        }

                                        @Override
                                        public void onError(Object tag, Throwable e) {

                                        }
                                    });
                                }
                            }
                        });


                    }
                });

                holder.setViewClickLisenter(R.id.ll_feedback_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking the entries first keeps get(0) in range; request code 1 is the
                        // one onActivityResult matches.
                        if (item.userFeedbackItem != null && item.userFeedbackItem.size() > 0){
                            Intent intent = new Intent(CashbackListActivity.this,FeedbackAgainActivity.class);
                            intent.putExtra("user_feedback_id",item.userFeedbackItem.get(0).user_feedback_id);
                            startActivityForResult(intent,1);
                        }
                    }
                });
            }
        };
        rcy.setAdapter(adapter);

    }

    /**
     * Shared by the first load and by the reload after FeedbackAgainActivity returns.
     */
    private RxStringCallback listCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statusData = object.getString("data");
                    Gson gson = new Gson();
                    // The parsed list replaces the field, and initXrv then builds a new adapter
                    // over it.
                    list = gson.fromJson(statusData,new TypeToken<ArrayList<FeedbackList>>() {
                    }.getType());
                    if (list != null && list.size() > 0){
                        initXrv();
                    }else {
                        // A null or empty parse shows the empty-state image instead of a list.
                        img_list_empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a reply with no "data" key, also falls back to
                    // the empty-state image.
                    img_list_empty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {
            // On error the loading view is hidden and the empty-state image shown, so the screen
            // is never left loading.
            dismissViewLoad();
            img_list_empty.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 triggers a reload; any other result leaves the
        // current list as it is.
        if (2 ==resultCode && requestCode == 1){
            NewApi api = new NewApi(mContext);
            api.feedbackList(userBean.token,"5", listCallback);
        }
    }
}
