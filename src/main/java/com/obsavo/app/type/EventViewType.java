/*
 * Detail view of one event or venue: four sub-score averages, pictures, contact data, comments and
 * related lists grouped by category. The class itself is not Serializable, though its inner
 * ThirdType is.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class EventViewType {
	public String id;
	public String picture;
	public String title;
	public String score;
	public String score1_avg;
	public String score2_avg;
	public String score3_avg;
	public String score4_avg;
	public String comment_num;
	public String comment_avg;
	public String address;
	public ArrayList<Picture> pics;
	public String image;
	public String lng;
	public String lat;
	public String status;
	public String phone;
	public String no;
	public String desc;
	public String url;
	public String city_id;
	public String book_url;// url
	/**
	 * activity_list and the other related lists reuse ListType from this package.
	 */
	public ArrayList<ListType> activity_list;
	public ArrayList<Comment> comment_lists;
	/**
	 * is_collect is an int and reads 0 when never set.
	 */
	public int is_collect;
	public String comment;//热评
	public String currency;
	public String price;//价格
	//攻略
	public ArrayList<CategoryType> category_list;
	//城市地标
	public String create_time;
	public ArrayList<ListType> country_list;
	//酒店
	public ArrayList<ListType> hotel_list;
	public ArrayList<ListType> restaurant_list;//餐厅
	public ArrayList<ListType> shopping_list;
	//旅享家
    public ArrayList<ListType> travel_list;
	/**
	 * shop_list holds ViewType.ThirdType, not this class's own ThirdType; the two are distinct
	 * types and cannot be assigned to each other.
	 */
	public ArrayList<ViewType.ThirdType> shop_list;
	public String third_comment;
	public int flag;


	/**
	 * Non-static inner class; creating one by new needs an EventViewType instance, and it is not
	 * Serializable.
	 */
	public class Picture{
		public String id;
		public String picture;
		public String activity_id;
	}

	public class ThirdType implements Serializable{
		public String picture;
		public String title;//第三方名
		public String third_price;//第三方价格
		public String third_url;//第三方url
	}

}
