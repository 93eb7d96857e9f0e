package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyAttributeFormatter;

public class CharSetAttributeFormatter implements PasswordPolicyAttributeFormatter {

	@Override
	public String formatAttribute(String pValue) {
		// the value considered for incoming string is
		// [1:ABCDEFGHIJKLMNOPQRSTUVWXYZ], [1:abcdefghijklmnopqrstuvwxyz],
		// [1:0123456789]

		String regex = "(\\[1:|\\], \\[1:|, 1:|]$)";
		StringBuilder formatBuilder = new StringBuilder();
		// The pattern strips a leading "[1:", each "], [1:" or ", 1:" separator and a trailing "]", so
		// "[1:ABC], [1:abc]" splits into "", "ABC", "abc" and joins to "ABCabc".
		String[] parsed = pValue.split(regex);
		for (String s : parsed) {
			// A match at the very start leaves an empty first element, which is skipped here; an
			// empty input yields an empty result.
			if (s.length() > 0) {
				formatBuilder.append(s);
			}
		}
		return formatBuilder.toString();
	}

}
