/*
 * Chosen filter positions as strings, plus a brand, a HotelFilterBean and a TAG string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FilterMessage implements Serializable {

    public String scorePostion;
    public String pricePostion;
    public String  starPostion;
    public String  brand;

    public String  themePostion;
    public String position;

    public HotelFilterBean bean;

    public String TAG;
}
