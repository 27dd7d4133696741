/*
 * Serves as a multi-type list item for the adapter library's MultiItemEntity, returning from
 * getItemType the type given at construction.
 */
package com.obsavo.app.type;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MutilBean extends MultiItemEntity implements Serializable{

    public String name;
    public String id;
    public int pic;

    /**
     * type is private and set only by the constructors, so an item's view type is fixed once it is
     * built.
     */
    private int type;

    @Override
    public int getItemType() {
        return type;
    }

    public boolean bind;//是否绑定

    public int city_Id;

    //头条模块
    public MutilBean(String name,String id, int type){
        this.name = name;
        this.id = id;
        this.type = type;
    }

    //协议模块
    public MutilBean(String name,  String id,int city_Id, int type){
        this.name = name;
        this.id = id;
        this.type = type;
        this.city_Id =city_Id;
    }

    //切换城市数据
    public MutilBean(String name, int pic, int type, boolean bind){
        this.name = name;
        this.pic = pic;
        this.type = type;
        this.bind = bind;
    }
}
