/*
 * Serializable wrapper around a list of FavType records.
 */
package com.obsavo.app.two.type;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class FavListType implements Serializable {
    public ArrayList<FavType> items;
}
