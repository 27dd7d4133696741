/*
 * Holds message, status and code, all as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class respon implements Serializable{
    public String message;

    public String status;
    public String code;
}
