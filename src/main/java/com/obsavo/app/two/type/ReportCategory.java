/*
 * Holds an int id and a title for one report category.
 */
package com.obsavo.app.two.type;

public class ReportCategory {
	public int id;
	public String title;
}
