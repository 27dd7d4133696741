/*
 * Four comment counts kept as strings: good, very good, general and bad.
 */
package com.obsavo.app.type;

public class CommentNum {

	public String good_num;
	public String very_good_num;
	public String general_num;
	public String bad_num;//新增差评


}
