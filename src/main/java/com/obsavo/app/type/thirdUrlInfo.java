/*
 * Serializable holder for id, toData and levelData strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class thirdUrlInfo implements Serializable {
    public String id;
    public String toData;
    public String levelData;
}
