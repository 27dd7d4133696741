package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Views Entity Class
 */
public class ViewType implements Serializable {

    // 标题
    public String title;
    // 图片
    public String picture;
    // 地址
    public String address;
    // 电话
    public String phone;

    // 费用
    public String price;
    // 编号
    public String no;

    // 营业时间
    public String desc;
    // Id
    public String id;

    // 评论数量
    public String comment_num;

    // 平均
    public String comment_avg;
    // 纬度
    public String lat;
    // 经度
    public String lng;
    // 创建时间
    public String create_time;

    // 素材图片
    public String image;

    /**
     * 服务评分
     **/
    public String score1_avg;

    /**
     * 品质评分
     **/
    public String score2_avg;

    /**
     * 位置评分
     **/
    public String score3_avg;

    /**
     * 环境评分
     **/
    public String score4_avg;

    /**
     * 评论内容 平均分5.0
     **/
    public String score;

    /**
     * 固定写好 gf
     **/
    public String currency;
    /**
     * 网址
     **/
    public String url;
    //---------酒店的价格信息--------//

    /**
     * 城市 ID
     **/
    public String city_id;
    /**
     * 评论
     **/
    public String comment;

    /**
     * 第三方地址
     **/
    public String book_url;

    /**
     * 第三方地址
     **/
    public String book_url_1;

    /**
     * 第三方地址
     **/
    public String book_url_2;

    /**
     * 第三方地址
     **/
    public String book_url_3;

    /**
     * 状态
     **/
    public String status;

    /**
     * 服务评论内容
     **/
    public String third_comment;

    /**
     * 1,已经收藏 0未收藏
     **/
    public int is_collect;

    /**
     * flag is an int that defaults to 0, unlike the string fields around it.
     */
    public int flag;

    // 对应图片
    public ArrayList<String> pics;
    // 对应第三方列表
    public ArrayList<ThirdType> shop_list;
    // 对应商品标签
    public ArrayList<CategoryType> category_list;
    // 对应酒店列表
    public ArrayList<ListType> hotel_list;
    // 对应餐厅列表
    public ArrayList<ListType> restaurant_list;
    // 对应国家列表
    public ArrayList<ListType> country_list;
    // 对应活动列表
    public ArrayList<ListType> activity_list;
    //lvlmm cookie字段
    public String lmmCookie;

    // 对应购物地点列表
    public ArrayList<ListType> shopping_list;
    // 对应旅行列表
    public ArrayList<ListType> travel_list;

    //对应的评论列表
    public ArrayList<Comment> comment_lists;

    /**
     * This is a static nested class, so unlike the other nested types in these files it can be
     * created without an enclosing instance. enable starts as false.
     */
    public static class ThirdType implements Serializable {
        // 名称
        public String name;
        // 对应的第三方路径
        public String third_url;
        // 对应的ID
        public String third_id;

        // 三方的标题
        public String title;
        // 三方代码
        public String type;
        // 三方价格
        public String third_price;
        // 图片
        public String picture;

        // 钱
        public String currency;

        public String breakfast;//早餐

        public String cookies;//第三方数据

        //是否可用
        public boolean enable;

        /**
         * This leaves out name, third_id, breakfast, cookies and enable, so two entries can print
         * the same and still differ.
         */
        @Override
        public String toString() {
            return "ThirdType{" +
                    "third_url='" + third_url + '\'' +
                    ", third_price='" + third_price + '\'' +
                    ", title='" + title + '\'' +
                    ", picture='" + picture + '\'' +
                    ", currency='" + currency + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

}
