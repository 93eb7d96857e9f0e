package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.ReadOnlyObject;
import com.welroro.ccb.sfw.domain.ReferenceDataObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.util.Vector;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

/**
 * Configuration of a translated column; maps it to a class and attribute name.
 */
public class NLSAttributeConfiguration extends AbstractDomainObject implements ReferenceDataObject,
        ReadOnlyObject {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/NLSAttributeConfiguration.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    protected String _baseTable;

    protected String _translationColumnName;

    protected String _classname;

    protected String _attributename;

    /**
     * Creates a new NLSAttributeConfiguration.
     */
    public NLSAttributeConfiguration() {
        super();
    }

    /**
     * Descriptor for NLSAttributeConfiguration.
     * 
     * @return the descriptor
     */
    public static RelationalDescriptor descriptor() {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(NLSAttributeConfiguration.class);
        d.setTableName("NLS_CTRL");
        d = PersistenceDefinitionBase.applyDefaultDescriptorOptions(d);
        d.useFullIdentityMap();
        d.setReadOnly(); // making it read only

        // primary key fields
        Vector<String> keys = new Vector<String>(3);
        // The key is BASE_TAB plus TRAN_COL; the capacity of 3 is only an initial size.
        keys.add("BASE_TAB");
        keys.add("TRAN_COL");
        d.setPrimaryKeyFieldNames(keys);

        d.addDirectMapping("_baseTable", "BASE_TAB");
        d.addDirectMapping("_translationColumnName", "TRAN_COL");
        d.addDirectMapping("_classname", "MAS_CLASSNAME");
        d.addDirectMapping("_attributename", "MAS_ATTRIBUTENAME");

        return d;
    }

    /**
     * gets the attributename from which the translation was created.
     * 
     * @return attributename from which the translation was created
     */
    String getAttributeName() {
        return _attributename;
    }

    /**
     * gets the classname from which the translation was created.
     * 
     * @return classname from which the translation was created
     */
    String getClassName() {
        return _classname;
    }

}
