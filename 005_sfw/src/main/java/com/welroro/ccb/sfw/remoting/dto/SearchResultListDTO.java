package com.welroro.ccb.sfw.remoting.dto;

import com.welroro.ccb.sfw.remoting.annotations.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * dto for adaptig a list-of dto object to a result dto object.
 */
@DTO
public class SearchResultListDTO<T>
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/remoting/dto/SearchResultListDTO.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Flag indicating whether the result is a complete representation of the data
	 */
	private Boolean _isResultComplete;

	/**
	 * Used to store the list to retrieve the values.
	 */
	private List<T> _delegate = new ArrayList<T>();

	/**
	 * Returns a Boolean, so it is null until the setter has been called.
	 */
	public Boolean getIsResultComplete()
	{
		return _isResultComplete;
	}

	public void setIsResultComplete(boolean pIsComplete)
	{
		this._isResultComplete = pIsComplete;
	}

	public List<T> getOutputList()
	{
		return _delegate;
	}

	/**
	 * Replaces the list add() writes into; passing null makes later add() calls throw.
	 */
	public void setOutputList(List<T> pOutputList)
	{
		this._delegate = pOutputList;
	}

	public boolean add(T e)
	{
		return _delegate.add(e);
	}
}
