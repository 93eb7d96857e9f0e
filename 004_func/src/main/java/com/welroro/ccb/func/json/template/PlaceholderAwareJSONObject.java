/*
 * Reads a template whose values may be placeholders, writes it back in compact or indented form
 * with placeholders restored as they were written, and pairs placeholders with values from another
 * object. The string constructor parses through PlaceholderAwareJSONTokener and then records
 * top-level placeholder entries in _placeHolders; getPlaceHolderValues reads only that map, so it
 * is empty for objects built by the tokener constructor. The static valueToString is the one value
 * writer here and in PlaceholderAwareJSONArray.
 */
package com.welroro.ccb.func.json.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.json.JSONString;

/**
 * JSONObject that is parsed with a PlaceholderAwareJSONTokener, so its values
 * may be placeholders, PlaceholderAwareJSONObjects or
 * PlaceholderAwareJSONArrays. Top-level placeholders can be resolved against
 * another JSON object.
 */
@SuppressWarnings("serial")
public class PlaceholderAwareJSONObject extends JSONObject {
	// Static data

	private static Logger _logger = Logger.getLogger("SystemLog");

	// Errors

	private static final String ERR_BAD_VALUE_FROM_JSON_STRING = "Bad value from JSONString: ";
	private static final String ERR_UNPARSEABLE_JSON = "Unparseable Placeholder-Aware JSON.";

	/**
	 * JSON key to its Placeholder value, filled only by parsePlaceHolders.
	 */
	private Map<String, Object> _placeHolders = new HashMap<String, Object>();

	// Construction

	public PlaceholderAwareJSONObject() {
		super();
	}

	public PlaceholderAwareJSONObject(String pJsonString) throws JSONException {
		super(new PlaceholderAwareJSONTokener(pJsonString));
		parsePlaceHolders();
	}

	/**
	 * Used for nested objects; it does not call parsePlaceHolders, so their _placeHolders map
	 * stays empty.
	 */
	protected PlaceholderAwareJSONObject(PlaceholderAwareJSONTokener pTokener)
			throws JSONException {
		super(pTokener);
	}

	@Override
	public String toString() {
		// Compact form with keys and values separated by commas and no spaces; any exception is
		// logged at fine level and an empty string is returned instead.
		try {
			Iterator keys = keys();
			StringBuilder builder = new StringBuilder("{");

			while (keys.hasNext()) {
				if (builder.length() > 1) {
					builder.append(',');
				}
				Object key = keys.next();
				builder.append(quote(key.toString()));
				builder.append(':');
				builder.append(valueToString(get(key.toString()), 0));
			}
			builder.append('}');
			return builder.toString();
		} catch (Exception ex) {
			_logger.fine(ERR_UNPARSEABLE_JSON);
			return "";
		}
	}

	// Misc public

	@SuppressWarnings("all")
	public String toString(int indentFactor) throws JSONException {
		return toIndentedString(indentFactor, 0);
	}

	public String toIndentedString(int pIndentFactor, int pIndent)
			throws JSONException {
		final int length = length();
		if (length == 0) {
			return "{}";
		}
		Iterator keys = keys();
		StringBuilder builder = new StringBuilder("{");
		int newIndent = pIndent + pIndentFactor;
		Object object;
		// One key stays inline as {"k": v}; more keys go one per line indented by pIndent plus
		// pIndentFactor, with the closing brace on a new line at pIndent.
		if (length == 1) {
			object = keys.next();
			builder.append(quote(object.toString()));
			builder.append(": ");
			builder.append(valueToString(get(object.toString()), pIndentFactor,
					pIndent));
		} else {
			while (keys.hasNext()) {
				object = keys.next();
				if (builder.length() > 1) {
					builder.append(",\n");
				} else {
					builder.append('\n');
				}
				for (int i = 0; i < newIndent; ++i) {
					builder.append(' ');
				}
				builder.append(quote(object.toString()));
				builder.append(": ");
				builder.append(valueToString(get(object.toString()),
						pIndentFactor, newIndent));
			}
			if (builder.length() > 1) {
				builder.append('\n');
				for (int i = 0; i < pIndent; ++i) {
					builder.append(' ');
				}
			}
		}
		builder.append('}');
		return builder.toString();
	}

