/*
 * Holds one play-list entry for a city, with its url, image and picture, extra t_url and l_url
 * links and a flag.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PlayList implements Serializable {

    public String id;
    public String url;
    public String image;
    public String picture;
    public String city_id;
    public String t_url;
    public String l_url;
    public String flag;

}
