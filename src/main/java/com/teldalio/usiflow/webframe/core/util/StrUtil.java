/*
 * Escapes a string for use inside an XML attribute value by replacing the five markup characters
 * with entity references and copying every other character unchanged.
 */
package com.teldalio.usiflow.webframe.core.util;

/**
 * 字符串工具
 */
public final class StrUtil {

	private StrUtil() {
	}

	/**
	 * 转义为可放入XML属性值的文本(& < > " ')；null 返回 ""
	 */
	public static String encodeString(String value) {
		if (value == null) {
			return "";
		}
		// The capacity is only a starting size, since each escaped character grows the output:
		// a<"b" becomes a&lt;&quot;b&quot;.
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
