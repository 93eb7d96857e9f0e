package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLObject;

/**
 * Extension of the {@link DefaultSVLObjectFactory} that is designed
 * to work with the {@link ExtendedNvElementFactory} in the support
 * of {@link NamedValueContainerExt} entities, supporting the
 * generation of updates only.
 */
public class ExtendedSVLObjectFactory extends DefaultSVLObjectFactory {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/ExtendedSVLObjectFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * The NV factory is tied to this factory so conversions can cast objects to
	 * NamedValueContainerExt.
	 */
	@Override
	public NvElementFactory createTechologyFactory() {
		return new ExtendedNvElementFactory(this);
	}
	
	/**
	 * Both create methods must return NamedValueContainerExt, because ExtendedNvElementFactory
	 * casts to it without checking.
	 */
	@Override
	public SVLObject createSVLObject() {
		return new NamedValueContainerExt();
	}
	
	@Override
	public SVLObject createSVLObject(int pSize) {
		return new NamedValueContainerExt(pSize);
	}
}
