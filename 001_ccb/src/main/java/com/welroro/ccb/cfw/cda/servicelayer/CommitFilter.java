package com.welroro.ccb.cfw.cda.servicelayer;

import java.util.List;

/**
 * Lets the caller choose which containers are committed when a unit of work ends; the returned
 * list replaces the given one and may differ in size and content.
 */
public interface CommitFilter {

	/**
	 *
	 *  This method is called when a transaction was stoppd (the unit of work is
	 *  finished). Before ordinarily committing the put SerializableContainer the
	 *  user is offered an filter mechanism in order to decide which container
	 *  should acually be committed.
	 *
	 *  The CommitFilter can change and return a different amount and different
	 *  specification of the SVLContainer.
	 *
	 *
	 * @param serializableSVLContainers
	 * @return List of serializableSVLContainers
	 */
	public List filter(List serializableSVLContainers);
}
