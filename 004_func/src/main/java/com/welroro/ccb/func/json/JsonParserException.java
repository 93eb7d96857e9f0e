package com.welroro.ccb.func.json;

/**
 * Unchecked exception of the JSON parser: either an unexpected character or token at a position
 * of the input, or a failure wrapped while reading the input or building values from it.
 */
public class JsonParserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of parse errors; the parser passes their int value.
	 */
	public enum ErrorType {
		/** A character the lexer cannot start or continue a token with. */
		ERROR_UNEXPECTED_CHAR(0),
		/** A token the parser does not accept in its current state. */
		ERROR_UNEXPECTED_TOKEN(1);

		/**
		 * The parser passes this int, and createMessage compares against it.
		 */
		private final int _errorType;

		ErrorType(int pErrorType) {
			_errorType = pErrorType;
		}

		public int getErrorType() {
			return _errorType;
		}
	}

	/**
	 * @param pPosition the position in the input where the error was found
	 * @param pErrorType one of the {@link ErrorType} values
	 * @param pUnexpectedObject the unexpected character or token, null at the end of the input
	 */
	public JsonParserException(int pPosition, int pErrorType, Object pUnexpectedObject) {
		super(createMessage(pPosition, pErrorType, pUnexpectedObject));
	}

	public JsonParserException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	private static String createMessage(int pPosition, int pErrorType, Object pUnexpectedObject) {
		// Any value other than ERROR_UNEXPECTED_CHAR's is reported as a token.
		String what = (pErrorType == ErrorType.ERROR_UNEXPECTED_CHAR.getErrorType()) ? "character" : "token";
		String unexpected = (pUnexpectedObject == null) ? "end of input" : what + " '" + pUnexpectedObject + "'";
		// For example, position 7, type 0 and 'x' give "Unexpected character 'x' at position 7.";
		// with null, "Unexpected end of input at position 7."
		return "Unexpected " + unexpected + " at position " + pPosition + ".";
	}
}
