/*
 * Holds share content: title, text, image, link and a list of extra string parameters.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

public class ShareType {
    public String title;
    public String text;
    public String image;
    public String url;
    public ArrayList<String> param;
}
