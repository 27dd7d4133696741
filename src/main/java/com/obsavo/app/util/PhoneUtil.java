/*
 * Small device helpers; the clipboard is reached through the application instance, so no activity
 * is needed, and the readers fall back to an empty string or 0 when a value is missing.
 */
package com.obsavo.app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obsavo.app.MainApplication;

/**
 * 手机相关：剪贴板、状态栏高度、运营商国家码、是否装了微信/QQ。
 */
public class PhoneUtil {

	private static ClipboardManager clipboard() {
		return (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** 剪贴板里的文字，没有时为空串 */
	public static String getClipContent() {
		ClipData clip = clipboard().getPrimaryClip();
		// Only the first item is read; an item without text, such as a bare URI, counts as empty.
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
			return "";
		}
		return clip.getItemAt(0).getText().toString();
	}

	public static void cpoyToClipboard(String text) {
		clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void clearClipboard() {
		// Clearing writes an empty plain-text clip, so later reads return an empty string.
		clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 当前网络运营商的移动国家码（中国为 460），取不到时为 0 */
	public static int getGSMCellLocationInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator string begins with the 3-digit country code; an empty string or missing
			// service throws and becomes 0.
			return Integer.parseInt(tm.getNetworkOperator().substring(0, 3));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isWeixinAvilible(Context context) {
		return Validate.isAvilible(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return Validate.isAvilible(context, "com.tencent.mobileqq");
	}
}
