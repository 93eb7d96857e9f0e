/*
 * Describes one DTO: its class, its command name and version, and the reflected fields that are
 * mandatory or carry a validation expression. Each field is made accessible when it is added, so
 * later reflective reads work on private fields.
 */
package com.welroro.ccb.sfw.remoting;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DTOMetaData
{
    /**
     * shared empty list until the first mandatory field is added
     */
    private List<Field> _mandatoryFields = Collections.emptyList();

    /**
     * shared empty list until the first field with a validation expression is added
     */
    private List<Field> _fieldsWithValidationExpression = Collections.emptyList();

    private String _commandName;
    private String _commandVersion;
    private Class<?> _dtoClazz;

    public void addMandatoryField(Field pField)
    {
        // This is an identity check against the shared immutable empty list. The first add swaps
        // in a LinkedList, because adding to the shared list would throw
        // UnsupportedOperationException. Duplicates are not filtered, so adding the same field
        // twice lists it twice.
        if (_mandatoryFields == Collections.EMPTY_LIST)
        {
            _mandatoryFields = new LinkedList<Field>();
        }

        pField.setAccessible(true);
        _mandatoryFields.add(pField);
    }

    public boolean hasMandatoryFields()
    {
        return !_mandatoryFields.isEmpty();
    }

    public List<Field> getMandatoryFields()
    {
        // Returns the live list, which is the immutable empty list until a field has been added.
        return _mandatoryFields;
    }

    public String getCommandName()
    {
        return _commandName;
    }

    public void setCommandName(String pCommandName)
    {
        this._commandName = pCommandName;
    }

    public String getCommandVersion()
    {
        return _commandVersion;
    }

    public void setCommandVersion(String pCommandVersion)
    {
        this._commandVersion = pCommandVersion;
    }

    public void setDtoClass(Class<?> pDtoClazz)
    {
        this._dtoClazz = pDtoClazz;
    }

    public Class<?> getDtoClass()
    {
        return _dtoClazz;
    }

    public void addFieldWithValidationExpression(Field pField)
    {
        if (_fieldsWithValidationExpression == Collections.EMPTY_LIST)
        {
            _fieldsWithValidationExpression = new LinkedList<Field>();
        }

        pField.setAccessible(true);
        _fieldsWithValidationExpression.add(pField);
    }

    public boolean hasFieldsWithValidationExpression()
    {
        return !_fieldsWithValidationExpression.isEmpty();
    }

    /**
     * Like getMandatoryFields, this returns the live list, which stays immutable and empty until
     * the first add.
     */
    public List<Field> getFieldsWithValidationExpression()
    {
        return _fieldsWithValidationExpression;
    }

}
