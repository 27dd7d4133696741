/*
 * Holds items, a list of GoodUserType records. Each record carries the two user ids, status and
 * time, profile text and separate qq and wx avatar, nick and uuid fields.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class GoodUserListType {
    public class GoodUserType {
        public String avatar;
        public String created_at;
        public String f_user_id;
        public String id;
        /**
         * The only int field; the rest are strings, so a missing value reads 0 here but null
         * elsewhere.
         */
        public int isAttention;
        public String nick;
        public String sign;
        public String status;
        public String t_user_id;

        public String qq_avatar;
        public String qq_nick;
        public String qq_uuid;

        public String wx_avatar;
        public String wx_nick;
        public String wx_uuid;

        public String intro;
    }

    public ArrayList<GoodUserType> items;
}
