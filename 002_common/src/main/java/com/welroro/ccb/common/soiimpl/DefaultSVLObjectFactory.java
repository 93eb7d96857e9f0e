package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.soi.ServiceRootIHelper;
import com.welroro.ccb.soi.ServiceRootIOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default implementation of the <code>ExchangeFormatFactory</code> which creates the SVL elements implementing
 * the interfaces SVLObject or SVLObjectList (or derived).
 * <p/>Validation of SVL objects against parameter descriptions can be switched on or off
 * via <code>setUseValidation(boolean)</code>.
 * <p/>for more details, have a look at the implementation <code>NvElementFactory</code>
 */
public class DefaultSVLObjectFactory extends ExchangeFormatFactory {
    /** Version identifier. */
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/DefaultSVLObjectFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * indicates if <code>validateSVLObject(SVLObject, ParameterList)</code> should perform the validation or not
     * (this is done by the <code>getUseValidation()</code> and <code>setUseValidation(boolean)</code> methods)
     */
    protected boolean _validationStatus;

    /**
     * The current root object accessor.
     */
    protected RootAccessor _rootAccessor;

    /**
     * creates the implementation Class <code>NvElementFactory</code>
     *
     * @return Technology factory
     *
     * @see ExchangeFormatFactory#createTechologyFactory()
     */
    @Override
    public NvElementFactory createTechologyFactory() {
        return new NvElementFactory(this);
    }

    /**
     * Creates a <code>ParameterList</code> of the given type.
     *
     * @param pType the type the ParameterList ought to be.
     * @return the ParameterList
     * @throws ParameterListException
     */
    @Override
    public ParameterList createParameterList(SVLType pType) throws ParameterListException {
        // Identity comparison is used because SVLType values are compared as singleton constants;
        // the flag is true only for a list of lists.
        if (pType == SVLType.SVL_LIST) {
            return new ParameterListImpl(false);
        } else if (pType == SVLType.SVL_LISTLIST) {
            return new ParameterListImpl(true);
        }
        // Any other type, including null, is a caller error rather than a parameter list problem.
        throw new IllegalArgumentException("Type must be either SVLType.SVL_LISTLIST or SVLType.SVL_LIST."); //$NON-NLS-1$
    }

    /**
     * Creates a SVLDate holding the null timestamp value.
     *
     * @return the SVLDate created
     */
    @Override
    public SVLDate createSVLDate() {
        return new SVLDateImpl(SVLNullConversion.TIMESTAMP_LONG_NULL_VALUE);
    }

    /**
     * Creates a SVLDate from a standard Java Date.
     *
     * @param pDate the Java date to convert
     * @return the SVLDate
     */
    @Override
    public SVLDate createSVLDate(Date pDate) {
        return new SVLDateImpl(pDate);
    }

    /**
     * Creates a SVLDate from a UTC (no timezone).
     *
     * @param pUtc UTC as <long> to transform into SVLDate
     * @return the SVLDate created
     */
    @Override
    public SVLDate createSVLDate(long pUtc) {
        return new SVLDateImpl(pUtc);
    }

    /**
     * Creates SVLDate from day, month, year.
     *
     * @param pDay   <int> for the day to create
     * @param pMonth <int> for the month to create
     * @param pYear  <int> for the year to create
     * @return the created SVLDate
     */
    @Override
    public SVLDate createSVLDate(int pDay, int pMonth, int pYear) {
        return new SVLDateImpl(pDay, pMonth, pYear);
    }

    /**
     * Creates a SVLDateTime instance
     *
     * @return the created SVLDateTime
     */
    @Override
    public SVLDateTime createSVLDateTime() {
        return new SVLDateTimeImpl();
    }

    /**
     * Creates a SVLDateTime instance for the UTC
     *
     * @param pTime the UTC as <long> the SVLDateTime shall represent after creation
     * @return the created SVLDateTime
     */
    @Override
    public SVLDateTime createSVLDateTime(long pTime) {
        return new SVLDateTimeImpl(pTime);
    }

