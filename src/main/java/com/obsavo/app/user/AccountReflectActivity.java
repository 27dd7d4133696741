/*
 * Lets the user pick a withdrawal amount from four fixed options and submit it with the stored
 * login token. The header shows the balance passed in as the "balance" extra until an option is
 * chosen. Each option click stores its amount in total_amount and then calls setBackground, which
 * highlights that option and replaces the header text with the amount. The withdraw button sends
 * the token and total_amount to the withdrawal endpoint. The callback shows the server's message
 * and, when the code is 200, opens the help screen.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.UserBean;
import com.tamic.novate.callback.RxStringCallback;

import org.json.JSONObject;

public class AccountReflectActivity extends baseActivity {

    private UserBean userBean;
    private ImageButton img_back;
    /**
     * Starts at "100", so a withdrawal made without tapping any option sends 100, even though no
     * option is highlighted until one is tapped.
     */
    private String total_amount = "100";
    private String token;
    private String balance;
    private TextView tv_select_money;
    private TextView tv_hundred;
    private TextView tv_two_hundred;
    private TextView tv_five_hundred;
    private TextView tv_thousand;
    private TextView tv_account_reflect;
    private TextView tv_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reflect);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        tv_select_money = (TextView) findViewById(R.id.tv_select_money);
        tv_hundred = (TextView) findViewById(R.id.tv_hundred);
        tv_two_hundred = (TextView) findViewById(R.id.tv_two_hundred);
        tv_five_hundred = (TextView) findViewById(R.id.tv_five_hundred);
        tv_thousand = (TextView) findViewById(R.id.tv_thousand);
        tv_account_reflect = (TextView) findViewById(R.id.tv_account_reflect);
        tv_help = (TextView) findViewById(R.id.tv_help);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option writes total_amount before calling setBackground, because
                // setBackground reads that field to fill the header.
                total_amount = "100";
                setBackground(true,false,false,false);
            }
        });
        tv_two_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_amount = "200";
                setBackground(false,true,false,false);
            }
        });
        tv_five_hundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount sent comes only from these string literals; the view ids have no
                // effect on it.
                total_amount = "300";
                setBackground(false,false,true,false);
            }
        });
        tv_thousand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_amount = "500";
                setBackground(false,false,false,true);
            }
        });
        tv_account_reflect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the token read in ensureUI with whichever amount was last chosen, or "100"
                // if none was tapped.
                NewApi newApi = new NewApi(mContext);
                newApi.wxWithdraw(token,total_amount,callback);
            }
        });
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AccountReflectHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // If the extra is absent, getStringExtra returns null and the string concatenation shows
        // "null" after the prefix.
        balance = getIntent().getStringExtra("balance");
        tv_select_money.setText("可提现余额¥"+balance);

        // Same lookup as on the account screen: when no login record is stored, an empty token is
        // used.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            token = userBean.token;
        } else {
            token = "";
        }
    }

    // Highlights the selected amount option and shows the chosen amount
    private void setBackground(boolean hundred, boolean twoHundred,boolean threeHundred,boolean fiveHundred) {
        // Each caller sets exactly one flag to true, so one option gets the selected drawable and
        // the other three are reset. For example, tapping the second option passes
        // (false,true,false,false).
        tv_hundred.setBackgroundResource(hundred ? R.drawable.icon_shape_account_reflect_selected : R.drawable.icon_shape_account_reflect);
        tv_two_hundred.setBackgroundResource(twoHundred ? R.drawable.icon_shape_account_reflect_selected : R.drawable.icon_shape_account_reflect);
        tv_five_hundred.setBackgroundResource(threeHundred ? R.drawable.icon_shape_account_reflect_selected : R.drawable.icon_shape_account_reflect);
        tv_thousand.setBackgroundResource(fiveHundred ? R.drawable.icon_shape_account_reflect_selected : R.drawable.icon_shape_account_reflect);
        // This style change stays in place, so later clicks only reapply the same bold black 20sp
        // text, and the balance line does not return while the screen is open.
        tv_select_money.setTextColor(Color.parseColor("#000000"));
        tv_select_money.setTextSize(20);
        tv_select_money.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_select_money.setText(total_amount);
    }

    /**
     * Expects both "code" and "message" in the body. If either key is missing, an exception is
     * thrown and only printed, so no message appears.
     */
    private RxStringCallback callback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String result) {
            if (result != null) {
                try {
                    JSONObject mjsonObject = new JSONObject(result);
                    int code = mjsonObject.getInt("code");
                    String message = mjsonObject.getString("message");
                    // Only code 200 opens the help screen, but the message is shown for every
                    // response that parses, whether it succeeded or not.
                    if (code==200){
                            Intent intent = new Intent(mContext,AccountReflectHelpActivity.class);
                            startActivity(intent);
                    }
                    showMessage(message);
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

}
