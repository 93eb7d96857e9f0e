package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.List;

/**
 * Table contents whose rows can be replaced or added after creation.
 */
public interface DynamicTableContents extends TableContents {

	/**
	 * @param pos
	 * @param model
	 */
	public void set(int pos, ReadModel model);

	/**
	 * @param model
	 * @return
	 */
	public int add(ReadModel model);

	/**
	 * @param models
	 * @return
	 */
	public int add(ReadModel[] models);

	/**
	 * @param models
	 * @return
	 */
	public int add(List models);

	/**
	 * @param array
	 */
	public void setModelList(List array);

}
