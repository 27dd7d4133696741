/*
 * Pairs an int commodity count with a list of PddListItemType entries, stored apart.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class TbGoodListType implements Serializable{
    public int count_commodity;
    public ArrayList<PddListItemType> commodity_l;
}
