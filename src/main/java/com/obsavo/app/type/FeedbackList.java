/*
 * One feedback thread of id, owner, type, time and status, with a list of FeedbackItem messages.
 * Each item links back through user_feedback_id and carries content, a picture and a response; the
 * sample below shows the response can be null.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackList implements Serializable {

    public String id;
    public String user_id;
    public String type;
    public String created_at;
    public String status;

    public ArrayList<FeedbackItem> userFeedbackItem;

    public class FeedbackItem implements Serializable{


        public String id;

        /**
         * id : 4
         * user_feedback_id : 5
         * user_id : 7
         * 内容 : cmsmdlsle
         * 图片地址
         *  : null
         * response : null
         */

        public String user_feedback_id;
        public String user_id;
        public String content;
        public String picture;
        public String response;
    }
}
