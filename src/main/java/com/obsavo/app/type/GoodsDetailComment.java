/*
 * One goods comment: author name and avatar, a picture list, content and date, tied to its goods
 * by goods_id.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.List;

//商品评论单元  评论Bean
public class GoodsDetailComment implements Serializable {
   public String  id;
    public String  goods_id;
    public String name;
    public String avatar;
    public List<String> picture;
    public String  content;
    public String  date;
}
