package com.welroro.ccb.cfw.wcs.uitemplates;

import java.util.Vector;

/**
 * Default basic implementation of <code>ListContents</code>.
 */
public class DefaultListContents implements ListContents {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/DefaultListContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
	
	private Object[] _listData = null;

   /**
	* Create an instance of this class.
	* @param data the List of data objects.
	*/	
	public DefaultListContents(final Vector data) {
		if (data!=null) {
			// The vector's elements are copied into a new array, so later changes to the vector do
			// not reach this list.
			_listData = data.toArray();
		}
	}
	
	public DefaultListContents(Object[] data) {
		// The array is kept as given, not copied; a null array gives an empty list.
		_listData = data;
	}
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.ListContents#getSize()
	 */
	public int getSize() {
		if (_listData!=null) {
			return _listData.length;
		}
		return 0;
	}


	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.ListContents#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		// A negative index is not caught here and raises ArrayIndexOutOfBoundsException; an index
		// at or past the size gives null.
		if (_listData==null || index>=getSize()) {
			return null;
		}
		return _listData[index];
	}

}
