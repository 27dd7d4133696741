/*
 * Selectable option of a name and a selected flag that is false by default.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionGoodDetailSelect implements Serializable {

    public boolean selected;
    public String name;
}
