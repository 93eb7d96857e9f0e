package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class defines the mapping for one result attribute. One or
 * several such mappings can be used to construct a result list of
 * SVL objects from a JDBC result set
 */
public class AttributeListMapping {    
    
    /**
     * SCCS identifier
     */
  public static final String WHAT_ID =
	  "@(#)lhsj_main/bscs/batch/"
	      + "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AttributeListMapping.java, "
	      + ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$
  
  public static final String BOOLEAN_TRUE = "T";
  
  public static final String BOOLEAN_FALSE = "F";
  
  public static final String BOOLEAN_YES = "Y";
  
  public static final String BOOLEAN_NO = "N";
  
  public static final String BOOLEAN_ONE = "1";
  
  public static final String BOOLEAN_ZERO = "0";
  
  private static final String RC_INVALID_PARAMETER_VALUE="CMS.RC2018";
  /**
   * The list of converters for all SVLTypes, indexed by the SVLType value
   */
  protected static final Converter CONVERTERS[] = new Converter[9];
  static {
	  // Boolean converter. An exact "X" counts as true, then "true" or "false" in any case, then
	  // T/F, Y/N and 1/0. Any other value is logged and rejected.
	  CONVERTERS[7] = new Converter() {
		  
		  	public Object convert(Object pResultValue) throws ComponentException {
		  		String lRepresentation;
		  		
		  		if(pResultValue instanceof String) {
		  			if ("X".equals(pResultValue)){
		  				return Boolean.TRUE;
		  			}
		  			
		  			lRepresentation = (String)pResultValue;
		  			
		  			// Case-insensitive only for the words true and false. The single letters must
		  			// match exactly, so "t" and "y" are rejected.
		  			if(Boolean.FALSE.toString().equalsIgnoreCase(lRepresentation)){
		  				return Boolean.FALSE;
		  			}
		  			if(Boolean.TRUE.toString().equalsIgnoreCase(lRepresentation)){
		  				return Boolean.TRUE;
		  			}		  			
		  		} else {
		  			// Values that are not strings are compared through their text, so a numeric 1
		  			// or 0 from the database is accepted as well.
		  			lRepresentation = pResultValue.toString();
		  		}
		  		
		  		if (BOOLEAN_FALSE.equals(lRepresentation)) {
		  			return Boolean.FALSE;
		  		}
		  		if(BOOLEAN_TRUE.equals(lRepresentation)) {
		  			return Boolean.TRUE;
		  		}
		  		if (BOOLEAN_NO.equals(lRepresentation)) {
		  			return Boolean.FALSE;
		  		}
		  		if(BOOLEAN_YES.equals(lRepresentation)) {
		  			return Boolean.TRUE;
		  		}
		  		if (BOOLEAN_ZERO.equals(lRepresentation)) {
		  			return Boolean.FALSE;
		  		}
		  		if(BOOLEAN_ONE.equals(lRepresentation)) {
		  			return Boolean.TRUE;
		  		}
		  		
		  		_log.warning("Error converting value '" 
							+ lRepresentation 
							+ "' of type " 
							+ pResultValue.getClass().getName() 
							+ " read from the database to a Boolean type.");
					throw new ComponentException("CMS.InvalidParameterAccess");
		  		
		  	}
		  
		  	public SVLType getSVLType() {
		  		return SVLType.SVL_BOOLEAN;
		  	}
	  	}; 	  	
	  	
	  	// Char converter. Only the first character is kept, so "ABC" becomes 'A'. Null or an empty
	  	// string gives the char null marker object.
	  	CONVERTERS[0] = new Converter() {
	  		public Object convert(Object pResultValue) throws ComponentException {
	  			
	  			if(pResultValue != null) {
	  				
	  				String lRepresentation = pResultValue.toString();
	  				
	  				if(lRepresentation.length() > 0) {
	  					return Character.valueOf(lRepresentation.charAt(0));
	  				} 	  				
	  			}	  		  			
	  			
	  			return SVLNullConversion.CHAR_NULL_OBJECT;
	  		}

	  		public SVLType getSVLType() {
	  			return SVLType.SVL_CHAR;
	  		}
	    };
	    
	    CONVERTERS[4] = new Converter() {
	          
	          public Object convert(Object pResultValue) throws ComponentException {
	        	  try {
	        		  // Only java.util.Date and its subclasses, such as java.sql.Timestamp, are
	        		  // accepted. Any other type leads to a ComponentException.
	        		  return _xfactory.createSVLDate((Date)pResultValue);
	        	  }catch(ClassCastException cce) {
						_log.warning("Error converting value of type " 
								+ pResultValue.getClass().getName() 
								+ " read from the database to a Date type."); 
						throw new ComponentException(RC_INVALID_PARAMETER_VALUE,
								new Object[]{"Error converting database value to SVLDate. Check value returned from database."});
	        	  }
	          }
	          
	          public SVLType getSVLType() {
	              return SVLType.SVL_DATE;
	          }
	    };
	    
	    CONVERTERS[5] = new Converter() {
            
            public Object convert(Object pResultValue) throws ComponentException {
            	try {
                return _xfactory.createSVLDateTime((Date)pResultValue);
            	}catch(ClassCastException cce) {
						_log.warning("Error converting value of type " 
								+ pResultValue.getClass().getName() 
								+ " read from the database to a Date type."); 
						throw new ComponentException(RC_INVALID_PARAMETER_VALUE,
								new Object[]{"Error converting database value to SVLDate. Check value returned from database."});
            	}
            }
            
            public SVLType getSVLType() {
                return SVLType.SVL_DATETIME;
            }
        };

	    CONVERTERS[8] = new Converter() {
		          
		          public Object convert(Object pResultValue) throws ComponentException {
		        	  
		        	// Double is returned as is and other Numbers are widened. Any other value is
		        	// parsed from its text, and bad text throws NumberFormatException.
		        	if(pResultValue instanceof Double) {
		        		
		        		return pResultValue;
		        	} else if(pResultValue instanceof Number) {
		        		
		        		return Double.valueOf(((Number)pResultValue).doubleValue());
		        	} 		        		        	
		        	
		        	return Double.valueOf(pResultValue.toString());
		          }
		          
		          public SVLType getSVLType() {
		              return SVLType.SVL_FLOAT;
		          }
		    };
	    
	    CONVERTERS[2] = new Converter() {
	          
	          public Object convert(Object pResultValue) throws ComponentException {	        	  
		        	if(pResultValue instanceof Integer) {
		        		
		        		return pResultValue;		        		 		
		        	} else if(pResultValue instanceof Number) {
		        		// Narrowing with intValue() truncates decimals and wraps on overflow. For
		        		// example, 3.9 becomes 3.
		        		return Integer.valueOf(((Number)pResultValue).intValue());
		        	}
	        	  
		        	// The text must be a plain integer, so "3.0" throws NumberFormatException.
		        	return Integer.valueOf(pResultValue.toString());
	          }
	          
	          public SVLType getSVLType() {
	              return SVLType.SVL_INTEGER;
	          }
	    };
	    
	    
	    CONVERTERS[3] = new Converter() {	          
	          public Object convert(Object pResultValue) throws ComponentException {   
	            if(pResultValue instanceof Long) {
	        		
	        		return pResultValue;		        		 		
	        	} else if(pResultValue instanceof Number) {
	        		// Narrowing with longValue() drops the fractional part. A BigDecimal of 12.7
	        		// becomes 12.
	        		return Long.valueOf(((Number)pResultValue).longValue());
	        	}
     
	          	return Long.valueOf(pResultValue.toString());
	          }
	          
	          public SVLType getSVLType() {
	              return SVLType.SVL_LONG;
	          }
	    };
	    
	    CONVERTERS[1] = new Converter() {	          
	          public Object convert(Object pResultValue) throws ComponentException {
		        	  if (pResultValue instanceof String) {
		        		  return pResultValue;
		        	  }
      
		        	  return String.valueOf(pResultValue);
	          }
	          
	          public SVLType getSVLType() {
	        	  return SVLType.SVL_STRING;
	          }
	    };		    
  }
  
