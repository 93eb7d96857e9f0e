package com.welroro.ccb.cfw.cda.identify;

/**
 * As the PoolIdentifier does also the ModelIdentifier 
 * used to identify some kind of instances. The instances
 * handled by this Identifier are temporary only.
 * 
 *<li>
 * Model_Id_String::= M:<typename>:<long_key_dec>
 */
public class ModelIdentifier 
extends Identifier
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/identify/ModelIdentifier.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * The counter is volatile but nextID++ is not atomic, so concurrent constructors can produce
	 * the same key.
	 */
	private static volatile int nextID = 0;
	
	/**
	 * Hides the inherited _key; Identifier._key stays null for this class and getKey returns this
	 * field boxed.
	 */
	private long _key = -1;
	
	/**
	 * Constructs a ModelIdentifier containing an auto-generated key
	 *
	 * @param typename
	 */
	public ModelIdentifier( String typename)
	{
		super( typename);
		// Generated keys start at 0 and continue across all typenames, so keys are unique per JVM
		// only in sequence, not per type.
		_key = nextID++;
	}
	
	/**
	 * Constructors a ModelIdentifier with a given (ommitting the internal generation. 
	 *
	 * @param typename
	 * @param key
	 */
	public ModelIdentifier( String typename, long key)
	{
		super( typename);
		_key = key;
	}

	public Object getKey()
	{
		return new Long( _key);
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer( 40);
		buf.append( ModelIdentifier.MODEL_ID_SPEC);
		buf.append( DEFAULT_SEPARATOR);
		buf.append( getTypename());		
		buf.append( DEFAULT_SEPARATOR);
		buf.append( String.valueOf(_key));
		return buf.toString();
	}
	
	
	public static Identifier resolveIdentifierFromString( String idString)
	{
		String idGroup = null;
		String idKeyString = null;
		int idGroupIndex = idString.indexOf( DEFAULT_SEPARATOR);
		if( idGroupIndex > 0)
		{ 
			idGroup = idString.substring( 0, idGroupIndex);//get typename
			idKeyString = idString.substring( idGroupIndex + DEFAULT_SEPARATOR.length());
		}

		if( null != idKeyString)
		{
			try {
				// Example: "Contract:42" gives typename "Contract" and key 42; "Contract:x" throws
				// IllegalArgumentException.
				return new ModelIdentifier( idGroup, Long.parseLong( idKeyString));
			} 
			catch( NumberFormatException nfEx) { 
				throw new IllegalArgumentException( "invalid long key !");
			}
		} else {
			return new ModelIdentifier( idGroup);
		}
	}
	
	public int hashCode()
	{
		// Folds the high 32 bits into the low ones, as Long.hashCode does; key 42 hashes to 42.
		return (int) (_key ^ (_key >> 32));
	}
}
