/*
 * One brand entry of id, group, name and logo, with a selected flag that is false until set.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class BrandListItemType implements Serializable {
	public String id;
	public String group;
	public String name;
	public String logo;
	public boolean selected;
}
