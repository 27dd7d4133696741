package com.obsavo.app.type;

//供应商
public class HotelSupplier {
    /**
     * Price is kept as text and must be parsed before suppliers are compared by price.
     */
    public String average;//价格
    public String third_name;//供应商名字
    public String third_image;//供应商图片
    public String third_link;//供应商链接
    public String third_id;//供应商id
}
