// Money formatting with thousands groups.
package cn.velnorex.mobile.owner.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ArithUtil {

	private ArithUtil() {
	}

	/** Exactly digits decimals, rounded half up, thousands grouped: 1234.5 with 2 gives "1,234.50". */
	public static String formatFractionDigits(double value, int digits) {
		DecimalFormat df = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMinimumFractionDigits(digits);
		df.setMaximumFractionDigits(digits);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(dec(value));
	}

	private static BigDecimal dec(double v) {
		return new BigDecimal(Double.toString(v));
	}
}
