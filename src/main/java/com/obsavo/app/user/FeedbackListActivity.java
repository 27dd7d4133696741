/*
 * Shows the user's feedback threads, each with its question-and-answer items and images, and lets
 * the user close an open thread or add a follow-up to it. ensureUI requests the list with the
 * stored token. listCallback parses the response's data field with Gson into list, then either
 * builds the adapter or shows the empty image. Each row nests its own vertical RecyclerView of
 * items. A follow-up opens FeedbackAgainActivity with request code 1, and when that screen returns
 * result 2 the same listCallback is reused to fetch and rebuild the list.
 */
package com.obsavo.app.user;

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
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FeedbackListActivity extends baseActivity {

    private ImageButton img_back;
    private RecyclerView rcy;
    private ImageView img_list_empty;

    /**
     * Replaced by each parse rather than mutated, which is why initXrv builds a new adapter over
     * the new list every time.
     */
    private ArrayList<FeedbackList> list = new ArrayList<>();
    private BaseRecyclerAdapter<FeedbackList> adapter;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = findViewById(R.id.img_back);
        rcy = findViewById(R.id.rcy);
        img_list_empty = findViewById(R.id.img_list_empty);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        // The loader is shown before the request, and listCallback dismisses it in both onNext and
        // onError.
        showViewLoad();
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        NewApi api = new NewApi(mContext);
        // The same listCallback handles the first load and the reload in onActivityResult.
        api.feedbackList(userBean.token, listCallback);

    }

    private RxStringCallback listCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            // Reads the top-level data field as a string and deserialises it as an array of
            // FeedbackList. A missing field or malformed JSON lands in the catch and is only
            // logged, so the loader is gone and the screen keeps whatever it showed before.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String data = json.getString("data");
                    Gson g = new Gson();
                    list = g.fromJson(data, new TypeToken<ArrayList<FeedbackList>>(){}.getType());
                    // A null or empty result shows the empty image instead of building the
                    // adapter.
                    if (list != null && list.size() > 0) {
                        initXrv();
                    } else {
                        img_list_empty.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Any failed request also shows the empty image.
            dismissViewLoad();
            img_list_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Creates a fresh adapter on each call over the current list, so a reload rebuilds every row
     * rather than refreshing the old adapter.
     */
    private void initXrv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<FeedbackList>(mContext, list, R.layout.item_feedback_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final FeedbackList item, int position, boolean isScrolling) {
                // created_at is passed to timeStamp2Date and formatted as yyyy-MM-dd.
                holder.setText(R.id.tv_time, DateTimeUtil.timeStamp2Date(item.created_at, "yyyy-MM-dd"));
                // Status "0" marks an open thread: the follow-up button is shown and the close
                // control has its active label and icon. Any other value hides follow-up and shows
                // the closed style.
                if (item.status.equals("0")) {
                    holder.setViewsVisable(R.id.ll_feedback_again, true);
                    holder.setTextandColor(R.id.tv_close, "关闭", "#000000");
                    holder.setImageResource(R.id.img_close, R.drawable.icon_feedback_close);
                } else {
                    holder.setViewsVisable(R.id.ll_feedback_again, false);
                    holder.setTextandColor(R.id.tv_close, "已关闭", "#B2B2B2");
                    holder.setImageResource(R.id.img_close, R.drawable.icon_feedback_closed);
                }
                // Each bind sets a new layout manager and a new adapter on the row's inner list,
                // because a recycled row still holds the previous thread's items.
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rcy_item);
                LinearLayoutManager l = new LinearLayoutManager(mContext);
                l.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(l);
                recyclerView.setAdapter(new BaseRecyclerAdapter<FeedbackList.FeedbackItem>(mContext, item.userFeedbackItem, R.layout.item_feedback_ask_answer) {
                    @Override
                    public void convert(BaseRecyclerHolder holder, FeedbackList.FeedbackItem item, int position, boolean isScrolling) {
                        // ask
                        if (item.content != null && !item.content.equals("")) {
                            holder.setText(R.id.tv_ask, item.content);
                        } else {
                            holder.setText(R.id.tv_ask, "");
                        }

                        // answer
                        if (item.response == null || item.response.equals("")) {
                            holder.setViewsVisable(R.id.ll_answer, false);
                        } else {
                            holder.setViewsVisable(R.id.ll_answer, true);
                            holder.setText(R.id.tv_answer, item.response);
                        }

                        // img
                        if (item.picture != null && !item.picture.equals("")) {
                            LinearLayout ll_img = (LinearLayout) holder.getView(R.id.ll_feedback_img);
                            List<String> imgs = Arrays.asList(item.picture.split(","));
                            ll_img.removeAllViews();
                            for (int i = 0; i < imgs.size(); i ++) {
                                View v = View.inflate(mContext, R.layout.item_feedback_ask_img, null);
                                ImageView img_star = v.findViewById(R.id.img_star);
                                // An empty segment, as in "a,,b", still adds a view but loads no
                                // image into it.
                                if (imgs.get(i) != null && imgs.get(i).length() > 0) {
                                    Picasso.with(mContext)
                                            .load(imgs.get(i))
                                            .error(R.drawable.default_bg100x100)
                                            .fit()
                                            .centerCrop()
                                            .into(img_star);
                                }
                                ll_img.addView(v);
                            }
                        } else {
                            ((LinearLayout) holder.getView(R.id.ll_feedback_img)).removeAllViews();
                        }
                    }
                });

                holder.setViewClickLisenter(R.id.ll_feedback_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close request is sent only after the user confirms in the dialog.
                        showMyDialog("是否确认关闭", "确认关闭后，此次问题反馈即为结束", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Re-checks that the thread is still open and has at least one
                                // item, because the id to close is taken from the first item's
                                // user_feedback_id.
                                if (item.status.equals("0") && item.userFeedbackItem != null && item.userFeedbackItem.size() > 0) {
                                    NewApi api = new NewApi(mContext);
                                    api.feedbackClose(userBean.token, item.userFeedbackItem.get(0).user_feedback_id, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {

                                            if (response != null) {
                                                try {
                                                    JSONObject json = new JSONObject(response);
                                                    String message = json.getString("message");
                                                    showMessage(message);
                                                    // Whenever the response parses, its message is shown
                                                    // and the row is marked closed locally, whatever the
                                                    // message says; the refresh then rebinds it in the
                                                    // closed style without refetching.
                                                    item.status = "1";
                                                    adapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(Object tag, com.tamic.novate.Throwable e) {

                                        }

                                        @Override
                                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                });

                holder.setViewClickLisenter(R.id.ll_feedback_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The thread id comes from the first item, as for close, so a row without
                        // items does nothing.
                        if (item.userFeedbackItem != null && item.userFeedbackItem.size() > 0){
                            Intent it = new Intent(FeedbackListActivity.this, FeedbackAgainActivity.class);
                            it.putExtra("user_feedback_id", item.userFeedbackItem.get(0).user_feedback_id);
                            startActivityForResult(it, 1);
                        }
                    }
                });

            }
        };
        rcy.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2 for request 1, which FeedbackAgainActivity sets after a successful submit,
        // triggers a reload; every other combination is ignored.
        switch (resultCode) {
            case 2:
                switch (requestCode) {
                    case 1:
                        NewApi api = new NewApi(mContext);
                        api.feedbackList(userBean.token, listCallback);
                        break;
                }
                break;
            default:
                break;
        }

    }
}
