package com.welroro.ccb.func.json;

import com.welroro.ccb.func.json.handler.JsonContentHandler;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;

/**
 * Streaming, SAX-like parser that drives a JsonContentHandler from the token stream instead of
 * building a tree. Lexer, token and status are instance state, so one instance serves one parse at
 * a time.
 */
public class JsonParser {

	public static final int S_INIT = 0;
	public static final int S_IN_FINISHED_VALUE = 1;// string,number,boolean,null
	public static final int S_IN_OBJECT = 2;
	public static final int S_IN_ARRAY = 3;
	public static final int S_PASSED_PAIR_KEY = 4;
	public static final int S_IN_PAIR_VALUE = 5;
	public static final int S_END = 6;
	public static final int S_IN_ERROR = -1;

	/**
	 * Created without input; parse supplies the reader through reset(Reader).
	 */
	private Yylex lexer = new Yylex(null);
	private Yytoken token = null;
	private int status = S_INIT;

	/**
	 * An empty stack yields S_IN_ERROR.
	 */
	private int peekStatus(LinkedList statusStack) {
		if (statusStack.size() == 0)
			return S_IN_ERROR;
		Integer innerStatus = (Integer) statusStack.getFirst();
		return innerStatus.intValue();
	}

	/**
	 * Reset the parser to the initial state without resetting the underlying
	 * reader.
	 * 
	 */
	public void reset() {
		token = null;
		status = S_INIT;
	}

	/**
	 * Reset the parser to the initial state with a new character reader.
	 * 
	 * @param in
	 *            - The new character reader.
	 */
	public void reset(Reader in) {
		lexer.yyreset(in);
		reset();
	}

	/**
	 * @return The position of the beginning of the current token.
	 */
	public int getPosition() {
		return lexer.getPosition();
	}

