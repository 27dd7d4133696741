/*
 * Serializable pair of a brand's name and icon strings, with no behaviour.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class Brand  implements Serializable {
    public String brand_name;
    public String brand_icon;
}
