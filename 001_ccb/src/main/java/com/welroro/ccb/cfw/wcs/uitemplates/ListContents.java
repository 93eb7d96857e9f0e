package com.welroro.ccb.cfw.wcs.uitemplates;

/**
 * The contents of a list: a number of elements read by index.
 */
public interface ListContents {

	/**
	 * @return the number of elements in the list
	 */
	int getSize();

	/**
	 * @param index the position of the element, starting with 0
	 * @return the element at this position
	 */
	Object getElementAt(int index);
}
