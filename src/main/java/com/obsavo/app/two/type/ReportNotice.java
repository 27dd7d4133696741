/*
 * Holds the content text of a report notice.
 */
package com.obsavo.app.two.type;

public class ReportNotice {
	public String content;
}