    /**
     * Creates a <code>SVLDateTime</code> from a given Java Date.
     *
     * @param pJavaDate java date as <code>java.util.Date</code>
     * @return new SVLDateTime instance for the Java Date
     */
    @Override
    public SVLDateTime createSVLDateTime(java.util.Date pJavaDate) {
        return new SVLDateTimeImpl(pJavaDate);
    }

    /**
     * Returns the null value object for SVLMoney.
     *
     * @return the SVLMoney null object
     */
    @Override
    public SVLMoney createSVLMoney() {
        return (SVLMoney) SVLNullConversion.getNullObject(SVLType.SVL_MONEY);
    }

    /**
     * Creates a SVLMoney in the specified currency
     *
     * @param pAmount       <double> for the amount to be taken in as base
     * @param pCurrencyCode the currency code of the amount
     * @return the created SVLMoney
     */
    @Override
    public SVLMoney createSVLMoney(double pAmount, String pCurrencyCode) {
        return new SVLMoneyImpl(pAmount, pCurrencyCode);
    }

    /**
     * Create an empty SVLObject which can be used to create a row of data for service object calls.
     * <BR>The returned SVLObject is of type SVL_OBJECT according to the SVL interface {@link SVLType}.
     * <BR><BR><b>IMPORTANT: The returned object may not support the full SVL functionality by interface {@link SVLObject}!</b>
     * <BR>Especially calls to the events stuff like adding or removing listeners may not be supported,
     * but either throwing an exception or being ignored.
     *
     * @return	a new empty SVLObject instance which is of {@link SVLType#SVL_OBJECT}
     */
    @Override
    public SVLObject createSVLObject() {
        return new NamedValueContainer();
    }

    /**
     * Create an empty SVLObject of the specified size which can be used to create a row of data for service object calls.
     * <BR>The returned SVLObject is of type SVL_OBJECT according to the SVL interface {@link SVLType}.
     * <BR><BR><b>IMPORTANT: The returned object may not support the full SVL functionality by interface {@link SVLObject}!</b>
     * <BR>Especially calls to the events stuff like adding or removing listeners may not be supported,
     * but either throwing an exception or being ignored.
     *
     * @param   pSize the size which the created SVLObject shall have after creation
     * @return a new empty SVLObject instance which is of {@link SVLType#SVL_OBJECT}
     */
    @Override
    public SVLObject createSVLObject(int pSize) {
        return new NamedValueContainer(pSize);
    }

    /**
     * Create an empty SVLObjectList which can be used to create a table of data for service object calls.
     * <BR>The returned SVLObjectList is of type SVL_OBJECT_LIST according to the SVL interface {@link SVLType}.
     * <BR><BR><b>IMPORTANT: The returned object may not support the full SVL functionality by interface {@link SVLObjectList}!</b>
     * <BR>Especially calls to the events stuff like adding or removing listeners may not be supported,
     * but either throwing an exception or being ignored.
     *
     * @return a new empty SVLObjectList instance which is of {@link SVLType#SVL_OBJECT_LIST}
     */
    @Override
    public SVLObjectList createSVLObjectList() {
        return new NamedValueContainerList();
    }

    /**
     * Create an empty SVLObjectList which can be used to create a table of data for service object calls.
     * <BR>The returned SVLObjectList is of type SVL_OBJECT_LIST according to the SVL interface {@link SVLType}.
     * <BR><BR><b>IMPORTANT: The returned object may not support the full SVL functionality by interface {@link SVLObjectList}!</b>
     * <BR>Especially calls to the events stuff like adding or removing listeners may not be supported,
     * but either throwing an exception or being ignored.
     *
     * @param   pSize the initial size of the SVLObjectList
     * @return a new empty SVLObjectList instance which is of {@link SVLType#SVL_OBJECT_LIST}
     */
    @Override
    public SVLObjectList createSVLObjectList(int pSize) {
        return new NamedValueContainerList(pSize);
    }

