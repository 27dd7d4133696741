/*
 * Holds one prompt entry with title, name, image, belong and type, plus int id and city_id.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PromptBean implements Serializable {

    public String title;
    public String name;
    public String image;
    public String belong;
    public int id;
    public String type;
    public int city_id;
}
