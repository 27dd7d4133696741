/*
 * Record of type, id and picture strings for one custom entry.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CustomType implements Serializable {

    public String type;
    public String id;
    public String picture;
}
