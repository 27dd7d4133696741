/*
 * Holds a user's profile page: counts, profile and login fields, qq/wx display fields, the
 * isAttention and is_self flags, and a nested saidList of that user's entries.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class HomepageType {
	public String area_id;
	public String attention_num;
	public String avatar;
	public String city_id;
	public String create_time;
	public String fans_num;
	public String id;
	public String intro;
	/**
	 * is_open and sex are ints here, while DynamicViewType.User stores them as strings.
	 */
	public int is_open;
	public String nick;
	public String password;
	public String province_id;
	public String said_num;
	public int sex;
	public String sign;
	public String status;
	public String tel;
	public String token;

	public String qq_nick;
	public String qq_avatar;

	public String wx_nick;
	public String wx_avatar;

	public String journey_num;

	public int isAttention;
	public int is_self;

	/**
	 * May be null when the data has no said list; it holds only image summaries, not full entries.
	 */
	public SaidList saidList;

	public class SaidList {
		public ArrayList<Dynamic> items;
	}

	/**
	 * Inside HomepageType the name Dynamic means this inner class, so SaidList.items holds these
	 * three-field records, not the package-level Dynamic with content and counts.
	 */
	public class Dynamic {
		public String id;
		public String image;
		public String picture;
	}
}
