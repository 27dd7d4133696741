/*
 * Holds a list of SaidUsers, each with ids, qq and wx nick and avatar fields, a plain nick and
 * avatar, and said_num.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

public class SaidListUsersType {
    public ArrayList<SaidUsers> items;

    public class SaidUsers {
        public String id;
        public String qq_nick;
        public String wx_avatar;
        public String user_id;
        public String qq_avatar;
        public String avatar;
        public String wx_nick;
        public String nick;
        public String said_num;

    }
}
