/*
 * Holds one download string.
 */
package com.obsavo.app.two.type;

public class ShareType {
	 public String download;
}
