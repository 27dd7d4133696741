/*
 * Flat list item for an event or venue: location, scores, lowest-price shop data, pictures and
 * categories, all strings except the lists. It does not implement Serializable, unlike most
 * records here.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

public class EventListType {
	public String id;
	public String picture;
	public String address;
	public String title;
	public String comment_num;
	public String score;
	public String comment_icon;
	public String comment_color;
	public String lng;// 经度
	public String lat;// 维度
	public String time;// 活动时间
	public String create_time;// 评论时间
	public String comment;// 评论内容
	public String low_shop;// 最低价店铺
	public String low_price;// 最低价
	public String comment_avg;
	public String distance;
	public String collect_id;//收藏id
	public ArrayList<String> pics;
	/**
	 * Picture here resolves to a type in this package, not to EventViewType.Picture; pics holds
	 * plain strings.
	 */
	public ArrayList<Picture> picture_lists;
	public ArrayList<CategoryType> category_list;
	public String image;
	public String status;
	public String phone;
	public String shop_count;
	public String end_time;
	public String desc;
	public String no;
	public String type;
	public String city_id;
	public String book_url;// 美团url
	public String low_url;// 最低价url
	public String tag;
	public String low_currency;
	public String price;
	public String currency;
	public String star;
}
