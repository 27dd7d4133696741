/*
 * Holds one entry's detail. It repeats the Dynamic fields and adds the author's profile in uInfo,
 * a status, an idGood flag and the attached comments.
 */
package com.obsavo.app.two.type;

import com.obsavo.app.type.Comment;

import java.util.ArrayList;

public class DynamicViewType {
	/**
	 * Every User field is a String, including is_open and sex, which HomepageType stores as int.
	 */
	public class User {
		public String area_id;
		public String attention_num;
		public String avatar;
		public String city_id;
		public String create_time;
		public String fans_num;
		public String id;
		public String intro;
		public String is_open;
		public String nick;
		public String password;
		public String province_id;
		public String qq_avatar;
		public String qq_nick;
		public String qq_uuid;
		public String said_num;
		public String sex;
		public String sign;
		public String status;
		public String tel;
		public String token;
		public String wx_avatar;
		public String wx_nick;
		public String wx_uuid;
	}

	/**
	 * Profile of the user_id owner, nested so the detail needs no second lookup; it may be null if
	 * it was never filled.
	 */
	public User uInfo;
	public String address;
	public String comment_num;
	public String content;
	public String created_at;
	public String good_num;
	public String id;
	public String image;
	public String picture;
	public String user_id;

	public String status;

	/**
	 * int, not String like the counts, so it defaults to 0 when never assigned.
	 */
	public int idGood;
	
	/**
	 * Holds com.obsavo.app.type.Comment objects, not CommentListType.CommentType.
	 */
	public ArrayList<Comment> commentList;
}
