/*
 * Links one hotel to a position by their ids, with the position title and distance as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PositionBean implements Serializable {
    public String id;
    public String position_id;
    public String position_title;
    public String hotel_id;
    public String distance;
}
