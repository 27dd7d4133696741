/*
 * Confirms the user's currently bound phone number with an SMS code, then moves on to the
 * change-number screen. The bound number arrives as the "phone" intent extra in ensureUi and gates
 * the code request. The code button sends its request through callbackForcode, which on a parsed
 * reply starts a 60-second resend countdown. The submit button sends the typed number and code
 * through callbackVerify. On verification success this screen closes and
 * UserChangeNewPhoneActivity opens; on failure the message is shown and the UI is restored.
 */
package com.obsavo.app.user.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserVerifyCurrentPhoneActivity extends FLActivity
{
    EditText editPhone, editCode;
    TextView textGetCode;
    Button btnBind;

    /**
     * 验证成功操作
      */
    CallBack callbackVerify = new CallBack()
    {
        @Override
        public void onSuccess(String str)
        {
            Gson gson = new Gson();
            try
            {
                MsgType msgType = gson.fromJson(str, MsgType.class);
                // A reply that parses to null or has no message still counts as success and shows
                // the default text.
                if (msgType == null || msgType.message == null)
                {
                    showMessage("验证当前手机成功！");
                }
                else
                {
                    showMessage(msgType.message);
                }
            }
            catch (JsonSyntaxException e)
            {
                // A malformed reply is only logged; the steps below still close this screen and
                // open the next one.
                e.printStackTrace();
            }
            mActivity.finish();
            dismissLoadingLayout();
            Intent intent = new Intent(mContext, UserChangeNewPhoneActivity.class);
            startActivity(intent);
        }

        // Clears the loading overlay so the user can retry; the screen stays open.
        @Override
        public void onFailure(String msg)
        {
            super.onFailure(msg);
            showMessage(msg);
            dismissLoadingLayout();

        }
    };

    /**
     * 获取短信验证码
     */
    CallBack callbackForcode = new CallBack()
    {
        @Override
        public void onSuccess(String str)
        {
            Gson gson = new Gson();
            try
            {
                MsgType msgType = gson.fromJson(str, MsgType.class);
                // A null parse, as Gson gives for an empty body, re-enables the button without
                // starting the countdown.
                if (msgType == null)
                {
                    textGetCode.setEnabled(true);
                    return;
                }
                showMessage(msgType.message);
                // The button stays disabled here; only the countdown's onFinish enables it again.
                msgSent();
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
                textGetCode.setEnabled(true);
            }
        }

        @Override
        public void onFailure(String msg)
        {
            super.onFailure(msg);
            showMessage(msg);
            textGetCode.setEnabled(true);
        }
    };
    /**
     * Bound-number label taken from the intent extra in ensureUi; if the extra is absent it is
     * null, equals then returns false, and every code request is refused.
     */
    String phone;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_verify_current_phone);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        // Views must be looked up before bindListener attaches listeners to them.
        linkUiVar();
        bindListener();
        ensureUi();
    }

    @Override
    public void linkUiVar()
    {
        editPhone = (EditText) findViewById(R.id.editPhone);
        editCode = (EditText) findViewById(R.id.editCode);
        textGetCode = (TextView) findViewById(R.id.textGetcode);
        btnBind = (Button) findViewById(R.id.btnBind);
    }

    @Override
    public void bindListener()
    {

        textGetCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = editPhone.getText().toString();
                if (phone.length() == 0)
                {

                    showMessage("请输入手机号！");
                    return;
                }
                // Length is the only format rule: exactly 11 characters.
                if (phone.length() != 11)
                {

                    showMessage("请输入正确的手机号");
                    return;
                }
                // The extra must equal the fixed label, a space, and then the number, so a typed
                // number passes only when it matches the part after that prefix.
                if (!("已绑定 " + phone).equals(UserVerifyCurrentPhoneActivity.this.phone))
                {
                    showMessage("请输入当前绑定的手机号");
                    return;
                }
                hideSoftInput(editPhone);
                Api api = new Api(callbackForcode, mApp);
                api.get_code(phone, 1);
                // Disabled right after sending so repeated taps cannot send again until a callback
                // or the countdown re-enables it.
                textGetCode.setEnabled(false);
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = editPhone.getText().toString();
                String code = editCode.getText().toString();
                if (phone.length() == 0)
                {

                    showMessage("请输入手机号！");
                    return;
                }
                if (code.length() == 0)
                {
                    showMessage("请输入验证码");
                    return;
                }
                // Only emptiness of both fields is checked before submitting; both callbackVerify
                // outcomes clear this overlay.
                showLoadingLayout("正在提交，请稍后...");
                Api api = new Api(callbackVerify, mApp);
                api.verifyOldTel(phone, code);
            }
        });
    }

    @Override
    public void ensureUi()
    {
        setNavbarTitleText("验证当前手机");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /*
        * 设置短信已发送UI效果
        */
    public void msgSent()
    {
        // Counts 60 seconds in 1-second ticks; integer division truncates, so 45700 ms left shows
        // 45.
        CountDownTimer cdt = new CountDownTimer(60000, 1000)
        {

            public void onTick(long millisUntilFinished)
            {
                textGetCode.setText("再次发送 (" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish()
            {
                textGetCode.setText("再次发送");
                textGetCode.setEnabled(true);
            }
        };
        cdt.start();
    }
}
