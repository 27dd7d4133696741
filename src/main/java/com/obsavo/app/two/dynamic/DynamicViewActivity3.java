package com.obsavo.app.two.dynamic;

/**
 * The post detail screen under the name the profile lists use; DynamicViewActivity reads the same
 * extras (id, type, u_uuid).
 */
public class DynamicViewActivity3 extends DynamicViewActivity {
}
