/*
 * Shows a slider check page from the app's bundled assets in a WebView and hands its result back
 * to the calling screen. initView enables JavaScript and registers testJsInterface under the name
 * testInterface, so the page can call getSlideData with a JSON string. That method copies three
 * fields into a result Intent, sets it as the activity result and closes the screen after a short
 * delay. The back button closes the screen without setting any result.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.baseActivity;

import org.json.JSONObject;

public class ManMachineVerificationActivity extends baseActivity {

    private WebView testWebview;
    private ImageButton img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_machine_verification);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        testWebview = findViewById(R.id.webview);
        img_back = findViewById(R.id.img_back);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        initView();
    }

    private void initView() {
        testWebview.getSettings().setUseWideViewPort(true);
        testWebview.getSettings().setLoadWithOverviewMode(true);
        // Caching is turned off so the page is fetched fresh each time the screen opens.
        testWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        testWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        testWebview.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the object is already present when the page's script runs.
        testWebview.addJavascriptInterface(new testJsInterface(), "testInterface");
        //webview加载assets目录下的html文件
        testWebview.loadUrl("file:////android_asset/manmachineverification.html");

    }

    public class testJsInterface {

        @JavascriptInterface
        public void getSlideData(final String str) {
            // A null argument is ignored; a string that is not JSON or lacks any of the three keys
            // throws, and the catch leaves the screen open with no result set.
            if (null != str) {
                try {
                    JSONObject mJsonStr = new JSONObject(str);
                    String nc_token = mJsonStr.getString("nc_token");
                    String sessionid = mJsonStr.getString("sessionid");
                    String sig = mJsonStr.getString("sig");
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("sessionid", sessionid);
                    intent.putExtra("nc_token", nc_token);
                    intent.putExtra("sig", sig);
                    // The caller receives result code 2 with the three values as extras, under the
                    // same key names they had in the JSON.
                    setResult(2, intent);
                    // The screen stays visible for 1500 ms after the result is set, then finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }
}
