// Exact decimal arithmetic on doubles (BigDecimal) and money formatting with thousands groups.
package cn.velnorex.mobile.owner.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ArithUtil {

	private static final int DEF_DIV_SCALE = 10;

	private ArithUtil() {
	}

	public static double add(double v1, double v2) {
		return dec(v1).add(dec(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return dec(v1).subtract(dec(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return dec(v1).multiply(dec(v2)).doubleValue();
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/** Division rounded half up to scale decimals. */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("scale must be >= 0");
		}
		return dec(v1).divide(dec(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** Rounds half up to scale decimals. */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("scale must be >= 0");
		}
		return dec(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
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
