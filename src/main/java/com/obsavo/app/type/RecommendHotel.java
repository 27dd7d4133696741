/*
 * Holds one recommended hotel product: id, name, store, selling and sale prices, sold count,
 * description, city, picture and link.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class RecommendHotel implements Serializable {
    public String productId;
    public String productName;
    public String storeName;
    public String sellingPrice;
    public String soldCount;
    public String desc;
    public String city;
    public String picUrl;
    public String productUrl;
    public String salePrice;
}
