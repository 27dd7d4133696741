package com.obsavo.app;

/**
 * The booking web screen under the name its callers use; WebviewActivity3 reads the same extras
 * (url, type, name, thirdType, GetHotelUrl).
 */
public class WebviewActivity extends WebviewActivity3 {
}
