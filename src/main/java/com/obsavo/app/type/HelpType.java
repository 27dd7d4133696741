/*
 * Help entry of id, title, content and creation time strings.
 */
package com.obsavo.app.type;

public class HelpType {
	public String id;//列表id
	public String title;
	public String content;
	public String create_time;
}
