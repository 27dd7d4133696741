package com.obsavo.app.type;

import java.io.Serializable;

public class GoodThings implements Serializable {
	/**
	 * title : Intensive Training for Art Directors at IU Bloomington
	 * picture : /app/v1/upload/magazine/20170212/gm1065a8046d3c97d663efb4f302b81034e
	 */

	public String title;
	/**
	 * picture holds a server path, as the sample shows, not a full URL.
	 */
	public String picture;
}
