/*
 * Detail of one goods item as a two-level tree: the goods holds colours, and each colour holds its
 * sizes with an int stock. Ids repeat up the tree, so a size carries both fashion_goods_color_id
 * and fashion_goods_id.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FashionGoodDetail implements Serializable {

    public String id;
    public String picture;
    public String title;
    public String description;
    public String price;
    public ArrayList<SimpleFashionGoodDetailColorBean> color;
    public String status;

    public class SimpleFashionGoodDetailColorBean implements Serializable{


        /**
         * id : 46
         * fashion_goods_id : 22
         * title : fdjmaselkfn
         * price : 10
         */

        public String id;
        /**
         * Each colour has its own front and reverse pictures, apart from the goods picture.
         */
        public String picture_front;
        public String picture_reverse;
        public String fashion_goods_id;
        public String title;
        public String price;

        public ArrayList<SimpleFashionGoodDetailSizeBean> size;
    }

    /**
     * Declared beside the colour class, not inside it, and reached through each colour's size
     * list.
     */
    public class SimpleFashionGoodDetailSizeBean implements Serializable{

        public String id;
        public String fashion_goods_color_id;
        public String fashion_goods_id;
        public String title;
        public int stock;

    }
}
