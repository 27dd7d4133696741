/*
 * One page of brand items: current page number, the items and a total count.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandListType implements Serializable {
	public int current_page;
	public ArrayList<BrandListItemType> data;
	public int total;
}
