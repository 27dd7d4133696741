/*
 * Size option with id, title, int stock, a check flag and a selectCount counter.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CustomSize implements Serializable {

    public String id;
    public String title;
    public int stock;
    public boolean check;
    public int selectCount;
}
