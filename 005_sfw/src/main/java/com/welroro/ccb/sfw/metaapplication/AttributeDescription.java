package com.welroro.ccb.sfw.metaapplication;

import java.lang.reflect.Field;
import java.util.Vector;

import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;

/**
 * Metadata for one Java field of a class description; the database mapping is optional and the
 * field counts as persistent only once a mapping is set.
 */
public class AttributeDescription implements Cloneable {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/metaapplication/AttributeDescription.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    private ClassDescription _classDescription; 
    private Field _field;
    private DatabaseMapping _mapping;
    
    public AttributeDescription(Field p_myField, ClassDescription p_myClass) {
        super();
        // construct the class-description
        _field = p_myField;
        _classDescription = p_myClass;
    }
    
    /**
     * 
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        try {
            // Object.clone is protected, so it is reached through super; the copy is shallow and
            // shares the field, mapping and class description.
            return super.clone();	// ref. to protected method ...
        } 
        catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so super.clone cannot throw here; an Error marks
            // the impossible case.
            throw new Error(e);		// should never occur.
        }
    }
    
    /**
     * @return Returns the classDescription.
     */
    public ClassDescription getClassDescription() {
        return _classDescription;
    }
    
    /**
     * @return Returns the databaseFieldIndex.
     */
    public int getDatabaseFieldIndex() {
        // Returns -1 when there is no mapping or the mapping has no single field.
        if (isPersistent()) {
            DatabaseField l_dbField = getMapping().getField();
            if (l_dbField != null) {
                return l_dbField.getIndex();
            }
        }
        return -1;
    }
    
    /**
     * @return Gives the name of database field.
     */
    public String getDatabaseFieldName() {
        if (isPersistent()) {
            DatabaseField l_dbField = getMapping().getField();
            if (l_dbField != null) {
                return l_dbField.getName();
            }
            else if (getMapping() instanceof OneToOneMapping) {
                OneToOneMapping l_o2oMapping = (OneToOneMapping)getMapping();
                Vector<?> l_fkFieldNames = l_o2oMapping.getForeignKeyFieldNames();
                // An empty foreign key list also yields "<multiple>", because only a size of
                // exactly one returns a name.
                if (l_fkFieldNames.size() == 1) {
                    return (String)l_fkFieldNames.get(0);
                }
                else {
                    return "<multiple>"; //$NON-NLS-1$
                }
            }
        }
        // Null when there is no mapping, or when the mapping has no single field and is not
        // one-to-one.
        return null;
    }
    
    /**
     * @return Gives the type of database field.
     */
    public Class<?> getDatabaseFieldType() {
        if (isPersistent()) {
            DatabaseField l_dbField = getMapping().getField();
            if (l_dbField != null) {
                return l_dbField.getType();
            }
        }
        return null;      
    }
    
    /**
     * @return Gives the name of database table
     */
    public String getDatabaseTableName() {
        DatabaseField l_dbField = null;
        DatabaseMapping myMapping = getMapping();
        if (isPersistent()) {
            l_dbField = myMapping.getField();
            if (l_dbField != null) {
                return l_dbField.getTableName();
            }
            else if (myMapping instanceof OneToOneMapping) {
                OneToOneMapping l_o2oMapping = (OneToOneMapping)getMapping();
                // For a one-to-one mapping the table comes from its first field; an empty field
                // list yields null.
                if (!l_o2oMapping.getFields().isEmpty()) {
                    l_dbField = l_o2oMapping.getFields().get(0);
                    return l_dbField.getTableName();
                }
            }
        }
        return null;
    }
    
    /**
     * @return Returns the field.
     */
    public Field getField() {
        return _field;
    }
    
    /**
     * @return Returns the fieldName.
     */
    public String getFieldName() {
        return _field.getName();
    }
    
    /**
     * @return Returns the fieldType.
     */
    public Class<?> getFieldType() {
        return _field.getType();
    }
    
    /**
     * @return Returns the mapping.
     */
    public DatabaseMapping getMapping() {
        return _mapping;
    }
    
    /**
     * @return Returns the propertyName.
     */
    public String getPropertyName() {
        // Property name and field name are always the same for a plain attribute.
        return getFieldName();
    }

    public String getName() {
        return getFieldName();
    }

    /**
     * @return true, if the attribute is persisentcent
     */
    public boolean isPersistent() {
        return getMapping() != null;
    }
    
    /**
     * 
     * @return true is this Description isa for a property
     */
    public boolean isProperty() {
        // A plain field is never a property.
        return false;
    }
    
    /**
     * @param p_mapping The mapping to set.
     */
    public void setMapping(DatabaseMapping p_mapping) {
        _mapping = p_mapping;
    }
    
    @Override
    public String toString() {
        StringBuilder l_buffer = new StringBuilder();
        
        l_buffer.append("   Attribute Description: ").append(getName()).append('\n'); //$NON-NLS-1$
        l_buffer.append("      fieldName = '").append(getFieldName()).append('\n'); //$NON-NLS-1$
        l_buffer.append("      fieldType = ").append(getFieldType()).append('\n');	 //$NON-NLS-1$
        l_buffer.append("      persistent = ").append(isPersistent()).append('\n');	 //$NON-NLS-1$
        if (isPersistent()) {
            // Mapping-derived lines are written only when persistent, because the getters above
            // return placeholder values otherwise.
            l_buffer.append("      mapping = ").append(getMapping()).append('\n');	                 //$NON-NLS-1$
            l_buffer.append("      DBFieldIndex = ").append(getDatabaseFieldIndex()).append('\n');    //$NON-NLS-1$
            l_buffer.append("      DBFieldName = '").append(getDatabaseFieldName()).append('\n');     //$NON-NLS-1$
            l_buffer.append("      DBFieldType = '").append(getDatabaseFieldType()).append('\n');     //$NON-NLS-1$
            l_buffer.append("      DBTableName = '").append(getDatabaseTableName()).append('\n');     //$NON-NLS-1$
        }
        
        return l_buffer.toString();
    }
    
    /**
     * @param pClassDescription The classDescription to set.
     */
    protected void setClassDescription(ClassDescription pClassDescription) {
        _classDescription = pClassDescription;
    }
    
}
