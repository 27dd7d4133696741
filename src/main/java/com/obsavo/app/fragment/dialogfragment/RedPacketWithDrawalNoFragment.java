/*
 * Shows a dialog that cannot be cancelled by the user. It reports how far a withdrawal balance is
 * from its target amount, using text, a progress bar and a spacer view whose layout weight depends
 * on the percentage reached. It also lists payout records and has a button that shares a link to
 * WeChat. The constructor stores the amounts as decimal strings, and onCreateView parses them and
 * starts the randomData request. The request's callback replaces the record list and builds the
 * list adapter once non-empty data arrives. The dismiss overrides do nothing unless the dialog is
 * actually showing.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.RedPacketWithDrawth;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.SharePlatform;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RedPacketWithDrawalNoFragment extends DialogFragment {
    private ImageView img_close;
    private TextView tv_money, tv_total_money, tv_distance_money, tv_share;
    private Context context;
    private String money, total_money;
    private ProgressBar progress_bar;
    private View view_slide;
    private SwipeMenuRecyclerView rcy;
    private List<RedPacketWithDrawth> list = new ArrayList<>();
    private BaseRecyclerAdapter<RedPacketWithDrawth> adapter;
    private String shareUrl;
    private SharePlatform sharePlatform;

    /**
     * Stores only the context; money, total_money and shareUrl stay unset.
     */
    public RedPacketWithDrawalNoFragment(Context context) {
        this.context = context;
    }

    /**
     * The amounts are decimal strings parsed with Double.valueOf in onCreateView. The context is
     * later used for the API call, the list layout and the share action.
     */
    public RedPacketWithDrawalNoFragment(Context context, String money, String total_money, String shareUrl) {
        this.money = money;
        this.context = context;
        this.total_money = total_money;
        this.shareUrl = shareUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog gets its content, so this happens
        // first, ahead of inflating the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_red_packet_withdrawal_no, null);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        tv_distance_money = (TextView) view.findViewById(R.id.tv_distance_money);
        view_slide = view.findViewById(R.id.view_slide);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        rcy = (SwipeMenuRecyclerView) view.findViewById(R.id.rcy);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        // Pads to two decimal places. For example, total 100 and money 37.5 give a remaining
        // amount of 62.5, shown as "62.50".
        DecimalFormat format = new DecimalFormat("######0.00");
        tv_money.setText(total_money + "元");
        tv_total_money.setText("累积到" + total_money + "元就能转入到账户零钱");
        tv_distance_money.setText("仅差" + format.format(Double.valueOf(total_money) - Double.valueOf(money)) + "元");
        // The percentage of total reached, truncated toward zero. With money 37.5 and total 100,
        // 100/100 = 1.0 and 37.5/1.0 = 37.5, so x is 37.
        int x = (int) (Double.valueOf(money) / (Double.valueOf(total_money) / 100));
        progress_bar.setProgress(x);
        // Width 0 with a weight lets the LinearLayout share space by weight, and the spacer's
        // weight shrinks as x grows. x of 70 or less gives 50, then 71–75 gives 40, 76–80 gives
        // 30, 81–85 gives 25, 86–90 gives 20, 91–95 gives 15, and anything else gives 9. For
        // example, x = 37 gets weight 50.
        LinearLayout.LayoutParams params;
        if (x <= 70) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50f);
        } else if (70 < x && x <= 75) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 40f);
        } else if (75 < x && x <= 80) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 30f);
        } else if (80 < x && x <= 85) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25f);
        } else if (85 < x && x <= 90) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 20f);
        } else if (90 < x && x <= 95) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 15f);
        } else {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9f);
        }
        view_slide.setLayoutParams(params);
        // Runs asynchronously; the records arrive later in callBack, after this view has been
        // returned.
        NewApi api = new NewApi(context);
        api.randomData(callBack);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap decodes the share image again and creates a new SharePlatform, which
                // replaces the field.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_share_arrival_account);
                sharePlatform = new SharePlatform(context);
                sharePlatform.share(Wechat.NAME, "天天领现金","好朋友，帮我一下吧，谢谢你哦！",bitmap,shareUrl);
            }
        });
        return view;
    }

    /**
     * Binds the current list object to a new vertical adapter. It has to run after callBack
     * assigns list, because Gson replaces that reference rather than filling the old list.
     */
    private void initXrv() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(manager);
        adapter = new BaseRecyclerAdapter<RedPacketWithDrawth>(context, list, R.layout.item_arrival_account) {
            @Override
            public void convert(BaseRecyclerHolder holder, RedPacketWithDrawth bean, int position, boolean isScrolling) {
                // Each row shows the amount with a leading "+", plus a sentence built from
                // province, nickname, invite count and amount.
                holder.setText(R.id.tv_arrival_account,"+"+bean.money + "元");
                holder.setText(R.id.tv_arrival_account_record,bean.province + "的" + bean.nickname + "邀请" + bean.times + "位好友获得" + bean.money + "现金，打款已到账");
            }
        };
        rcy.setAdapter(adapter);
    }

    /**
     * Receives the randomData response and parses its "data" field as an array of records. Errors
     * and cancellations are ignored, and parse failures are only printed.
     */
    private RxStringCallback callBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    // On a repeat response, the old adapter is dropped and the old list cleared
                    // before the replacement is parsed.
                    if (adapter != null) {
                        adapter = null;
                        list.clear();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException if "data" is absent; that is caught below. An array
                    // value comes back as its JSON text.
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    // A JSON null here yields null from Gson, which is why the check below tests
                    // for null.
                    list = gson.fromJson(data, new TypeToken<ArrayList<RedPacketWithDrawth>>() {
                    }.getType());
                    // A null or empty result leaves the list without an adapter.
                    if (list != null && list.size() > 0) {
                        initXrv();
                    }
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
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle must be called before the dialog is created, which happens after onCreate.
        super.onCreate(savedInstanceState);
        //点击dialog外部点击事件无反应
        setCancelable(false);
        //dialog弹窗设置参数
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    /**
     * Uses a plain dismiss while state can still be committed. Otherwise it dismisses allowing
     * state loss, which avoids the exception thrown after the state has been saved.
     */
    public void dismiss(boolean isResumed) {
        if (isResumed) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * False before the dialog is created and after it has been dismissed.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Guarded so that dismissing twice, or before the dialog exists, does nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShowing()) super.dismissAllowingStateLoss();
    }
}
