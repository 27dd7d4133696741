/*
 * Serializable position with id, title, lat, lng and distance strings plus a city id.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class posBean implements Serializable{
    public String id;
    public String lat;
    public String lng;
    public String title;
    public String pos_distance;

    public String city_id;

    /**
     * Prints city_id first, then the rest in alphabetical name order, each quoted, so a null field
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "posBean{" +
                "city_id='" + city_id + '\'' +
                ", id='" + id + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", pos_distance='" + pos_distance + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
