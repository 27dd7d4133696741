/*
 * Holds a single isNew int that starts at 0 for every new instance.
 */
package com.obsavo.app.two.type;

public class NewMsg {
	
	public int isNew = 0;
}
