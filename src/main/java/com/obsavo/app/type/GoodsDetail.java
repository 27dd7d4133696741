/*
 * Goods detail payload combining base data, service and picture lists, comments, broadcasts,
 * related goods and price comparisons.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

//商品详情对象
public class GoodsDetail implements Serializable {
   public String id;
   public String name;//名称
   public String subtitle;//副标题
   public String picture;//图片
   /**
    * original_price is an int, while sales is a string.
    */
   public int    original_price;//原价
   public String   sales;//销售额
   public int    supplier_type;//供应商类型


   public ArrayList<String> anchors;//锚点数
   /**
    * anchor_ids is one string beside the anchors list, and nothing here keeps the two in step.
    */
   public String anchor_ids;
   public ArrayList<String> services;//用户保障
   public ArrayList<String> desc_pictures;//详情列表
   public ArrayList<GoodsDetailComment> comment;
    public ArrayList<LiveGoodsBroadcast> goodsBroadcast;//广播

    /**
     * Both related-goods lists share LiveGoods, and both price lists below share
     * LiveGoodsThirdPrice.
     */
    public ArrayList<LiveGoods> relation_goods_others;//除了广播的其他商品
    public ArrayList<LiveGoods> relation_goods_recommend;//广播推荐 ---完全等同于listbean

    public ArrayList<LiveGoodsThirdPrice> goodsThirdPrice;// 价格比对
    public ArrayList<LiveGoodsThirdPrice> goods_third_relation;//第三方推荐

}
