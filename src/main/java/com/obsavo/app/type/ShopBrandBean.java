/*
 * Holds one shop brand type by its id and type name.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class ShopBrandBean implements Serializable {
    public String id;
    public String brand_type_name;
}
