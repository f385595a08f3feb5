// Pinyin initial of a (place) name for A-Z indexes: "北京" gives "B", "重庆" gives "C", "abc" gives "A", else "#".
package cn.velnorex.mobile.owner.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LetterUtil {

	/** Place names whose first character pinyin4j reads with another sound first (重 zhong, 长 zhang, 厦 sha). */
	private static final String[][] POLYPHONE_PLACES = { { "重庆", "C" }, { "长", "C" }, { "厦门", "X" } };

	private LetterUtil() {
	}

	/** Upper-case initial of name's first character; "#" when it is neither a letter nor a Chinese character. */
	public static String getFirstPinyin(String name) {
		if (StringUtil.isBlank(name)) {
			return "#";
		}
		String s = name.trim();
		for (String[] p : POLYPHONE_PLACES) {
			if (s.startsWith(p[0])) {
				return p[1];
			}
		}
		char c = s.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0 && py[0].length() > 0) {
			char first = Character.toUpperCase(py[0].charAt(0));
			if (first >= 'A' && first <= 'Z') {
				return String.valueOf(first);
			}
		}
		return "#";
	}
}
