/*
 * Holds the plain, mobile and short mobile link forms for one goods item.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PddGoodsUrl implements Serializable {
    public String url;
    public String mobile_url;
    public String mobile_short_url;
}
