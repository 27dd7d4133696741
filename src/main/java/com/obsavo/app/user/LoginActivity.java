/*
 * Runs the login screen, which accepts either a phone number with an SMS verification code or a
 * QQ/WeChat authorization through ShareSDK. onCreate looks up the views, wires the click handlers
 * and then reads the launch flags, in that order. The shared fields device_token, type and timer
 * tie the paths together: device_token is filled asynchronously by YunCeng and sent with every
 * login request, type records the chosen third-party platform, and timer drives the resend
 * countdown. Every successful login stores the user in preferences, sets the MobPush alias to the
 * uid, and then routes the user according to isCollectEnter and isRedPacketHelp. A third-party
 * login answered with code 401 detours through BindPhoneActivity, and onActivityResult then
 * completes the same routing.
 */
package com.obsavo.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.type.respon;
import com.obsavo.app.util.PhoneUtil;
import com.mob.pushsdk.MobPush;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends baseActivity {
    private Toolbar toolbar;
    private ImageButton img_back;
    private Button btn_confirm, btn_send;
    private EditText ed_tel, ed_pwd;
    // QQ或微信登陆
    private ImageView img_login_qq, img_login_wechat;
    /**
     * The login path behind ll_weixin_login requires this box to be checked. The QQ and WeChat
     * icons do not read it.
     */
    private CheckBox cb_user_agreement;
    private TextView tv_user_agreement, tv_agreement1;
    private LinearLayout ll_weixin_login;

    /**
     * Set to "1" for QQ or "2" for WeChat just before login_third runs. It is sent to loginThird
     * as the login type and forwarded to BindPhoneActivity.
     */
    private String type;
    /**
     * Holds the most recently started countdown. Each successful code request replaces it, and
     * onDestroy cancels whichever one is current.
     */
    private myCountTimer timer;
    /**
     * Request code for BindPhoneActivity. onActivityResult matches against it so that only that
     * screen's result completes the login.
     */
    private static final int REQUESTCODE = 1;

    /**
     * Overwritten in ensureUI from the launch intent, where it defaults to true. When true, a
     * successful login only posts an event and finishes, so control returns to the screen that
     * opened this one.
     */
    private boolean isCollectEnter = true;

    /**
     * Read only when isCollectEnter is false. When set, a successful login also opens
     * RedPacketHomePageActivity.
     */
    private boolean isRedPacketHelp = false;

    /**
     * Filled by the YunCeng session callback. It keeps its initial value until that callback
     * fires, so a login sent earlier carries the initial value.
     */
    private String device_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run first, because bindListner and ensureUI dereference the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        findView();
        bindListner();
        ensureUI();

    }
    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_send = (Button) findViewById(R.id.btn_send);
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        img_login_qq = (ImageView) findViewById(R.id.img_login_qq);
        img_login_wechat = (ImageView) findViewById(R.id.img_login_wechat);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        tv_agreement1 = (TextView) findViewById(R.id.tv_agreement1);
        ll_weixin_login = (LinearLayout) findViewById(R.id.ll_weixin_login);
        cb_user_agreement = (CheckBox) findViewById(R.id.cb_user_agreement);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens DestActivity with a display name and type "1" for the privacy policy. The next
        // handler passes type "3" for the registration agreement.
        tv_agreement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DestActivity.class);
                intent.putExtra("name", "隐私政策");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DestActivity.class);
                intent.putExtra("name", "注册协议");
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is validated. A trimmed number shorter than 11 characters is
                // rejected, and any input of 11 or more characters passes. The code field only has
                // to be non-empty.
                if (ed_tel.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                } else if (ed_pwd.getText().toString().trim().length() == 0) {
                    showMessage("请输入正确的验证码");
                } else {
                    // The keyboard is hidden before the loading overlay appears, so it does not
                    // cover the overlay.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_pwd.getWindowToken(), 0);
                    showViewLoad();
                    //登录
                    new NewApi(mContext).login(ed_tel.getText().toString().trim(), ed_pwd.getText().toString().trim(), device_token, loginCallBack);
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_tel.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                    return;
                }
                // Requests an SMS code for the trimmed number with purpose "login". The same
                // 11-character check guards it.
                new NewApi(mContext).sendCode(ed_tel.getText().toString().trim(),
                        "login", new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                // The raw string reply is parsed with Gson into respon. Its code
                                // is compared as the string "200", not as a number.
                                Gson gson = new Gson();
                                Type listType = new TypeToken<respon>() {
                                }.getType();
                                respon result = gson.fromJson(response, listType);
                                if (result.code.equals("200")) {
                                    //开始倒计时
                                    timer = new myCountTimer(60 * 1000, 1000, btn_send);
                                    timer.start();
                                    showMessage("验证码以发送到您手机上");
                                } else {
                                    // On a non-200 reply the server's own message is shown in a
                                    // long toast, and no countdown starts.
                                    showLongMessage(result.message);
                                }
                            }

                            @Override
                            public void onError(Object tag, com.tamic.novate.Throwable e) {
                                showMessage("验证码发送失败");
                            }

                            @Override
                            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                            }
                        });
            }
        });
        img_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only if the QQ client is installed. It sets type "1" and LOGINTYPE "2"
                // before authorization begins, so both values are already in place when onComplete
                // reads type.
                if (PhoneUtil.isQQClientAvailable(mContext)) {
                    showViewLoad();
                    type = "1";
                    mApp.setPreference("local.obsavo.LOGINTYPE", "2");
                    login_third(QQ.NAME);
                } else {
                    showMessage("请安装QQ");
                }
            }
        });
        img_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the QQ handler for WeChat, with type "2" and LOGINTYPE "3".
                if (PhoneUtil.isWeixinAvilible(mContext)) {
                    showViewLoad();
                    type = "2";
                    mApp.setPreference("local.obsavo.LOGINTYPE", "3");
                    login_third(Wechat.NAME);
                } else {
                    showMessage("请安装微信");
                }
            }
        });
        ll_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same WeChat login as the icon above, but first requires the
                // agreement checkbox. An unchecked box shows a prompt and starts nothing.
                if (cb_user_agreement.isChecked()) {
                    if (PhoneUtil.isWeixinAvilible(mContext)) {
                        showViewLoad();
                        type = "2";
                        mApp.setPreference("local.obsavo.LOGINTYPE", "3");
                        login_third(Wechat.NAME);
                    } else {
                        showMessage("请安装微信");
                    }
                } else {
                    showMessage("请勾选同意隐私政策与注册协议");
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // Both flags come from the launching intent. Missing extras give isCollectEnter true and
        // isRedPacketHelp false, which is the collect-and-return route.
        isCollectEnter = getIntent().getBooleanExtra("isCollectEnter", true);
        isRedPacketHelp = getIntent().getBooleanExtra("isRedPacketHelp", false);

        // Installs the toolbar as the action bar and hides its default title.
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Asynchronous: the session string is written to device_token whenever the callback fires,
        // independent of the rest of setup.
        YunCeng.GetSessionWithCallback(new YunCengGetSessionListener() {
            @Override
            public void OnGetSessionFinished(String instr) {
                // 处理回调
                Log.d("session_sventest", "GetSessionWithCallback finished");
                device_token = instr;
            }
        });

    }

    /**
     * Handles the phone-and-code login reply and is shared by every press of btn_confirm.
     */
    private RxResultCallback<UserBean> loginCallBack = new RxResultCallback<UserBean>() {
        @Override
        public void onNext(Object tag, int code, String message, UserBean user) {
            // Only 200 counts as success. Any other code shows the server message and leaves the
            // screen open for another try.
            if (code == 200) {
                mApp.setBeanPrefernce("local.obsavo.USERLOGIN", user);
                // LOGINTYPE "1" marks a phone login. The third-party paths write "2" or "3" in
                // their click handlers instead.
                mApp.setPreference("local.obsavo.LOGINTYPE", "1");
                mApp.setPreference("local.obsavo.token", user.token);
                mApp.setPreference("local.obsavo.phone", user.phone);
                mApp.setPreference("local.obsavo.USERID", user.uid + "");
                //再跳回关注进入的页面
                MobPush.setAlias(user.uid + "");

                // isCollectEnter takes precedence over isRedPacketHelp. Both of those branches
                // post a DafultMessageEvent tagged "LoginActivity" on the default EventBus for any
                // subscriber.
                if (isCollectEnter) {
                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG ="LoginActivity";
                    EventBus.getDefault().post(dafultMessageEvent);
                } else if (isRedPacketHelp){

                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG ="LoginActivity";
                    EventBus.getDefault().post(dafultMessageEvent);

                    // The red-packet route also opens the red-packet home page with shareEnter set
                    // to true.
                    Intent intent = new Intent(LoginActivity.this, RedPacketHomePageActivity.class);
                    intent.putExtra("shareEnter", true);
                    startActivity(intent);
                } else {
                    //登陆后去编辑详情页面
                    Intent intent = new Intent(LoginActivity.this, NewUserInfoActivity.class);
                    startActivity(intent);
                }

                // Every success branch ends by showing the server message, removing the loader and
                // closing this screen.
                showLongMessage(message);
                dismissViewLoad();
                finish();
            } else {
                showLongMessage(message);
                dismissViewLoad();
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A transport or parse failure shows a generic failure toast and removes the loader,
            // leaving the screen open for retry.
            showMessage("登录失败");
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Starts authorization on the named ShareSDK platform. On completion it sends the platform's
     * user id, name and icon to loginThird, together with type and device_token, and handles three
     * outcomes: code 200 logs in, code 401 goes to phone binding, and any other code shows an
     * error.
     */
    private void login_third(String platformName) {
        Platform action = ShareSDK.getPlatform(platformName);
        // Removes the platform's stored account so that this login runs a fresh authorization.
        action.removeAccount(true);
        action.SSOSetting(false);
        action.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                // The three empty strings fill the positions that showDialog uses for the phone
                // number and code; this path sends no phone.
                new NewApi(mContext).loginThird(platform.getDb().getUserId(), type, platform.getDb().getUserName(),
                        platform.getDb().getUserIcon(), "", "", "", device_token, new RxResultCallback<UserBean>() {
                            @Override
                            public void onNext(Object tag, int code, String message, UserBean user) {
                                // Stores the same preferences as the phone path, except LOGINTYPE,
                                // which the click handler already set before authorization.
                                if (code == 200) {
                                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN", user);
                                    mApp.setPreference("local.obsavo.token", user.token);
                                    mApp.setPreference("local.obsavo.phone", user.phone);
                                    mApp.setPreference("local.obsavo.USERID", user.uid + "");
                                    //再跳回关注进入的页面
                                    MobPush.setAlias(user.uid + "");
                                    if (isCollectEnter) {
                                        DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                                        dafultMessageEvent.TAG = "LoginActivity";
                                        EventBus.getDefault().post(dafultMessageEvent);
                                    } else if (isRedPacketHelp) {
                                        DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                                        dafultMessageEvent.TAG = "LoginActivity";
                                        EventBus.getDefault().post(dafultMessageEvent);

                                        Intent intent = new Intent(LoginActivity.this, RedPacketHomePageActivity.class);
                                        intent.putExtra("shareEnter", true);
                                        startActivity(intent);
                                    }else {
                                        //登陆后去编辑详情页面
                                        Intent intent = new Intent(LoginActivity.this, NewUserInfoActivity.class);
                                        startActivity(intent);
                                    }
                                    dismissViewLoad();
                                    finish();
                                } else if (code == 401) {
                                    dismissViewLoad();
                                    //跳转到输入手机号页面
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("UserId", platform.getDb().getUserId());
                                    intent.putExtra("UserName", platform.getDb().getUserName());
                                    intent.putExtra("UserIcon", platform.getDb().getUserIcon());
                                    intent.putExtra("type", type);
                                    startActivityForResult(intent, REQUESTCODE);
                                } else {
                                    dismissViewLoad();
                                    // The code is concatenated with the message and no separator,
                                    // so code 500 with message "x" shows "500x".
                                    showMessage(code + message);
                                }
                            }

                            @Override
                            public void onError(Object tag, com.tamic.novate.Throwable e) {
                                // Network failure or cancellation of the loginThird call only
                                // removes the loader.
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
                showMessage("发生未知错误");
                dismissViewLoad();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showMessage("取消第三方登录");
                dismissViewLoad();
            }
        });
        // Triggers authorization and fetches the user's profile. The listener must be attached
        // beforehand, because all results are delivered to it.
        action.showUser(null);

    }

    /**
     * Builds a non-cancellable dialog that collects a phone number and code, then calls loginThird
     * for the given platform with them. The local ed_tel, ed_pwd and btn_send shadow the activity
     * fields, so these handlers read the dialog's own inputs.
     */
    private void showDialog(final Platform platform) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view).create();
        mDialog.setCancelable(false);
        final EditText ed_tel = (EditText) view.findViewById(R.id.ed_tel);
        final EditText ed_pwd = (EditText) view.findViewById(R.id.ed_pwd);
        final Button btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_tel.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                    return;
                }
                new NewApi(mContext).sendCode(ed_tel.getText().toString().trim(),
                        "login", new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<respon>() {
                                }.getType();
                                respon result = gson.fromJson(response, listType);
                                if (result.code.equals("200")) {
                                    //开始倒计时
                                    timer = new myCountTimer(60 * 1000, 1000, btn_send);
                                    timer.start();
                                    showMessage("验证码以发送到您手机上");
                                } else {
                                    // Unlike the main screen, a failed code request here shows a
                                    // fixed failure text instead of the server message.
                                    showMessage("失败");
                                }
                            }

                            @Override
                            public void onError(Object tag, com.tamic.novate.Throwable e) {
                                showMessage("验证码发送失败");
                            }

                            @Override
                            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                            }
                        });
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel and pwd are sent as the sixth and seventh arguments, where login_third
                // passes empty strings.
                String tel = ed_tel.getText().toString().trim();
                String pwd = ed_pwd.getText().toString().trim();
                if (ed_tel.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                } else if (ed_pwd.getText().toString().trim().length() == 0) {
                    showMessage("请输入正确的验证码");
                } else {
                    showViewLoad();
                    new NewApi(mContext).loginThird(platform.getDb().getUserId(), type, platform.getDb().getUserName(),
                            platform.getDb().getUserIcon(), "", tel, pwd, device_token, new RxResultCallback<UserBean>() {
                                @Override
                                public void onNext(Object tag, int code, String message, UserBean user) {
                                    // On success it follows the same storage and routing as
                                    // loginCallBack, then finishes the activity, which also ends
                                    // the dialog.
                                    if (code == 200) {
                                        mApp.setBeanPrefernce("local.obsavo.USERLOGIN", user);
                                        mApp.setPreference("local.obsavo.token", user.token);
                                        mApp.setPreference("local.obsavo.phone", user.phone);
                                        mApp.setPreference("local.obsavo.USERID", user.uid + "");
                                        //再跳回关注进入的页面
                                        MobPush.setAlias(user.uid + "");
                                        if (isCollectEnter) {
                                            DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                                            dafultMessageEvent.TAG = "LoginActivity";
                                            EventBus.getDefault().post(dafultMessageEvent);
                                        } else if (isRedPacketHelp) {
                                            DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                                            dafultMessageEvent.TAG = "LoginActivity";
                                            EventBus.getDefault().post(dafultMessageEvent);

                                            Intent intent = new Intent(LoginActivity.this, RedPacketHomePageActivity.class);
                                            intent.putExtra("shareEnter", true);
                                            startActivity(intent);
                                        }  else {
                                            //登陆后去编辑详情页面
                                            Intent intent = new Intent(LoginActivity.this, NewUserInfoActivity.class);
                                            startActivity(intent);
                                        }
                                        showLongMessage(message);
                                        dismissViewLoad();
                                        finish();
                                    } else {
                                        showLongMessage(message);
                                        dismissViewLoad();
                                    }
                                }

                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {
                                    // Both error and cancel remove the loader and show a
                                    // server-error toast, leaving the dialog open for retry.
                                    dismissViewLoad();
                                    showMessage("服务器出错");
                                }

                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                                    dismissViewLoad();
                                    showMessage("服务器出错");
                                }
                            });

                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports a failed login and closes the dialog without contacting the
                // server.
                showMessage("登录失败");
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating a button after its screen is gone. timer is
        // null if no code was ever requested successfully.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Declared static, so it holds no implicit reference to the activity, only to the button it
     * updates.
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
            // Re-disables the button on every tick, so it stays locked for the whole countdown and
            // shows the seconds left.
            btn.setEnabled(false);
            btn.setText("重发(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // When time runs out, the button is enabled again and its label returns to the
            // send-code text.
            btn.setEnabled(true);
            btn.setText("发送验证码");

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imgintent) {
        // Both resultCode 2 and requestCode REQUESTCODE must match. Any other result leaves this
        // screen open and the login incomplete.
        super.onActivityResult(
                requestCode, resultCode, imgintent);
        // 2: BindPhoneActivity finished with a successful binding
        if (resultCode == 2) {
            if (requestCode == REQUESTCODE) {
                //再跳回关注进入的页面

                if (isCollectEnter) {
                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG = "LoginActivity";
                    EventBus.getDefault().post(dafultMessageEvent);
                } else if (isRedPacketHelp){
                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG = "LoginActivity";
                    EventBus.getDefault().post(dafultMessageEvent);

                    Intent intent = new Intent(this, RedPacketHomePageActivity.class);
                    intent.putExtra("shareEnter", true);
                    startActivity(intent);
                } else {
                    //登陆后去编辑详情页面
                    Intent intent = new Intent(this, NewUserInfoActivity.class);
                    startActivity(intent);
                }
                dismissViewLoad();
                finish();
            }
        }
    }
}
