/*
 * Invoice type option of an id and a title string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionInvoiceType implements Serializable {

    public String id;
    public String title;
}
