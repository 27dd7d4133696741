/*
 * Holds one entry of ShopHomePage.rotate_pic: a commodity picture and its commodity link.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class RotatePic implements Serializable{
    public String commodity_pic;
    public String commodity_url;
}
