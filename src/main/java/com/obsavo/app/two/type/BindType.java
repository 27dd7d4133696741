/*
 * Holds four public string fields: a tel value, two qq values and a wx nick.
 */
package com.obsavo.app.two.type;

public class BindType {
    public String tel;
    public String qq_nick;
    public String wx_nick;
    public String qq_uuid;
}
