/*
 * Category record of id, title, name, picture and an int checked marker, built blank or from an id
 * and title.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CategoryType implements Serializable {
	public String id;
	public String title;
	public int checked;
	public String picture;
	public String name;

	public CategoryType() {

	}

	public CategoryType(String id, String title) {
		this.id = id;
		this.title = title;
	}
}
