/*
 * Flat user profile of counts, contact details, bio and qq_/wx_ account fields, almost all
 * strings.
 */
package com.obsavo.app.type;

public class UserResponse {
    //user_id,sex,wx,intro,qq_avatar,qq_nick,qq_uuid,nick,avatar,mail,wx_uuid,uid,tel,wx_avatar,wx_nick
    public String token = null;
    public String attention_num;
    public String avatar;
    public String collect_num;
    public String content;
    public String fans_num;
    public String id;
    public String intro;
    /**
     * isOld and is_open are ints and read 0 when unset, while the String fields read null.
     */
    public int isOld;
    public int is_open;
    public String journey_num;
    public String mail;
    public String nick;
    public String qq_avatar;
    public String qq_nick;
    public String qq_uuid;
    public String said_num;
    public String sex;
    public String sign;
    public String tel;
    public String uid;
    public String user_id;
    public String website;
    public String wx;
    public String wx_avatar;
    public String wx_nick;
    public String wx_uuid;
}
