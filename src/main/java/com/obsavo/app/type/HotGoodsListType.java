/*
 * One page of HotGoodsListItemType rows with the current page number and total count.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class HotGoodsListType implements Serializable {
	public int current_page;
	public ArrayList<HotGoodsListItemType> data;
	public int total;
}
