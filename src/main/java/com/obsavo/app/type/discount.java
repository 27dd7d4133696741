/*
 * Holds min and max as strings and a double discount value.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class discount implements Serializable{
    public String min;
    public String max;

    public double discount;

}
