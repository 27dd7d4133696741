package com.obsavo.app.type;

import java.io.Serializable;

/*
 {
"code": 1,
"status": "1",
"msg": "ok",
"data": [
{
"id": "53",
"name": "\u4eac\u4e1c\u65e5\u8d28\u95eb\u7f8e\u62a4",
"explain": "\u8fdb\u53e3\u5965\u7eff\u9762\u819c"
}
]
}

 */
public class CommodityType implements Serializable {

    public String id;
    /**
     * image does not appear in the sample above, so it can stay null.
     */
    public String image;
    public String explain;
    public String name;

}
