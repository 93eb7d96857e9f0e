/*
 * A prototype-scoped DTO that carries the paging input of a search: the result size and the start
 * index to read from.
 */
package com.welroro.ccb.sfw.remoting.dto;

import com.welroro.ccb.sfw.remoting.annotations.DTO;

@DTO
public class SearchInputDTO 
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/remoting/dto/SearchInputDTO.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Both fields are boxed, so null means the caller left the value unset.
	 */
	protected Integer _resultSize;
	protected Long _startIndex;

	public Integer getResultSize() {
		return _resultSize;
	}

	public void setResultSize(Integer pResultSize) {
		this._resultSize = pResultSize;
	}

	public Long getStartIndex() {
		return _startIndex;
	}

	public void setStartIndex(Long pStartIndex) {
		this._startIndex = pStartIndex;
	}
}
