package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.InnerModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.SignatureMismatchException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Builds property data for a model class.  This is long live helper class of the
 * model class. Property data of a model class are constructed by
 * inspecting service layer exect the operation interface of the commands
 * specified by the model's <model/> tag.
 *
 */
public class PropertyDataBuilder {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/PropertyDataBuilder.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private PropertyDataBuilder() {}

    /**
     * Builds the property data for the specified model (klass). The name of
     * the model is the fully-qualified name used by the factory method. In
     * addition to the regular properties related to information from the
     * backend service layer, inner model property and inner list property
     * are also provided.
     * @param klass
     * @return property data for the model, indexed by the property name
     * @throws ExchangeFormatException Unexpected service layer exception from
     *          LHS Common Library
     */
    public static HashMap buildPropertyData(String klass) {
        // The result maps a table name to a nested HashMap of property name to PropertyData; the
        // model itself is keyed by klass, search criteria by klass + "$SearchCriteria", and inner
        // models by their own names.
        HashMap propertyData = new HashMap();

        ModelMetaDataRepository repository = ModelMetaDataRepository.instance();
        // The cast and later calls assume the repository knows klass; a missing entry fails on the
        // first getCommandName call.
        ModelMetaData metaData = (ModelMetaData)repository.getModelMetaData(klass);

        CommandMetaData read = null;
        CommandMetaData write = null;
        CommandMetaData search = null;

        boolean readMandatory = true;
        boolean writeMandatory = true;
        // A "read" command takes precedence; "readList" is used only when no "read" command is
        // named.
        if (null != metaData.getCommandName("read")) {
            read = metaData.getCommand("read");
        } else if (null != metaData.getCommandName("readList")) {
            read = metaData.getCommand("readList");
        }
        if (null != metaData.getCommandName("write")) {
            write = metaData.getCommand("write");

        }
        if (null != metaData.getCommandName("search")) {
            search = metaData.getCommand("search");
        }
        ParameterList outputList = null;
        ParameterList inputList = null;
        ParameterList searchInputList = null;
        ParameterList searchOutputList = null;

        // All introspection happens before any table is built, so a ParameterListException leaves
        // propertyData untouched and surfaces as ExchangeFormatException.
        try {
            if (null != read) {
                outputList = ServiceLayerIntrospector.getOutputList(
                        read.getName(),
                        metaData.getSoiName(),
                        metaData.getSoiVersion());
            }
            if (null != write) {
                inputList = ServiceLayerIntrospector.getInputList(
                        write.getName(),
                        metaData.getSoiName(),
                        metaData.getSoiVersion());
            }
            if (null != search) {
                searchInputList = ServiceLayerIntrospector.getInputList(
                        search.getName(),
                        metaData.getSoiName(),
                        metaData.getSoiVersion());
                searchOutputList = ServiceLayerIntrospector.getOutputList(
                        search.getName(),
                        metaData.getSoiName(),
                        metaData.getSoiVersion());
            }
        } catch (ParameterListException e) {
            throw new ExchangeFormatException (e) ;
        }
        // Order matters: createPropertyData never overwrites an existing entry, so attributes of
        // the write command keep readable and writeable true, and the read pass only adds
        // attributes missing from the write signature, as read-only.
        if (null != write) {
            createPropertyData(klass, metaData, propertyData, inputList, readMandatory, writeMandatory);
        }
        if (null != read) {
            readMandatory = true; writeMandatory = false;
            createPropertyData(klass, metaData, propertyData, outputList, readMandatory, writeMandatory);
        }
        if (null != search) {
            String k = klass + "$" + "SearchCriteria";
            // Search input attributes are both readable and writeable; search output attributes
            // added afterwards are read-only, again without replacing input entries of the same
            // name.
            writeMandatory = readMandatory = true;
            createPropertyData(k, metaData, propertyData, searchInputList, readMandatory, writeMandatory);

            readMandatory = true; writeMandatory = false;
            createPropertyData(k, metaData, propertyData, searchOutputList, readMandatory, writeMandatory);
        }

        return propertyData;
    }

