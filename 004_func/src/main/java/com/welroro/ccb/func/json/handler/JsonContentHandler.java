package com.welroro.ccb.func.json.handler;

/**
 * Callbacks a JSON parser fires in document order; starts and ends must nest so that stack-based
 * handlers stay balanced.
 */
public interface JsonContentHandler {

	/**
	 * This method is called at the beginning of the JSON document.
	 */
	void startJson();

	/**
	 * This method is called at the end of the JSON document.
	 * 
	 * @return the value built from the document.
	 */
	Object endJson();

	/**
	 * This method is called at the beginning of a new JSON object.
	 * 
	 * @param key
	 *            the JSON object key.
	 */
	void startElement(String key);

	/**
	 * This method is called at the end of a JSON object.
	 */
	void endElement();

	/**
	 * This method is called at the beginning of a new element within a JSON
	 * array.
	 */
	void startListElement();

	/**
	 * This method is called at the end of a new element within a JSON array.
	 */
	void endListElement();

	/**
	 * This method is called at the beginning of a new JSON array.
	 * 
	 * @param key
	 *            the JSON array key if nested within a JSON object; null
	 *            otherwise.
	 */
	void startList(String key);

	/**
	 * This method is called at the end of a JSON array.
	 */
	void endList();

	/**
	 * This method is called when a JSON object value is encountered.
	 * 
	 * @param value
	 *            the JSON value.
	 * 
	 * @param key
	 *            the JSON object key.
	 */
	void setValue(Object value, String key);

}
