/*
 * One hot goods row: broadcast id, goods id and name, and a hot string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class HotGoodsListItemType implements Serializable {
	public String broadcast_id;
	public String goods_id;
	public String goods_name;
	public String hot;
}
