/*
 * Empty class: declares no fields, methods or constructors beyond the default.
 */
package com.obsavo.app.type;

public class qnrError {}
