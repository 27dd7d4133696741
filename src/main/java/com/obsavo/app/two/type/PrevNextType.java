/*
 * Holds the ids of the previous and next entries; either may be null when unset.
 */
package com.obsavo.app.two.type;

/**
 * @className:PrevNextType
 * @description:发现详情
 */
public class PrevNextType {
	public String prev_id;
	public String next_id;
}