	/**
	 * Stream processing of JSON text.
	 * 
	 * @param in The Reader from which the json string is read
	 * @param pCallbackHandler A SAX like callback handler
	 * @return Status of the stream processing. Will be set only when the json string is processed fully
	 */
	public Object parse(Reader in, JsonContentHandler pCallbackHandler)
			throws JsonParserException {
		reset(in);
		// Holds the list of all the different elements being parsed
		LinkedList statusStack = new LinkedList();
		// Holds information of the current key if the element being parsed is part of a pair
		String currentKey = null;
		try {
			do {
				nextToken();
				switch (status) {
				case S_INIT:
					switch (token.type) {
					case Yytoken.TYPE_VALUE:
						status = S_IN_FINISHED_VALUE;
						// A top-level scalar is accepted; the next token must then be EOF.
						statusStack.addFirst(status);
						break;
					case Yytoken.TYPE_LEFT_BRACE:
						status = S_IN_OBJECT;
						statusStack.addFirst(status);
						pCallbackHandler.startElement(null);
						break;
					case Yytoken.TYPE_LEFT_SQUARE:
						status = S_IN_ARRAY;
						statusStack.addFirst(status);
						pCallbackHandler.startList(null);
						break;
					default:
						status = S_IN_ERROR;
					}// inner switch
					break;

				// Reached after a top-level scalar or after the outermost container closes. Only
				// EOF is accepted, and endJson's result becomes the return value of parse.
				case S_IN_FINISHED_VALUE:
					if (token.type == Yytoken.TYPE_EOF)
						return pCallbackHandler.endJson();
					else
						throw new JsonParserException(
								getPosition(),
								JsonParserException.ErrorType.ERROR_UNEXPECTED_TOKEN
										.getErrorType(), token);

				case S_IN_OBJECT:
					switch (token.type) {
					case Yytoken.TYPE_COMMA:
						break;
					case Yytoken.TYPE_VALUE:
						// Only string tokens are accepted as keys. S_PASSED_PAIR_KEY sits above
						// the object's state until the value arrives.
						if (token.value instanceof String) {
							currentKey = (String) token.value;
							status = S_PASSED_PAIR_KEY;
							statusStack.addFirst(status);
						} else {
							status = S_IN_ERROR;
						}
						break;
					case Yytoken.TYPE_RIGHT_BRACE:
						// When only the outermost object remains, its stack entry stays and the
						// parser moves to S_IN_FINISHED_VALUE, which requires EOF next.
						if (statusStack.size() > 1) {
							pCallbackHandler.endElement();
							statusStack.removeFirst();
							status = peekStatus(statusStack);
						} else {
							status = S_IN_FINISHED_VALUE;
						}
						break;
					default:
						status = S_IN_ERROR;
						break;
					}// inner switch
					break;

				case S_IN_ARRAY:
					switch (token.type) {
					case Yytoken.TYPE_COMMA:
						break;
					case Yytoken.TYPE_VALUE:
						// Array elements are delivered with a null key.
						pCallbackHandler.setValue(token.value, null);
						break;
					case Yytoken.TYPE_RIGHT_SQUARE:
						if (statusStack.size() > 1) {
							pCallbackHandler.endList();
							statusStack.removeFirst();
							status = peekStatus(statusStack);
						} else {
							status = S_IN_FINISHED_VALUE;
						}
						break;
					case Yytoken.TYPE_LEFT_BRACE:
						// An object inside an array is announced with startListElement rather than
						// startElement.
						pCallbackHandler.startListElement();
						status = S_IN_OBJECT;
						statusStack.addFirst(status);
						break;
					case Yytoken.TYPE_LEFT_SQUARE:
						pCallbackHandler.startList(null);
						status = S_IN_ARRAY;
						statusStack.addFirst(status);
						break;
					default:
						status = S_IN_ERROR;
						break;
					}// inner switch
					break;

				case S_PASSED_PAIR_KEY:
					switch (token.type) {
					case Yytoken.TYPE_COLON:
						break;
					case Yytoken.TYPE_VALUE:
						// The key's state is popped before the value is delivered, so status falls
						// back to the enclosing object.
						statusStack.removeFirst();
						pCallbackHandler.setValue(token.value, currentKey);
						status = peekStatus(statusStack);
						break;
					case Yytoken.TYPE_LEFT_BRACE:
						pCallbackHandler.startElement(currentKey);
						// A nested container replaces the key's state with its own, so when it
						// closes, peekStatus returns the enclosing object.
						statusStack.removeFirst();
						status = S_IN_OBJECT;
						statusStack.addFirst(status);
						break;
					case Yytoken.TYPE_LEFT_SQUARE:
						statusStack.removeFirst();
						status = S_IN_ARRAY;
						statusStack.addFirst(status);
						pCallbackHandler.startList(currentKey);
						break;
					default:
						status = S_IN_ERROR;
					}// inner switch
					break;

				case S_IN_PAIR_VALUE:
					/*
					 * S_IN_PAIR_VALUE is never set; pair values are handled in S_PASSED_PAIR_KEY
					 */
					break;
				case S_IN_ERROR:
					throw new JsonParserException(
							getPosition(),
							JsonParserException.ErrorType.ERROR_UNEXPECTED_TOKEN
									.getErrorType(), token);
				}// outer switch
				// The inner switches only set S_IN_ERROR; this check turns it into an exception at
				// the offending token before another token is read.
				if (status == S_IN_ERROR) {
					throw new JsonParserException(
							getPosition(),
							JsonParserException.ErrorType.ERROR_UNEXPECTED_TOKEN
									.getErrorType(), token);
				}
			} while (token.type != Yytoken.TYPE_EOF);
		}
		catch (IOException ie) {
			// Reader failures are wrapped, so callers only ever see JsonParserException.
			throw new JsonParserException(
					"Error reading the input string while parsing", ie);
		}
		throw new JsonParserException(
				getPosition(),
				JsonParserException.ErrorType.ERROR_UNEXPECTED_TOKEN
						.getErrorType(), token);
	}

	private void nextToken() throws JsonParserException, IOException {
		// The lexer returns null at end of input; it is mapped to an EOF token so the switches and
		// the loop condition never see null.
		token = lexer.yylex();
		if (token == null)
			token = new Yytoken(Yytoken.TYPE_EOF, null);
	}
}
