/*
 * Holds custom permission names as string constants in the nested class permission, so code can
 * refer to them by field name.
 */
package com.obsavo.app;

/**
 * Defines AndroidManifest.xml-local constants.
 *
 */
public final class Manifest {

  /**
   * Custom permission names declared by the app.
   *
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.obsavo.app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.obsavo.app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.obsavo.app.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.obsavo.app.permission.PUSH_WRITE_PROVIDER";
    /**
     * Unlike the other four values, this one does not begin with the app package prefix.
     */
    public static final String app = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.obsavo.app";
  }
}
