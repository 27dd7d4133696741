/*
 * Binds a phone number in one of two modes, chosen by whether the launching intent carries a
 * "UserToken" extra. Without it, confirming completes a third-party login through loginThird and
 * stores the returned user. With it, updatePhone changes the phone of the stored user. The
 * send-code button first opens ManMachineVerificationActivity for a result, and only when that
 * returns does onActivityResult request the code and start the 60-second countdown on the button.
 * ensureUI reads the intent extras and the stored user that the confirm handler later depends on,
 * and fills device_token asynchronously.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.type.respon;
import com.mob.pushsdk.MobPush;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

/**
 * 绑定手机
 */

public class BindPhoneActivity extends baseActivity {
    private EditText ed_tel, ed_pwd;
    private Button btn_send, btn_confirm;
    private ImageButton img_back;
    /**
     * Created only after a code request succeeds, and cancelled in onDestroy so no tick touches
     * the button after the screen is gone.
     */
    private myCountTimer timer;
    /**
     * Third-party login type from the intent, mapped to a stored login type on success: "1" gives
     * "2", "2" gives "3", anything else gives "1".
     */
    private String type;
    private String UserId;
    private String UserName;
    private String UserIcon;
    /**
     * Null selects the third-party login path on confirm; any value selects the phone update path.
     */
    private String UserToken;
    /**
     * Starts as "" and is replaced when the session callback in ensureUI returns, so a confirm
     * before that callback sends "".
     */
    private String device_token = "";
    /**
     * User saved in preferences; the phone update path takes its token from here and writes the
     * new phone back into it.
     */
    private UserBean userBean;

