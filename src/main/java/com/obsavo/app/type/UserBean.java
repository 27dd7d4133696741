/*
 * Serializable user record holding profile text, an int sex code, a session token, a long uid, and
 * qq_ and wx_ prefixed avatar, nick and uuid fields, all public and set directly.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
 * User Data Class
 */
public class UserBean implements Serializable {
    public String avatar;
    public String message_count;
    public String nickname;
    public String phone;
    public String qq_avatar;
    public String qq_nick;
    public String qq_uuid;
    //1男2女
    public int sex;
    public String sign;
    public String token;
    /**
     * A long here, while UserResponse keeps uid as a String.
     */
    public long uid;
    public String wx_avatar;
    public String wx_nick;
    public String wx_uuid;

    /**
     * Lists every field in declaration order, quoting the string fields but not sex or uid; a null
     * string prints as 'null', so an empty bean gives avatar='null', sex=0, uid=0.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "avatar='" + avatar + '\'' +
                ", message_count='" + message_count + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", qq_avatar='" + qq_avatar + '\'' +
                ", qq_nick='" + qq_nick + '\'' +
                ", qq_uuid='" + qq_uuid + '\'' +
                ", sex=" + sex +
                ", sign='" + sign + '\'' +
                ", token='" + token + '\'' +
                ", uid=" + uid +
                ", wx_avatar='" + wx_avatar + '\'' +
                ", wx_nick='" + wx_nick + '\'' +
                ", wx_uuid='" + wx_uuid + '\'' +
                '}';
    }
}
