/*
 * Keeps placeholders as element values when the array is written back out. join gives the compact
 * form and toIndentedString the indented one, both passing elements through
 * PlaceholderAwareJSONObject.valueToString, while hasPlaceholder searches nested placeholder-aware
 * values.
 */
package com.welroro.ccb.func.json.template;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * JSONArray that is parsed with a PlaceholderAwareJSONTokener, so its elements
 * may be placeholders, PlaceholderAwareJSONObjects or
 * PlaceholderAwareJSONArrays.
 */

@SuppressWarnings("serial")
public class PlaceholderAwareJSONArray extends JSONArray {

	public PlaceholderAwareJSONArray() {
		super();
	}

	public PlaceholderAwareJSONArray(String pJsonArrayString)
			throws JSONException {
		super(new PlaceholderAwareJSONTokener(pJsonArrayString));
	}

	protected PlaceholderAwareJSONArray(PlaceholderAwareJSONTokener pTokener)
			throws JSONException {
		super(pTokener);
	}

	/**
	 * Joins the elements as PlaceholderAwareJSONObject writes values, so placeholders are not
	 * quoted again; nulls, nested objects and nested arrays are written as the library writes
	 * them. The library's compact toString() is built from this.
	 */
	@Override
	public String join(String pSeparator) throws JSONException {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length(); ++i) {
			if (i > 0) {
				builder.append(pSeparator);
			}
			// opt gives null for a missing index, and JSONObject.NULL equals null, so both print
			// null; for example a bare #{x}, the string abc and 5 join with a comma as
			// #{x},"abc",5.
			Object object = opt(i);
			if (object == null || object.equals(null)) {
				builder.append("null");
			} else if (object instanceof JSONObject || object instanceof JSONArray) {
				builder.append(object.toString());
			} else {
				builder.append(PlaceholderAwareJSONObject.valueToString(object, 0, 0));
			}
		}
		return builder.toString();
	}

	// Misc public

	@Override
	@SuppressWarnings("all")
	public String toString(int indentFactor) throws JSONException {
		return toIndentedString(indentFactor, 0);
	}

	public String toIndentedString(int pIndentFactor, int pIndent)
			throws JSONException {
		// An indent factor below 1 falls back to the compact join form with no line breaks.
		if (pIndentFactor < 1) {
			return toString();
		}

		final int length = length();
		if (length == 0) {
			return "[]";
		}
		StringBuilder builder = new StringBuilder("[");

		// A single element stays on the bracket's line at the caller's indent; with factor 2 and
		// indent 0, [1,2] becomes [ then 1 and 2 each on a line after two spaces, then ] on its
		// own line.
		if (length == 1) {
			builder.append(PlaceholderAwareJSONObject.valueToString(get(0),
					pIndentFactor, pIndent));
		} else {
			int newIndent = pIndent + pIndentFactor;

			builder.append('\n');
			for (int i = 0; i < length; ++i) {
				if (i > 0) {
					builder.append(",\n");
				}
				for (int j = 0; j < newIndent; ++j) {
					builder.append(' ');
				}
				builder.append(PlaceholderAwareJSONObject.valueToString(get(i),
						pIndentFactor, newIndent));
			}
			builder.append('\n');
			for (int i = 0; i < pIndent; ++i) {
				builder.append(' ');
			}
		}
		builder.append(']');

		return builder.toString();
	}

	/**
	 * Depth-first, returning at the first placeholder found; plain library JSONObject or JSONArray
	 * values are not searched.
	 */
	public boolean hasPlaceholder() throws JSONException {
		for (int i = 0; i < length(); i++) {
			Object object = get(i);
			if (object != null) {
				if (object instanceof Placeholder)
					return true;
				else if (object instanceof PlaceholderAwareJSONObject) {
					PlaceholderAwareJSONObject jsonObject = (PlaceholderAwareJSONObject) object;
					if (jsonObject.hasPlaceholder())
						return true;
				} else if (object instanceof PlaceholderAwareJSONArray) {
					PlaceholderAwareJSONArray newJsonArray = (PlaceholderAwareJSONArray) object;
					if (newJsonArray.hasPlaceholder())
						return true;
				}
			}
		}
		return false;
	}

}
