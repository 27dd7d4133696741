package com.obsavo.app.type;

import java.io.Serializable;

/**
 * Flat comment record: author identity (nick and avatar plus wx_ and qq_ variants), four
 * sub-scores with overall and average scores, text, two timestamp fields, and a second set of nick
 * and avatar fields suffixed 2.
 */
public class Comment implements Serializable {
	public String user_id;
	public String id;
	public String avatar;
	public String nick;
	public String wx_uuid;
	public String qq_uuid;
	public String wx_avatar;
	public String qq_avatar;
	public String wx_nick;
	public String qq_nick;

	public String score;
	public String  score1;
	public String score2;
	public String score3;
	public String score4;
	public String content;
	public String created_at;

	public String type;
	public String data;
	public String sex;
	public String create_time;


	public String wx_avatar2;
	public String qq_avatar2;
	public String wx_nick2;
	public String qq_nick2;
	public String nick2;//用户的
	public String score_avg;
	/**
	 * isSelf is an int flag and stays 0 when never set.
	 */
	public int isSelf;
	public String to_uuid;

}
