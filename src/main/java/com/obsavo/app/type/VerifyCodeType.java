/*
 * Carries a single int flag, which reads 0 until set.
 */
package com.obsavo.app.type;

public class VerifyCodeType {
    public int flag;
}
