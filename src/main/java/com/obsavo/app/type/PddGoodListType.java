/*
 * Holds one goods list: its id, mobile link, count_commodity and the PddListItemType entries in
 * commodity_l.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class PddGoodListType implements Serializable {
    public String list_id;
    public String mobile_url;
    public int count_commodity;
    public ArrayList<PddListItemType> commodity_l;
}