  /**
   * The standard logging target
   */
  protected static final Logger _log = Logger.getLogger("SystemLog"); 
  
  public static final ExchangeFormatFactory _xfactory = ExchangeFormatFactory.instance(); 
    
  
  /**
   *  Name of the attribute
   */
  private String _attributeName;
  
  /**
   * Name of the SVL object to create from the attribute
   */
  private String _SVLObjectName;
  
  /**
   * Converter creating the SVL value from the attribute value
   */
  private Converter _converter;
                                               
  /**
   * Creates a new instance and initializes all attributes
   * 
   * @param pAttributeName the attributeName
   * @param pSVLObjectName name of the SVL object to create for this attribute
   * @param pSVLObjectType type of the SVL object to create for this attribute
   */
  public AttributeListMapping(String pAttributeName, String pSVLObjectName, SVLType pSVLObjectType) {
	
	if(pSVLObjectType == null) {
		throw new IllegalArgumentException("Programming bug: SVLType must be set.");
	}
		
	_attributeName = pAttributeName;
    _SVLObjectName = pSVLObjectName;
    // The array is indexed by SVLType.value(). A type outside 0..8 throws
    // ArrayIndexOutOfBoundsException, and an index with no slot set leaves the converter null.
    _converter = CONVERTERS[pSVLObjectType.value()];
  }
  
  /**
   * Returns the attributeName
   * @return a String
   */
  public String getAttributName() {
    return _attributeName;
  }
  
  /**
   * Returns the name of the SVL object
   * 
   * @return a String
   */
  public String getSVLObjectName() {
    return _SVLObjectName;
  }
  
  /**
   * Returns the type of the SVL object
   * 
   * @return a SVLType
   */
  public SVLType getSVLObjectType() {
    return _converter.getSVLType();
  }
  
  /**
   * Converts a result object from the attribute map created from a database row
   * into the corresponding SVL object value.
   * 
   * @param pEntry the attribute map entry to create the object from
   * @return an Object representing the SVL value 
   * @throws ComponentException if the conversion fails
   */
  public Object convert(Map<String, ?> pEntry) {
	
	Object lResultValue = pEntry.get(getAttributName());
    
	// A missing or null attribute gives null without calling the converter, so converters never
	// receive null from here.
	if(lResultValue != null) {
		return _converter.convert(lResultValue);
	}
	return null;
  }
  
  /**
   * Allows to perform specific conversions
   * (i.e. for SVL_BOOLEAN, we could extend the conversion
   *       to accept T,F,Y,N, 1, 0)
   * @param pConverter - the converter to set 
   */
  public void setConverter(Converter pConverter) {
	  // Replaces the converter chosen from the SVLType. getSVLObjectType then reports the type of
	  // the new converter.
	  _converter = pConverter;
  }
  
  /**
   * The generic converter class. Extend this class to perform specific conversions
   */
  public static abstract class Converter {
	  
	  /**
	   * Converts a result field to another value
	   * @param pResultValue - the value to be converted
	   * @return - the converted value
	   * @throws ComponentException  if conversion fails
	   */
	  public abstract Object convert(Object pResultValue);
	  
	  /**
	   * Returns the type of value returned
	   * @return - the SVLType of the result value
	   */
	  public abstract SVLType getSVLType();
  }

}
