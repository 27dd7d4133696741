/*
 * Coupon display data of title, description, end time, image and code, plus third_name and
 * third_url strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class Coupon implements Serializable {
	public String title;
	public String desc;
	public String end_time;
	public String image;
	public String code;
	
	public String third_url;
	public String third_name;
}
