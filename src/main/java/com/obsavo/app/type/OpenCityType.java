/*
 * Holds the open-city response: the current city, hot cities and grouped city lists, each offered
 * under two alternative field names such as current_city and currentCity.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

/**
 * @className: OpenCityType
 * @packageName: com.obsavo.app.type
 */
public class OpenCityType {
    public CurrentCity current_city;
    public CurrentCity currentCity;
    public ArrayList<CityType> hot_city;
    public ArrayList<CityType> hotCity;
    public ArrayList<OpenCitys> list;
    public ArrayList<OpenCitys> cityList;

    public class CurrentCity{
        public String flag;
        public int id;
        public String ename;
        public String name;
        public int city_id;

        @Override
        public String toString() {
            // Returns the city name, and throws NullPointerException when name is null.
            return name.toString();
        }
    }
}
