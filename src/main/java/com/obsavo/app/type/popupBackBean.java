/*
 * Collects filter choices as strings, position through theme, plus an int sort reading 0 unset.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class popupBackBean implements Serializable {

    public String position;
    public String start;
    public String max;
    public String min;
    public String comment;
    public String devices;
    public String theme;
    public int sort;

}