    /**
     * Creates property data for inner model (of 0:M or 1:N relationship).
     * The data is put in a property data table specific to the inner model.
     *
     * @param propertyData
     * @param list
     * @param metaData
     * @param attrName
     */
    private static void createPropertyDataForInnerModel(HashMap propertyData,
                ParameterList list,
                InnerModelMetaData metaData,
                String attrName, boolean isReadable, boolean isWriteable) {

        /**
         * Special handling for inner model. Firstly, create the property data
         * for the inner model and put it in a table unique to the inner model.
         * Name of the table is the same as the name of the inner model.
         * Secondly, put only the name of the inner model in the table of the
         * model containing the factory method.
         */

        String k = metaData.getName() ;

        // The inner model's write signature is processed only on the first visit; later lists
        // sharing this inner model skip straight to merging their sublist.
        if (! propertyData.containsKey(k)) { // put only once
            CommandMetaData write = null ;
            ParameterList inputList = null ;

            if (null != metaData.getCommandName("write")) {
                write = metaData.getCommand("write");
            }
            try {
                if (null != write) {
                    inputList = ServiceLayerIntrospector.getInputList(
                            write.getName(),
                            metaData.getSoiName(),
                            metaData.getSoiVersion());
                }
            } catch (ParameterListException e1) {
                throw new ExchangeFormatException (e1) ;
            }

            if (null != write) { // write command of inner model
                createPropertyData (k, metaData, propertyData, inputList, true, true) ;
                // Once the inner model has a write command, its sublist properties are marked
                // writeable even when the containing list came from a read-only pass.
                isWriteable = true ;
            }
        }

        // create no matter whether there exist
        ParameterList prop = list.getSublist(attrName) ;
        // The sublist is merged on every call; existing names are kept, so only attributes not yet
        // in the inner model's table are added.
        createPropertyData(k, metaData, propertyData, prop, isReadable, isWriteable) ;
    }

    private static void createPropertyDataForInnerList(HashMap propertyData,
                ParameterList list,
                GenericModelMetaData metaData,
                String attrName, boolean isReadable, boolean isWriteable) {
        /**
         * Put the property data of inner list into the constructing table. The
         * table name is specific to the inner list, not the model.
         */
        /**
         * !! put into propertyData (the table of the factory method model
         * itself)  since GenericModel ListAccessStrategy class will call
         * model.getPropertyData (propertyName) to retrieve the property data
         * for the property of type list in list.remove (int)
         */

        // create no matter whether there exist
        ParameterList prop = list.getSublist(attrName) ;
        // The table is keyed by attrName rather than by the model name, so each plain inner list
        // gets its own table inside htable.
        createPropertyData(attrName, metaData, propertyData, prop, isReadable, isWriteable) ;
    }

    private static void createPropertyDataForReferencedModel(GenericModelMetaData metaData, HashMap propertyData) {
        // Each key is a reference property name and its value is the referenced model name.
        HashMap refModelNames = metaData.getAllReferencedModel();
        Object[] refModelProperties = refModelNames.keySet().toArray();
        for (int i = 0; i < refModelProperties.length; i++) {
            String currentRefModelPropName = refModelProperties[i].toString();
            // A property that already exists is not replaced by the reference entry.
            if(!propertyData.containsKey(currentRefModelPropName)) {
                Class propertyType = null;
                String currentRefModelName = (String) refModelNames.get(refModelProperties[i]);

                // Readonly referenced models are exposed as DefaultReadOnlyModel, all others as
                // DefaultDataModel.
                if(ModelMetaDataRepository.instance().getModelMetaData(currentRefModelName).getType().equals("readonly")){
                    propertyType = DefaultReadOnlyModel.class;
                } else {
                    propertyType = DefaultDataModel.class;
                }

                /* we use the first property defined in the reference mapping for finding out if the referenced model
                                 * should show up in the property data table
                                 */
                HashMap currentPropertyMapping = metaData.getReferencedModelAllPropertyMapping(currentRefModelPropName);
                // Takes the value of whichever key the HashMap iterates first, so with several
                // mapped properties the choice follows hash order; an empty mapping throws
                // ArrayIndexOutOfBoundsException.
                String firstPropertyName = (String) currentPropertyMapping.get(currentPropertyMapping.keySet().toArray()[0]);

                // validate that the first property defined in the reference property mapping appears in the property data table
                if(propertyData.containsKey(firstPropertyName)){
                    // prepare property data object for reference model
                    PropertyData currentFirstPropertyData = (PropertyData) propertyData.get(firstPropertyName);
                    // The reference property copies the mandatory, readable and writeable flags of
                    // that first mapped property.
                    PropertyData refModelPropertyData = new PropertyData(currentRefModelPropName, propertyType, currentFirstPropertyData.isMandatory(), currentFirstPropertyData.isReadable(), currentFirstPropertyData.isWriteable());

                    // add reference model to the property data table
                    propertyData.put(currentRefModelPropName, refModelPropertyData);
                }
            }
        }
    }

