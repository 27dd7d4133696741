/*
 * Shows a web page in a WebView, choosing the URL, title and layout from Intent extras read in
 * ensureUi. onCreate runs linkUiVar, bindListener and ensureUi in that order, so views are found
 * before listeners and content use them. For some type values a list of alternative shop entries
 * comes either from an Intent extra or from an Api request whose callback fills shop_list and
 * img_type. The WebViewClient's onPageFinished then can reveal rl_third, whose tap opens a popup
 * of icons that each reload the WebView with another entry's URL. Back presses walk the WebView
 * history first, and the top-bar controls can show a confirm layer whose buttons close or keep the
 * screen.
 */
package com.obsavo.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

/**
 * The lint warning about enabling JavaScript is silenced because loadurl turns it on for every
 * page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewActivity3 extends FLActivity {

    /**
     * View references filled by linkUiVar; every other method assumes it ran first, and onDestroy
     * sets webview to null.
     */
    private WebView webview;
    private LinearLayout llayoutWeb;
    private LinearLayout include;
    private TextView textType;
    private TextView textTip;
    private RelativeLayout rl_third;
    private ImageView img_bg;
    private FrameLayout fl_bg;
    private LinearLayout llayoutDialog;
    private Button btnCancel;
    private Button btnSure;

    /**
     * Set from the "type" extra with default 0; onPageFinished checks this field against 1, 3, 11
     * and 13 before showing rl_third.
     */
    int type;
    /**
     * Optional serializable extra; when present, its third_url and title override the url extra
     * and the label text.
     */
    ViewType.ThirdType thirdType;

    /**
     * Alternative entries shown in the popup: filled from the GetHotelUrl extra for types 1 and 3,
     * by the Api callback for types 11 and 13, and null otherwise.
     */
    private ArrayList<GetHotelUrl.lowBean> shop_list;
    /**
     * Taken from getLow() of the extra; only its type is used, to seed img_type.
     */
    private GetHotelUrl.lowBean lowBean;
    /**
     * 0 means nothing selected, so showPopupWindow highlights no icon; tapping an icon stores that
     * entry's type here.
     */
    private int img_type;//选中的图标类型

    /**
     * The "url" extra replaces this empty default, possibly with null, which ensureUi then
     * resolves.
     */
    String url = "";
    String name;

    boolean hasurl = false;
    /**
     * Kept as a field so the icon click handlers created in showPopupWindow can dismiss the popup
     * they belong to.
     */
    PopupWindow popupWindow;

    private String referer = "";

    /**
     * Receives the Api responses requested for types 11 and 13; it may arrive after loading has
     * started, so it only updates the popup data and may reveal rl_third directly.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            try {
                GetHotelUrl getHotelUrl = gson.fromJson(data, GetHotelUrl.class);
                // An empty list leaves shop_list and img_type untouched; a JSON syntax error is
                // only logged.
                if (getHotelUrl != null && getHotelUrl.getShop_list().size() > 0) {
                    shop_list = getHotelUrl.getShop_list();
                    // img_type starts as the type of the low entry, so that entry's icon appears
                    // highlighted in the popup.
                    img_type = Integer.parseInt(getHotelUrl.getLow().getType());
                    // Only unnamed screens with two or more entries get the switch control; a
                    // single entry has nothing to switch to.
                    if ((name == null || name.length() == 0) && shop_list.size() > 1)
                        rl_third.setVisibility(View.VISIBLE);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String errorInfo) {
            super.onFailure(errorInfo);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_webview2);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        // Order matters: bindListener and ensureUi dereference views that linkUiVar finds.
        linkUiVar();
        bindListener();
        ensureUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing true clears disk cache files as well as memory before the reference is dropped.
        webview.clearCache(true);
        webview = null;
    }

    @Override
    public void linkUiVar() {
        webview = (WebView) findViewById(R.id.webview);
        llayoutWeb = findViewById(R.id.llayoutWeb);
        include = findViewById(R.id.include);
        textType = (TextView) findViewById(R.id.textType);
        textTip = (TextView) findViewById(R.id.textTip);
        rl_third = (RelativeLayout) findViewById(R.id.rl_third);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        fl_bg = (FrameLayout) findViewById(R.id.fl_bg);
        llayoutDialog = findViewById(R.id.llayoutDialog);
        btnCancel = findViewById(R.id.btnCancel);
        btnSure = findViewById(R.id.btnSure);
    }

    @Override
    public void bindListener() {
        rl_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(rl_third);
            }
        });

        // Steps back through the WebView history while there is any, and only at the first page
        // shows the confirm layer instead.
        getLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    llayoutDialog.setVisibility(View.VISIBLE);
                }
            }
        });

        // Unlike the control above, this one always asks for confirmation without consulting
        // history.
        getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.VISIBLE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
            }
        });

        // Confirming hides the layer and finishes the activity; cancelling only hides the layer.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutDialog.setVisibility(View.GONE);
                mActivity.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void ensureUi() {
        // Both stay hidden until the page load or the callback decides the popup is worth
        // offering.
        rl_third.setVisibility(View.GONE);
        fl_bg.setVisibility(View.GONE);
        //保持网页按钮的透明度
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // img_bg dims to 0.65 on press and drag and returns to full opacity on release;
                // returning false lets the WebView still handle every touch.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_bg.setAlpha(0.65f);
                        break;
                    case MotionEvent.ACTION_UP:
                        img_bg.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        img_bg.setAlpha(0.65f);
                        break;
                }
                return false;
            }
        });
        /*
         * type 1 酒店预定
         * type 2 活动预定
         * type 3 景点预定
         * type 4 订单
         * type 5 开场加载页
         * type 6 机票预定
         * type 7 评论
         * */
        type = getIntent().getIntExtra("type", 0);
        thirdType = (ViewType.ThirdType) getIntent().getSerializableExtra("thirdType");
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // Types 1 and 3 require a GetHotelUrl extra whose low entry type parses as an int.
        if (type == 1 || type == 3) {
            GetHotelUrl getHotelUrl = (GetHotelUrl) getIntent().getSerializableExtra("GetHotelUrl");
            shop_list = getHotelUrl.getShop_list();
            lowBean = getHotelUrl.getLow();
            img_type = Integer.parseInt(lowBean.getType());
        }
        // Types 13 and 11 fetch their entries asynchronously; type 11 sends empty strings for both
        // dates unless both are present, e.g. only levelDate given means getUrl2(id, "", "").
        if (type == 13) {
            String shopid = getIntent().getStringExtra("id");
            new Api(callback, mApp).getTravelUrl(shopid);
        } else if (type == 11) {
            String check_in = getIntent().getStringExtra("levelDate");
            String check_out = getIntent().getStringExtra("toDate");
            String shopid = getIntent().getStringExtra("id");
            if (TextUtils.isEmpty(check_in) || TextUtils.isEmpty(check_out))
                new Api(callback, mApp).getUrl2(shopid, "", "");
            else
                new Api(callback, mApp).getUrl2(shopid, check_in, check_out);
        }

        // A missing url extra falls back to the thirdType URL, so thirdType must then be present.
        if (url == null)
            url = thirdType.third_url;
        int type = getIntent().getIntExtra("type", 0);
        // Sets the navigation title per type; types with no branch here, such as 11 and 13, get no
        // title from this chain.
        if (type == 1) {
            setNavbarTitleText("酒店预订");
        } else if (type == 2) {
            setNavbarTitleText("活动预订");
        } else if (type == 3) {
            setNavbarTitleText("景点预订");
        } else if (type == 4) {
            setNavbarTitleText("订单");
        } else if (type == 6) {
            setNavbarTitleText("机票预定");
        } else if (type == 7) {
            setNavbarTitleText("评论");
        } else if (type == 5) {
            setNavbarTitleText(" ");
        }

        // The web area stays invisible until onPageFinished, so a half-loaded page is never shown.
        llayoutWeb.setVisibility(View.INVISIBLE);
        getGoback().setVisibility(View.VISIBLE);
        // Type 5 shows a loading layout and hides include; a non-empty name becomes both label and
        // title; otherwise include stays visible until the page finishes.
        if (type == 5) {
            showLoadingLayout("努力加载中...");
            include.setVisibility(View.GONE);
        } else if (name != null && name.length() > 0) {
            textType.setText(name);
            setNavbarTitleText(name);
        } else {
            include.setVisibility(View.VISIBLE);
        }


        //for third type
        if (thirdType != null) {
            url = thirdType.third_url;
            textType.setText(thirdType.title);
        }

        if (url == null) {
            showMessage("链接错误");
            return;
        } else {
            if (!TextUtils.isEmpty(url) && !url.contains("http"))
                url = "http://" + url;
        }
        // An empty URL closes the screen rather than loading a blank page.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        loadurl(url);

    }

    /**
     * Called from ensureUi; the popup later reloads through webview.loadUrl directly, reusing the
     * client and settings installed here.
     */
    public void loadurl(String url) {
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this pay scheme go to whatever app handles ACTION_VIEW for them; if
                // none exists the exception is logged, and returning true still keeps the WebView
                // from loading the link itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Every other link follows the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Named screens only drop the loading layout; unnamed ones also decide on rl_third
                // and hide include.
                if (name != null && name.length() > 0) {
                    dismissLoadingLayout();
                } else {
                    // rl_third appears only with two or more entries and a type that has entries;
                    // with one entry or none it is hidden.
                    if (shop_list != null && shop_list.size() > 1) {
                        if(type==1||type==3||type==11||type==13)
                        rl_third.setVisibility(View.VISIBLE);
                    } else {
                        rl_third.setVisibility(View.GONE);
                    }
                    include.setVisibility(View.GONE);
                }
                dismissLoadingLayout();
                // Reveals the web area that ensureUi made invisible.
                llayoutWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Geolocation data is kept in the app's files directory.
        webview.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webview.getSettings().setGeolocationEnabled(true);
        // Application cache starts capped at 32 * 1024 * 1024 = 33,554,432 bytes in the private
        // "cache" directory; m_chromeClient can raise the quota when it fills.
        webview.getSettings().setAppCacheMaxSize(32 * 1024 * 1024);//32MB
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setAppCachePath(appCachePath);

        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT serves cached responses according to the normal HTTP cache rules.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        webview.setWebChromeClient(m_chromeClient);
    }

    /**
     * Raises the app cache quota when the cap is reached and forwards geolocation prompts to
     * askGeolocation.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onReachedMaxAppCacheSize(long a, long b, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the first argument, e.g. 10,000,000 bytes becomes a quota of
            // 20,000,000.
            quotaUpdater.updateQuota(a * 2);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Asks the user for each origin. retain=false means the answer is not remembered, so
            // the prompt callback fires again later.
            askGeolocation(origin, callback);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through WebView history; only at the first page does it reach the
        // base handling, without the confirm layer that the top-bar controls use.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a popup with one icon per shop_list entry and shows it just above the given view,
     * with fl_bg visible while it is open.
     */
    private void showPopupWindow(View view) {
        fl_bg.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_webview_icon, null);
        popupView.setFocusable(true); // 这个很重要
        popupView.setFocusableInTouchMode(true);
        LinearLayout ll_app = popupView.findViewById(R.id.ll_app);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (shop_list != null && shop_list.size() > 0) {
            for (int i = 0; i < shop_list.size(); i++) {
                final GetHotelUrl.lowBean bean = shop_list.get(i);
                View inflate = View.inflate(mContext, R.layout.pop_item, null);
                ImageView img_third = inflate.findViewById(R.id.img_third);
                // isSame is true only when a type is selected (nonzero) and equals this entry's
                // type, e.g. img_type 3 highlights the type-3 entry and leaves the others plain.
                boolean isSame = false;
                if (img_type != 0) {
                    if (img_type == Integer.parseInt(bean.getType())) {
                        isSame = true;
                    } else {
                        isSame = false;
                    }
                }
                // Types 1 to 8 each pick a highlighted or plain drawable; any other type keeps the
                // layout's default image.
                switch (Integer.parseInt(bean.getType())) {
                    case 1:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_xiecheng2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_xiecheng);
                        }
                        break;
                    case 2:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_booking2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_bingke);
                        }
                        break;
                    case 3:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_tongcheng2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_tongcheng);
                        }
                        break;
                    case 4:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_qunaer2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_qunaer);
                        }
                        break;
                    case 5:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_lvmama2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_lvmama);
                        }
                        break;
                    case 6:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_yilong2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_yilong);
                        }
                        break;
                    case 7:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_ankeda2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_ankeda);
                        }
                        break;
                    case 8:
                        if (isSame) {
                            img_third.setImageResource(R.drawable.icon_getyourguide2);
                        } else {
                            img_third.setImageResource(R.drawable.icon_getyourguide);
                        }
                        break;
                }
                // Tapping an icon records its type as selected and loads its URL in the same
                // WebView, so onPageFinished runs again.
                img_third.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_type = Integer.parseInt(bean.getType());
                        webview.loadUrl(bean.getThird_url());
                        popupWindow.dismiss();
                    }
                });
                // Inserting at index 0 reverses the order, so the last entry of shop_list appears
                // first.
                ll_app.addView(inflate, 0);
            }
        } else {
            return;
        }
        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Back pressed while the popup has focus closes it instead of reaching onKeyDown; the
        // dismiss listener below hides fl_bg whichever way the popup closes.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fl_bg.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fl_bg.setVisibility(View.GONE);
            }
        });
        // Measured with unspecified specs before showing, so its height is known for the animation
        // and the placement.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        popupView.getMeasuredWidth();
        // 设置好参数之后再show
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The content slides up from one popup height below its final spot over 250 ms and stays
        // at the end position.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f,popupHeight, 0f);
        animation.setDuration(250);
        animation.setFillAfter(true);
        popupWindow.getContentView() .startAnimation(animation);

        // Puts the popup's top popupHeight above the anchor's top, e.g. an anchor at y=1500 with a
        // 400-pixel popup gives y=1100, so the popup ends right above the anchor.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
                location[1] - popupHeight);
    }
    /**
     * Bound to the include view by the generated binding class; the body is empty, so a tap there
     * has no effect beyond consuming the click.
     */
    @OnClick({R.id.include})
    public void onClick() {
    }
}
