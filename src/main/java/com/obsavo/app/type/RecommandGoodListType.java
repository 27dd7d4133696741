/*
 * Holds one page of LiveGoods entries, with the int total and current page number.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommandGoodListType implements Serializable {
    public ArrayList<LiveGoods> data;
    public int total;
    public int current_page;
}
