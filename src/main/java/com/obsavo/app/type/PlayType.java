/*
 * Holds one play type option by ID and type_name, with a check flag that defaults to false.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PlayType implements Serializable {
    public String ID;
    public String type_name;
    public boolean check;
}
