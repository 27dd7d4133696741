/*
 * Consent screen: the agree button finishes with result code 2 only when the agreement box is
 * ticked, and otherwise shows a message asking the user to tick it. Two links open DestActivity
 * with a name and a type code, "1" for the privacy policy and "3" for the registration agreement.
 */
package com.obsavo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsavo.app.user.DestActivity;

public class PrivacyActivity extends baseActivity {

    private TextView tv_privacy_agree;
    private TextView tv_agreement;
    private TextView tv_user_agreement;
    private CheckBox cb_user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        tv_privacy_agree = findViewById(R.id.tv_privacy_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        cb_user_agreement = findViewById(R.id.cb_user_agreement);
    }

    @Override
    public void bindListner() {
        tv_privacy_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_user_agreement.isChecked()) {
                    // "0" is stored under OBSAVO.NEED_ALERT before result 2 is set, so every code-2
                    // result comes with it saved.
                    mApp.setPreference("OBSAVO.NEED_ALERT", "0");
                    setResult(2);
                    finish();
                } else {
                    // No preference and no result are set on this path, so the screen stays open.
                    showMessage("请勾选同意隐私政策与注册协议");
                }
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a request for a result, so returning from DestActivity lands
                // back on this consent screen unchanged.
                Intent intent = new Intent(mContext, DestActivity.class);
                intent.putExtra("name", "隐私政策");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DestActivity.class);
                intent.putExtra("name", "注册协议");
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {

    }
}
