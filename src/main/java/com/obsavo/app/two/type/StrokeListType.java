/*
 * Holds items, a list of StrokeType id/title pairs.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class StrokeListType {
	public class StrokeType {
		public String id;
		public String title;
	}

	public ArrayList<StrokeType> items;
}
