/*
 * Holds an int code, a message string and an int success value.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class messagebean implements Serializable {

    public int code;

    public String message;

    public int success;

}
