/*
 * Holds one search hit with title, image, address and city id as strings.
 */
package com.obsavo.app.type;

public class Search {
    public String title;
    public String image;
    public String address;
    public String city_id;
}
