/*
 * Holds a name and an address string for one point-of-interest result.
 */
package com.obsavo.app.two.type;

public class POIResultType {
	public String name;
	public String address;
}
