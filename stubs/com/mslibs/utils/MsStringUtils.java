// Stand-in for com.mslibs.utils.MsStringUtils (the author's own helper library, not published):
// tolerant number parsing and short number formatting.
package com.mslibs.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MsStringUtils {

	/** The number in str, or 0 when str is null, empty or not a number. */
	public static double str2double(String str) {
		if (str == null || str.trim().length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The integer in str, or 0 when str is null, empty or not a number ("12.0" gives 12). */
	public static int str2int(String str) {
		if (str == null || str.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return (int) str2double(str);
		}
	}

	/** At most two decimals, without trailing zeros: 350.0 gives "350", 2.456 gives "2.46". */
	public static String formatDouble(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return "0";
		}
		BigDecimal value = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		if (value.signum() == 0) {
			return "0";
		}
		return value.toPlainString();
	}
}
