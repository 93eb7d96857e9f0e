package com.welroro.ccb.func.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.collections.Transformer;

/**
 * Converts a string containing a date to a date.
 * 
 * 
 */
public class StringToDateTransformer implements Transformer {
    /**
     * Date pattern to use.
     */
    protected String pattern;
    
    /**
     * Create a String to Date Transformer.
     * @param pPattern Pattern to use for parsing date.
     */
    public StringToDateTransformer(String pPattern) {
        this.pattern = pPattern;
    }


    @Override
    public Object transform(Object pString) {
        if (pString != null) {
            // A new SimpleDateFormat is created on each call because the class is not thread-safe.
            // Parsing is lenient by default.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                // Any non-null input is parsed through its toString. Text that cannot be parsed
                // gives null instead of throwing.
                return sdf.parse(pString.toString());
            } catch (ParseException e) {
                //if invalid date then null
                return null;
            }
        }
        
        return null;
    }
}
