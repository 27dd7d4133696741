/*
 * Drives a cash red-packet screen. ensureUI reads the stored user token, may send a help request
 * for a code saved in preferences, and then fetches the current red packet. The packet callback
 * fills the header and starts a countdown toward the packet's deadline. It also shows the opening
 * overlay for a new packet and requests the first page of help records; later pages are appended
 * through the list's load-more listener. The withdraw and share buttons read the shared redPacket
 * and isToFull state, and a successful withdrawal reloads the packet after a delay, which restarts
 * the whole chain.
 */
package com.obsavo.app.redpacket;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.dialogfragment.RedPacketRuleFragment;
import com.obsavo.app.fragment.dialogfragment.RedPacketWithDrawalFragment;
import com.obsavo.app.fragment.dialogfragment.RedPacketWithDrawalNoFragment;
import com.obsavo.app.type.RedPacket;
import com.obsavo.app.type.RedPacketHelpRecord;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.AccountSetActivity;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.CircleImageView;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.obsavo.app.widget.SharePlatform;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The listeners registered in bindListner depend on fields that stay null until the first
 * red-packet response arrives. That is why the withdraw and share handlers return early when
 * redPacket is null.
 */
public class RedPacketHomePageActivity extends baseActivity {

    private ImageButton img_back;
    private TextView tv_rules;//规则
    private TextView tv_total_amount;//今日送出现金
    private TextView tv_withdrawal;//提现
    private TextView tv_money;//当前已拆红包金额
    private TextView tv_time;//距失效剩余时间
    private TextView tv_share;//立即分享
    private TextView tv_total_money;//可提现金额门槛
    private SwipeMenuRecyclerView rcy;
    private ImageView img_open;//开
    private CircleImageView img_avatar;//头像
    private LinearLayout ll_red_packet_open;//开

