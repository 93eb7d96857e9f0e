package com.welroro.ccb.func.json;

/**
 * A token of JSON text as delivered by {@link Yylex}: a structural character, a value
 * (String, Long, Double, Boolean or null) or the end of the input.
 */
public class Yytoken {

	public static final int TYPE_VALUE = 0;
	public static final int TYPE_LEFT_BRACE = 1;
	public static final int TYPE_RIGHT_BRACE = 2;
	public static final int TYPE_LEFT_SQUARE = 3;
	public static final int TYPE_RIGHT_SQUARE = 4;
	public static final int TYPE_COMMA = 5;
	public static final int TYPE_COLON = 6;
	/**
	 * Yylex signals the end of input by returning null, not a token of this type.
	 */
	public static final int TYPE_EOF = -1;

	public int type = 0;
	public Object value = null;

	public Yytoken(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		switch (type) {
		case TYPE_VALUE:
			// A null value, the JSON literal null, prints as "null".
			return String.valueOf(value);
		case TYPE_LEFT_BRACE:
			return "{";
		case TYPE_RIGHT_BRACE:
			return "}";
		case TYPE_LEFT_SQUARE:
			return "[";
		case TYPE_RIGHT_SQUARE:
			return "]";
		case TYPE_COMMA:
			return ",";
		case TYPE_COLON:
			return ":";
		default:
			// Covers TYPE_EOF and any type not listed above.
			return "END OF FILE";
		}
	}
}
