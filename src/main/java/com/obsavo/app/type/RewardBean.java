/*
 * Holds one reward result with a message, an int code and time, image, result text, res_id,
 * article and share text.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class RewardBean implements Serializable {
    public String msg;
    public int code;
    public int time;
    public String img;
    public String res;
    public int res_id;
    public String article;
    public String share;
}
