/*
 * Holds one search keyword as its name, the only field here.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class SearchKeyword implements Serializable {
    public String name;
}
