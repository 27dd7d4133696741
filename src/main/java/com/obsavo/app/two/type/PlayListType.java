/*
 * Serializable group with an id, title and sort string and a list of PlayList entries.
 */
package com.obsavo.app.two.type;

import com.obsavo.app.type.PlayList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @className:PlayListType
 * @classDescription:行程列表
 */
@SuppressWarnings("serial")
public class PlayListType implements Serializable{
	public String id;
	public String title;
	public String sort;

	/**
	 * PlayList comes from com.obsavo.app.type; its own fields must also be serializable for
	 * serializing this class to succeed.
	 */
	public ArrayList<PlayList> list;
}