    /**
     * Creates property data in the given table. The list is the parameter list
     * from service layer whereby the property data is constructed. The name
     * of the table is specified via the argument klass. The argument htable is
     * the table to which the property data is put. Multi-level results can be
     * put in the same table if they share the same name via klass.
     *
     * @param klass name of the table
     * @param metaData
     * @param htable reference to the table
     * @param list parameter list from service layer
     * @param isReadable is readable flag for the property
     * @param isWriteable is writeable flag for the property
     */
    private static void createPropertyData(String klass, GenericModelMetaData metaData, HashMap htable, ParameterList list, boolean isReadable, boolean isWriteable) {
        HashMap propertyData = null ;
        boolean isNewTable = false;

        // An existing table for klass is extended in place; a new one is registered only at the
        // end, after references are resolved.
        if (htable.containsKey(klass)) {
            propertyData = (HashMap) htable.get(klass);
        } else {
            propertyData = new HashMap();
            isNewTable = true;
        }

        String[] names = list.getParameterNames();
        for (int j = 0; j < names.length; j++) {
            String attrName = names[j];
            // The first flags set for a name win; later passes with other flags never overwrite.
            if (! propertyData.containsKey(attrName)) { // do not overwrite
                SVLType type = null ;
                try {
                    type = list.getDataType(attrName);
                }
                catch (SignatureMismatchException smex) {
                    throw new ExchangeFormatException (smex) ;
                }

                // List-of-list attributes become an inner model when one declares this attribute
                // as its list property, otherwise a plain inner list that is also recorded in the
                // current table.
                if (type.value() == SVLType.SVL_LISTLIST.value()) {
                    // inner list. need to treat it specially
                    InnerModelMetaData innerModelMetaData = getAnInnerModel(metaData, attrName);
                    if (null != innerModelMetaData) { // inner list
                        createPropertyDataForInnerModel(htable, list, innerModelMetaData, attrName, isReadable, isWriteable);
                    } else { // inner list but its contents are not model
                        // property data of the inner list are put in a table
                        // with the same name as the inner list
                        propertyData.put(attrName, createPropertyData (type, list, attrName, isReadable, isWriteable)) ;

                        createPropertyDataForInnerList(htable, list, metaData, attrName, isReadable, isWriteable);
                    }
                }
                else {
                    propertyData.put(attrName, createPropertyData (type, list, attrName, isReadable, isWriteable)) ;
                }
            }
        }
        // Runs on every call, after this pass has added its properties, so references whose first
        // mapped property arrived in a later pass are picked up then.
        createPropertyDataForReferencedModel(metaData, propertyData);
        if(isNewTable){
            htable.put(klass, propertyData) ;
        }
    }

    private static PropertyData createPropertyData (SVLType type, ParameterList list, String attrName, boolean isReadable, boolean isWriteable) {
        Class klas = guessType(type) ;
        ParameterList.ParameterInfo parmInfo = list.getParameterInfo(attrName);
        // Membership in a mandatory group counts as mandatory too.
        boolean isMandatory = parmInfo.isMandatory() || parmInfo.isMemberOfMandatoryGroup() ;

        PropertyData pd = null ;
        // handling of String property
        if (klas == java.lang.String.class) {
            // -1 stays as the length when the signature lookup fails; only String properties carry
            // a length.
            int length = -1 ; // unknown length
            try {
                length = list.getLength(attrName) ;
            } catch (SignatureMismatchException smex) {
                // should not happen
                Log.CFWLogger.log(Level.WARNING, "Signature mismatch for property " + attrName, smex);
            }

            pd = new PropertyData (attrName, klas, isMandatory, isReadable, isWriteable, length) ;
        }
        else {
            pd = new PropertyData(attrName, klas, isMandatory, isReadable, isWriteable) ;
        }

        return pd ;
    }

    /**
     * Gets the inner model meta data. If the specified listAttr is not inner
     * list, return null.
     *
     * @param metaData
     * @param listAttr
     * @return meta data of the inner list
     */
    private static InnerModelMetaData getAnInnerModel(GenericModelMetaData metaData, String listAttr) {
        InnerModelMetaData[] models = metaData.getAllInnerModels();
        for (int i = 0; i < models.length; i++) {
            // The first inner model whose list property matches wins.
            if (models[i].getListProperty().equals(listAttr))
                return models[i] ;
        }
        return (InnerModelMetaData) null;
    }

