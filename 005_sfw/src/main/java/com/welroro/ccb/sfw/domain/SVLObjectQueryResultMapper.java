package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapper class that composes an SVLObject from a native database query result row
 */
public class SVLObjectQueryResultMapper implements SearchResultMapper<SVLObject> {

    protected final ParameterList _parameters;
    /**
     * Keys are matched with equals on the map, so type matters: Short 1, BigDecimal 1 or "yes" are
     * not in the table and map to false.
     */
    protected static final HashMap<Serializable, Boolean> TRUE_VALUES = new HashMap<Serializable, Boolean>();
    
    static {
    	TRUE_VALUES.put(Boolean.TRUE, Boolean.TRUE);
    	TRUE_VALUES.put(1, Boolean.TRUE);
    	TRUE_VALUES.put(1L, Boolean.TRUE);
    	TRUE_VALUES.put(1F, Boolean.TRUE);
    	TRUE_VALUES.put(1D, Boolean.TRUE);
    	TRUE_VALUES.put("1", Boolean.TRUE);
    	TRUE_VALUES.put("Y", Boolean.TRUE);
    	TRUE_VALUES.put("y", Boolean.TRUE);
    	TRUE_VALUES.put("X", Boolean.TRUE);
    	TRUE_VALUES.put("x", Boolean.TRUE);
    	TRUE_VALUES.put("T", Boolean.TRUE);
    	TRUE_VALUES.put("t", Boolean.TRUE);
    }

    /**
     * Constructor
     *
     * @param pParameters Query parameters - used to access the column data types
     */
    public SVLObjectQueryResultMapper(ParameterList pParameters) {
        _parameters = pParameters;
    }

    /**
     * Get the parameters datatype
     *
     * @param key Parameter key
     * @return Parameter data type
     */
    SVLType getDataType(String key) {
        return ( _parameters.getDataType(key));
    }

    @Override
    public SVLObject mapRow(Map<?,?> pRow) {
        SVLObject object = ExchangeFormatFactory.instance().createSVLObject();

        // Every column in the row is copied, and the keys become the attribute names as they
        // stand.
        for ( Map.Entry<?,?> entry : pRow.entrySet())
            fillSVLObjectWithQueryData( object, entry);

        return ( object);
    }

    /**
     * Fill the SVL Object with a original entry from Query result
     *
     * @param pObject Resulting SVL Object
     * @param pEntry Query result entry
     */
    protected void fillSVLObjectWithQueryData(SVLObject pObject,  Map.Entry<?, ?> pEntry) {
        String entryKey = pEntry.getKey().toString();
        Object entryValue = pEntry.getValue();
        entryValue = transformInput( entryKey, entryValue);
        pObject.setValue(entryKey, entryValue);
    }

    /**
     * Transform the input to the correct ExchangeFormat format
     *
     * @param pEntryKey Entry key
     * @param pEntryValue Original entry value
     * @return Adjusted entry value (formated according to datatype)
     */
    protected Object transformInput( String pEntryKey, Object pEntryValue) {
        // The type is looked up before the null check, so every column in the row must be known to
        // the parameter list.
        SVLType dataType = getDataType( pEntryKey);

        // Null-like values pass through unchanged whatever the column type.
        if (NullConversion.isNull( pEntryValue))
            return ( pEntryValue);

        switch (dataType.value()) {
            case 0: // character
            	if (pEntryValue instanceof Character) {
            		return pEntryValue;
            	} else {
            		// Only the first character is kept, so "YES" becomes 'Y'; an empty string
            		// throws StringIndexOutOfBoundsException.
            		return ( pEntryValue.toString().charAt( 0));
            	}
            case 2: // integer
                // Narrowing follows Number.intValue, so a long above the int range wraps and a
                // decimal such as 2.9 truncates to 2.
                return ( ((Number)pEntryValue).intValue());
            case 3: // long
                return ( ((Number)pEntryValue).longValue());
            case 4: // date
                // Throws ClassCastException if the driver returns something other than a
                // java.util.Date for a date column.
                return ( ExchangeFormatFactory.instance().createSVLDate( (Date)pEntryValue ));
            case 5: // date and time
                return ( ExchangeFormatFactory.instance().createSVLDateTime( (Date)pEntryValue ));
            case 7: // boolean
                // Any value missing from TRUE_VALUES becomes false, including unexpected types, so
                // this case never throws.
                pEntryValue = TRUE_VALUES.get( pEntryValue);
                if ( pEntryValue == null) pEntryValue = Boolean.FALSE;
                return ( pEntryValue);
            case 8: // double
                return ( ((Number) pEntryValue).doubleValue());
            // Unlisted type codes, such as 1 and 6, keep the driver value as it is.
            default:
                return ( pEntryValue);
        }
    }

    @Override
    public Class<?> getResultClass() {
        return ( SVLObject.class);
    }

}
