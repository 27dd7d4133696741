/*
 * Booking links in two parts, the cheapest channel and the list of all channels, each a lowBean of
 * type, URL and title. Neither class has setters, so fields arrive only through deserialization or
 * reflection.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预订链接：最低价渠道 low 和全部渠道 shop_list（通过 Intent 传递）。
 */
public class GetHotelUrl implements Serializable {

	private lowBean low;
	private ArrayList<lowBean> shop_list;

	public lowBean getLow() {
		return low;
	}

	public ArrayList<lowBean> getShop_list() {
		return shop_list;
	}

	/** 一个预订渠道；type 为数字串 */
	public static class lowBean implements Serializable {
		private String type;
		private String third_url;
		private String title;

		public String getType() {
			return type;
		}

		public String getThird_url() {
			return third_url;
		}

		public String getTitle() {
			return title;
		}
	}
}