    /**
     * Guess the Java type of a service layer attribute by the numeric SVL type code.
     *
     * The following mapping rules are followed:
     * 0 -> java.lang.Character
     * 1 -> java.lang.String
     * 2 -> java.lang.Integer
     * 3 -> java.lang.Long
     * 4 -> com.welroro.ccb.common.soi.SVLDate
     * 5 -> com.welroro.ccb.common.soi.SVLDateTime
     * 6 -> com.welroro.ccb.common.soi.SVLMoney
     * 7 -> java.lang.Boolean
     * 8 -> java.lang.Double
     * 10 -> com.welroro.ccb.common.soi.SVLObjectList
     * 11 -> array of byte
     * any other code -> null
     *
     * @param type
     * @return klass
     */
    private static Class guessType(SVLType type) {
        Class klas ;
        // Codes 9 and any code above 11 fall to the default branch and give a null type.
        switch (type.value()) {
            case SVLType._SVL_CHAR : {
                klas = java.lang.Character.class ;
                break ;
            }
            case SVLType._SVL_STRING : {
                klas = java.lang.String.class ;
                break ;
            }
            case SVLType._SVL_INTEGER : {
                klas = java.lang.Integer.class ;
                break ;
            }
            case SVLType._SVL_LONG : {
                klas = java.lang.Long.class ;
                break ;
            }
            case SVLType._SVL_DATE : {
                klas = SVLDate.class ;
                break;
            }
            case SVLType._SVL_DATETIME : {
                klas = SVLDateTime.class;
                break ;
            }
            case SVLType._SVL_MONEY : {
                klas = SVLMoney.class;
                break ;
            }
            case SVLType._SVL_BOOLEAN : {
                klas = java.lang.Boolean.class ;
                break ;
            }
            case SVLType._SVL_FLOAT : {
                klas = java.lang.Double.class;
                break ;
            }
            case SVLType._SVL_LISTLIST : {
                klas = SVLObjectList.class ;
                break ;
            }
            case SVLType._SVL_BINARY : {
                klas = byte[].class ;
                break ;
            }
            default : {
                klas = null ;
                break;
            }
        }
        return klas ;
    }

    /**
     * Build property objects from two the ParameterLists returned by
     * {@link com.welroro.ccb.common.soi.ServiceLayerIntrospector#getInputList getInputList} and
     * {@link com.welroro.ccb.common.soi.ServiceLayerIntrospector#getOutputList getOutputList}.
     *
     * @param targetClass
     * @param propertyNames property names of the model, NOT <code>null</code>
     * @param attributeNames mapping of property names to attribute names, NOT <code>null</code>
     * @param propertyAliases mapping of property names to aliases, maybe <code>null</code>
     * @param inputList list of model input attributes maybe <code>null</code>
     * @param outputList list of model output attributes, NOT <code>null</code>
     * @return array of property objects severed onto the model
     */
    public static PropertyData[] buildPropertyData(Class targetClass, String[] propertyNames, Map attributeNames,
                                                    Map propertyAliases, ParameterList inputList, ParameterList outputList) {
        // A null or empty name array returns the shared EMPTY_DATA instance, so callers must not
        // rely on getting a new array.
        int length = (propertyNames==null) ? 0 : propertyNames.length;
        if (length == 0) {
            return EMPTY_DATA;
        }
        Set inputNames = createNameSet(inputList);
        Set outputNames = createNameSet(outputList);

        PropertyData[] properties = new PropertyData[length];
        for (int i = 0; i < properties.length; i++) {
            String propertyName = propertyNames[i];
            Class type = null;
            String attribute = null;
            String alias = null;
            if (propertyAliases != null) {
                alias = (String) propertyAliases.get(propertyName);
            }
            // An alias, when present, replaces the property name as the key into attributeNames.
            attribute = (String) attributeNames.get((alias!=null) ? alias : propertyName );
            if (alias != null) {  // get type from method
                // Aliased properties take their type from the target class's getter or setter, not
                // from the parameter lists.
                type = reflectType(targetClass, propertyName);
            } else {  // get type from parameter list
                if (inputNames.contains(attribute)) {
                    try {
                        type = guessType(inputList.getDataType(attribute));
                    }
                    catch (SignatureMismatchException e) {
                        Log.CFWLogger.log(Level.WARNING, "Signature mismatch for attribute " + attribute, e);
                    }
                } else { // must be present in outputNames (if we are at it!)
                    try {
                        type = guessType(outputList.getDataType(attribute));
                    }
                    catch (SignatureMismatchException e) {
                        Log.CFWLogger.log(Level.WARNING, "Signature mismatch for attribute " + attribute, e);
                    }
                }
            }
            // Readable means present in the output list and writable means present in the input
            // list; mandatory and maximum length are read only from the input list.
            boolean readable = outputNames.contains(attribute);
            boolean writable = inputNames.contains(attribute);
            boolean mandatory = false;
            if (writable) {
                ParameterList.ParameterInfo pinfo = inputList.getParameterInfo(attribute);
                mandatory = (pinfo.isMandatory() || pinfo.isMemberOfMandatoryGroup());
            }

            PropertyData prop = null ;
            // handling of String property
            if (type == java.lang.String.class && alias == null) {
                // Stays -1 for non-writable or aliased String properties.
                int maxlen = -1; // unknown length
                if( writable ){
                    try {
                        maxlen = inputList.getLength(attribute);
                    } catch (SignatureMismatchException smex) {
                        // should not happen
                        Log.CFWLogger.log(Level.WARNING, "Signature mismatch for attribute " + attribute, smex);
                    }
                }
                prop = new PropertyData(propertyName, type, mandatory, readable, writable, maxlen) ;
            } else {
                prop = new PropertyData(propertyName, type, mandatory, readable, writable) ;
            }
            properties[i] = prop;
        }

        return properties;
    }

