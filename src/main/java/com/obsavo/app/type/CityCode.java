/*
 * Serializable city record of an id, a name and a belong marker string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CityCode implements Serializable {

   public String id;
   public String name;
   public String belong;//CN中文 FG外国
}
