/*
 * Wraps the list of ListType entries that make up a hotel map response.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelMapBean implements Serializable{

    public ArrayList<ListType> list;
}
