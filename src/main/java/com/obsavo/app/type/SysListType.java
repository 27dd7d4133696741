/*
 * Holds one system list message with data, content, creation time, f_nick, an int type and title.
 */
package com.obsavo.app.type;

public class SysListType {
    public String data;
    public String content;
    public String created_at;
    public String f_nick;
    public int type;
    public String title;
}