	// Protected

	protected static String placeholderToString(Placeholder pPlaceholder) {
		// Gives the template text back: a quoted placeholder #{name} is written as "#{name}", a
		// bare one as #{name}.
		if (Placeholder.TYPE_STRING == pPlaceholder.getType()) {
			return quote(pPlaceholder.getKey());
		} else {
			return pPlaceholder.getKey();
		}
	}

	@SuppressWarnings("all")
	protected String valueToString(Object pValue, int pIndentFactor)
			throws JSONException {
		return valueToString(pValue, pIndentFactor, 0);
	}

	@SuppressWarnings("all")
	public static String valueToString(Object pValue, int pIndentFactor,
			int pIndent) throws JSONException {
		// Checked in order: JSONString output must itself be a String, numbers use the library's
		// number format, placeholder-aware objects and arrays recurse with the indent, and any
		// other value becomes a quoted string of its toString().
		if (pValue == null) {
			return "null";
		}
		if (pValue instanceof JSONString) {
			Object object;
			try {
				object = ((JSONString) pValue).toJSONString();
			} catch (Exception e) {
				throw new JSONException(e);
			}
			if (object instanceof String) {
				return (String) object;
			}
			throw new JSONException(ERR_BAD_VALUE_FROM_JSON_STRING + object);
		}
		if (pValue instanceof Number) {
			return numberToString((Number) pValue);
		}
		if (pValue instanceof Boolean) {
			return pValue.toString();
		}
		if (pValue instanceof PlaceholderAwareJSONObject) {
			return ((PlaceholderAwareJSONObject) pValue).toIndentedString(
					pIndentFactor, pIndent);
		}
		if (pValue instanceof PlaceholderAwareJSONArray) {
			return ((PlaceholderAwareJSONArray) pValue).toIndentedString(
					pIndentFactor, pIndent);
		}
		if (pValue instanceof Placeholder) {
			return placeholderToString((Placeholder) pValue);
		}
		return quote(pValue.toString());
	}

	public boolean hasPlaceholder() throws JSONException {
		JSONArray jsonArray = names();
		// A null names array means there is nothing to search.
		if (jsonArray == null) {
			return false;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			String keyName = jsonArray.get(i).toString();

			Object keyValue = opt(keyName);

			// Searches nested placeholder-aware values depth-first and stops at the first
			// placeholder.
			if (keyValue != null) {
				if (keyValue instanceof Placeholder) {
					return true;
				} else if (keyValue instanceof PlaceholderAwareJSONObject) {
					PlaceholderAwareJSONObject newJsonObject = (PlaceholderAwareJSONObject) keyValue;
					if (newJsonObject.hasPlaceholder()) {
						return true;
					}
				} else if (keyValue instanceof PlaceholderAwareJSONArray) {
					PlaceholderAwareJSONArray newJsonArray = (PlaceholderAwareJSONArray) keyValue;
					if (newJsonArray.hasPlaceholder()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public Map<String, Object> getPlaceHolderValues(
			JSONObject pJsonString) throws JSONException {

		Map<String, Object> partAttributesAndValuesWithPlaceHolder = new HashMap<String, Object>();
		// Each recorded key is read from pJsonString, whose get throws JSONException when the key
		// is absent, and the result is keyed by placeholder name; template {"id":"#{order.id}"}
		// with {"id":42} gives order.id mapped to 42. Two keys sharing a name leave one entry.
		for (Map.Entry<String, Object> placeHolder : _placeHolders.entrySet()) {
			String key = placeHolder.getKey();
			Object responseValue = pJsonString.get(key);
			Placeholder value = (Placeholder) placeHolder.getValue();
			partAttributesAndValuesWithPlaceHolder.put(
					value.getPlaceholderName(), responseValue);
		}

		return partAttributesAndValuesWithPlaceHolder;
	}

	private void parsePlaceHolders() throws JSONException {
		JSONArray names = names();
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				String key = names.get(i).toString();
				Object value = opt(key);
				// Only direct values are recorded; placeholders inside nested objects or arrays
				// are skipped.
				if (value instanceof Placeholder) {
					_placeHolders.put(key, value);
				}
			}
		}
	}

}
