/*
 * Holds an area's id and name as two public strings, with no behaviour.
 */
package com.obsavo.app.two.type;

public class AreaType {
	public String id;
	public String name;
}
