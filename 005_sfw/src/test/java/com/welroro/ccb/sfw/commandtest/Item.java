/*
 * Test domain object for one row of table CMDTEST_ITEM, with three fields. BOregister adds this
 * class to the list of domain objects, and descriptor() tells the persistence layer which column
 * each field maps to. Each field-name string in descriptor() must match a declared field, so
 * renaming a field means changing the matching mapping.
 */
package com.welroro.ccb.sfw.commandtest;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

/**
 * Domain object of the test application CMDTEST on table CMDTEST_ITEM, read and written by the
 * generic services of rootApplicationContext-cmdtest.xml.
 */
public class Item extends AbstractDomainObject {

    /**
     * Primary key, mapped to ITEM_ID. It is null on objects built in memory until setId is called.
     */
    protected Long _id;
    protected String _name;
    protected Long _amount;

    public static RelationalDescriptor descriptor() {
        RelationalDescriptor d = PersistenceDefinitionBase.createRelationalDescriptor("CMDTEST_ITEM", Item.class);
        // ITEM_ID is both the primary key and the column of _id, so the key the descriptor works
        // with is read from and written to this field.
        d.setPrimaryKeyFieldName("ITEM_ID");
        d.addDirectMapping("_id", "ITEM_ID");
        d.addDirectMapping("_name", "NAME");
        d.addDirectMapping("_amount", "AMOUNT");
        return d;
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long pId) {
        _id = pId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String pName) {
        _name = pName;
    }

    public Long getAmount() {
        return _amount;
    }

    public void setAmount(Long pAmount) {
        _amount = pAmount;
    }
}
