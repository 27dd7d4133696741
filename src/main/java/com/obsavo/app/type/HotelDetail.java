/*
 * Hotel detail payload: the shop and info_shop NewComment lists, related positions, string lists
 * of pictures and devices, and location, contact and share strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelDetail implements Serializable {

	public ArrayList<NewComment> shop;
	public ArrayList<NewComment> info_shop;
	public ArrayList<PositionBean> positionRelation;
	public List<String> pics;
	public String lng;
	public String lat;
	public String address;
	public String desc;
	public String title;
	public List<String> device;
	public String phone;
	public String star;
	/**
	 * A boxed Double, so it is null when unset, and unboxing it to double would then throw.
	 */
	public Double rate;
	public String belong;
	public String third_comment_url;
	public String map_image;
	public String share_url;
}
