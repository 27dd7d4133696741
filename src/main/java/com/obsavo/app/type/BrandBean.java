package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/*精品*/

/*
*
* {
  "code": 1,
  "status": "1",
  "msg": "ok",
    "data": [
        {
            "id": "0",
            "title": "进口品牌",
            "list": [
                {

 */
public class BrandBean implements Serializable {

    /**
     * id is a string, so the sample's group "0" is a real value and does not mean unset.
     */
    public String id;
    public String title;
    public ArrayList<NewComment> list;

}
