/*
 * Shipment record for a goods item: shipments name and number, and shipped and confirmed times,
 * all strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionShipment implements Serializable {

    public String id;
    public String fashion_goods_id;
    public String shipments_name;
    public String shipments_no;
    public String shipments_time;
    public String shipments_confirm_time;
}
