/*
 * Holds one banner entry's id, image, picture, type and flag, all as strings.
 */
package com.obsavo.app.two.type;

/**
 * @className:NearImageType
 * @description:周边Banner
 */
public class NearImageType {
	public String id;
	public String image;
	public String type;
	public String flag;
	public String picture;
}
