package com.obsavo.app.type;

import java.io.Serializable;
import java.util.Objects;

public class PicketRecord implements Serializable{

    /**
     * Leaves id at 0; nothing here sets it.
     */
    public PicketRecord(String start_city, String arrive_city, String start_city_code, String arrive_city_code, String start_city_belong, String arrive_city_belong) {
        this.start_city = start_city;
        this.arrive_city = arrive_city;
        this.start_city_code = start_city_code;
        this.arrive_city_code = arrive_city_code;
        this.start_city_belong = start_city_belong;
        this.arrive_city_belong = arrive_city_belong;
    }
    public int id;
    public String start_city;
    public String arrive_city;
    public String start_city_code;
    public String arrive_city_code;
    public String start_city_belong;
    public String arrive_city_belong;



    //自定义比较对象
    @Override
    public boolean equals(Object o) {
        // Equality looks at the start and arrival city name, code and belong; id is ignored.
        // By De Morgan the return is a && b && c && d && e && f. So List.contains treats two
        // records as the same only when both their start and arrival values match.
        if (this == o) return true;
        if (!(o instanceof PicketRecord)) return false;
        PicketRecord that = (PicketRecord) o;
        return !(!Objects.equals(start_city,  that.start_city)  ||! Objects.equals(start_city_code, that.start_city_code) ||
                !Objects.equals(start_city_belong, that.start_city_belong) ||
                !Objects.equals(arrive_city, that.arrive_city) || !Objects.equals(arrive_city_code, that.arrive_city_code) ||
                !Objects.equals(arrive_city_belong, that.arrive_city_belong));
    }

    @Override
    public int hashCode() {
        return Objects.hash(start_city, start_city_code, start_city_belong, arrive_city, arrive_city_code, arrive_city_belong);
    }

    @Override
    public String toString() {
        return "PicketRecord{" +
                "start_city='" + start_city + '\'' +
                "arrive_city='" + arrive_city + '\'' +
                ", start_city_code='" + start_city_code + '\'' +
                ", arrive_city_code='" + arrive_city_code + '\'' +
                ", start_city_belong='" + start_city_belong + '\'' +
                ", arrive_city_belong='" + arrive_city_belong + '\'' +
                '}';
    }
}
