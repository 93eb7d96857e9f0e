package com.welroro.ccb.cfw.cda.identify;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An EntityIdentifier is used to identify the persistent entities. In contrast to the PoolIdentifier
 * the entity needs to be identifyable from the outside which implies that it has to carry some kind
 * of unique isidentification.
 * <p>
 * This unique identification can be accomplished the same wayn like it is known from databases. That muans
 * you provide the primary-key which might be composed by serveral columns.
 * </p>
 * The Identifier can be represented in a Stringbased format. This String looks like this:
 *
 * Entity_Id::= E:<typename>:<key_name>@<type_id>,<value>[{:<key_name>@<type_id>,<value>}]
 *
 *
 */
public class EntityIdentifier 
extends Identifier
{
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/identify/EntityIdentifier.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Separates a key name from its type id in the string form, as in "id@3,42".
	 */
	private static final String DEFAULT_KEY_VALUE_SEPARATOR = "@";
	
	/**
	 * Separates the type id from the value in the string form; the value runs from here to the
	 * next ":" that starts a pair.
	 */
	private static final String DEFAULT_TYPE_VALUE_SEPARATOR = ",";	
	
	/**
	 * Instantianted the EntityIdentifier with a name (identifies the pype of the entity) and 
	 * a Map with keys and values that form the primary-key.
	 *
	 * @param typename
	 * @param key
	 */
	public EntityIdentifier( String typename, Map key)
	{
		super( typename);
		// The map is copied, so later changes to the caller's map do not reach this identifier,
		// but addKeyValue changes the copy.
		_key = new HashMap(key);	
	}

	/**
	 * Constucts an EntityIdentifier with only a typename and an empty key.
	 * @param typename
	 */
	public EntityIdentifier( String typename)
	{
		super( typename);
		_key = new HashMap(); 
	}
	
	public void addKeyValue(String key, String value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Long value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Character value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Integer value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, SVLDate value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Boolean value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Float value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, SVLDateTime value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, SVLMoney value) {
		((Map) _key).put(key, value);
	}
	
	public void addKeyValue(String key, Byte value) {
		((Map) _key).put(key, value);
	}
	
	/**
	 * Hashes only the key map and not the typename, which stays consistent with equals, since
	 * equal identifiers have equal maps.
	 */
	public int hashCode()
	{
		Map myKey = (Map) getKey();
		return myKey.hashCode();
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer( 40);
		buf.append( ENTITY_ID_SPEC);
		buf.append( DEFAULT_SEPARATOR);
		buf.append( getTypename());
		Map map = (Map) getKey();
		if( map != null)
		{
			for( Iterator i = map.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry e = (Map.Entry) i.next();
				Object value = e.getValue();
				// Values of a type guessType does not know (null, Double, Short and so on) are
				// left out of the string, so it cannot rebuild the full key.
				SVLType valueType = guessType(value);
				if(valueType != null) {
						buf.append( DEFAULT_SEPARATOR);
						buf.append( e.getKey().toString());
						buf.append(DEFAULT_KEY_VALUE_SEPARATOR);
						buf.append(valueType.value());
						buf.append(DEFAULT_TYPE_VALUE_SEPARATOR);
					// Dates are written as epoch milliseconds so that createSVLType can read them
					// back with Long.parseLong.
					if (valueType.equals(SVLType.SVL_DATE)) {
						buf.append(((SVLDate)value).getDate().getTime());
					} else if (valueType.equals(SVLType.SVL_DATETIME)) {
						buf.append(((SVLDateTime)value).getDateTime().getTime());
					} else {
						// Any other value is written with its toString; a ":" in it is kept by the
						// parser unless "<key_name>@<type_id>," follows it.
						buf.append(value);
					}
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Constructs a new Identifier by  a given string representation
	 *
	 */
	protected static Identifier resolveIdentifierFromString( String idpartialString)
	{
		int typeNameIndex = idpartialString.indexOf( DEFAULT_SEPARATOR);
		if( typeNameIndex > 0) {
			String typename = idpartialString.substring( 0, typeNameIndex);
			String keypartialsString = idpartialString.substring( typeNameIndex + DEFAULT_SEPARATOR.length());
			// A ":" starts the next pair only where "<key_name>@<type_id>," follows, so a value
			// may hold ":".
			String[] keyParts = keypartialsString.split( DEFAULT_SEPARATOR + "(?=[^:@]*"
				+ DEFAULT_KEY_VALUE_SEPARATOR + "\\d+" + DEFAULT_TYPE_VALUE_SEPARATOR + ")");
			Map key = new HashMap();
			for (int i = 0; i < keyParts.length; i++) {
				String keyPartTemp = keyParts[i];
				int keyValueIndex = keyPartTemp.indexOf(DEFAULT_KEY_VALUE_SEPARATOR);
				// A token without "@" makes indexOf return -1 and substring throw
				// StringIndexOutOfBoundsException, not the IllegalArgumentException below.
				String keyValueTemp = keyPartTemp.substring(0,keyValueIndex);
				String valueTypeTemp = keyPartTemp.substring(keyValueIndex+DEFAULT_KEY_VALUE_SEPARATOR.length());
				if (valueTypeTemp == null) {
					throw new IllegalArgumentException("Incomplete key-value-pair!");
				} else {
					int typeIndex = valueTypeTemp.indexOf(DEFAULT_TYPE_VALUE_SEPARATOR);
					// A missing "," likewise throws from substring; a type id that is not a number
					// throws NumberFormatException.
					String typeTemp = valueTypeTemp.substring(0,typeIndex);
					valueTypeTemp = valueTypeTemp.substring(typeIndex+DEFAULT_TYPE_VALUE_SEPARATOR.length());
					
					if (typeTemp == null) { 
						throw new IllegalArgumentException("No type specified");
					}
					// The value is rebuilt from the type id, so a round trip gives back the
					// value's class only for the types createSVLType handles.
					key.put(keyValueTemp,EntityIdentifier.createSVLType(SVLType.byValue(Integer.parseInt(typeTemp)),valueTypeTemp));
				}
			}
			return new EntityIdentifier( typename, key);
		}
		else {
			 return new EntityIdentifier( idpartialString);
		}
		
	}
	
	/**
	 * Turns text back into a key value by the numeric SVLType value. Ids 6 and any unknown id give
	 * null; a float written as id for SVL_FLOAT comes back as null unless it shares a case here.
	 */
	private static Object createSVLType(SVLType type, String value) {
		switch(type.value()) {
			case SVLType._SVL_CHAR:
				// An empty value gives the char null object; only the first character is kept
				// otherwise.
				if(value != null && value.length() > 0)
					return new Character(value.charAt(0));
				return SVLNullConversion.CHAR_NULL_OBJECT;
			case SVLType._SVL_STRING:
				if(value != null)
					return value;
				return SVLNullConversion.STRING_NULL_VALUE;
			case SVLType._SVL_INTEGER:
				if(value != null)
					return new Integer(value);
				return SVLNullConversion.INTEGER_NULL_OBJECT;
			case SVLType._SVL_LONG:
				if(value != null)
					return new Long(value);
				return SVLNullConversion.LONG_NULL_OBJECT;
			case SVLType._SVL_DATE:
				if (value != null) {
					long lvalue = Long.parseLong(value);
					return ExchangeFormatFactory.instance().createSVLDate(lvalue);
				}
				return null;
			case SVLType._SVL_DATETIME:
				if (value != null) {
					long lvalue = Long.parseLong(value);
					return ExchangeFormatFactory.instance().createSVLDateTime(lvalue);
				}
				return null;
			case SVLType._SVL_MONEY:
				return null;
			case SVLType._SVL_BOOLEAN:
				if(value != null)
					return Boolean.valueOf(value);
				return SVLNullConversion.BOOLEAN_NULL_OBJECT;		
			case SVLType._SVL_FLOAT:
				// This case builds a Float, as guessType maps Float to SVL_FLOAT and Double to
				// nothing.
				if(value != null)
					return new Float(value);
				return SVLNullConversion.DOUBLE_NULL_OBJECT;
		}
		return null;
	}
	
	
	/**
	 * The order of the instanceof checks does not matter here because the listed classes do not
	 * extend one another.
	 */
	private SVLType guessType(Object value) {
		if(value instanceof Long) {
			return SVLType.SVL_LONG;
		} else if (value instanceof String) {
			return SVLType.SVL_STRING;
		} else if (value instanceof Boolean) {
			return SVLType.SVL_BOOLEAN;
		} else if(value instanceof Integer) {
			return SVLType.SVL_INTEGER;
		} else if(value instanceof Character) {
			return SVLType.SVL_CHAR;
		} else if(value instanceof Float) {
			return SVLType.SVL_FLOAT;
		} else if(value instanceof SVLMoney) {
			return SVLType.SVL_MONEY;
		} else if(value instanceof SVLDate) {
			return SVLType.SVL_DATE;
		} else if(value instanceof SVLDateTime) {
			return SVLType.SVL_DATETIME;
		} else {
			return null;
		}
	}
	
	/**
	 * Compare to EntityIdentifiers.
	 *
	 * @param obj
	 * @return boolean
	 */
	public boolean equals( Object obj)
	{
		if( this == obj) {
			return true;
		}
		if( !(obj instanceof EntityIdentifier)) {
			return false; 
		}
		if( !this.getTypename().equals( ((EntityIdentifier) obj).getTypename()))
		{
			return false; 
		}
		Map objKey = (Map) ((EntityIdentifier)obj).getKey();
		Map myKey = (Map) this.getKey();
		// The typename must already match; key maps compare by entry, so value classes must match
		// too (a Long 1 is not an Integer 1).
		if( ! myKey.equals( objKey))
		{
			return false; 
		}
		return true;
	}
	
	public Object getKeyPropertyValue( String keyPropertyName)
	{
		// A null name returns null rather than asking the map.
		if( null != keyPropertyName)
		{
			return ((Map) _key).get( keyPropertyName);
		} 
		else { return null; }
	}
}
