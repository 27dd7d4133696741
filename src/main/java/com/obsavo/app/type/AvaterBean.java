/*
 * Holds a status, message and code response whose data part is a dataBean with avatar and picture
 * strings, as in the sample JSON.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
{"status":"1",
"message":"登录成功",
"data":{"avatar":...,
"picture":"12312.jpg"},
"code":1}
 */
public class AvaterBean implements Serializable {

    public String status;
    public String message;
    public String code;
    public dataBean data;

    public class dataBean implements Serializable{

        public String avatar;
        public String picture;
    }
}