    /**
     * These are the values for actionType. INIT replaces the record list and LOADMORE appends to
     * it in helpRecordCallback.
     */
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Set before each helpRecord request, so the shared callback knows whether the response is a
     * first page or a further page.
     */
    public int actionType;//操作类型
    private BaseRecyclerAdapter<RedPacketHelpRecord.SimpleRedPacketHelpRecord> recordAdapter;
    /**
     * Page number sent to helpRecord. It is reset to 1 on each packet load and incremented by the
     * load-more listener.
     */
    private int page = 1;
    /**
     * This list object is handed to the adapter itself, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RedPacketHelpRecord.SimpleRedPacketHelpRecord> list = new ArrayList<>();
    private View bottom_view;
    private View top_view;
    private FrameLayout fl_red_packet_animation;
    /**
     * Read from the launching Intent's shareEnter extra. When true, ensureUI sends the help
     * request.
     */
    private boolean shareEnter = false;
    private RedPacketWithDrawalFragment redPacketWithdrawal;//提现弹框
    private RedPacketWithDrawalNoFragment redPacketWithDrawalNo;//不满足提现
    private RedPacketRuleFragment redPacketRule;//规则
    private RedPacket redPacket;//红包
    /**
     * Recomputed by initViewHeader by comparing money with total_money. It decides whether the
     * share button opens the withdrawal dialog or shares the link.
     */
    private boolean isToFull = false;//红包是否足额领取
    /**
     * Holds the value returned by getIMEI. It is empty when the permission is missing or the
     * lookup fails, and is refreshed once the permission is granted.
     */
    private String imei_md5 = "";
    /**
     * Empty string when no user is stored. It is passed as is to every API call.
     */
    private String token;
    private UserBean userBean;//用户
    private SharePlatform sharePlatform;//分享
    /**
     * Created only when the packet is below its threshold and its deadline is still ahead. It is
     * null otherwise, and again after cancellation.
     */
    private CountDownTimer timer;//计时器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before bindListner and ensureUI, because both use the view fields it
        // sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_home_page);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
        img_open = (ImageView) findViewById(R.id.img_open);
        img_avatar = (CircleImageView) findViewById(R.id.img_avatar);
        ll_red_packet_open = (LinearLayout) findViewById(R.id.ll_red_packet_open);
        top_view = findViewById(R.id.top_view);
        bottom_view = findViewById(R.id.bottom_view);
        fl_red_packet_animation = (FrameLayout) findViewById(R.id.fl_red_packet_animation);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketHomePageActivity.this.finish();
            }
        });

        tv_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dialog already registered under the same tag is removed in this transaction
                // before the new one is shown, so repeated taps leave a single rules dialog.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacketRule");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                redPacketRule = new RedPacketRuleFragment(mContext,token);
                redPacketRule.show(ft, "redpacketRule");
            }
        });
        tv_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacket == null) {
                    return;
                }
                // Both amounts are strings compared as doubles, and reaching the threshold exactly
                // counts as eligible. For example, money 20.00 with total_money 20 opens the
                // withdrawal dialog, while 19.99 opens the not-eligible dialog with the packet
                // URL.
                if (Double.valueOf(redPacket.list.money) >= Double.valueOf(redPacket.list.total_money)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacketWithdrawal");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    redPacketWithdrawal = new RedPacketWithDrawalFragment(mContext,redPacket.list.total_money);
                    redPacketWithdrawal.setOnItemClickListener(new RedPacketWithDrawalFragment.OnClickListener() {
                        @Override
                        public void setOnItemClick(View v) {
                            // Only a click on the dialog's tv_withdrawal view submits the
                            // withdrawal. The result goes to withdrawCallback, which dismisses
                            // this dialog.
                            if (v.getId() == R.id.tv_withdrawal) {
                                new NewApi(mContext).withdraw(token,redPacket.list.id,withdrawCallback);
                            }
                        }
                    });
                    redPacketWithdrawal.show(ft, "redpacketWithdrawal");
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacketWithdrawalNo");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    redPacketWithDrawalNo = new RedPacketWithDrawalNoFragment(mContext,redPacket.list.money,redPacket.list.total_money,redPacket.url);
                    redPacketWithDrawalNo.show(ft, "redpacketWithdrawalNo");
                }
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacket == null) {
                    return;
                }
                // When the packet is full, the share button acts like withdrawal. Otherwise it
                // shares the packet URL with a bundled image so that friends can help.
                if(isToFull){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacketWithdrawal");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    redPacketWithdrawal = new RedPacketWithDrawalFragment(mContext,redPacket.list.total_money);
                    redPacketWithdrawal.setOnItemClickListener(new RedPacketWithDrawalFragment.OnClickListener() {
                        @Override
                        public void setOnItemClick(View v) {
                            if (v.getId() == R.id.tv_withdrawal) {
                                new NewApi(mContext).withdraw(token,redPacket.list.id,withdrawCallback);
                            }
                        }
                    });
                    redPacketWithdrawal.show(ft, "redpacketWithdrawal");
                }else {
                    Bitmap bmp= BitmapFactory.decodeResource( getResources(),R.drawable.icon_share_arrival_account);
                    sharePlatform = new SharePlatform(mContext);
                    sharePlatform.share(Wechat.NAME,"天天领现金","好朋友，帮我一下吧，谢谢你哦！",bmp,redPacket.url);
                }

            }
        });
        // 拦截点击，防止穿透到下层
        fl_red_packet_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        img_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timeline from the tap: the open animation and a 1000 ms background color change
                // on both halves start together. At 750 ms the open button group is hidden, at 800
                // ms both halves play their exit animations, and at 1400 ms the whole overlay is
                // hidden.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.red_packet_open);
                ll_red_packet_open.startAnimation(animation);
                //上面
                ValueAnimator a = ObjectAnimator.ofInt(top_view, "backgroundColor", 0xFF303030, 0xFFF13558);
                a.setDuration(1000);
                // ArgbEvaluator interpolates each color channel separately. Without it, the packed
                // color ints would be interpolated as plain integers and pass through unrelated
                // colors.
                a.setEvaluator(new ArgbEvaluator());
                a.start();
                //下面
                ValueAnimator b = ObjectAnimator.ofInt(bottom_view, "backgroundColor", 0xFF303030, 0xFFF13558);
                b.setDuration(1000);
                b.setEvaluator(new ArgbEvaluator());
                b.start();

                // Each Runnable is posted to the main-thread queue, and every delay below is
                // measured from this tap.
                Handler handler = new Handler();
                Handler handler_out_top = new Handler();
                Handler handler_out_bottom = new Handler();
                Handler handler_animation_close = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_red_packet_open.setVisibility(View.GONE);
                    }
                }, 750);
                handler_animation_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl_red_packet_animation.setVisibility(View.GONE);
                    }
                }, 1400);
                handler_out_top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.red_packet_top_view_out);
                        top_view.startAnimation(animation);
                    }
                }, 800);
                handler_out_bottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.red_packet_bottom_view_out);
                        bottom_view.startAnimation(animation);
                    }
                }, 800);

            }
        });
    }

    @Override
    public void ensureUI() {
        // The loading view stays up until a callback calls dismissViewLoad.
        showViewLoad();
        imei_md5 = getIMEI();
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            token = userBean.token;
        } else {
            token = "";
        }
        shareEnter = getIntent().getBooleanExtra("shareEnter", false);
        if (shareEnter) {//分享进入 调用助力接口
            try {
                String code = mApp.getPreference("local.obsavo.REDURLCODE");
                if (code != null && !code.equals("")) {
                    // The stored value is cut at the first '&', and then the text after 'code=' is
                    // kept. For example, 'x?code=abc&y=1' becomes 'x?code=abc', then 'code=abc',
                    // then 'abc'.
                    String code_temp = code.split("&")[0].substring(code.indexOf("code="));
                    String strCode = code_temp.substring(5, code_temp.length());
                    new NewApi(mContext).helpRedPacket(token,strCode,imei_md5,helpCallBack);
                } else {
                    showMessage("助力失败");
                }
            } catch (Exception e) {

            }
        }
        // This runs whether or not shareEnter is set and is not ordered against the help request,
        // so the two responses may arrive in either order.
        new NewApi(mContext).redPacket(token,callback);
    }

    /**
     * On success, this callback also reloads the help records. Every packet refresh (the initial
     * load, timer finish or after a withdrawal) therefore resets paging to page 1.
     */
    private RxResultCallback<RedPacket> callback = new RxResultCallback<RedPacket>() {
        @Override
        public void onNext(Object tag, int code, String message, RedPacket result) {
            dismissViewLoad();
            if(code == 200){
                // Only is_new_red_packet equal to 1 shows the opening overlay; any other value
                // hides it.
                if(result.is_new_red_packet == 1){
                    fl_red_packet_animation.setVisibility(View.VISIBLE);
                }else {
                    fl_red_packet_animation.setVisibility(View.GONE);
                }
                // redPacket must be assigned before initViewHeader, which reads it.
                redPacket = result;
                initViewHeader();
                actionType = INIT;
                page = 1;
                new NewApi(mContext).helpRecord(result.list.id,page,helpRecordCallback);
            }else {
                // Any code other than 200 shows the server message.
                showMessage(message);
            }
        }

        // A failed load leaves redPacket unchanged. The buttons keep using the previous packet, or
        // return early if none was ever loaded.
        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            showMessage("活动发生了错误");
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Shared by first-page and load-more requests; actionType chooses whether the response
     * replaces or extends the list.
     */
    private RxResultCallback<RedPacketHelpRecord> helpRecordCallback = new RxResultCallback<RedPacketHelpRecord>() {
        @Override
        public void onNext(Object tag, int code, String message, RedPacketHelpRecord result) {
            dismissViewLoad();
            if(code == 200){
                switch (actionType){
                case INIT:
                    list.clear();
                    list.addAll(result.list);
                    if(recordAdapter != null){
                        recordAdapter.notifyDataSetChanged();
                    }else {
                        // The adapter and load-more footer are built once, on the first successful
                        // page, because initXrv also adds a footer view.
                        initXrv();
                    }
                    break;
                case LOADMORE:
                    list.addAll(result.list);
                    // LOADMORE is set only by the load-more listener, which exists only after
                    // initXrv has created recordAdapter.
                    recordAdapter.notifyDataSetChanged();
                    break;
                }
                // More pages are reported while fewer items are held than the server total. For
                // example, 20 loaded of a total of 25 keeps loading enabled, while 25 of 25 stops
                // it.
                if(list.size() < result.total){
                    rcy.loadMoreFinish(false,true);
                }else {
                    rcy.loadMoreFinish(false,false);
                }
            }else {
                // Codes 101 and 401 clear the records and mark the list as empty with no more
                // pages. Other non-200 codes leave the list unchanged.
                if(code == 101 || code == 401){
                    list.clear();
                    if(recordAdapter != null){
                        recordAdapter.notifyDataSetChanged();
                    }
                    rcy.loadMoreFinish(true,false);
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            // A network error also clears the list and marks it empty.
            list.clear();
            if(recordAdapter != null){
                recordAdapter.notifyDataSetChanged();
            }
            rcy.loadMoreFinish(true,false);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            dismissViewLoad();
        }
    };

    //赋值顶部
    private void initViewHeader() {
        tv_total_amount.setText("今日已送出现金 ¥"+redPacket.total_red_packet_amount);
        tv_money.setText("¥"+redPacket.list.money);
        tv_total_money.setText("累计到"+redPacket.list.total_money+"元可在账户中提现");
        // Below the threshold, the countdown and the share action are used; at or above it, the
        // screen switches to withdrawal.
        if(Double.valueOf(redPacket.list.money) < Double.valueOf(redPacket.list.total_money)){//未满额
            isToFull = false;
            tv_time.setVisibility(View.VISIBLE);
            tv_share.setText("好友助力，领现金");//立即分享
            // The deadline is create_time moved forward by DateTimeUtil.addDateTime with 24.0. If
            // it has already passed, no countdown is started and the time is hidden.
            Date fullTime = DateTimeUtil.addDateTime(DateTimeUtil.strToDateHHMMSS(redPacket.list.create_time),24.0);
            long lfullTime = fullTime.getTime();
            long lnowTime = new Date().getTime();
            if (lfullTime <= lnowTime) {
                tv_time.setVisibility(View.GONE);
                return;
            }
            // Ticks every 1000 ms over the remaining time until the deadline.
            timer = new CountDownTimer(lfullTime-lnowTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks that arrive after the activity has started finishing skip the text
                    // update.
                    if(!isFinishing()){
                        DecimalFormat df=new DecimalFormat("00");
                        // Example: millisUntilFinished 3725000 gives hour 3725000/3600000 = 1
                        // ('01'), minute (3725000-3600000)/60000 = 2 ('02') and second
                        // (125000-120000)/1000 = 5 ('05'), shown as 01:02:05. Hours above 99
                        // simply print more digits.
                        String hour = df.format(millisUntilFinished / (60 * 60 * 1000));

                        String minute = df.format((millisUntilFinished - (Integer.parseInt(hour) * 60 * 60 * 1000)) / (60 * 1000));

                        String second = df.format( (millisUntilFinished
                                - (Integer.parseInt(hour) * 60 * 60 * 1000) - (Integer.parseInt(minute) * 60 * 1000)) / 1000);


                        tv_time.setText(hour+":" + minute + ":" + second + " 后失效");
                    }

                }

                @Override
                public void onFinish() {
                    // At the deadline the packet is reloaded, which rebuilds the header from the
                    // server's new state.
                    new NewApi(mContext).redPacket(token,callback);
                }
            };
            timer.start();
        }else { //已到满额
            isToFull = true;
            tv_time.setVisibility(View.GONE);
            tv_share.setText("提现到账户余额");//提现
        }

    }

    //初始化并显示
    private void initXrv() {

        //初始化适配器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(manager);
        // The adapter holds the list field itself, so changes made in helpRecordCallback appear
        // after notifyDataSetChanged.
        recordAdapter = new BaseRecyclerAdapter<RedPacketHelpRecord.SimpleRedPacketHelpRecord>(mContext,list,R.layout.item_red_packet_help_record) {

            @Override
            public void convert(BaseRecyclerHolder holder, RedPacketHelpRecord.SimpleRedPacketHelpRecord r, int position, boolean isScrolling) {
                holder.setText(R.id.tv_name,r.nickname);
                // The avatar is loaded only when its URL is non-null and non-empty.
                if(r.avatar != null && !r.avatar.equals("")){
                    holder.setImageByUrl(R.id.img_icon,r.avatar);
                }
                holder.setText(R.id.tv_help_money,"帮你获得"+r.help_money+"元");

            }

        };

        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. redPacket.list.id ties every page to
                // the packet loaded most recently.
                page++;
                actionType = LOADMORE;

                new NewApi(mContext).helpRecord(redPacket.list.id,page,helpRecordCallback);
            }
        };
        // The same footer is added to the list and registered as its load-more view, which shows
        // the states passed to loadMoreFinish.
        DefineLoadMoreView goodsFooterView = new DefineLoadMoreView(mContext);
        rcy.addFooterView(goodsFooterView);
        rcy.setLoadMoreView(goodsFooterView);
        rcy.setLoadMoreListener(loadMoreListener);
        rcy.setAdapter(recordAdapter);
    }

    //获取imei号
    private String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE, the permission is requested with request code 1 and an
            // empty string is returned. onRequestPermissionsResult calls this method again once
            // the permission is granted.
            if (ActivityCompat.checkSelfPermission(RedPacketHomePageActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(RedPacketHomePageActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},1);
                return "";
            }
            String imei = tm.getDeviceId();
            // getDeviceId can return null, in which case the secure ANDROID_ID setting is used
            // instead.
            if (imei == null) {
                imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the one used in getIMEI, is handled. A denial leaves imei_md5
        // unchanged.
        if(requestCode == 1){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                imei_md5 = getIMEI();
            }
        }
    }

    /**
     * Parses the withdrawal response body as JSON with code and message fields.
     */
    private RxStringCallback withdrawCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if(response != null){
                // The dialog is dismissed for any non-null response, before the body is parsed.
                redPacketWithdrawal.dismiss();
                try {
                    //得到服务器返回的具体内容
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    if(code == 200){

                        showLongMessage("提现成功");
                        // The countdown is stopped so it cannot trigger its own reload while the
                        // 2000 ms delayed reload below is pending. That reload recomputes isToFull
                        // and the header.
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                new NewApi(mContext).redPacket(token,callback);
                            }
                        }, 2000);
                    }else {
                        showLongMessage(message);
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON, or lacks code or message, is only logged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // A network failure shows a message and dismisses the dialog; the countdown keeps
            // running.
            showLongMessage("提现失败");
            redPacketWithdrawal.dismiss();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Handles the response to the help request sent from ensureUI.
     */
    private RxStringCallback helpCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if(response != null){
                try {
                    //得到服务器返回的具体内容
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    if(code == 200){
                        // The clipboard and stored code are cleared on success, on any code other
                        // than 606, on the dialog's cancel button and on network error. Only code
                        // 606 followed by the confirm button keeps them.
                        PhoneUtil.clearClipboard();
                        mApp.setPreference("local.obsavo.REDURLCODE","");
                        showLongMessage("助力成功");
                    }else if(code == 606){
                        try {
                            // Code 606 asks the user to bind an account. Confirming opens
                            // AccountSetActivity, and cancelling discards the stored code.
                            showMyDialog2("绑定微信账号", "您的账号未绑定微信，绑定后完成\n助力", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog2.dismiss();
                                    Intent intent = new Intent(mContext, AccountSetActivity.class);
                                    startActivity(intent);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog2.dismiss();
                                    PhoneUtil.clearClipboard();
                                    mApp.setPreference("local.obsavo.REDURLCODE","");
                                    showLongMessage("您已放弃为好友助力");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("绑定失败");
                        }
                    }else {
                        PhoneUtil.clearClipboard();
                        mApp.setPreference("local.obsavo.REDURLCODE","");
                        showLongMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            PhoneUtil.clearClipboard();
            mApp.setPreference("local.obsavo.REDURLCODE","");
            showLongMessage("助力失败");
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its onFinish cannot start a packet reload after the activity is
        // gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
