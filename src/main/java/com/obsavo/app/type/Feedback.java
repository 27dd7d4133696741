/*
 * Status, message and code response whose data is a norBean holding one image string; norBean is
 * non-static.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class Feedback implements Serializable {

    public String status;
    public String message;
    public String code;
    public norBean data;

    public class norBean implements Serializable {

        public String image;
    }
}
