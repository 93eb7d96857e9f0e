package com.welroro.ccb.sfw.domain;

import java.util.ArrayList;

import org.eclipse.persistence.mappings.AttributeAccessor;

/**
 * content-aware comparison metadata. Caches reflection in order 
 * to make comparisons more performant. Also it allows for filtering the root
 * objects attributes that shall be used during equals()
 * 
 *
 */
public class CompareDescriptor {

	/**
     * SCCS identifier
     */
   public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/" +
      "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/CompareDescriptor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	/**
	 * contains attributes that shall not take part 
	 * within the comparison
	 */
	public transient ArrayList<AttributeAccessor> fields = new ArrayList<AttributeAccessor>();
	/**
	 * contains aggregates that shall  
	 * take part within the comparison
	 */
	public transient ArrayList<AttributeAccessor> aggregates = new ArrayList<AttributeAccessor>(5);
	
}
