/*
 * Sends share requests straight to a ShareSDK platform without showing a picker. All three
 * overloads build the same web page parameters through webpage, then add either an image or the
 * mini program fields.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 直接分享到指定平台(不弹分享面板): 网页链接(标题、文字、图片、链接), 或微信小程序页面。
 */
public class SharePlatform {

    private final Context mContext;

    public SharePlatform(Context context) {
        mContext = context;
    }

    /** 分享网页, 配图为网络图片 */
    public void share(String platform, String title, String text, String imageUrl, String url) {
        Platform.ShareParams sp = webpage(title, text, url);
        sp.setImageUrl(imageUrl);
        ShareSDK.getPlatform(platform).share(sp);
    }

    /** 分享网页, 配图为本地图片 */
    public void share(String platform, String title, String text, Bitmap image, String url) {
        Platform.ShareParams sp = webpage(title, text, url);
        sp.setImageData(image);
        ShareSDK.getPlatform(platform).share(sp);
    }

    /**
     * 分享微信小程序页面。
     *
     * @param userName   小程序原始 id
     * @param path       小程序内页面路径
     * @param webpageUrl 低版本微信打开的网页
     */
    public void share(String title, String userName, String path, String webpageUrl, String text, String imageUrl) {
        Platform.ShareParams sp = webpage(title, text, webpageUrl);
        sp.setImageUrl(imageUrl);
        // These keys are added on top of the web page fields, so the webpageUrl remains in the
        // parameters.
        sp.set("wxUserName", userName);
        sp.set("wxPath", path);
        // Sent to the Wechat platform whatever platform the other overloads use.
        ShareSDK.getPlatform(Wechat.NAME).share(sp);
    }

    private Platform.ShareParams webpage(String title, String text, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        // The same url is set as both the title link and the page url.
        sp.setTitleUrl(url);
        sp.setUrl(url);
        return sp;
    }
}
