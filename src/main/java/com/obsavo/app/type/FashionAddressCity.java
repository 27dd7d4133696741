/*
 * Serializable record holding only an id and a name string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionAddressCity implements Serializable {

    public String id;
    public String name;
}