    /**
     * Views are found before listeners are bound, and ensureUI fills the fields that the click
     * handlers read later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        findView();
        bindListner();
        ensureUI();

    }

    @Override
    public void findView() {
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        img_back = (ImageButton) findViewById(R.id.img_back);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is not requested here; request 1 is answered in onActivityResult once
                // verification finishes.
                Intent intent=new Intent(BindPhoneActivity.this,ManMachineVerificationActivity.class);
                startActivityForResult(intent,1);

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the phone update callback stores this same value on success.
                final String phone = ed_tel.getText().toString().trim();
                String code = ed_pwd.getText().toString().trim();
                // Only the length is checked: "1380013800" (10 characters) is rejected, and any 11
                // or more characters pass.
                if (ed_tel.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                } else if (ed_pwd.getText().toString().trim().length() == 0) {
                    showMessage("请输入正确的验证码");
                } else {
                    showViewLoad();
                    // Chooses between completing a third-party login and changing the phone of an
                    // already logged-in user.
                    if (UserToken == null) {
                        NewApi newApi = new NewApi(mContext);
                        newApi.loginThird(UserId, type, UserName, UserIcon, "", phone, code, device_token, new RxResultCallback<UserBean>() {

                            @Override
                            public void onNext(Object tag, int code, String message, UserBean bean) {
                                // Only code 200 counts as success; any other code shows the
                                // server's message and leaves the screen open.
                                if (code == 200) {
                                    showMessage(message);
                                    dismissViewLoad();
                                    // The user bean, login type, token, phone and id are all
                                    // stored so other screens can treat the user as logged in.
                                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN", bean);
                                    if (type.equals("1")) {
                                        mApp.setPreference("local.obsavo.LOGINTYPE", "2");
                                    } else if (type.equals("2")) {
                                        mApp.setPreference("local.obsavo.LOGINTYPE", "3");
                                    } else {
                                        mApp.setPreference("local.obsavo.LOGINTYPE", "1");
                                    }
                                    mApp.setPreference("local.obsavo.token", bean.token);
                                    mApp.setPreference("local.obsavo.phone", bean.phone);
                                    mApp.setPreference("local.obsavo.USERID", bean.uid + "");
                                    NewApi openApi = new NewApi(mContext);
                                    // Results of this call are ignored, and the screen finishes
                                    // right after without waiting for it.
                                    openApi.openTimes(bean.token, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                        }

                                        @Override
                                        public void onError(Object tag, com.tamic.novate.Throwable e) {

                                        }

                                        @Override
                                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                        }
                                    });
                                    // The push alias is the user id, so pushes for this account
                                    // reach this device.
                                    MobPush.setAlias(String.valueOf(bean.uid));
                                    // Result code 2 tells the launching screen that login
                                    // succeeded.
                                    BindPhoneActivity.this.setResult(2);
                                    finish();
                                } else {
                                    showMessage(message);
                                    dismissViewLoad();
                                }
                            }

                            @Override
                            public void onError(Object tag, com.tamic.novate.Throwable e) {
                                dismissViewLoad();
                                showMessage("服务器出错");
                            }

                            @Override
                            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                                dismissViewLoad();
                                showMessage("服务器出错");
                            }

                        });

                    } else {
                        NewApi api = new NewApi(mContext);
                        // Uses the token of the stored user, not the UserToken extra that chose
                        // this path.
                        api.updatePhone(phone, code, userBean.token, new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                // The raw response is parsed by hand, and its code is compared as
                                // the string "200".
                                respon result = new Gson().fromJson(response, new TypeToken<respon>() {
                                }.getType());
                                if (result.code.equals("200")) {
                                    // The in-memory bean is changed first, then saved, so the
                                    // stored bean and the separate phone preference agree.
                                    userBean.phone = phone;
                                    mApp.setBeanPrefernce("local.obsavo.USERLOGIN", userBean);
                                    mApp.setPreference("local.obsavo.phone", phone);
                                }
                                // The server message is shown whether or not the update succeeded,
                                // and the screen stays open in both cases.
                                showMessage(result.message);
                                dismissViewLoad();
                            }

                            // Error and cancel only hide the loading view; no message is shown on
                            // this path.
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
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar
                .reset()
                .transparentStatusBar()//透明状态栏
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        type = getIntent().getStringExtra("type");
        UserId = getIntent().getStringExtra("UserId");
        UserName = getIntent().getStringExtra("UserName");
        UserIcon = getIntent().getStringExtra("UserIcon");
        UserToken = getIntent().getStringExtra("UserToken");
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // The session arrives asynchronously, and until it does device_token keeps its empty
        // value.
        YunCeng.GetSessionWithCallback(new YunCengGetSessionListener() {
            @Override
            public void OnGetSessionFinished(String s) {
                Log.d("session_sventest", "GetSessionWithCallback finished");
                device_token = s;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 2 for request 1 means verification passed; any other result is ignored.
        if (resultCode == 2 && requestCode == 1) {
            // The phone is checked again because the user may have left it empty before starting
            // verification.
            if (ed_tel.getText().toString().trim().length() < 11) {
                showMessage("请输入正确的手机号");
            } else {
                    NewApi api=new NewApi(mContext);
                    // Sends the phone with the "login" purpose and the sessionid, nc_token and sig
                    // extras returned by the verification screen.
                    api.sendCode(ed_tel.getText().toString().trim(),"login",data.getStringExtra("sessionid"),data.getStringExtra("nc_token"),data.getStringExtra("sig"),"nc_login_h5",new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String response) {
                            respon result = new Gson().fromJson(response, new TypeToken<respon>() {
                            }.getType());
                            if (result.code.equals("200")) {
                                // 60000 ms with a 1000 ms interval counts the label down once a
                                // second until the button is re-enabled.
                                timer = new myCountTimer(60000, 1000, btn_send);
                                timer.start();
                                showMessage("验证码已发送到您手机上");
                            } else {
                                showMessage(result.message);
                            }

                        }

                        // On error or cancel the button stays enabled, so the user can simply
                        // retry. An error also shows a message.
                        @Override
                        public void onError(Object tag, com.tamic.novate.Throwable e) {
                            showMessage("验证码发送失败");
                        }

                        @Override
                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                        }
                    });


            }
        }
    }

    /**
     * Static, so it holds only the button and no reference to the activity.
     */
    public static class myCountTimer extends CountDownTimer {
        private Button btn;

        public myCountTimer(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button off for the whole countdown, so no second
            // request starts while it runs.
            btn.setEnabled(false);
            // Whole seconds left, by integer division: 45300 ms left shows 45.
            btn.setText("重发(" + millisUntilFinished / 1000 + ")");

        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label, so a new code can be
            // requested.
            btn.setEnabled(true);
            btn.setText("发送验证码");

        }
    }
}
