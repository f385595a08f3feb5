// String checks, lenient number parsing and the app's date formats ("yyyy-MM-dd" days, "yyyy-MM" months).
package cn.velnorex.mobile.owner.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String MONTH_FORMAT = "yyyy-MM";

	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private StringUtil() {
	}

	/** True for null, "" or whitespace only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** An 11-digit mainland mobile number starting 13-19. */
	public static boolean isCellPhone(String s) {
		return s != null && CELL_PHONE.matcher(s.trim()).matches();
	}

	public static int getInt(String s) {
		return getInt(s, 0);
	}

	public static int getInt(String s, int def) {
		if (isBlank(s)) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double getDouble(String s, double def) {
		if (isBlank(s)) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The number in s, or 0 when s is blank or no number. */
	public static float getFloat(String s) {
		if (isBlank(s)) {
			return 0f;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** "" for null, else the text of o. */
	public static String valueOf(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return getDate(new Date(), DATE_FORMAT);
	}

	public static String getDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/** date ("yyyy-MM-dd") moved by days; an unparsable date comes back unchanged. */
	public static String dayCalculate(String date, int days) {
		return calculate(date, DATE_FORMAT, Calendar.DAY_OF_MONTH, days);
	}

	/** month ("yyyy-MM") moved by months; an unparsable month comes back unchanged. */
	public static String monthCalculate(String month, int months) {
		return calculate(month, MONTH_FORMAT, Calendar.MONTH, months);
	}

	private static String calculate(String text, String format, int field, int amount) {
		if (isBlank(text)) {
			return text;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		sdf.setLenient(false);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(text.trim()));
			c.add(field, amount);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			return text;
		}
	}
}
