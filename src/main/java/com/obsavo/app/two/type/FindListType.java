/*
 * Holds items, a list of FindType records with only id, pics and title.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

/**
 * @className:FindListType
 * @classDescription:发现集合
 */
public class FindListType {
	public class FindType {
		public String id;
		public String pics;
		public String title;
	}

	public ArrayList<FindType> items;
}
