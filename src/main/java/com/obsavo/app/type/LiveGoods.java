package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播商品
 */

public class LiveGoods implements Serializable {

    public String goods_id;// 商品id
    public String goods_name;// 商品名称
    public String goods_subtitle;   //商品副标题
    /**
     * goods_price and original_price are ints while the sales counts are text. The two prices are
     * independent, and nothing here compares them.
     */
    public int goods_price;// 商品价格
    public int relate_goods_id; // 对应第三方商品id
    public String goods_sales;  //销量
    public String name; //第三方名称
    public String subtitle; //第三方副标题
    public int original_price; //第三方价格
    public String sales; //第三方销量
    public String picture; //第三方头图
    public String broadcast_id;
    public String id;
    public ArrayList<LiveGoodsThirdPrice> goods_third_price; //第三方商品价格列表
    public String prefix;
}
