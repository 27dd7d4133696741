package com.obsavo.app.type;

import java.util.ArrayList;

/**
 * Not Serializable, unlike the Comment items in commentList, so it cannot be passed as a
 * Serializable extra.
 */
public class AttentionType {
	public String id;//日志id

	public String user_id;//用户id
	public String intro;//介绍
	public String  nick;//用户昵称
	public String  avatar;//用户头像
	public String  wx_avatar;//微信头像
	public String  wx_nick;//微信用户昵称
	public String  wx_uuid;//微信
	public String  qq_avatar;//qq头像
	public String  qq_nick;//qq昵称
	public String  qq_uuid;//qq uuid
	public String  sign;//签名
	public String  address;//地址

	public String  content;//内容(纯文本或者json)
	public String  picture;//封面
	public String  good_num;//点赞量
	public String  comment_num;//评论量
	public String  created_at;//创建时间
	public ArrayList<Comment> commentList;//评论列表
	/**
	 * idGood is an int, so it reads 0 until it is set.
	 */
	public int idGood;
}
