package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.ReadOnlyObject;
import com.welroro.ccb.sfw.domain.ReferenceDataObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.util.List;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.mappings.OneToOneMapping;

/**
 * Dictionary Entry of NLS' used for localization
 * 
 */
public class NLSDictionaryEntry extends AbstractDomainObject implements ReferenceDataObject,
        ReadOnlyObject {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/NLSDictionaryEntry.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    protected String _basetab;

    protected String _translationColumnName;

    protected long _languageId;

    protected String _translation;

    protected String _keyValue;

    protected ValueHolderInterface _configuration = new ValueHolder();

    protected ValueHolderInterface _configurationRelease = new ValueHolder();

    /**
     * Creates a new NLSDictionaryEntry.
     */
    public NLSDictionaryEntry() {
        super();
    }

    /**
     * Descriptor for NLSDictionaryEntry.
     * 
     * @return the descriptor
     */
    public static RelationalDescriptor descriptor() {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(NLSDictionaryEntry.class);
        d.setTableName("NLS_DICT");
        d = PersistenceDefinitionBase.applyDefaultDescriptorOptions(d);
        d.useFullIdentityMap();
        d.setReadOnly(); // making it read only

        // primary key
        d.addPrimaryKeyFieldName("LNG_ID");
        d.addPrimaryKeyFieldName("BASE_TAB");
        d.addPrimaryKeyFieldName("TRAN_COL");
        d.addPrimaryKeyFieldName("KEY_VALUE");

        // direct mappings
        d.addDirectMapping("_languageId", "LNG_ID");
        d.addDirectMapping("_basetab", "BASE_TAB");
        d.addDirectMapping("_translationColumnName", "TRAN_COL");
        d.addDirectMapping("_keyValue", "KEY_VALUE");
        d.addDirectMapping("_translation", "TRANSLATION");

        OneToOneMapping control = new OneToOneMapping();
        control.setAttributeName("_configuration");
        control.setReferenceClass(NLSAttributeConfiguration.class);
        // The configuration is found by BASE_TAB and TRAN_COL; the release row also needs LNG_ID,
        // so release is decided per language.
        control.addForeignKeyFieldName("BASE_TAB", "BASE_TAB");
        control.addForeignKeyFieldName("TRAN_COL", "TRAN_COL");
        // Read-only because these columns are already written by the direct mappings above.
        control.setIsReadOnly(true);
        d.addMapping(control);

        OneToOneMapping release = new OneToOneMapping();
        release.setAttributeName("_configurationRelease");
        release.setReferenceClass(NLSReleaseConfiguration.class);
        release.addForeignKeyFieldName("BASE_TAB", "BASE_TAB");
        release.addForeignKeyFieldName("TRAN_COL", "TRAN_COL");
        release.addForeignKeyFieldName("LNG_ID", "LNG_ID");
        release.setIsReadOnly(true);
        d.addMapping(release);

        return d;
    }

    /**
     * reads all released entries whose configuration has a class and attribute name
     * 
     * @return List of all matching entries
     */
    static List<NLSDictionaryEntry> getAllInstances() throws ComponentException {
        ExpressionBuilder builder = new ExpressionBuilder();
        // Only entries whose configuration names both a class and an attribute are read, and only
        // when their release flag is "Y".
        Expression classname = builder.get("_configuration").get("_classname").notEqual(null);
        Expression attributename = builder.get("_configuration").get("_attributename")
                .notEqual(null);
        Expression released = builder.get("_configurationRelease").get("_isReleased").equal(
                "Y");
        return AbstractFactory.readQueryObjects(NLSDictionaryEntry.class, classname.and(
                attributename).and(released));
    }

    /**
     * gets the attributename from which the translation was created.
     * 
     * @return attributename from which the translation was created
     */
    String getAttributeName() {
        // Throws NullPointerException if the entry has no matching configuration row.
        return ((NLSAttributeConfiguration) _configuration.getValue()).getAttributeName();
    }

    /**
     * gets the classname from which the translation was created.
     * 
     * @return classname from which the translation was created
     */
    String getClassName() {
        return ((NLSAttributeConfiguration) _configuration.getValue()).getClassName();
    }

    /**
     * gets the keyvalue for which the translation was created.
     * 
     * @return keyvalue for which the translation was created
     */
    String getKey() {
        return _keyValue;
    }

    /**
     * languageid into which the translation was beeing done.
     * 
     * @return a language id long value
     */
    long getLanguage() {
        return _languageId;
    }

    /**
     * gets the translation attribute.
     * 
     * @return translation attribute
     */
    String getTranslation() {
        return _translation;
    }

    /**
     * @return true if mandatory fields are properly filled
     */
    boolean isValid() {
        // The attribute name is not checked here; entries read through getAllInstances already
        // have a non-null one.
        return (getClassName() != null && getTranslation() != null);
    }

    /**
     * gets entry as string intended for logging / debugging
     */
    @Override
    public String toString() {
        return "NLSDIctionaryEntry Lng=" + getLanguage() + " Class=" + getClassName()
                + " Attribute=" + getAttributeName() + " Key=" + getKey() + " Translation="
                + getTranslation();
    }

}
