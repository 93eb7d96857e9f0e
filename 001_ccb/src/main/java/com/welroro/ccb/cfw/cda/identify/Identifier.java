package com.welroro.ccb.cfw.cda.identify;

import java.io.Serializable;

/**
 *<p>
 * An Identifier is used to identify components of the CFW (not these are the SVLContainer). It can
 * either be used to identify instances out of the poo (identified by the PoolIdentifier) or to on
 * a persistent layer (identified by the EntityIdentifier).
 *</p>
 * <p>
 * The identifier itself provides a mechanism for matching (equals) and for transmission (String rep.).
 * From an implementation point of view it is acutally <b>not</b> recommended to code against these
 * Identifers. Using these in the caching mechanism takes only place when you need to work with concrete
 * instances. In all other cases is is by far better to use the PoolIdentifier or EntityIdentifier
 * directly.
</p>
 *
 */
public abstract class Identifier 
implements Serializable
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/identify/Identifier.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * Separates the kind letter, the typename and key parts in every string form, so typenames
	 * must not contain ":".
	 */
	protected static final String DEFAULT_SEPARATOR = ":";
	protected static final String MODEL_ID_SPEC = "M";
	protected static final String ENTITY_ID_SPEC = "E";

	/**
	 * EntityIdentifier stores a Map here; ModelIdentifier keeps its own long field and overrides
	 * getKey.
	 */
	protected Object _key;   
	protected String _typename;
	public Identifier( String typename, Object key)
	{
		_key = key;
		_typename = typename;
	}
	
	public Identifier( String typename)
	{
		// The key stays null here, so subclasses must set it before equals or hashCode are used.
		_typename = typename;
	}

	/**
	 * Based on a String-Representation of a Identifier<p>
	 * A valid String looks like this:
	 * <li>
	 * Model_Id_String::= M:<typename>:<long_key_dec>
	 * <li>
	 * Entity_Id_String::= E:<typename>:<key_name>@<type_id>,<value>[{:<key_name>@<type_id>,<value>}]
	 *  
	 * @param idString
	 * @return Identifier
	 */
	public static Identifier createIdentifierFromString( String idString)
	{
		String idSpecDescriptor = null;
		String idPartialString = null;
		int idIndex = idString.indexOf( DEFAULT_SEPARATOR);
		if( idIndex > 0)
		{ 
			idSpecDescriptor = idString.substring( 0, idIndex);//get Descriptor
			idPartialString = idString.substring( idIndex + DEFAULT_SEPARATOR.length(), idString.length());
			
			// Only the exact upper-case letters "M" and "E" are accepted.
			if( idSpecDescriptor.equals( MODEL_ID_SPEC))
			{
				return ModelIdentifier.resolveIdentifierFromString( idPartialString);
			}
			else if ( idSpecDescriptor.equals( ENTITY_ID_SPEC))
			{
				return EntityIdentifier.resolveIdentifierFromString( idPartialString);
			}
			else 
			{
				throw new IllegalArgumentException( "Unknown Identifier type :" + idSpecDescriptor);
			}
		}
		else
		{
			throw new IllegalArgumentException( "Id specification is missing for creating the identifier!");
		}
	}	

	public Object getKey()
	{
		return _key;
	}
	
	public String getTypename()
	{
		return _typename;
	}
	
	/**
	 * Compares two identifiers or in an assumption two SVLContainer (become the id out of
	 * these both informations
	 *
	 * @param obj
	 * @return boolean
	 */
	public boolean equals( Object obj)
	{
		if( this == obj) {
			return true;
		}
		if( !(obj instanceof Identifier)) {
			return false; 
		}
		Identifier tmp = (Identifier) obj;
		// A null typename throws NullPointerException here.
		if( !this.getTypename().equals( tmp.getTypename()))
		{
			return false; 
		}
		// Subclasses that override getKey are compared through it, so a ModelIdentifier compares
		// by a new Long each time.
		if( !this.getKey().equals( tmp.getKey()))
		{
			return false; 
		}
		return true;
	}

	public int hashCode()
	{
		return getKey().hashCode();
	}
}
