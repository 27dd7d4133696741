/*
 * Renders one HomeBanner as a pager page through the widget_banner_item2 layout and opens a screen
 * for it on tap. Calling reload(Object) stores the item, rebinds the tap handler, then loads the
 * picture, falling back to image when picture is null or empty. The tap handler dispatches on
 * type: 0 opens the url in a web view if present, and 1 through 6 start a detail activity with
 * content as "id". Unlisted types are ignored.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.view.ViewActivity;
import com.mslibs.widget.CPagerItem;

public class BannerPagerItem2 extends CPagerItem {
    /**
     * The current banner; cast to HomeBanner in both the tap handler and ensureUi, so it must be
     * set before either runs.
     */
    private Object data;
    private String TAG = "BannerPagerItem";
    ImageView imgBanner;


    /**
     * The constructor inflates and links the view but binds no listener, so taps do nothing before
     * the first reload(Object).
     */
    public BannerPagerItem2(Activity pActivity, Context pContext) {
        super(pActivity, pContext);
        setContentView(R.layout.widget_banner_item2);
        linkUiVar();
    }

    @Override
    public void linkUiVar() {
        imgBanner = (ImageView) findViewById(R.id.imgBanner);
    }

    @Override
    public void bindListener() {
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeBanner item = (HomeBanner) data;
                // An empty or null url makes a type 0 tap a no-op.
                if(item.type==0){
                    if(item.url!=null&&item.url.length()>0){
                        Intent webintent=new Intent(mContext,WebviewActivity.class);
                        webintent.putExtra("url",item.url);
                        mActivity.startActivity(webintent);
                    }
                }else if(item.type==1){
                    Intent intent=new Intent(mContext, CountryViewActivity.class);
                    intent.putExtra("id", item.content);
                    mActivity.startActivity(intent);
                }else if(item.type==2){
                    Intent intent=new Intent(mContext, ViewActivity.class);
                    intent.putExtra("id", item.content);
                    mActivity.startActivity(intent);
                }else if(item.type==3){
                    Intent intent=new Intent(mContext, HotelViewActivity2.class);
                    intent.putExtra("id", item.content);
                    mActivity.startActivity(intent);
                }else if(item.type==4){
                    Intent intent=new Intent(mContext, FoodsViewActivity.class);
                    intent.putExtra("id", item.content);
                    mActivity.startActivity(intent);
                }else if(item.type==5){
                    Intent intent=new Intent(mContext, ShopViewActivity.class);
                    intent.putExtra("id", item.content);
                    mActivity.startActivity(intent);
                }else if(item.type==6){
                    Intent intent=new Intent(mContext, EventViewActivity.class);
                    intent.putExtra("id",item.content);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Order matters: data must be set before bindListener and ensureUi read it. Repeated calls
     * replace the earlier listener.
     */
    public void reload(Object pInfo) {
        data = pInfo;
        bindListener();
        ensureUi();
    }

    @Override
    public void ensureUi() {

        getScreenWidth();
        HomeBanner item = (HomeBanner) data;
        // The fallback to image happens when picture is null or has length 0. The default resource
        // here is default_bg640x480.
        if (item.picture != null && item.picture.length() > 0) {
            ImageLoaderUtil.setImage(imgBanner, item.picture,
                    R.drawable.default_bg640x480);
        } else {
            ImageLoaderUtil.setImage(imgBanner, item.image,
                    R.drawable.default_bg640x480);
        }

    }

    /**
     * Returns the default display's pixel width, taken from DisplayMetrics filled by the
     * WindowManager.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;

    }

    /**
     * Empty; new content reaches this page only through reload(Object).
     */
    @Override
    public void reload() {

    }
}
