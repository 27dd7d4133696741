/*
 * Serializable record for one favourite: id, type, title, price, location, score and pictures,
 * plus an isSelect flag used for selection in the UI.
 */
package com.obsavo.app.two.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the default computed one changes when fields change, and
 * older serialized copies will not read back.
 */
@SuppressWarnings("serial")
public class FavType implements Serializable {
	public String id;
	public String type;
	public String title;
	public String price;
	public String currency;
	public String lng;
	public String lat;
	public String score;
	public String comment_num;
	public String time;
	/**
	 * A numeric long kept apart from the time string; it defaults to 0 when unset.
	 */
	public long timer;
	public String data;
	public String distance;
	
	public ArrayList<String> pics;

	/**
	 * Starts false on every new instance.
	 */
	public boolean isSelect = false;
}
