/*
 * Wraps a list of package-level Dynamic records in its one items field.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class DynamicListType {
    public ArrayList<Dynamic> items;
}
