/*
 * Wraps a list of citygroup entries, each an id, name and country; citygroup is non-static, so it
 * needs a CityForeign instance.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class CityForeign implements Serializable {
    public ArrayList<citygroup> city_list;
    public class citygroup implements Serializable{
        public String id;
        public String name;
        public String country;//国家
    }
}
