package com.obsavo.app.type;

import java.io.Serializable;

public class CommentIntentBean implements Serializable {
	public String id;//活动id
	public int attach_id;// 1设置  2查看
	public String url;//图片
	public String keyWord;
	public String checkIn;
	public String checkOut;
	public String belong;//酒店类型
	public int search_type;//重定位  1位置  2搜索
	/**
	 * lat and lng are strings, so parse them before any distance math.
	 */
	public String lat,lng;//当前位置信息
	public String min_price;//最低价格
	//假评论
	public String fake_comment;//虚拟评价
	public String fake_comment_num;//虚拟评论人数
	public String fake_comment_score;//虚拟评论得分
}
