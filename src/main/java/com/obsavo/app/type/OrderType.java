/*
 * Holds one order summary with picture, title, type, status and link, all as strings.
 */
package com.obsavo.app.type;

public class OrderType{
    public String id;
    public String picture;
    public String title;
    public String type;
    public String status;
    public String url;
}
