/*
 * Pairs a boxed Integer date, which may be null, with a check flag.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class calendarDate implements Serializable {

    public Integer date;
    public boolean check;

    public calendarDate(Integer date, boolean check) {
        this.date = date;
        this.check = check;
    }

}
