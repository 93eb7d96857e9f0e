/*
 * Extends the library tokener so a value may be a #{...} placeholder, bare or quoted, returned as
 * a Placeholder object. For { and [, nextValue steps back one character and hands this same
 * tokener to a placeholder-aware object or array constructor, which reads the opening bracket and
 * calls nextValue for each member, so every nested level is built the same way.
 */
package com.welroro.ccb.func.json.template;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONTokener;

/**
 * JSONTokener that also reads #{...} placeholders, bare or quoted, and builds
 * PlaceholderAwareJSONObjects and PlaceholderAwareJSONArrays for nested
 * values.
 */
public class PlaceholderAwareJSONTokener extends JSONTokener {

	// Errors

	private static final String ERR_UNTERMINATED_PLACEHOLDER = "Unterminated placeholder";

	public PlaceholderAwareJSONTokener(String pString) {
		super(pString);
	}

	// Misc JSONTokener overrides

	@Override
	public char nextClean() throws JSONException {
		for (;;) {
			char c = next();
			// Skips only characters at or below space; end of input comes back as 0.
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	@Override
	public Object nextValue() throws JSONException {
		char c = nextClean();
		switch (c) {
		case '"':
			return nextPlaceholderAwareString(c);
		case '{':
			back();
			return newPlaceholderAwareJSONObject();
		case '[':
			back();
			return newPlaceholderAwareJSONArray();
		case '#':
			back();
			return nextPlaceholder(false);
		}
		back();
		return super.nextValue();
	}

	// New methods

	public Object nextPlaceholderAwareString(char pQuote) throws JSONException {
		// Called after the opening quote is read; looks two characters ahead, treating only #
		// followed by { as a placeholder, and otherwise undoes both reads so nextString reads the
		// quoted text from its start.
		char c = next();
		if ('#' == c && more()) {
			c = next();
			back();
			if ('{' == c) {
				back();
				return nextPlaceholder(true);
			}
		}
		back();
		return nextString(pQuote);
	}

	public Placeholder nextPlaceholder(boolean pString) throws JSONException {
		StringBuilder builder = new StringBuilder();
		while (true) {
			// Copies every character from # up to and including }, so the key keeps its
			// delimiters; end of input or a line break first is a syntax error.
			char c = next();
			switch (c) {
			case 0:
			case '\n':
			case '\r':
				throw syntaxError(ERR_UNTERMINATED_PLACEHOLDER);
			default:
				builder.append(c);
				if ('}' == c) {
					if (pString) {
						// skip the closing quote
						next();
						return new Placeholder(builder.toString(),
								Placeholder.TYPE_STRING);
					} else {
						return new Placeholder(builder.toString());
					}
				}
			}
		}
	}

	// Protected

	/**
	 * Creates a nested object that reads from this tokener; subclasses may
	 * override it.
	 */
	protected PlaceholderAwareJSONObject newPlaceholderAwareJSONObject()
			throws JSONException {
		return new PlaceholderAwareJSONObject(this);
	}

	protected PlaceholderAwareJSONArray newPlaceholderAwareJSONArray()
			throws JSONException {
		return new PlaceholderAwareJSONArray(this);
	}

}
