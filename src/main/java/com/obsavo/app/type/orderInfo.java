/*
 * Serializable order summary: title, style, check-in, check-out, price, breakfast, type strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class orderInfo implements Serializable {
    public String title;
    public String style;
    public String checkIn;
    public String checkOut;
    public String price;
    public String breakfast;
    public String type;//第三方编号

}
