/*
 * Category node with id, name, level, parent_id and order, all strings.
 */
package com.obsavo.app.type;

public class GoodsCategory {
    public String id;
    public String supplier_id;
    public String name;
    public String level;
    public String parent_id;
    public String order;
}
