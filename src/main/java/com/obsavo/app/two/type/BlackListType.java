/*
 * Holds items, a list of BlackType records; BlackType is a non-static inner class, so each
 * instance needs an enclosing BlackListType.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class BlackListType {
    public class BlackType {
        public String avatar;
        public String created_at;
        public String f_user_id;
        public String id;
        public String nick;
        public String sign;
        public String status;
        public String t_user_id;
    }

    public ArrayList<BlackType> items;
}
