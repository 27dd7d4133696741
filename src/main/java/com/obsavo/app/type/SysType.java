/*
 * Holds a count string, a more string and a SysListType item list.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

/**
 * MessageList Item
 */
public class SysType {
    public String total_num;
    public String more;
    public ArrayList<SysListType> items;
}
