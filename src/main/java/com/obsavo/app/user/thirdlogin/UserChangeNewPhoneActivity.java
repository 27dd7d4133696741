/*
 * Lets a logged-in user bind a new phone number. The user first requests an SMS code for the
 * number, then submits the number and the code through updateNewTel. The phone field is shared:
 * both click handlers write it, and callbackUpdate saves it as "local.obsavo.phone" before closing
 * the screen. When the get-code request fails with the text "手机号码已被注册", llayoutDialog opens
 * instead of a toast, and both of its buttons only hide it again.
 */
package com.obsavo.app.user.thirdlogin;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserChangeNewPhoneActivity extends FLActivity {
    EditText editPhone;
    EditText editCode;
    TextView textGetCode;
    Button btnBind;
    /**
     * Last number read from editPhone by either click handler; callbackUpdate stores this value
     * after a successful update.
     */
    String phone;
    String s;
    LinearLayout llayoutDialog;
    Button btnCancel;
    Button btnSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_user_change_new_phone);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        linkUiVar();
        bindListener();
        ensureUi();
    }

    @Override
    public void linkUiVar() {
        editPhone = (EditText) findViewById(R.id.editPhone);
        editCode = (EditText) findViewById(R.id.editCode);
        textGetCode = (TextView) findViewById(R.id.textGetcode);
        btnBind = (Button) findViewById(R.id.btnBind);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSure = (Button) findViewById(R.id.btnSure);
        llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);

    }

    @Override
    public void bindListener() {
        //获取验证码点击事件
        textGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = editPhone.getText().toString();

                if (phone.length() == 0) {
                    showMessage("请输入手机号！");
                    return;
                }
                // Only the character count is checked, so any 11 characters pass.
                if (phone.length() != 11) {
                    showMessage("请输入正确的手机号");
                    return;
                }

                hideSoftInput(editPhone);
                new Api(callbackForcode, mApp).get_code(phone, 2);
                // The button stays disabled until callbackForcode reports a failure or a parse
                // error, or the countdown in msgSent finishes.
                textGetCode.setEnabled(false);
            }
        });

        //确认绑定点击事件
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigned here so the number that callbackUpdate saves is the one just
                // submitted, unless a later get-code tap rewrites phone first.
                phone = editPhone.getText().toString();
                String code = editCode.getText().toString();

                // Only emptiness is checked here; the 11-character check exists only in the
                // get-code handler.
                if (phone.length() == 0) {
                    showMessage("请输入手机号！");
                    return;
                }
                if (code.length() == 0) {
                    showMessage("请输入验证码");
                    return;
                }
                showLoadingLayout("正在提交，请稍后...");
                new Api(callbackUpdate, mApp).updateNewTel(phone, code);

            }
        });

        //去除弹出框底层的点击事件
        llayoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //弹出框中取消的点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });

        //弹出框中确定的点击事件
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void ensureUi() {
        setNavbarTitleText("修改手机绑定");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void msgSent() {
        // Same 60-second countdown as the signup screen: the label shows whole seconds left, and
        // onFinish re-enables the button.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textGetCode.setText("再次发送 (" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                textGetCode.setText("再次发送");
                textGetCode.setEnabled(true);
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
            try {
                MsgType type = gson.fromJson(result, MsgType.class);
                if (type != null && type.message != null) {
                    showMessage(type.message);
                }
                msgSent();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                textGetCode.setEnabled(true);
            }
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            // The button is re-enabled before the message is handled, so both failure branches
            // allow a new request.
            textGetCode.setEnabled(true);
            // An exact string match on the server text: only this message opens the dialog, and
            // any other text shows as a toast.
            if (strMsg.equals("手机号码已被注册")) {
                llayoutDialog.setVisibility(View.VISIBLE);
            } else {
                showMessage(strMsg);
            }

        }
    };

    /**
     * 提交用户数据的回调
     */
    CallBack callbackUpdate = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            try {
                // A success toast appears only when the reply has no message or parses to null; a
                // reply that carries a message is not shown.
                MsgType type = gson.fromJson(result, MsgType.class);
                if (type == null || type.message == null) {
                    showMessage("绑定新手机号成功！");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The new phone is saved and the screen closes even when parsing throws, because these
            // steps run after the try block.
            mApp.setPreference("local.obsavo.phone", phone);
            mActivity.finish();
            dismissLoadingLayout();
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            showMessage(strMsg);
            // A failed update also closes the screen after the toast, so the user must reopen it
            // to try again.
            finish();
            dismissLoadingLayout();
        }
    };


}
