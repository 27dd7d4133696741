/*
 * Nests prices three levels deep: data holds list, each listbean holds ropGoodsResponseList, and
 * each resonseList entry gives room name, breakfast text, reserve flag and sell price, so reading
 * one walks data.list.get(i).ropGoodsResponseList.get(j).
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class lvmmPrice implements Serializable{
    public String message;
    public databean data;

    public class databean implements Serializable {
        public ArrayList<listbean> list;
    }

    public class listbean implements Serializable {
        public ArrayList<resonseList> ropGoodsResponseList;
    }

    public class resonseList implements Serializable {
        // 房间类型
        public String branchName;
        // 早餐
        public String breakFastDesc;
        //是否可取消
        public boolean reserveFlag;
        // 价格
        public String sellPrice;
    }


}
