/*
 * Shows one text page. Api.get_user_intro fetches the text, Gson parses the response string into
 * UserResponse, and its content field fills the single TextView. onCreate runs linkUiVar before
 * ensureUi, so textContent is assigned before the request whose callback writes to it.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class DescActivity extends FLActivity {

    TextView textContent;


    UserResponse userResponse;
    CallBack callback = new CallBack(){
        public  void onSuccess(String data){
            Gson gson = new Gson();
            try {
                // A parse failure is printed and leaves the text view unchanged. A null result is
                // skipped.
                userResponse = gson.fromJson(data, UserResponse.class);

                if(userResponse != null)
                    textContent.setText(userResponse.content);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        public  void onFailure(String msg){
            // Failures are left to the CallBack base handling.
            super.onFailure(msg);

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_user_desc);
        // The navigation bar is given a white background, and ensureUi then sets a dark title and
        // dark status-bar icons.
        getbar().setBackgroundColor(getResources().getColor(R.color.white));

        linkUiVar();
        bindListener();
        ensureUi();
    }


    @Override
    public void linkUiVar() {
        textContent = (TextView)findViewById(R.id.textContent);

    }

    @Override
    public void bindListener() {
    }



    @Override
    public void ensureUi() {
        setLeft(R.drawable.icon_goods_back);
        setNavbarTitleText(mContext.getString(R.string.Disclaimer),"#000000");

        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        new Api(callback, mApp).get_user_intro();

    }





    @Override
    protected void onResume() {
        super.onResume();
    }
}
