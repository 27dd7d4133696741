/*
 * Holds a stored history entry for a city or hotel and gives it value equality, so collections
 * treat matching entries as the same. Each constructor sets a different subset of fields, leaving
 * the rest null or 0. equals and hashCode both use title, city_Id, belong and id, while code and
 * type take no part.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.Objects;

public class Record implements Serializable {

    public String title;
    public String belong;
    public int id;
    public int city_Id;
    public String code;
    public int type;

    public Record(String title) {
        this.title = title;
    }

    public Record(String title, String belong) {
        this.title = title;
        this.belong = belong;
    }

    //国内城市存储数据
    public Record(String title, int city_Id, String code, String  belong) {
        this.title = title;
        this.city_Id = city_Id;
        this.code = code;
        this.belong = belong;
    }

    //酒店存储数据
    public Record(String title, int city_Id) {
        this.title = title;
        this.city_Id = city_Id;
    }

    //国外城市存储数据
    public Record(String title, String belong,int id, int type) {
        this.title = title;
        this.belong = belong;
        this.id = id;
        this.type = type;
    }
    //国外城市存储数据
    public Record(String title, String belong,int id, int type, int city_id) {
        this.title = title;
        this.belong = belong;
        this.id = id;
        this.type = type;
        this.city_Id = city_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Record)) return false;
        Record record = (Record) o;
        // By De Morgan this is true only when title, city_Id, belong and id all match; the ints
        // autobox and compare by value. For example, Record("Paris","FR",5,1) equals
        // Record("Paris","FR",5,2) because type is ignored, but not Record("Paris","FR",5,2,9),
        // whose city_Id is 9 rather than 0.
        return !(!Objects.equals(title, record.title) ||
                !Objects.equals(city_Id, record.city_Id)
                || !Objects.equals(belong, record.belong)
                || !Objects.equals(id, record.id));

    }

    @Override
    public int hashCode() {
        return Objects.hash(title, city_Id, belong, id);
    }

    @Override
    public String toString() {
        // toString leaves out city_Id and code, so two unequal entries can print the same.
        return "Record{" +
                "title='" + title + '\'' +
                ", belong='" + belong + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