    private static Set createNameSet(ParameterList list) {
        int length = (list == null) ? 0 : list.size();
        // The empty set has capacity 1 and load factor 1 so it stays small but still answers
        // contains.
        if (length == 0)
            return new HashSet(1, 1);
        // Load factor 1 with capacity equal to the size means the set is not rehashed while it is
        // filled.
        HashSet hashSet = new HashSet(length, 1);
        String[] names = list.getParameterNames();
        for (int i=0; i < length; i++) {
            hashSet.add( names[i] );
        }
        return hashSet;
    }

    private static final String[] GETTER_PREFIXES = {"get", "is", "has"};
    private static final String SETTER_PREFIX = "set";

    /**
     * Retrieve the return type of a getter or the parameter type of a setter,
     * by looking at the java method in the target class. The method must be
     * public and with no parameters to be considered an getter.
     * If a getter cannot be found for the specified method, the Java reflection
     * API is used to find a setter for the method.
     *
     * @param targetClass Class we are experiencing with
     * @param methodName name of the method in the class
     * @return the type of the value returned by getter or transfered by setter
     */
    private static Class reflectType(Class targetClass, String methodName) {
        Method getter = null;
        int pi;
        // Prefixes are tried in the order get, is, has; the first public no-argument method found
        // wins. For "name" the candidates are getName, isName, hasName.
        for (pi = 0; pi < GETTER_PREFIXES.length; pi++) {
            int plen = GETTER_PREFIXES[pi].length();
            StringBuffer sb = new StringBuffer(plen+methodName.length());
            sb.append(GETTER_PREFIXES[pi]);
            sb.append(methodName);
            char ch = methodName.charAt(0);
            ch = Character.toUpperCase(ch);
            // Replaces the first character of the property name with its upper case, turning
            // "name" into "getName".
            sb.setCharAt(plen,ch);
            try {
                getter = targetClass.getMethod(sb.toString(),null);
                break;
            } catch (NoSuchMethodException noExcept) {
                // there must be some other GETTER_PREFIX to try !
            }
        }
        if (getter != null) {
            return getter.getReturnType();
        } else {
            StringBuffer sb = new StringBuffer(SETTER_PREFIX.length()+methodName.length());
            sb.append(SETTER_PREFIX);
            sb.append(methodName);
            char ch = methodName.charAt(0);
            ch = Character.toUpperCase(ch);
            sb.setCharAt(SETTER_PREFIX.length(),ch);
            String setterName = sb.toString();
            // The setter is matched by name only, so with overloads the first public method that
            // getMethods returns is used and its first parameter type taken.
            Method[] methList = targetClass.getMethods();
            for (Method setter : methList) {
                if(setter.getName().equals(setterName)) {
                    return setter.getParameterTypes()[0];
                }
            }
        }
        return null;
    }

    private static final PropertyData[] EMPTY_DATA = new PropertyData[0];
}
