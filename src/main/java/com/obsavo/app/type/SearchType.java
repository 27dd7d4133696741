/*
 * Holds search results by kind, hotel, shopping, activity, travel, country and shop, each as a
 * list of ListType.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

public class SearchType {
    public ArrayList<ListType> hotel;
    public ArrayList<ListType> shopping;
    public ArrayList<ListType> activity;
    public ArrayList<ListType> travel;
    public ArrayList<ListType> country;
    public ArrayList<ListType> shop;
}
