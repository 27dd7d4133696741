/*
 * One page of GoodsCategory rows with the current page number and the total.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

public class GoodsCategoryList {
    public int current_page;
    public ArrayList<GoodsCategory> data;
    public int total;
}
