package com.welroro.ccb.func.json;

import java.io.IOException;
import java.io.Reader;

/**
 * Lexer of JSON text driven by {@link JsonParser}: each call of {@link #yylex()} returns the next
 * token, or null at the end of the input. Values are delivered as String, Long (integers),
 * Double (numbers with fraction or exponent), Boolean or null. A character that cannot start or
 * continue a token raises a {@link JsonParserException} of type ERROR_UNEXPECTED_CHAR.
 */
class Yylex {

	/**
	 * -2 cannot clash with -1, which marks the end of input, or with any char value (0 to 65535).
	 */
	private static final int NONE = -2;

	private Reader _reader;
	/** Characters consumed from the reader so far. */
	private int _offset;
	/** Position of the beginning of the current token. */
	private int _position;
	/** The character read ahead but not consumed, or NONE. */
	private int _lookahead = NONE;

	Yylex(Reader pReader) {
		_reader = pReader;
	}

	/**
	 * Starts over on a new reader.
	 */
	void yyreset(Reader pReader) {
		_reader = pReader;
		_offset = 0;
		_position = 0;
		_lookahead = NONE;
	}

	/**
	 * @return the position of the beginning of the current token.
	 */
	int getPosition() {
		return _position;
	}

	/**
	 * @return the next token, or null at the end of the input.
	 */
	Yytoken yylex() throws IOException {
		int c = read();
		while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
			c = read();
		}
		// The first non-blank character is already consumed, so the token starts one before the
		// offset. For "  {", the offset is 3 and the position is 2. At the end of input nothing
		// was consumed, so the offset stands.
		_position = _offset - (c == -1 ? 0 : 1);
		switch (c) {
		case -1:
			return null;
		case '{':
			return new Yytoken(Yytoken.TYPE_LEFT_BRACE, null);
		case '}':
			return new Yytoken(Yytoken.TYPE_RIGHT_BRACE, null);
		case '[':
			return new Yytoken(Yytoken.TYPE_LEFT_SQUARE, null);
		case ']':
			return new Yytoken(Yytoken.TYPE_RIGHT_SQUARE, null);
		case ',':
			return new Yytoken(Yytoken.TYPE_COMMA, null);
		case ':':
			return new Yytoken(Yytoken.TYPE_COLON, null);
		case '"':
			return new Yytoken(Yytoken.TYPE_VALUE, readString());
		default:
			if (c == '-' || (c >= '0' && c <= '9')) {
				return new Yytoken(Yytoken.TYPE_VALUE, readNumber(c));
			}
			if (c >= 'a' && c <= 'z') {
				return new Yytoken(Yytoken.TYPE_VALUE, readLiteral(c));
			}
			throw unexpected(_position, c);
		}
	}

	/**
	 * Only consumed characters advance _offset. Repeated reads at the end of input leave it
	 * unchanged.
	 */
	private int read() throws IOException {
		int c;
		if (_lookahead != NONE) {
			c = _lookahead;
			_lookahead = NONE;
		} else {
			c = _reader.read();
		}
		if (c != -1) {
			_offset++;
		}
		return c;
	}

	/**
	 * Pushing back the end of input is a no-op, so the next read asks the reader again instead of
	 * replaying -1.
	 */
	private void unread(int pChar) {
		if (pChar != -1) {
			_lookahead = pChar;
			_offset--;
		}
	}

	private JsonParserException unexpected(int pPosition, int pChar) {
		return new JsonParserException(pPosition, JsonParserException.ErrorType.ERROR_UNEXPECTED_CHAR.getErrorType(),
				pChar == -1 ? null : Character.valueOf((char) pChar));
	}

	/**
	 * Reads the rest of a string after its opening quote, resolving the escapes.
	 */
	private String readString() throws IOException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			int c = read();
			if (c == -1) {
				// An unterminated string is reported at the end offset. For {"name": "abc" this is
				// 13, the length of the text.
				throw unexpected(_offset, c);
			}
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append((char) c);
				continue;
			}
			c = read();
			switch (c) {
			case '"':
			case '\\':
			case '/':
				sb.append((char) c);
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'u':
				int code = 0;
				for (int i = 0; i < 4; i++) {
					int h = read();
					int digit = (h == -1) ? -1 : Character.digit((char) h, 16);
					if (digit < 0) {
						throw unexpected(_offset - (h == -1 ? 0 : 1), h);
					}
					code = code * 16 + digit;
				}
				// Four hex digits give at most 0xFFFF, so the cast keeps every bit. A surrogate
				// pair arrives as two escapes and is appended as two chars.
				sb.append((char) code);
				break;
			default:
				throw unexpected(_offset - (c == -1 ? 0 : 1), c);
			}
		}
	}

	/**
	 * Reads a number: -?(0|[1-9][0-9]*)(.[0-9]+)?([eE][+-]?[0-9]+)?
	 */
	private Object readNumber(int pFirst) throws IOException {
		StringBuilder sb = new StringBuilder();
		boolean integral = true;
		int c = pFirst;
		if (c == '-') {
			sb.append((char) c);
			c = read();
		}
		// After a leading 0 no more digits are taken. For "012" the number is 0 and '1' starts the
		// next token.
		if (c == '0') {
			sb.append((char) c);
			c = read();
		} else {
			c = readDigits(sb, c);
		}
		if (c == '.') {
			integral = false;
			sb.append((char) c);
			c = readDigits(sb, read());
		}
		if (c == 'e' || c == 'E') {
			integral = false;
			sb.append((char) c);
			c = read();
			if (c == '+' || c == '-') {
				sb.append((char) c);
				c = read();
			}
			c = readDigits(sb, c);
		}
		// The character after the number, such as ',' or '}', is pushed back for the next yylex.
		unread(c);
		// Integers beyond the long range make Long.valueOf throw NumberFormatException, not a
		// JsonParserException.
		return integral ? (Object) Long.valueOf(sb.toString()) : (Object) Double.valueOf(sb.toString());
	}

	/**
	 * Appends one or more digits starting with pFirst.
	 * @return the first character after them
	 */
	private int readDigits(StringBuilder pSb, int pFirst) throws IOException {
		int c = pFirst;
		if (c < '0' || c > '9') {
			throw unexpected(_offset - (c == -1 ? 0 : 1), c);
		}
		while (c >= '0' && c <= '9') {
			pSb.append((char) c);
			c = read();
		}
		return c;
	}

	/**
	 * Reads one of the literals true, false and null.
	 */
	private Object readLiteral(int pFirst) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c = pFirst;
		// All lowercase letters are taken as one word, so "trueish" is rejected as a whole and not
		// read as true.
		while (c >= 'a' && c <= 'z') {
			sb.append((char) c);
			c = read();
		}
		unread(c);
		String word = sb.toString();
		if ("true".equals(word)) {
			return Boolean.TRUE;
		}
		if ("false".equals(word)) {
			return Boolean.FALSE;
		}
		if ("null".equals(word)) {
			return null;
		}
		// The error points at the start of the word and names its first letter.
		throw unexpected(_position, pFirst);
	}
}
