package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLChanges;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * An extension of the {@link NvElementFactory} designed for the conversion
 * of {@link NamedValueContainerExt}s that only supports updates, and thus
 * should only send what has been changed, rather than everything.
 */
class ExtendedNvElementFactory extends NvElementFactory {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/ExtendedNvElementFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	protected ExtendedNvElementFactory(ExchangeFormatFactory pExtendedSVLObjectFactory) {
		super(pExtendedSVLObjectFactory);
	}
	
	/**
	 * To convert the SVL object into the NV list.
	 *
	 * @param pSvlObject -  to be converted SVL Object
	 * @param pListDescriptor - the instance of the {@link ParameterList}
	 * @return array of {@link NvElementI}s.
	 */
	@Override
	public NvElementI[] toNvList(SVLObject pSvlObject, final ParameterList pListDescriptor) throws SignatureMismatchException {

		// The cast fails with ClassCastException unless the object came from a factory producing
		// NamedValueContainerExt, such as ExtendedSVLObjectFactory.
		NamedValueContainerExt mySVLObject = (NamedValueContainerExt)pSvlObject;
		boolean sendAllFlag = mySVLObject.getShouldSendAllAtributes();
		
		if (sendAllFlag) {
			// Send all attributes as per normal
			return super.toNvList(pSvlObject, pListDescriptor);			
		}
		
		// Without a descriptor every attribute present in the object is sent; with one, only the
		// descriptor's parameters are considered.
		String[] myNames = null;
		if (pListDescriptor != null) {
			myNames = pListDescriptor.getParameterNames();
		} else {
			myNames = pSvlObject.getAttributeNames();
		}
		final int mySize = myNames.length;
		if(mySize == 0)
		{
			return EMPTY_NV_ARRAY;
		}

		final List<NvElementI> myList = new ArrayList<NvElementI>(mySize);

		final org.omg.CORBA.ORB orb = CORBAAdapter.instance().getORB();

		for(int listNum=0; listNum<mySize; listNum++)
		{
			String myAttr = myNames[listNum];
			Any myAny = null;

			if(pListDescriptor != null)
			{
				ParameterList.ParameterInfo myParamDescriptor = pListDescriptor.getParameterInfo(myAttr);
				// With a descriptor an attribute is sent only if it is set and is mandatory, in a
				// mandatory group, recorded as changed, or holds an SVLObjectList; lists are
				// always sent because changes inside them are not tracked here.
				if (mySVLObject.isAttributeSet(myAttr)
						&& (myParamDescriptor.isMandatory() || myParamDescriptor.isMemberOfMandatoryGroup() 
								|| mySVLObject.getChanges().contains(myAttr) || mySVLObject._getValue(myAttr) instanceof SVLObjectList)) {
					myAny = createAnyFromValue(orb, pSvlObject, null, null, myParamDescriptor);
				} else {
					// Skip passing it...
					continue;
				}
			}
			else
			{
				// Without a descriptor no change filtering applies, so every attribute is sent
				// with its type taken from the stored value.
				myAny = createAnyFromValue(orb, pSvlObject, myAttr, pSvlObject.getSVLType(myAttr), null);
			}

			NvElementI namedValue = new NvElementI(myAttr, myAny, 0, (short)0);
			myList.add(namedValue);
		}

		// If the list is empty, return the default empty one.  Otherwise, make
		// an array the exact size, then and return it.
		if (myList.isEmpty())
		{
			return EMPTY_NV_ARRAY;
		}
		else
		{
			return myList.toArray(new NvElementI[myList.size()]);
		}	
	}
	
	/**
	 * To create SVLObject from the NV list.
	 *
	 * @param nvElements - an array of {@link NvElementI}s.
	 * @return SVLObject
	 * @throws InvalidParameterTypeException
	 */
	@Override
	public SVLObject fromNvList(final NvElementI... nvElements) throws InvalidParameterTypeException {
		final SVLObject myObj = super.fromNvList(nvElements);
		
		// We've just created it so clear the change list so we don't
		// then have a load of stuff in there that wasn't on the
		// target entity...
		((SVLChanges)myObj).clearChanges();
		return myObj;
	}
}
