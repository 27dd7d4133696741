/*
 * Holds one page of messages: items plus total_num and more as strings. Each MsgType links two
 * user ids, an optional said_id and picture, an int type, and qq/wx profile fields.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class MsgListType {

    public class MsgType {
        public String avatar;
        public String created_at;
        public String f_user_id;
        public String id;
        public String is_show;
        public String message;
        public String nick;
        public String picture;
        public String said_id;
        public String t_user_id;
        /**
         * type and isAttention are ints and default to 0; every other field is a String.
         */
        public int type;

        public String wx_avatar;
        public String wx_nick;
        public String wx_uuid;

        public String qq_avatar;
        public String qq_nick;
        public String qq_uuid;

        public int isAttention;
    }

    public String total_num;
    /**
     * A String, not a boolean; it is kept as given.
     */
    public String more;
    public ArrayList<MsgType> items;
}
