package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.ReadOnlyObject;
import com.welroro.ccb.sfw.domain.ReferenceDataObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.util.Locale;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.converters.ObjectTypeConverter;

/**
 * Language of a user.
 */
public class Language extends AbstractDomainObject
        implements LanguageI, ReferenceDataObject, ReadOnlyObject {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/Language.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    protected String _description = ""; // description of the language - automatically translated
    protected String _iSOCode = ""; // ISO Code of the language
    /**
     * Shared by all instances and filled lazily by getDefault; it is never reset, so a change to
     * the default in the database is not seen after the first read.
     */
    protected static Language _defLanguage; // the default language

    // identifier for the data base.                                                                 
    protected long _ID = java.lang.Long.MIN_VALUE; // identifier for persistence
    /**
     * Transient, so after deserialization it is null and getLocale rebuilds it from the ISO code.
     */
    protected transient Locale _locale; // Locale which match to the shortDescr-Code

    protected boolean _isCSArtificial; 
    
    /**
     *  Creates a new Language.
     */
    public Language() {
        super();
    }
    
    /**
     * Generates the Descriptor
     * @return RelationalDescriptor for the mapping of a class  
     */
    public static RelationalDescriptor descriptor() {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(Language.class);
        d.setTableName("LANGUAGE");
        d = PersistenceDefinitionBase.applyDefaultDescriptorOptions(d);
        d.useFullIdentityMap();
        
        d.setPrimaryKeyFieldName("LNG_ID");

        d.addDirectMapping("_description","LNG_DES");
        d.addDirectMapping("_ID","LNG_ID");
        d.addDirectMapping("_iSOCode","LNG_SHDES");
        
        // The ISO code serves as the public key, as opposed to the numeric LNG_ID primary key.
        d.setProperty("publicKey", "_iSOCode");
        
                
        //artificial flag
        ObjectTypeConverter xToBooleanConverter = new ObjectTypeConverter();
        // Only "X" is mapped to true; any other stored value cannot be converted by this mapping.
        xToBooleanConverter.addConversionValue("X", Boolean.TRUE);
        DirectToFieldMapping directToFieldMapping = new DirectToFieldMapping();
        directToFieldMapping.setAttributeName("_isCSArtificial");
        directToFieldMapping.setFieldName("ARTIFICIAL_FLAG");
        // the nullValue is used for writing, the conversionValue is used for reading
        directToFieldMapping.setNullValue(Boolean.FALSE);
        directToFieldMapping.setConverter(xToBooleanConverter);
        d.addMapping(directToFieldMapping);
        
        // query key for the default language flag
        d.addDirectQueryKey("_defaultLanguage", "LNG_DEF");
                    
        return d;
    }
    
    /**
     * Returns the default language
     * @return LanguageI interface of the default language     
     */
    public static LanguageI getDefault() throws ComponentException {
        
        // The check and assignment are not synchronized, so concurrent first calls may each run
        // the query; every call stores an equivalent result.
        if (_defLanguage == null) {
            ExpressionBuilder expressionBuilder = new ExpressionBuilder();
            Expression expression = expressionBuilder.get("_defaultLanguage").equal("X");
            
            Language language = AbstractFactory.readQueryObject(Language.class, expression);
                                    
            // No row flagged as default is an error instead of a null return.
            if (language == null) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0041", new Object[]{"Language.getDefault()"});
            }

            _defLanguage = language;
        }
        
        return _defLanguage;
    }
    
    /**
     * @return Returns the language with the readeable Code
     */
    @Override
    public String getDescriptionI() {
        return getTranslation("description", _description);
    }
    
    /**
     * @return Returns the unique identification
     */
    @Override
    public long getIDI() {
        return _ID;
    }
    
    /**
     * @return Returns the short description of the language (Country ID's)
     */
    @Override
    public String getISOCodeI() {
        return _iSOCode;
    }
    
    /**
     * @return Returns true if it is a CSArtificial device/object
     */
    public boolean getArtificialFlagI() {
        return _isCSArtificial; 
    }
    
    /**
     * Returns the locale of this language
     * @return locale created from the ISO code of the language     
     */    
    public Locale getLocale() {
        // The locale holds only a language, with no country, built from the ISO code, for example
        // "de" gives Locale "de".
        if( _locale==null && getISOCodeI()!=null ) _locale = new Locale(getISOCodeI());
        return _locale;
    }

}
