/*
 * One result set of commodities: a total count and the CommodityListBean items.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class Commodity implements Serializable {

    public int total;

    public ArrayList<CommodityListBean> data;

}
