/*
 * Holds items, a list of CommentType records. Each record carries a comment's id, content,
 * created_at and user_id, plus nick and avatar fields used to show who wrote it.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

/**
 * @className:CommentListType
 * @description:评论集合
 */
public class CommentListType {
    public class CommentType {
        public String avatar;
        public String content;
        public String created_at;
        public String id;
        public String nick;
        public String qq_avatar;
        public String qq_nick;
        public String qq_uuid;
        public String to_uuid;
        public String user_id;
        public String wx_avatar;
        public String wx_nick;
        /**
         * The fields ending in 2 form a second, separate set of nick, qq and wx avatar and nick
         * values alongside the unsuffixed ones.
         */
        public String nick2;
        public String qq_avatar2;
        public String qq_nick2;
        public String wx_avatar2;
        public String wx_nick2;
    }

    public ArrayList<CommentType> items;
}
