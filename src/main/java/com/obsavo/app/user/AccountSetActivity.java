/*
 * Account settings screen: it shows the signed-in user's masked phone number and a list of
 * third-party bindings, and offers local sign-out, server logout and a link to profile editing.
 * onCreate runs findView, bindListner and ensureUI in that order, so the views exist before
 * listeners and the list adapter are attached. Binding a QQ or WeChat account goes through
 * ShareSDK authorization, then a server bind call, then updates the stored UserBean and the list
 * row. A successful WeChat bind may also redeem a shared red-packet link, read from a preference
 * or the clipboard, through helpRedPacket, whose callback closes the screen. Both sign-out paths
 * clear the same stored login keys, drop the push alias and post a LoginActivity event.
 */
package com.obsavo.app.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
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
import com.obsavo.app.HomeActivity;
import com.obsavo.app.R;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.MutilBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.PhoneUtil;
import com.mob.pushsdk.MobPush;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountSetActivity extends baseActivity {
    private Toolbar toolbar;
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    private Button btn_confirm;
    private RelativeLayout rl_bind;
    private RelativeLayout rl_logout;
    private RelativeLayout rl_info;
    private TextView txt_phone_num;

    /**
     * Rows shown in the recycler view: index 0 is the header, 1 is QQ and 2 is WeChat. login_third
     * relies on these indexes matching the openType codes "1" and "2".
     */
    private DoubleViewRecylerAdapter doubleadapter;
    private ArrayList<MutilBean> datalist;
    /**
     * Logged-in user loaded from preferences in ensureUI. Its token authorizes the logout, bind
     * and red-packet requests, so those handlers assume ensureUI has run and a login bean was
     * stored.
     */
    private UserBean userBean;
    /**
     * Device identifier from getIMEI. It stays empty until READ_PHONE_STATE is granted and is sent
     * with each red-packet request.
     */
    private String imei_md5 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void onResume()  {
        super.onResume();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        img_back = (ImageButton)findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView)findViewById(R.id.rcy);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        rl_bind = (RelativeLayout)findViewById(R.id.rl_bind);
        rl_info = (RelativeLayout)findViewById(R.id.rl_info);
        rl_logout = (RelativeLayout)findViewById(R.id.rl_logout);
        txt_phone_num = (TextView)findViewById(R.id.txt_phone_num);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Local sign-out clears the stored login bean, token, phone and user id without contacting
        // the server, removes the push alias, notifies listeners through EventBus and returns to
        // HomeActivity. logoutCallBack repeats these same steps, so any new stored key must be
        // cleared in both places.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApp.setBeanPrefernce("local.obsavo.USERLOGIN",null);
                mApp.setPreference("local.obsavo.token","");
                mApp.setPreference("local.obsavo.phone","");
                mApp.setPreference("local.obsavo.USERID","");
                MobPush.deleteAlias();
                DafultMessageEvent messageEvent = new DafultMessageEvent();
                messageEvent.TAG ="LoginActivity";
                EventBus.getDefault().post(messageEvent);
                Intent home =new Intent(AccountSetActivity.this, HomeActivity.class);
                startActivity(home);
                finish();
            }
        });

        rl_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view stays up until logoutCallBack's onNext or onError dismisses it;
                // its onCancel leaves it shown.
                showViewLoad();
                // userLogout sends the stored token, and the reply is handled by logoutCallBack.
                new NewApi(mContext).userLogout(userBean.token,logoutCallBack);
            }
        });

        rl_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rl_info.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // Opens the profile editor, with this screen left on the back stack beneath it.
                Intent userinfoEdit =new Intent(mContext, NewUserInfoEditActivity.class);
                startActivity(userinfoEdit);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);

        // Reads the identifier before the list is built. If the permission is missing this returns
        // an empty string, and onRequestPermissionsResult fills the field in later.
        imei_md5 = getIMEI();

        // Maps item view types to layouts: type 1 is the section header and type 2 is a binding
        // row with an icon and a button.
        HashMap<Integer,Integer> layoutHashMap = new HashMap<>();
        layoutHashMap.put(1, R.layout.item_city);
        layoutHashMap.put(2,R.layout.item_accountbind);

        userBean = (UserBean) mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // Masks the middle four digits of an eleven-digit number, so 12345678901 is shown as
        // 123****8901. substring(7,11) requires the phone to have at least 11 characters.
        txt_phone_num.setText(userBean.phone.substring(0,3)+"****"+userBean.phone.substring(7,11));

        datalist = new ArrayList<>();
        datalist.add(new MutilBean("第三方账号绑定",0,1,false));
        // A row counts as bound when the stored avatar for that platform is non-empty, so the
        // avatar strings must not be null here.
        datalist.add(new MutilBean("QQ",R.drawable.icon_qq,2,(userBean.qq_avatar.length()>0?true:false)));
        datalist.add(new MutilBean("微信",R.drawable.icon_wechat,2,(userBean.wx_avatar.length()>0?true:false)));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        doubleadapter = new DoubleViewRecylerAdapter<MutilBean>(datalist, layoutHashMap) {
            @Override
            public void convertTo(BaseViewHolder holder, MutilBean bean) {
                // The view type comes from the third MutilBean constructor argument and matches
                // the keys in layoutHashMap.
                switch (holder.getItemViewType()){
                    case 1:
                         holder.setText(R.id.tv_name,bean.name);
                         holder.setBackgroundColor(R.id.rl_main, Color.TRANSPARENT);
                         break;
                    case 2:
                        holder.setText(R.id.tv_title,bean.name);
                        holder.setImageDrawable(R.id.img_pic,mContext.getDrawable(bean.pic));
                        holder.setText(R.id.btn_bind,(bean.bind?"已绑定":"绑定"));
                        break;
                }
            }
        };

        doubleadapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dispatches on list position, not view type. Position 0 is the header and is
                // ignored, and rows that are already bound do nothing.
                switch (position){
                    case 1:
                        if(!datalist.get(position).bind) {
                            showViewLoad();
                            login_third(QQ.NAME, "1");
                        }
                    break;
                    case 2:
                        if(!datalist.get(position).bind) {
                            showViewLoad();
                            login_third(Wechat.NAME, "2");
                        }
                    break;
                }
            }
        });

        rcy.setAdapter(doubleadapter);
    }

    /**
     * Marks a row bound or unbound in datalist only; callers must call notifyDataSetChanged to
     * refresh the views.
     */
    private void arrNotify(int position, boolean bind)
    {
         datalist.get(position).bind = bind;
    }

    /**
     * Runs a third-party authorization for the given ShareSDK platform name and, on success, binds
     * the resulting account to the current user. openType is the server code and also the datalist
     * index of the row to mark.
     */
    private void login_third(String type, String openType) {
        Platform platform = ShareSDK.getPlatform(type);
        // Discards any cached authorization for the platform, so the user is asked again rather
        // than an earlier account being reused.
        platform.removeAccount(true);

        platform.SSOSetting(false);  //设置false表示使用SSO授权方式登录
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Sends the platform user id, name and icon together with the current token; the
                // server returns an updated UserBean.
                new NewApi(mContext).bindThird(platform.getDb().getUserId(),
                        openType,
                        platform.getDb().getUserName(),
                        platform.getDb().getUserIcon(),
                        userBean.token,
                        new RxResultCallback<UserBean>() {
                            @Override
                            public void onNext(Object tag, int code, String message, UserBean bean) {
                                if(code == 200){
                                    //绑定成功
                                    if(openType.equals("2")){
                                        //微信绑定
                                        if(Build.VERSION.SDK_INT<=28){
                                            //验证红包
                                            String shareString = mApp.getPreference("local.obsavo.REDURLCODE");
                                            // On API level 28 or lower the link is read from the
                                            // REDURLCODE preference. It must contain both the
                                            // red-packet marker and the expected host, and its
                                            // first &-separated segment must hold code=.
                                            if(shareString != null && !shareString.equals("")
                                                    && shareString.indexOf("red-packet")!=-1
                                                    && shareString.indexOf("redpacket-host.example") != -1
                                                    && shareString.split("&")[0].indexOf("code=") != -1)
                                            {
                                                // Example: if the first segment ends in code=ab12,
                                                // substring from "code=" gives "code=ab12", and
                                                // dropping its first five characters leaves ab12 as
                                                // the red-packet code.
                                                String[] shareUrl = shareString.split("&");
                                                shareString = shareUrl[0].substring(shareUrl[0].indexOf("code="));
                                                shareString = shareString.substring(5,shareString.length());
                                                new NewApi(mContext).helpRedPacket(userBean.token,shareString,imei_md5,helpCallBack);
                                            }
                                        }else
                                        {
                                            // Above API 28 the link is read from the clipboard
                                            // instead, through getClipboardData.
                                            getClipboardData();
                                        }
                                    }

                                    // Stores the returned bean as the new login so its avatar
                                    // fields reflect the binding, then tells other screens through
                                    // the LoginActivity event.
                                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN",bean);
                                    DafultMessageEvent messageEvent = new DafultMessageEvent();
                                    messageEvent.TAG ="LoginActivity";
                                    EventBus.getDefault().post(messageEvent);

                                    dismissViewLoad();
                                    // openType "1" or "2" equals the row index of QQ or WeChat, so
                                    // the parsed value selects the row to mark bound.
                                    arrNotify(Integer.parseInt(openType), true);
                                    doubleadapter.notifyDataSetChanged();
                                }else{
                                    // A non-200 response leaves the row unbound and shows the
                                    // server message.
                                    dismissViewLoad();
                                    showLongMessage(message);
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
            public void onError(Platform platform, int action, Throwable t) {
                showMessage("发生未知错误");
                dismissViewLoad();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showMessage("取消第三方登录");
                dismissViewLoad();
            }
        });
        // Starts authorization and user-info retrieval. Results arrive in the listener set above,
        // and each of its branches dismisses the loading view.
        platform.showUser(null);
    }
    /**
     * Handles the server logout reply, which is parsed as JSON with code and message fields.
     */
    private  RxStringCallback logoutCallBack = new RxStringCallback(){

        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response==null)
                return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                showLongMessage(message);
                // Only code 200 clears local login state and opens HomeActivity. Any other code
                // still shows the message and closes this screen.
                if(code == 200)
                {
                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN",null);
                    mApp.setPreference("local.obsavo.token","");
                    mApp.setPreference("local.obsavo.phone","");
                    mApp.setPreference("local.obsavo.USERID","");
                    MobPush.deleteAlias();
                    DafultMessageEvent messageEvent = new DafultMessageEvent();
                    messageEvent.TAG ="LoginActivity";
                    EventBus.getDefault().post(messageEvent);
                    Intent home =new Intent(AccountSetActivity.this, HomeActivity.class);
                    startActivity(home);
                }

                finish();
            }catch (Exception e)
            {
                // A response that is not valid JSON, or lacks code or message, lands here and
                // leaves the screen open.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };


    /**
     * Reads the clipboard inside a Runnable posted to the decor view, so the read runs on the main
     * thread after work already queued there. Any non-null clip is saved to REDURLCODE before it
     * is checked, so the preference path can find it later.
     */
    private void getClipboardData() {
        // 读取剪切板的内容
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String shareString = PhoneUtil.getClipContent();
                if(shareString!=null){
                    mApp.setPreference("local.obsavo.REDURLCODE",shareString);
                }

                // Same validation and code extraction as in login_third: the marker, the host and
                // a code= in the first &-separated segment are all required.
                if(shareString != null && !shareString.equals("")
                        && shareString.indexOf("red-packet")!=-1
                        && shareString.indexOf("redpacket-host.example") != -1
                        && shareString.split("&")[0].indexOf("code=") != -1)
                {
                    String[] shareUrl = shareString.split("&");
                    shareString = shareUrl[0].substring(shareUrl[0].indexOf("code="));
                    shareString = shareString.substring(5,shareString.length());
                    new NewApi(mContext).helpRedPacket(userBean.token,shareString,imei_md5,helpCallBack);
                }
            }

        });
    }

    /**
     * Returns the telephony device id, falling back to ANDROID_ID when that is null. It returns an
     * empty string when the permission is missing, after requesting it with request code 1, or
     * when any exception occurs.
     */
    private String getIMEI() {
        String deviceId="";
        try {
            TelephonyManager tm=(TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},1);
                return "";
            }
            deviceId=tm.getDeviceId();

            //增加一种方式
            if(deviceId == null) {
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Handles the red-packet reply. After a parsed reply and on error, it clears the clipboard and
     * the stored link so the same code is not sent again, then closes the screen.
     */
    private  RxStringCallback helpCallBack = new RxStringCallback(){

        @Override
        public void onNext(Object tag, String response) {
            // A null response is ignored, which leaves the stored link in place and the screen
            // open.
            if (response!=null){
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    String message = jo.getString("message");

                    //清掉红包分享链接
                    PhoneUtil.clearClipboard();
                    mApp.setPreference("local.obsavo.REDURLCODE","");
                    if(code == 200){
                        showLongMessage("助力成功");
                    }else
                    {
                        showLongMessage(message);
                    }
                    // Closes the account screen after any parsed reply, whatever the code.
                    finish();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            //清掉红包分享链接
            PhoneUtil.clearClipboard();
            mApp.setPreference("local.obsavo.REDURLCODE","");
            showLongMessage("助力失败");
            finish();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 matches the request made in getIMEI; a grant retries the read and stores
        // the result in imei_md5.
        switch (requestCode){
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imei_md5 = getIMEI();
                }
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
