/*
 * Invoice state: an int is_detail flag and one SimpleFashionInvoice with id, duty_paragraph, type
 * and title ids, and title_type.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionInvoice implements Serializable {

    public int is_detail;
    public SimpleFashionInvoice invoice;
    public class SimpleFashionInvoice implements Serializable{

        public String id;
        public String duty_paragraph;
        public String invoice_type_id;
        public String invoice_title_id;
        public String title_type;
    }
}
