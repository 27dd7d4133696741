/*
 * Flat record with an id, a user_id, content, address, image and picture, and comment and good
 * counts stored as strings.
 */
package com.obsavo.app.two.type;

public class Dynamic {
    public String address;
    public String comment_num;
    public String content;
    public String created_at;
    public String good_num;
    public String id;
    public String image;
    public String picture;
    public String user_id;
}
