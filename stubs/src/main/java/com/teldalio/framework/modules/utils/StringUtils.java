// Stand-in for the maker's base framework (not available): string helpers, all inherited from commons-lang.
package com.teldalio.framework.modules.utils;

public class StringUtils extends org.apache.commons.lang.StringUtils {
}
