/*
 * Holds one template placeholder as the raw text read by PlaceholderAwareJSONTokener, such as
 * #{order.id}, with a tag saying whether it stood bare or inside quotes;
 * PlaceholderAwareJSONObject writes it back by that tag, and getPlaceholderName strips the
 * delimiters.
 */
package com.welroro.ccb.func.json.template;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A #{...} placeholder found in a JSON template, either as a bare value or
 * inside a quoted string.
 */
public class Placeholder {

	/**
	 * The two tags are only compared with ==; a placeholder read inside quotes gets TYPE_STRING
	 * and is written back in quotes.
	 */
	public static final char TYPE_VALUE = 86;
	public static final char TYPE_STRING = 83;

	private String _key;
	private char _type;

	/**
	 * Matches only when the whole key is #{...}; for #{order.id} the name is order.id.
	 */
	private static final String FIND_PLACEHOLDER_NAME = "(?<=^#\\{)[aA-zZ|.|\\d]+(?=\\}$)";

	private static final Pattern PLACEHOLDER_PATTERN = Pattern
			.compile(FIND_PLACEHOLDER_NAME);

	public Placeholder(String pKey) {
		_key = pKey;
		_type = TYPE_VALUE;
	}

	public Placeholder(String pKey, char pType) {
		_key = pKey;
		_type = pType;
	}

	// Getters/setters

	public String getKey() {
		return _key;
	}

	public void setKey(String pKey) {
		_key = pKey;
	}

	public char getType() {
		return _type;
	}

	public void setType(char pType) {
		_type = pType;
	}

	// Misc public

	@Override
	public String toString() {
		return _key;
	}

	/**
	 * get placeholderName
	 *
	 * @return String
	 */
	public String getPlaceholderName() {
		// An empty key, or one the pattern does not fit, gives an empty name; a misfit is also
		// logged as a warning.
		String placeHolderName = "";
		if (!StringUtils.isEmpty(_key)) {
			Matcher matcher = PLACEHOLDER_PATTERN.matcher(_key);
			if (matcher.find()) {
				placeHolderName = matcher.group();
			} else {
				Logger logger = Logger.getLogger("SystemLog");
				StringBuilder exceptionMessage = new StringBuilder();
				exceptionMessage.append("Cannot identify placeholder name from: ").append(
						_key);
				logger.warning(exceptionMessage.toString());
			}
		}
		return placeHolderName;
	}

}
