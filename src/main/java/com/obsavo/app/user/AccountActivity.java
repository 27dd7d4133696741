/*
 * Shows the signed-in user's account balance and links to the balance detail and withdrawal
 * screens. onCreate finds the views and binds listeners, then ensureUI reads the stored login
 * record to get the token. Android runs onResume after onCreate and again on every return to the
 * screen, and each time it sends that token to the balance endpoint. The response callback stores
 * the balance string in a field and displays it. The withdrawal link passes that same field on as
 * the "balance" extra.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.UserBean;
import com.tamic.novate.callback.RxStringCallback;

import org.json.JSONObject;

public class AccountActivity extends baseActivity {

    private UserBean userBean;
    private String token;
    private Toolbar toolbar;
    private ImageButton img_back;
    private TextView tv_account_balance,tv_check_details;
    private TextView tv_account_reflect;
    /**
     * Only the balance callback sets this, so it is null until the first response is parsed, and a
     * withdrawal tap before then passes a null extra.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The views must be found before listeners are attached to them, and ensureUI uses the
        // toolbar found here, so the three calls must keep this order.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        tv_check_details = (TextView) findViewById(R.id.tv_check_details);
        tv_account_reflect = (TextView) findViewById(R.id.tv_account_reflect);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_check_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, DetailBalanceActivity.class);
                startActivity(intent);
            }
        });
        tv_account_reflect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, AccountReflectActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // When no login record is stored, an empty token is used and the request in onResume is
        // still sent.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            token = userBean.token;
        } else {
            token = "";
        }
    }

    /**
     * Expects a body whose "data" field holds an object with a "balance" string, e.g.
     * {"data":{"balance":"12.50"}} displays 12.50. A parse failure is printed and the view keeps
     * its previous text.
     */
    private RxStringCallback callback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String result) {
            if (result != null) {
                try {
                    JSONObject mjsonObject = new JSONObject(result);
                    String datajsonStr = mjsonObject.getString("data");
                    JSONObject datajsonObject = new JSONObject(datajsonStr);
                    balance = datajsonObject.getString("balance");
                    tv_account_balance.setText(balance);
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
    protected void onResume() {
        // Because the request is made here rather than in onCreate, the balance is fetched again
        // each time the screen comes back to the front, for example after returning from the
        // withdrawal screen.
        super.onResume();
        NewApi newApi = new NewApi(mContext);
        newApi.accountBalance(token, callback);
    }

}
