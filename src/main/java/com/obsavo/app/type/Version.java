package com.obsavo.app.type;

/**
 * Version Info
 */
public class Version {

    public int id;
    public String version;// 待更新版本号
    public String url;// 待更新版本地址
    /**
     * Only the value 1 forces the update. Any other number, including the default 0, does not.
     */
    public int force;// 是否强制更新，1为强制
}