    /**
     * Creates the RootAccessor implementation for a service root instance.
     *
     * @param pTechnologyRoot either an instance of the CORBA root object reference or
     *                        the actual implementation class NOT BEING WRAPPED-INTO THE CORBA FRAMEWORK.
     * @return The created <code>RootAccessor</code> instance.
     * @throws ComponentException Instantiation of the return object caused an exception.
     */
    @Override
    public RootAccessor createRootAccessor(Object pTechnologyRoot) throws ComponentException {
        // Once setRoot has supplied an accessor, it is returned for every call and pTechnologyRoot
        // is ignored entirely.
        if (_rootAccessor != null) {
            return _rootAccessor;
        }

        if (pTechnologyRoot == null) {
            return null;
        }

        try {
            Object o;
            // A CORBA reference must be narrowed; a local implementation is cast directly, and a
            // wrong local type raises ClassCastException, mapped below.
            if (pTechnologyRoot instanceof org.omg.CORBA.Object) {
                o = ServiceRootIHelper.narrow((org.omg.CORBA.Object) pTechnologyRoot);
            } else {
                o = (ServiceRootIOperations) pTechnologyRoot;
            }

            // Narrowing yields null when the reference is null, so no accessor is created in that
            // case.
            if (o == null) {
                return null;
            } else {
                return new RootAccessorImpl(((ServiceRootIOperations) o));
            }
        } catch (org.omg.CORBA.SystemException e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0109", e, new Object[] { e }); //$NON-NLS-1$
        } catch (ClassCastException e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0109", e, new Object[] { e }); //$NON-NLS-1$
        }
    }

