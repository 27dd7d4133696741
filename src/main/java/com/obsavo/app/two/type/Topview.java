/*
 * Flat record for one ranked place: names, address, coordinates, contact and price, two hotel
 * booking links and three image fields. flag and count are ints.
 */
package com.obsavo.app.two.type;

public class Topview {
	public String address;
	public String category_id;
	public String city_id;
	public String create_time;
	public String desc;
	public String distance;
	public String ename;
	public String hotel_book_url_1;
	public String hotel_book_url_2;
	public String id;
	/**
	 * Coordinates are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	public String lat;
	public String lng;
	public String name;
	public String phone;
	public String price;
	public String title;

	public String image;
	public String picture;
	public String picture2;

	/**
	 * flag and count default to 0 when unset; every other field defaults to null.
	 */
	public int flag;
	public int count;
}
