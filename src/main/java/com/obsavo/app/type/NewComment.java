/*
 * Holds a generic titled entry that serves as both a hotel filter option and a room type, with
 * supplier price, cancel, breakfast and payment fields plus a check flag.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class NewComment implements Serializable {

    public String title;
    public String isort;
    public String id;
    public String content;
    public String average;//均价
    public String third_type;//类型
    public String remain;//剩余房间量
    public String third_price;//第三方价格
    public String cancelTag;//取消规则
    public String third_url;//第三方链接
    public String paymentType;//扣费方式
    public int cancel_status;//可否取消
    public String theme;//特色类
    public String breakfast;//早餐
    public int breakfast_status;//早餐加价
    public String picture;//商品图片
    public String third_id;//供应商id
    public String name;
    public int is_collect;
    public int pay_status;//付费类型0:到店付1:立即付
    public boolean check;

    /**
     * The no-argument constructor leaves every field at its default, null for strings, 0 for ints
     * and false for check; the other constructor sets only title.
     */
    public NewComment() {
    }

    public NewComment(String title) {
        this.title = title;
    }
}
