/*
 * Wraps a list of AttentionType records in its one public items field.
 */
package com.obsavo.app.two.type;

import com.obsavo.app.type.AttentionType;

import java.util.ArrayList;

public class AttentionListType {
    public ArrayList<AttentionType> items;
}
