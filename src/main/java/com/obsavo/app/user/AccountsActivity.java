/*
 * Account settings screen that shows the masked phone number and lets the user log out, open phone
 * binding or profile editing, and bind or unbind QQ and WeChat. onCreate looks up the views and
 * attaches listeners once, while onResume calls ensureUI each time; ensureUI reloads the saved
 * user bean, rebuilds a three-row list and installs a fresh adapter. Binding runs a ShareSDK
 * authorization and then NewApi.bindThird, and unbinding calls NewApi.unBindThird. Each successful
 * result saves the user bean, posts a DafultMessageEvent tagged "LoginActivity" and flips that
 * row's bind flag. The userBean field is shared by these handlers, so ensureUI must have run
 * before any click.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.two.tab.TabHome3Activity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.MutilBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.type.respon;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AccountsActivity extends baseActivity {
    private Toolbar toolbar;
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    /**
     * Rows by index: 0 is the header, 1 is QQ and 2 is WeChat; the item-click switch and arrNotify
     * depend on these positions.
     */
    private ArrayList<MutilBean> datalist;
    private DoubleViewRecylerAdapter doubleadapter;
    private Button btn_confirm;
    private RelativeLayout rl_bind, rl_info;
    private TextView txt_phone_num;
    private myCountTimer timer;
    /**
     * Loaded from preferences in ensureUI and replaced by the server's bean after a successful
     * bind; its token is sent with each bind or unbind request.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        // findView must run first, because bindListner attaches listeners to the fields it fills.
        findView();
        bindListner();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume rereads the saved user bean, so changes stored while another
        // screen was on top show up when the user returns here.
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = findViewById(R.id.toolbar);
        img_back = findViewById(R.id.img_back);
        rcy = findViewById(R.id.rcy);
        btn_confirm = findViewById(R.id.btn_confirm);
        rl_bind = findViewById(R.id.rl_bind);
        rl_info = findViewById(R.id.rl_info);
        txt_phone_num = findViewById(R.id.txt_phone_num);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored bean and the token, phone and user id preferences, then
                // tells listeners through the event before returning to the home tabs.
                mApp.setBeanPrefernce("local.obsavo.USERLOGIN", null);
                mApp.setPreference("local.obsavo.token", "");
                mApp.setPreference("local.obsavo.phone", "");
                mApp.setPreference("local.obsavo.USERID", "");
                DafultMessageEvent event = new DafultMessageEvent();
                event.TAG = "LoginActivity";
                EventBus.getDefault().post(event);
                Intent intent = new Intent(AccountsActivity.this, TabHome3Activity.class);
                startActivity(intent);
                finish();
            }
        });

        rl_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountsActivity.this, BindPhoneActivity.class);
                // userBean is already set here, because ensureUI runs in onResume before any click
                // can arrive.
                intent.putExtra("UserToken", userBean.token);
                startActivity(intent);
            }
        });

        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewUserInfoEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // Maps item view type to layout: 1 selects the header layout and 2 the account-row layout,
        // matching the type argument of each MutilBean below.
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(1,R.layout.item_city);
        map.put(2,R.layout.item_accountbind);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // Keeps the first three and last four digits, so "12345678901" becomes "123****8901"; a
        // phone shorter than 11 characters would throw StringIndexOutOfBoundsException.
        txt_phone_num.setText(userBean.phone.substring(0,3)+"****"+userBean.phone.substring(7,11));
        datalist = new ArrayList<>();
        // The header row has no icon (0) and is never bound; the account rows count as bound when
        // their stored avatar string is non-empty.
        datalist.add(new MutilBean("第三方账号绑定",0,1,false));
        datalist.add(new MutilBean("QQ", R.drawable.icon_qq,2,userBean.qq_avatar.length()>0));
        datalist.add(new MutilBean("微信", R.drawable.icon_wechat,2, userBean.wx_avatar.length()>0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);
        doubleadapter = new DoubleViewRecylerAdapter<MutilBean>(datalist,map) {
            @Override
            public void convertTo(BaseViewHolder holder, MutilBean item) {
                // Type 1 rows only show the title; type 2 rows also show the platform icon and a
                // button label chosen from the bind flag.
                switch (holder.getItemViewType()){
                    case 1:
                        holder.setText(R.id.tv_name,item.name);
                        // Transparent clears the header background.
                        holder.setBackgroundColor(R.id.rl_main,Color.TRANSPARENT);
                        break;
                    case 2:
                        holder.setText(R.id.tv_title, item.name);
                        holder.setImageDrawable(R.id.img_pic,mContext.getDrawable(item.pic));
                        // Shows "unbind" (解绑) when the account is bound and "bind" (绑定) otherwise;
                        // the label changes when notifyDataSetChanged redraws the list after
                        // arrNotify.
                        holder.setText(R.id.btn_bind,item.bind?"解绑":"绑定");
                        break;


                }
            }
        };
        doubleadapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // i is the adapter position, so a tap on the header at position 0 matches no case
                // and does nothing.
                switch (i){
                    case 1:
                        // The loading view is shown before both branches; every callback in the
                        // unbind and bind flows hides it again, whatever the result.
                        showViewLoad();
                        if (datalist.get(i).bind){
                            // The type "1" marks QQ both here and in login_third, and it equals
                            // the QQ row index used by arrNotify.
                            new NewApi(mContext).unBindThird(userBean.qq_uuid,"1",userBean.token, new RxStringCallback() {
                                @Override
                                public void onNext(Object tag, String response) {
                                    respon result = new Gson().fromJson(response,new TypeToken<respon>(){}.getType());
                                    dismissViewLoad();
                                    // Any code other than "200" only hides the loading view; the
                                    // row and the saved bean stay unchanged and no message is
                                    // shown.
                                    if (result.code.equals("200")){
                                        // The in-memory bean is cleared and saved back, so the next
                                        // onResume reloads the unbound state from preferences.
                                        userBean.qq_avatar="";
                                        userBean.qq_nick="";
                                        userBean.qq_uuid="";
                                        mApp.setBeanPrefernce("local.obsavo.USERLOGIN", userBean);
                                        // After an unbind the saved login type is set to "1", the
                                        // same value written after a WeChat unbind.
                                        mApp.setPreference("local.obsavo.LOGINTYPE","1");
                                        DafultMessageEvent event = new DafultMessageEvent();
                                        event.TAG = "LoginActivity";
                                        EventBus.getDefault().post(event);
                                        // arrNotify only flips the flag in datalist; the following
                                        // notifyDataSetChanged redraws the button label.
                                        arrNotify(1,false);
                                        doubleadapter.notifyDataSetChanged();
                                    }

                                }

                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }

                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }
                            });
                        }else {
                            login_third(QQ.NAME, "1");
                        }

                        break;
                    case 2:
                        showViewLoad();
                        if (datalist.get(i).bind){
                            // Same flow as the QQ case, using the WeChat uuid, type "2" and row 2.
                            new NewApi(mContext).unBindThird(userBean.wx_uuid,"2",userBean.token, new RxStringCallback() {
                                @Override
                                public void onNext(Object tag, String response) {
                                    respon result = new Gson().fromJson(response,new TypeToken<respon>(){}.getType());
                                    dismissViewLoad();
                                    if (result.code.equals("200")){
                                        userBean.wx_avatar="";
                                        userBean.wx_nick="";
                                        userBean.wx_uuid="";
                                        mApp.setBeanPrefernce("local.obsavo.USERLOGIN", userBean);
                                        mApp.setPreference("local.obsavo.LOGINTYPE","1");
                                        DafultMessageEvent event = new DafultMessageEvent();
                                        event.TAG = "LoginActivity";
                                        EventBus.getDefault().post(event);
                                        arrNotify(2,false);
                                        doubleadapter.notifyDataSetChanged();
                                    }

                                }

                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }

                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                }
                            });
                        }else {
                            login_third(Wechat.NAME, "2");
                        }

                        break;
                }
            }
        });
        rcy.setAdapter(doubleadapter);

    }

    /**
     * position is both the datalist index and the numeric platform type, which works only while QQ
     * and WeChat sit at rows 1 and 2.
     */
    private void arrNotify(int position, boolean bind){
        datalist.get(position).bind = bind;
    }
    /**
     * NAME selects the ShareSDK platform and type is the server's platform code ("1" for QQ, "2"
     * for WeChat), which is also the row index.
     */
    private void login_third(String NAME, String type) {
        Platform plat = ShareSDK.getPlatform(NAME);
        // removeAccount(true) drops any cached authorization, so each bind starts a fresh login on
        // the platform.
        plat.removeAccount(true);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // The platform's user id, name and icon from its local store are sent together
                // with the app token to link the accounts on the server.
                new NewApi(mContext).bindThird(platform.getDb().getUserId(), type, platform.getDb().getUserName(), platform.getDb().getUserIcon(),userBean.token, new RxResultCallback<UserBean>() {
                    @Override
                    public void onNext(Object tag, int code, String message, UserBean response) {
                        dismissViewLoad();
                        if (code == 200) {
                            // The returned bean replaces both the saved copy and the field, so
                            // later unbind calls use the new uuid values.
                            mApp.setBeanPrefernce("local.obsavo.USERLOGIN", response);
                            userBean = response;
                            DafultMessageEvent event = new DafultMessageEvent();
                            event.TAG = "LoginActivity";
                            EventBus.getDefault().post(event);
                            // Integer.parseInt turns "1" into row 1 (QQ) and "2" into row 2
                            // (WeChat).
                            arrNotify(Integer.parseInt(type),true);
                            doubleadapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        dismissViewLoad();
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                        dismissViewLoad();
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // A failed or cancelled platform login shows a message and hides the loading view
                // but leaves the bind flags unchanged.
                showMessage("发生未知错误");
                dismissViewLoad();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showMessage("取消第三方登录");
                dismissViewLoad();
            }
        });
        // showUser starts the authorization flow; its result comes back through the listener, so
        // the listener has to be set before this call.
        plat.showUser(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer can be null, so it is cancelled only when it was created.
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Countdown for a verification-code button: each tick disables the button and shows the whole
     * seconds left, for example 45300 ms left gives "45秒后可重发", and onFinish enables it again and
     * restores "发送验证码".
     */
    private static class myCountTimer extends CountDownTimer {

        private Button btn;

        public myCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public myCountTimer(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn.setEnabled(false);
            btn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            btn.setEnabled(true);
            btn.setText("发送验证码");
        }
    }
}
