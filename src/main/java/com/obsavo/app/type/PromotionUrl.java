/*
 * Holds the promotion link forms for one goods item: plain, short, mobile, mobile short and two
 * web-view links.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PromotionUrl implements Serializable {
    public String we_app_web_view_short_url;
    public String url;
    public String we_app_web_view_url;
    public String mobile_url;
    public String short_url;
    public String mobile_short_url;
}
