/*
 * Holds one shortcut entry, a title with its int position, both set by the only constructor.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
 *
 * 金刚区类
 */

public class ShotCut implements Serializable{

    public String title;
    public int position;


    public ShotCut(String title, int position) {
        this.title = title;
        this.position = position;
    }
}
