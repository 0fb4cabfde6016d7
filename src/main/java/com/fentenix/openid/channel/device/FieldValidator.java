/*
 * Checks a value against a regular expression that must match the whole value.
 */
package com.fentenix.openid.channel.device;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 输入校验. An empty pattern, or one that does not compile, lets every value pass.
 */
public final class FieldValidator {

	public static boolean matches(String regex, String value) {
		if (regex == null || regex.isEmpty()) {
			return true;
		}
		try {
			// matches() needs the full string: "\\d{6}" accepts "123456" but not "1234567". A null
			// value is tested as "".
			return Pattern.compile(regex).matcher(value == null ? "" : value).matches();
		} catch (PatternSyntaxException e) {
			return true;
		}
	}
}
