/*
 * Banner record with the sample's fields plus image and id. The one-argument constructor sets only
 * image, so the ints stay 0 and the other strings stay null.
 */
package com.obsavo.app.type;

public class HomeBanner {

    /**
     * title : 抽中人民币保时捷911
     * remark : 砸底价：2组大奖任你选
     * activity_type : 0
     * activity_id : 0
     * url :
     * content : 普通会员3元，买双份可获得更多抽奖机会，大奖等你拿
     * status : 0
     * type : 8
     * city_id : 0
     * shop_id : 0
     */

    public String picture;
    public String title;
    public String remark;
    public String activity_type;
    public int activity_id;
    public String url;
    public String content;
    public int status;
    public int type;
    public String city_id;
    public int shop_id;
    public HomeBanner() {
    }

    public HomeBanner(String image) {
        this.image = image;
    }
    /**
     * image and id are declared after the constructors but are ordinary fields like the rest.
     */
    public String image;
    public int id;
}
