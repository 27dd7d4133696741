/*
 * Shows one supplier's booking page in a WebView, with a loading overlay on top and a horizontal
 * strip of supplier tabs. The intent's detailBean supplies the first URL, title, dates and
 * keyword, and supplierList fills the tabs; the tab whose title matches is highlighted. Tapping a
 * tab replaces webTitle and loadUrl, shows the overlay again and loads the new page. The
 * WebViewClient passes some payment and app-launch URLs to other apps, and runs a two-step load
 * for one host: a fixed warm-up page first, then the real URL. The WebChromeClient picks the
 * floating button icon from the current URL and hides the overlay with an explode transition at
 * progress 100.
 */
package com.obsavo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class NewWebViewActivity extends baseActivity {

    private RecyclerView rcy_supplier;
    private ArrayList<NewComment> supplierList;
    private BaseRecyclerAdapter<NewComment> supplierAdapter;
    private WebView webview;
    private Toolbar toolbar;
    private ImageButton img_back;
    private RelativeLayout rl_container;
    /**
     * Each entry pairs an icon with the URL it loads; showpop walks the list forwards and closePop
     * walks it backwards.
     */
    private ArrayList<webUrlBean> imgList = new ArrayList<webUrlBean>();
    /**
     * True while the popup is open; the WebView touch listener reads it so that any touch on the
     * page closes the popup.
     */
    private boolean show;
    private ImageButton btn_img;
    private RelativeLayout rl_load;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_title;
    /**
     * Supplier name shown in the overlay and the title bar; it comes from the intent, is replaced
     * on a tab tap, and onProgressChanged overwrites it for most recognised hosts.
     */
    private String webTitle;
    private CommentIntentBean detailBean;
    private String loadUrl;
    /**
     * Guards the two-step load: it starts true so the first finished page on that host loads
     * loadUrl, then turns false so the real page's own finish does not reload it; a tab tap sets
     * it back to true.
     */
    private boolean isFirstLoadMt = true;
    /**
     * Index of the highlighted tab; convert compares it with each bound position, and a tab tap
     * updates it.
     */
    private int supplierSelectedPosition = 0;
    private int shopSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_view);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        webview = findViewById(R.id.webview);
        toolbar = findViewById(R.id.toolbar);
        img_back = findViewById(R.id.img_back);
        rl_container = findViewById(R.id.rl_container);
        btn_img = findViewById(R.id.btn_img);
        rl_load = findViewById(R.id.rl_load);
        tv_name = findViewById(R.id.tv_name);
        tv_date = findViewById(R.id.tv_date);
        tv_title = findViewById(R.id.tv_title);
        rcy_supplier = findViewById(R.id.rcy_supplier);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyDialog("提示", "您确定要离开当前页面吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });

        // Returning false leaves every touch to the WebView; the listener only closes an open
        // popup and sets the floating button to 0.7 alpha while a finger moves, and back to 1.0 on
        // any other action such as down or up.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (show) {
                    closePop();
                }
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    btn_img.setAlpha(1.0f);
                } else {
                    btn_img.setAlpha(0.7f);
                }
                return false;
            }
        });

    }

    @Override
    public void ensureUI() {
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);

        // immersionBar is inherited from baseActivity; here it gives a transparent status bar with
        // dark icons.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // The launching intent must carry detailBean, because it is dereferenced at once;
        // supplierList may be absent, which the check below allows for.
        detailBean = (CommentIntentBean) getIntent().getSerializableExtra("detailBean");
        supplierList = (ArrayList<NewComment>) getIntent().getSerializableExtra("supplierList");
        webTitle = detailBean.belong;
        loadUrl = detailBean.url;

        // The index is assigned only when a title matches, so when no title matches, no supplier
        // is selected. A null title throws here.
        if (supplierList != null && supplierList.size() > 0) {
            supplierSelectedPosition = -1;
            for (int i = 0; i < supplierList.size(); i++) {
                if (supplierList.get(i).title.equals(webTitle)) {
                    supplierSelectedPosition = i;
                    break;
                }
            }
        }

        // The tabs are built after the selected index is found, so the highlight is right on the
        // first bind; webSetting runs before the first loadUrl so that JavaScript and DOM storage
        // apply to that page.
        initSupplierRecyview();
        webSetting();

        initLoadView();
        // For URLs on this host, a fixed page from resources loads first; onPageFinished then
        // loads loadUrl itself, once, guarded by isFirstLoadMt.
        if (loadUrl.contains("meituan.com")) {
            webview.loadUrl(mContext.getString(R.string.url_mt));
        } else {
            webview.loadUrl(loadUrl);
        }

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs with this pay-scheme prefix go to whatever app handles ACTION_VIEW for
                // them. If no app is installed, the exception is only logged, and true is returned
                // either way so the WebView does not try to load the scheme itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // URLs on this path are parsed as intent: URIs. Adding CATEGORY_BROWSABLE and
                    // clearing the component and selector limits resolution to apps that accept
                    // browsable links, not to a component the page names. Any failure in parsing
                    // or starting falls through to the default handling.
                    if (url.contains("platformapi/startApp")) {
                        try {
                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            //处理自定义scheme协议
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For the two-step host, the warm-up page finishing sets the flag to false and
                // loads the real URL. When that page finishes the flag is already false, so
                // nothing more happens.
                if (url.contains("meituan.com")) {
                    if (isFirstLoadMt) {
                        isFirstLoadMt = false;
                        webview.loadUrl(loadUrl);
                    }

                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // Runs on every progress step. The current URL picks the floating button icon and,
                // for most matched hosts, also sets webTitle, so the title shown after loading
                // names the site actually displayed. One branch changes only the icon, and an
                // unmatched URL gets the default icon while webTitle keeps its last value.
                if (view.getUrl() != null && view.getUrl().contains("m.ctrip")) {
                    webTitle = "携程";
                    btn_img.setImageResource(R.drawable.icon_xiecheng2);
                } else if (view.getUrl() != null && view.getUrl().contains("booking.com")) {
                    btn_img.setImageResource(R.drawable.icon_booking2);
                    webTitle = "Booking";
                } else if (view.getUrl() != null && view.getUrl().contains("m.ly.com")) {
                    btn_img.setImageResource(R.drawable.icon_tongcheng2);
                } else if (view.getUrl() != null && view.getUrl().contains("touch.qunar.")) {
                    btn_img.setImageResource(R.drawable.icon_qunaer2);
                    webTitle = "去哪儿";
                } else if (view.getUrl() != null && view.getUrl().contains("m.elong")) {
                    btn_img.setImageResource(R.drawable.icon_yilong2);
                    webTitle = "艺龙";
                } else if (view.getUrl() != null && view.getUrl().contains("agoda")) {
                    btn_img.setImageResource(R.drawable.icon_ankeda2);
                    webTitle = "Agoda";
                } else {
                    btn_img.setImageResource(R.drawable.default120);
                }

                // At progress 100 the overlay is hidden, and setLoadGoneAni switches tv_title from
                // the loading message to webTitle.
                if (progress == 100) {
                    setLoadGoneAni(400, rl_load, 0, rl_container);
                }

            }


        });
    }

    /**
     * LOAD_NO_CACHE sends every load to the network. A wide viewport with overview mode fits wide
     * pages to the screen, and zoom works by gesture only because the on-screen controls are
     * hidden.
     */
    private void webSetting() {
        WebSettings webSettings = webview.getSettings();    //webView属性设置,
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setGeolocationEnabled(true);

    }

    /**
     * The explode radiates from the loading overlay's visible rectangle; beginDelayedTransition
     * must be called before the visibility change, so that this change is what gets animated. The
     * epicenter is always read from rl_load, whatever goneView is.
     */
    private void setLoadGoneAni(int duration, final View goneView, int startDelay, final ViewGroup rootView) {

        final Rect viewRect = new Rect();
        // Read here, before the view is hidden below, while it still has a visible area.
        rl_load.getLocalVisibleRect(viewRect);

        Transition explode = new Explode();
        explode.setEpicenterCallback(new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(Transition transition) {
                return viewRect;
            }
        });

        explode.setDuration(duration);
        explode.setStartDelay(startDelay);
        explode.setInterpolator(new AccelerateInterpolator());

        TransitionManager.beginDelayedTransition(rootView, explode);
        goneView.setVisibility(View.GONE);

        // Replaces the booking message set by initLoadView with the bare supplier name once
        // loading is done.
        tv_title.setText(webTitle);
    }


    /**
     * Shows the overlay and fills it from detailBean; it is called on start and again on every tab
     * tap.
     */
    private void initLoadView() {
        rl_load.setVisibility(View.VISIBLE);

        // Dashes become dots in place on detailBean, so a repeat call changes nothing: YYYY-MM-DD
        // becomes YYYY.MM.DD, and a second call finds no dashes.
        detailBean.checkIn = detailBean.checkIn.replace("-", ".");
        detailBean.checkOut = detailBean.checkOut.replace("-", ".");


        // Joined with a dash to give YYYY.MM.DD-YYYY.MM.DD; converting the dates first keeps this
        // separator distinct from the ones inside each date.
        tv_date.setText(detailBean.checkIn + "-" + detailBean.checkOut);

        tv_name.setText(detailBean.keyWord);
        tv_title.setText("您将会通过" + webTitle + "预订...");
    }


    /**
     * Fades the icons in one after another, each starting 100 ms after the one before (0, 100, 200
     * ms...). Each icon gets a click that loads its URL and closes the popup.
     */
    private void showpop() {
        show = true;
        for (int i = 0; i < imgList.size(); i++) {
            final webUrlBean webUrlBean = imgList.get(i);
            webUrlBean.view.setVisibility(View.VISIBLE);
            webUrlBean.view.animate().alpha(1).setDuration(100).setStartDelay(i * 100).start();

            webUrlBean.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webview.loadUrl(webUrlBean.url);
                    closePop();
                }
            });
        }
    }

    /**
     * Walks the list backwards, so the last icon gets the shortest delay: with three icons, index
     * 2 waits 100 ms, index 1 waits 200 ms and index 0 waits 300 ms.
     */
    private void closePop() {
        show = false;
        for (int i = imgList.size() - 1; i >= 0; i--) {
            webUrlBean webUrlBean = imgList.get(i);
            webUrlBean.view.animate().alpha(0).setDuration(100).setStartDelay((imgList.size() - i) * 100).start();
            webUrlBean.view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webview) {
            // clearCache(true) also removes disk-cached files. The view is then destroyed and the
            // field nulled.
            webview.clearCache(true);
            webview.destroy();
            webview = null;
        }
    }

    /**
     * Inner class, so each instance keeps a reference to the enclosing activity along with its
     * icon and URL.
     */
    public class webUrlBean implements Serializable {

        public ImageView view;
        public String url;

        public webUrlBean(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }
    }

    /**
     * The system back key steps back through the WebView history and finishes without confirmation
     * only when no history is left.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    private void initSupplierRecyview() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_supplier.setLayoutManager(layoutManager);

        supplierAdapter = new BaseRecyclerAdapter<NewComment>(mContext, supplierList, R.layout.item_webview_hotel_supplier) {

            @Override
            public void convert(BaseRecyclerHolder mHolder, final NewComment productCommentEntity, final int position, boolean isScrolling) {
                // The selected tab gets white text on the highlight background and the others get
                // black text on the plain one; rebinding after notifyDataSetChanged is what moves
                // the highlight.
                if (position == supplierSelectedPosition) {
                    mHolder.setTextandColor(R.id.tv_name, productCommentEntity.title, "#ffffff");
                    mHolder.setViewBG(R.id.tv_name, R.drawable.shape_home_hotel_fragment_search1);
                } else {
                    mHolder.setTextandColor(R.id.tv_name, productCommentEntity.title, "#000000");
                    mHolder.setViewBG(R.id.tv_name, R.drawable.shape_commodity_type_item_bg1);
                }

                mHolder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap switches supplier: title and URL are replaced, the overlay is
                        // shown again, and the page loads through the same two-step path as the
                        // first load, with isFirstLoadMt reset so the warm-up runs again.
                        webTitle = productCommentEntity.title;
                        loadUrl = productCommentEntity.third_url;

                        initLoadView();
                        if (loadUrl.contains("meituan.com")) {
                            isFirstLoadMt = true;
                            webview.loadUrl(mContext.getString(R.string.url_mt));
                        } else {
                            webview.loadUrl(loadUrl);
                        }
                        supplierSelectedPosition = position;
                        // A full refresh rebinds every tab, so the old one loses the highlight and
                        // the tapped one gains it.
                        supplierAdapter.notifyDataSetChanged();

                    }
                });


            }
        };
        rcy_supplier.setAdapter(supplierAdapter);
    }
}
