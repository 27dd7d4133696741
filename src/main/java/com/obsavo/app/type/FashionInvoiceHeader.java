/*
 * One saved invoice header: title type and text, duty_paragraph, enterprise name, phone and
 * address, bank, account number and an is_default marker, all strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionInvoiceHeader implements Serializable {

    public String id;
    public String uid;
    public String title_type;
    public String duty_paragraph;
    public String invoice_title;
    public String invoice_id;
    public String enterprise;
    public String enterprise_phone;
    public String enterprise_address;
    public String deposit_bank;
    public String account_number;
    public String is_default;
}
