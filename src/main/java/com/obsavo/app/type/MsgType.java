/*
 * Holds one message entry with id, photo links, a url, the message text and an int count num.
 */
package com.obsavo.app.type;

public class MsgType {
    public String id;
    public String s_photo;
    public String photo;
    public String url;
    public String message;
    public int num;
}
