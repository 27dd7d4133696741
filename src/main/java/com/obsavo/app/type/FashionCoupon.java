/*
 * Coupon record: discount, min_amount and the not_before and not_after window are strings, with a
 * selected flag.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionCoupon implements Serializable {
    public String id;
    public boolean selected;
    public String status;
    public String not_after;
    public String discount;
    public String min_amount;
    public String not_before;
}
