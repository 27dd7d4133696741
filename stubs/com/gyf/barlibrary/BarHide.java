// Stand-in for com.gyf.barlibrary.BarHide (gyf-dev ImmersionBar 2.x, not served by a registry).
package com.gyf.barlibrary;

public enum BarHide {
	FLAG_HIDE_BAR
}