    /**
     * Returns the default implementation of a <code>ServiceRootLocatorI</code> using
     * the registry settings for configuration.
     *
     * @return The <code>ServiceRootLocatorI</code> implementation
     * @throws ComponentException Retrieving the implementation specification or instantiating the
     * implementation class failed.
     */
    @Override
    public ServiceRootLocatorI getServiceRootLocator() throws ComponentException {
        // The node and its Implementation entry are checked separately so the error names exactly
        // which registry setting is missing.
        RegistryNode lServiceRootLookupNode =
                Registry.getInstance().getNode("FUNC_FRMWK_CMN/ServiceRootLocator"); //$NON-NLS-1$
        
        if (lServiceRootLookupNode == null) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", null, //$NON-NLS-1$
                    new Object[] { "", "node 'FUNC_FRMWK_CMN/ServiceRootLocator' does not exist" }); //$NON-NLS-1$
        }

        if (lServiceRootLookupNode.getEntry("Implementation") == null) { //$NON-NLS-1$
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", null, //$NON-NLS-1$
                    new Object[] { "", "node 'FUNC_FRMWK_CMN/ServiceRootLocator/Implementation' does not exist" }); //$NON-NLS-1$
        }

        String lImplementationName = lServiceRootLookupNode.getEntry("Implementation").getValue(); //$NON-NLS-1$

        return getServiceRootLocator(lImplementationName);
    }

    /**
     * Returns the implementation of a <code>ServiceRootLocatorI</code> denoted by
     * the name parameter.
     *
     * @param pImplementationName the name under which the <code>ServiceRootLocatorI</code>
     * implementation is specified in the registry.
     * @return The <code>ServiceRootLocatorI</code> implementation
     * @throws ComponentException Retrieving the implementation specification or instantiating the
     * implementation class failed.
     */
    @Override
    public ServiceRootLocatorI getServiceRootLocator(String pImplementationName)
            throws ComponentException {
        ServiceRootLocatorI lResult = null;
        RegistryNode lServiceRootLookupNode =
                Registry.getInstance().getNode("FUNC_FRMWK_CMN/ServiceRootLocator"); //$NON-NLS-1$
        // This overload does not check the parent node for null, so a missing ServiceRootLocator
        // node raises a NullPointerException here.
        RegistryNode lImplementationNode = lServiceRootLookupNode.getNode(pImplementationName);

        if (lImplementationNode == null) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", //$NON-NLS-1$
                    new Object[] { "", "node with name '" + pImplementationName + "' does not exist" }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (lImplementationNode.getEntry("ServiceRootLocatorImpl") == null) { //$NON-NLS-1$
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", //$NON-NLS-1$
                    new Object[] { "", "node '" + pImplementationName + "' is missing mandatory setting 'ServiceRootLocatorImpl'" }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Optional property file name override
        String lPropertyFileName = null;

        if (lImplementationNode.getEntry("PropertyFileName") != null) { //$NON-NLS-1$
            lPropertyFileName = lImplementationNode.getEntry("PropertyFileName").getValue(); //$NON-NLS-1$
        }

        String lClassName = lImplementationNode.getEntry("ServiceRootLocatorImpl").getValue(); //$NON-NLS-1$

        try {
            // The locator class must be public with a public no-argument constructor; each
            // reflective failure is reported with the class name.
            lResult = (ServiceRootLocatorI) Class.forName(lClassName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", e, new Object[] { lClassName, e }); //$NON-NLS-1$
        } catch (InstantiationException e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", e, new Object[] { lClassName, e }); //$NON-NLS-1$
        } catch (IllegalAccessException e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0006", e, new Object[] { lClassName, e }); //$NON-NLS-1$
        }

        // Naming-service locators need an adapter, built from PropertyFileName when given, and a
        // mandatory ServerName; the adapter is set before ServerName is checked.
        if (lResult instanceof ServiceRootLocatorNamingService) {
            CORBAAdapter lCORBAAdapter;

            // Check if a non-default property file shall be used
            if (lPropertyFileName != null) {
                lCORBAAdapter = CORBAAdapter.getInstance(lPropertyFileName);
            } else {
                lCORBAAdapter = CORBAAdapter.instance();
            }

            ((ServiceRootLocatorNamingService) lResult).setCorbaAdapter(lCORBAAdapter);

            // We also require the ServerName property to be set here
            if (lImplementationNode.getEntry("ServerName") == null) { //$NON-NLS-1$
                throw new ComponentException("FUNC_FRMWK_CMN.id0006", //$NON-NLS-1$
                        new Object[] { "", "node '" + pImplementationName + "' is missing mandatory setting 'ServerName'" }); //$NON-NLS-1$ //$NON-NLS-2$
            }

            ((ServiceRootLocatorNamingService) lResult).setServerName(lImplementationNode.getEntry("ServerName").getValue()); //$NON-NLS-1$
        }

        // For multicast locators the property file name may be null, meaning no override was
        // configured.
        if (lResult instanceof ServiceRootLocatorMulticast) {
            ((ServiceRootLocatorMulticast) lResult).setPropertyFileName(lPropertyFileName);
        }

        return lResult;
    }

    /**
     * Validate the elements within a list against a list description.
     *
     * @param pList             list of elements to be validated
     * @param pParameterDescr   list description for the elements in the list
     * @return                  a String array containing all validation errors or null
     */
    String[] validateSVLObjectList(SVLObjectList pList, ParameterList pParameterDescr) {
        // Errors from each element are prefixed with its index, for example element 2 with error
        // "a: parameter not defined" becomes "[2].a: parameter not defined".
        List<String> lProblem = new ArrayList<String>(5);
        int lSize = pList.size();
        for (int i = 0; i < lSize; i++) {
            SVLObject lElement = pList.get(i);
            String[] lErrors = validateSVLObject(lElement, pParameterDescr);

            // lErrors == null: no error occurred
            if (lErrors != null) {
                for (int j = 0; j < lErrors.length; j++) {
                    lProblem.add("[" + i + "]." + lErrors[j]); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        // Null rather than an empty array signals that no problems were found.
        return (lProblem.isEmpty() ? null : lProblem.toArray(new String[lProblem.size()]));
    }

    /**
     * Checks, whether an <code>SVLObject</code> holds a value of the type described
     * by the given parameter description.
     *
     * @param pObject	container for an attribute value to be validated
     * @param pParameterDescr	parameter description for a parameter expected to be set
     * @return true if the value can be read with the described type, false otherwise
     */
    boolean validateAttributeValue(SVLObject pObject, ParameterList.ParameterInfo pParameterDescr) {
        String lName = pParameterDescr.getName();

        try {
            // type codes as delivered by SVLType.value()
            switch (pParameterDescr.getType().value()) {
            case SVLType._SVL_CHAR:
                pObject.getCharValue(lName);
                return true;
            case SVLType._SVL_STRING:
                pObject.getStringValue(lName);
                return true;
            case SVLType._SVL_INTEGER:
                pObject.getIntValue(lName);
                return true;
            case SVLType._SVL_LONG:
                pObject.getLongValue(lName);
                return true;
            case SVLType._SVL_DATE:
                pObject.getDateValue(lName);
                return true;
            case SVLType._SVL_DATETIME:
                pObject.getDateTimeValue(lName);
                return true;
            case SVLType._SVL_MONEY:
                pObject.getMoneyValue(lName);
                return true;
            case SVLType._SVL_BOOLEAN:
                pObject.getBooleanValue(lName);
                return true;
            case SVLType._SVL_FLOAT:
                pObject.getFloatValue(lName);
                return true;
            case SVLType._SVL_LIST:
                pObject.getSVLObject(lName);
                return true;
            case SVLType._SVL_LISTLIST:
                pObject.getSVLObjectList(lName);
                return true;
            case SVLType._SVL_BINARY:
                pObject.getBinaryValue(lName);
                return true;
            // Code 12 is also checked by reading an SVLObject, and reaches the shared return true
            // after the switch.
            case SVLType._SVL_ANY:
                pObject.getSVLObject(lName);
                break;
            // Unknown type codes count as a mismatch.
            default:
                return false;
            }
            return true;
        } catch (InvalidParameterTypeException ex) {
            return false;
        }
    }

    /**
     * Checks that the mandatory attributes of the given description
     * have been set in the given <code>SVLObject</code>.
     *
     * @param pObject	the attribute value container to be validated
     * @param pDescr	a list of attributes, some of them marked as mandatory
     * @return the names of the mandatory attributes not set, or null if all are set
     */
    String[] validateMandatory(SVLObject pObject, ParameterList pDescr) {
        List<String> unsetMandatoryList = new ArrayList<String>(5);
        String[] parameters = pDescr.getParameterNames();
        for (int i = 0, n = parameters.length; i < n; i++) {
            String lName = parameters[i];
            // Only parameters marked mandatory are checked; optional ones that are unset are
            // ignored.
            if (pDescr.isMandatory(lName)) {
                if (!pObject.isAttributeSet(lName)) {
                    unsetMandatoryList.add(lName);
                }
            }
        }

        if (unsetMandatoryList.isEmpty()) {
            return null;
        } else {
            return unsetMandatoryList
                    .toArray(new String[unsetMandatoryList.size()]);
        }
    }

    /**
     * Validates an <code>SVLObject</code> against a parameter list description,
     * if validation is switched on.
     *
     * @param pExchangeObject the object to be validated
     * @param pListDescr the description of the expected parameters
     *
     * @return the validation problems found, or null if there are none or validation is off
     *
     * @see com.welroro.ccb.common.soi.ExchangeFormatFactory#validateSVLObject(
     * com.welroro.ccb.common.soi.SVLObject,
     * com.welroro.ccb.common.soi.ParameterList)
     */
    @Override
    public String[] validateSVLObject(SVLObject pExchangeObject, ParameterList pListDescr) {
        // With validation off nothing is checked, and the result is the same null as for a valid
        // object.
        if (!_validationStatus) {
            return null;
        }

        List<String> lProblem = new ArrayList<String>(3);

        // gain the names of all attributes (e.g. parameters) set in the provided object
        String[] lAttributeNameList = pExchangeObject.getAttributeNames();

        int lAttributeNameListLength = lAttributeNameList.length;
        for (int j = 0; j < lAttributeNameListLength; j++) {
            String lName = lAttributeNameList[j];
            ParameterList.ParameterInfo lParamDescr = pListDescr.getParameterInfo(lName);

            // Every attribute set on the object must be described; extra attributes are reported,
            // not ignored.
            if (lParamDescr == null) {
                lProblem.add(lName + ": parameter not defined"); //$NON-NLS-1$
            } else {

                // Check for type mismatch
                if (!validateAttributeValue(pExchangeObject, lParamDescr)) {
                    lProblem.add(lName + ": does not match " + lParamDescr.getType()); //$NON-NLS-1$
                    // After a type mismatch the type-specific checks below are skipped, since they
                    // would read the value with the wrong type.
                    continue;
                }

                SVLType lParamType = lParamDescr.getType();

                if (lParamType == SVLType.SVL_STRING) {
                    try {
                        int lLength = pListDescr.getLength(lName);
                        try {
                            String lValue = pExchangeObject.getStringValue(lName);
                            // A length of zero or less means no limit; a null string is never too
                            // long.
                            if (lValue != null && lLength > 0 && lValue.length() > lLength) {
                                lProblem.add("maximum String length exceeded: " + lName); //$NON-NLS-1$
                            }
                        } catch (InvalidParameterTypeException e) {
                            // ignore check for null
                        }
                    } catch (SignatureMismatchException e) {
                        lProblem.add(e.getMessage());
                    }
                } else {
                    if (lParamType == SVLType.SVL_LIST) {
                        ParameterList lSubElementDescription = pListDescr.getSublist(lName);
                        if (lSubElementDescription == null) {
                            lProblem.add("No sub element description available: " + lName); //$NON-NLS-1$
                        } else {
                            SVLObject lElement = null;
                            try {
                                lElement = pExchangeObject.getSVLObject(lName);
                            } catch (InvalidParameterTypeException e) {
                                // ignore check for null
                            }
                            // Sub-elements that are null or unreadable are not descended into, so
                            // only present nested values are validated.
                            if (lElement != null) {
                                // descendence
                                String[] lErrors = validateSVLObject(lElement, lSubElementDescription);
                                // lErrors == null: no error occurred
                                if (lErrors != null) {
                                    for (int k = 0; k < lErrors.length; k++) {
                                        // Nested errors get the attribute name as a path prefix,
                                        // for example "addr.zip: parameter not defined".
                                        lProblem.add(lName + "." + lErrors[k]); //$NON-NLS-1$
                                    }
                                }
                            }
                        }
                    } else {
                        if (lParamType == SVLType.SVL_LISTLIST) {
                            ParameterList lSubListDescription = pListDescr.getSublist(lName);
                            if (lSubListDescription == null) {
                                lProblem.add("No sub list description available: " + lName); //$NON-NLS-1$
                            } else {
                                SVLObjectList lSubList = null;
                                try {
                                    lSubList = pExchangeObject.getSVLObjectList(lName);
                                } catch (InvalidParameterTypeException e) {
                                    // ignore check for null
                                }
                                if (lSubList != null) {
                                    // descendence
                                    String[] lErrors = validateSVLObjectList(lSubList, lSubListDescription);
                                    if (lErrors != null) {
                                        for (int k = 0; k < lErrors.length; k++) {
                                            lProblem.add(lName + '.' + lErrors[k]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Mandatory attributes are checked last, after all attributes that are set, so missing
        // ones appear at the end of the list.
        String[] lErrors = validateMandatory(pExchangeObject, pListDescr);
        if (lErrors != null) {
            for (int i = 0; i < lErrors.length; i++) {
                lProblem.add(lErrors[i] + " is mandatory, but not set");
            }
        }

        return (lProblem.isEmpty() ? null : lProblem
                .toArray(new String[lProblem.size()]));
    }

    /**
     * Sets the validation status:
     * <ul>
     * <li><b>true</b> indicates that the validation will be performed
     * <li><b>false</b> indicates that no validation will be performed
     * </ul>
     *
     * @param pValidationStatus the validation status
     *
     * @see com.welroro.ccb.common.soi.ExchangeFormatFactory#setUseValidation(boolean)
     */
    @Override
    public void setUseValidation(boolean pValidationStatus) {
        _validationStatus = pValidationStatus;
    }

    /**
     * Set the current root object
     *
     * @param pAccessor the root accessor to return from <code>createRootAccessor(Object)</code>
     */
    public void setRoot(RootAccessor pAccessor) {
        _rootAccessor = pAccessor;
    }

    /**
     * Returns a boolean indicating if the validation is off or on.
     *
     * @return true if the validation is on, false otherwise
     * @see #setUseValidation(boolean)
     * @see com.welroro.ccb.common.soi.ExchangeFormatFactory#getUseValidation()
     */
    @Override
    public boolean getUseValidation() {
        return _validationStatus;
    }
}
