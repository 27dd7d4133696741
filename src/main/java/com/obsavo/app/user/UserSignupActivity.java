/*
 * Lets a new user register with a phone number, an SMS code, a password, a nickname and a gender.
 * ensureUi sets the gender default to "1" and draws a local image code whose text it keeps in
 * getCode. It also asks the server whether that image code is needed, and callbackVerifyCode shows
 * or hides llayoutImageCode from the answer. The get-code tap requests an SMS code and disables
 * itself until callbackForcode either starts a 60-second countdown or re-enables it. The signup
 * tap validates every field and calls signup, and callback_up stores the returned token, phone and
 * user id, broadcasts "obsavo.user.signup" and closes the screen.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.type.VerifyCodeType;
import com.obsavo.app.util.Code;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 注册activity
 */

public class UserSignupActivity extends FLActivity {
    EditText editTel;
    EditText editCode;
    EditText editpsw;
    EditText editrpsw;
    EditText editNick;
    Button btnSignup;
    TextView textclick;
    LinearLayout llayoutxie;
    ImageView image;
    LinearLayout llayoutDialog;
    Button btnsure;
    Button btngirl;
    Button btnboy;
    LinearLayout llayoutImageCode;
    ImageView imageCode;
    ImageView imageRefresh;
    EditText editImageCode;
    /**
     * Agreement tick state, toggled by llayoutxie; it starts true, so the agreement counts as
     * accepted until the user unticks it.
     */
    boolean isSelect = true;
    /**
     * Sent with the signup request; btnboy sets it to "1" and btngirl to "2".
     */
    String gender;
    /**
     * Text of the image code currently drawn in imageCode, refreshed together with the bitmap; the
     * signup check compares the typed image code with it.
     */
    String getCode = null;
    private TextView textGetcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // linkUiVar must run before bindListener and ensureUi, since both use the views it looks
        // up and would hit null fields otherwise.
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_user_signup);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        linkUiVar();
        bindListener();
        ensureUi();

    }

    /**
     * 实例化控件
     */
    @Override
    public void linkUiVar() {
        textGetcode = (TextView) findViewById(R.id.textGetcode);
        llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
        btnsure = (Button) findViewById(R.id.btnsure);
        llayoutxie = (LinearLayout) findViewById(R.id.llayoutxie);
        image = (ImageView) findViewById(R.id.image);
        editTel = (EditText) findViewById(R.id.editTel);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        editCode = (EditText) findViewById(R.id.editCode);
        editpsw = (EditText) findViewById(R.id.editpsw);
        editrpsw = (EditText) findViewById(R.id.editrpsw);
        editNick = (EditText) findViewById(R.id.editNick);
        textclick = (TextView) findViewById(R.id.textclick);
        btngirl = (Button) findViewById(R.id.btngirl);
        btnboy = (Button) findViewById(R.id.btnboy);
        llayoutImageCode = (LinearLayout) findViewById(R.id.llayoutImageCode);
        imageCode = (ImageView) findViewById(R.id.imageCode);
        imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
        editImageCode = (EditText) findViewById(R.id.editImageCode);
    }

    /**
     * 绑定点击事件
     */
    @Override
    public void bindListener() {
        textGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = editTel.getText().toString();
                if (tel.length() == 0) {
                    showMessage("请输入手机号！");
                    return;
                }
                // Only the character count is checked, so "1380013800" (10 characters) is rejected
                // but any 11 characters pass.
                if (tel.length() != 11) {
                    showMessage("请输入正确的手机号");
                    return;
                }
                hideSoftInput(editTel);
                new Api(callbackForcode, mApp).get_code(tel, 2);
                // The button stays disabled until callbackForcode reports a failure or a parse
                // error, or the countdown in msgSent finishes.
                textGetcode.setEnabled(false);
            }
        });

        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });
        //去除弹出框底层的点击事件
        llayoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //选择协议点击事件
        llayoutxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isSelect and swaps the radio drawable to match, so the icon
                // always mirrors the flag.
                if (isSelect) {
                    isSelect = false;
                    image.setBackgroundResource(R.drawable.widget_radio_n);
                } else {
                    isSelect = true;
                    image.setBackgroundResource(R.drawable.widget_radio_o);
                }
            }
        });

        //注册的点击事件
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast:
                // nickname, phone, SMS code, image code, password present, password length,
                // password match, agreement ticked. For example, psw "abc12" has 5 characters and
                // fails the length check.
                String tel = editTel.getText().toString();
                String code = editCode.getText().toString();
                String psw = editpsw.getText().toString();
                String rpsw = editrpsw.getText().toString();
                String nick = editNick.getText().toString();
                String imagecode = editImageCode.getText().toString();

                if (nick.length() == 0) {
                    showMessage("请输入昵称");
                    return;
                }
                if (tel.length() == 0) {
                    showMessage("请输入注册的手机号!");
                    return;
                }
                if (code.length() == 0) {
                    showMessage("请输入验证码");
                    return;
                }

                // The typed image code must equal the last code taken from Code, and an empty
                // entry is always rejected. This check runs only while llayoutImageCode is
                // shown.
                if (llayoutImageCode.getVisibility() == View.VISIBLE
                        && (!(imagecode.equals(getCode)) || imagecode.equals(""))) {
                    showMessage("请输入正确的图形验证码");
                    return;
                }
                if (psw.length() == 0) {
                    showMessage("请设置登录密码");
                    return;
                }
                if (psw.length() < 6) {
                    showMessage("登录密码位数至少6位");
                    return;
                }
                if (!psw.equals(rpsw)) {
                    showMessage("两次输入的密码不一致，请重新输入！");
                    return;
                }
                if (!isSelect) {
                    showMessage("请仔细阅读注册协议，并勾选！");
                    return;
                }


                // The loading layout shown next is dismissed by callback_up on both success and
                // failure.
                hideSoftInput(editNick);

                ((FLActivity) mActivity).showLoadingLayout("正在注册，请稍后...");

                new Api(callback_up, mApp).signup(tel, code, psw, nick, gender);
            }
        });


        btnboy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected button does nothing, so exactly one of the two
                // gender buttons stays selected.
                if (!btnboy.isSelected()) {
                    btnboy.setSelected(true);
                    btngirl.setSelected(false);
                    gender = "1";
                }
            }
        });

        btngirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btngirl.isSelected()) {
                    btngirl.setSelected(true);
                    btnboy.setSelected(false);
                    gender = "2";
                }
            }
        });

        //注册协议
        textclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is fetched before the code text, so getCode holds whatever Code
                // reports right after the new image is drawn.
                imageCode.setImageBitmap(Code.getInstance().getBitmap());
                getCode = Code.getInstance().getCode();
            }
        });


    }

    /**
     * 初始化数据并填充到控件
     */
    @Override
    public void ensureUi() {
        setNavbarTitleText("账号注册");
        // btnboy starts selected to match gender "1", so signup sends a gender even when neither
        // button is tapped.
        btnboy.setSelected(true);
        btngirl.setSelected(false);
        gender = "1";

        // Until this request answers, llayoutImageCode keeps the visibility given by the layout.
        new Api(callbackVerifyCode, mApp).verifyCodeNum();

        imageCode.setImageBitmap(Code.getInstance().getBitmap());
        getCode = Code.getInstance().getCode();
    }

    public void msgSent() {
        // Runs 60000 ms, ticking every 1000 ms; the label shows whole seconds left by integer
        // division, so 59500 ms reads "(59)".
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textGetcode.setText("再次发送 (" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                textGetcode.setText("再次发送");
                textGetcode.setEnabled(true);
            }
        }.start();
    }

    /**
     * 获取验证码的回调
     */
    CallBack callbackForcode = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            // The countdown starts whether or not the reply carries a message; only a JSON syntax
            // error skips it and re-enables the button at once.
            try {
                MsgType type = gson.fromJson(result, MsgType.class);
                if (type != null && type.message != null) {
                    showMessage(type.message);
                }
                msgSent();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                textGetcode.setEnabled(true);
            }
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            showMessage(strMsg);
            textGetcode.setEnabled(true);
        }
    };
    /**
     * 注册的回调
     */
    CallBack callback_up = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            try {
                UserResponse response = gson.fromJson(result, UserResponse.class);
                // Token, phone and user id are saved only for a non-null parsed response. The broadcast and
                // finish below still run when parsing fails or returns null.
                if (response != null) {
                    showMessage("注册成功！");
                    mApp.setPreference("local.obsavo.token", response.token);
                    mApp.setPreference("local.obsavo.phone", response.tel);
                    mApp.setPreference("local.obsavo.USERID", response.id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 注册成功广播
            sendBroadcast("obsavo.user.signup");
            dismissLoadingLayout();
            mActivity.finish();
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            showMessage(strMsg);
            dismissLoadingLayout();
        }
    };

    /**
     * 根据返回的数值判断是否显示图形验证码
     */
    CallBack callbackVerifyCode = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                VerifyCodeType codeType = gson.fromJson(result, VerifyCodeType.class);
                // A flag of 1 shows the image-code row and any other value hides it; a JSON syntax
                // error leaves the visibility unchanged.
                if (codeType.flag == 1) {
                    llayoutImageCode.setVisibility(View.VISIBLE);
                } else {
                    llayoutImageCode.setVisibility(View.GONE);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            showMessage(strMsg);
        }
    };
}
