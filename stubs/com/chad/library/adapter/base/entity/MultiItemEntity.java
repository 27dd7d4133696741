// Stand-in for com.chad.library.adapter.base.entity.MultiItemEntity (CymChad
// BaseRecyclerViewAdapterHelper 1.x, not served by a registry): a row that says its own item
// type, which a multi-type adapter maps to a layout.
package com.chad.library.adapter.base.entity;

public abstract class MultiItemEntity {

	protected int itemType;

	public int getItemType() {
		return itemType;
	}
}
