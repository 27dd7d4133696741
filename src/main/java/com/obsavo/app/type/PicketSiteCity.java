/*
 * Holds one city with country code and country, province, name, code and full name, plus an int
 * cityid.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PicketSiteCity implements Serializable {

    public String CountryCode;
    public String Province;
    public String Name;
    public String Code;
    public String Country;
    public String Full_Name;
    public int cityid;
}
