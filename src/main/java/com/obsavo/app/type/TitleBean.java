/*
 * Serializable title string with a check flag that reads false until set.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
 * 类目
 */
public class TitleBean implements Serializable {

    public String title;

    public boolean check;
}
