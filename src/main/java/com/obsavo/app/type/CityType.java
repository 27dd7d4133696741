package com.obsavo.app.type;

public class CityType {
	public int city_id;
	public String name;
	public String code;
	public String cid;

	public String cName;
	public String ename;
	public String hot;
	public int flag;
	public String ishot;



	public CityType(int city_id, String name) {
		this.city_id = city_id;
		this.name = name;
	}

	public CityType() {
	}

	/**
	 * Takes the name first, then the id, the reverse of the (int, String) constructor: new
	 * CityType("Paris", "75") sets cName and cid.
	 */
	public CityType(String cName, String cid) {
		this.cName = cName;
		this.cid = cid;
	}

	@Override
	public String toString() {
		// Returns "null" when name is null, as after the no-arg or (String, String)
		// constructor.
		return String.valueOf(this.name);
	}
}
