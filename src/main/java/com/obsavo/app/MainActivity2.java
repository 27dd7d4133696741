package com.obsavo.app;

/**
 * The main screen under the name the sign-in screens return to.
 */
public class MainActivity2 extends MainActivity {
}
