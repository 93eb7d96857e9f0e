package com.welroro.ccb.sfw.persistence;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Contract for primary key generators used by FWPrimaryKeyFactory.
 */
public interface IFWPrimaryKeyFactory {
   /**
    * Generates a new Primary Key value for the given APP_SEQUENCE.
    * The return value is already in the correct format for the primary
    * key and can be used directly on an object's Persistence 
    * Identifier.<P>
    * 
    * @return the new Primary key
    * @throws ComponentException
    */
   public long getNewPKeyValue(String pName) throws ComponentException;
   /**
    * String form of a new key for the given sequence.
    */
   public String getNewPKeyValueAsString(String pName) throws ComponentException;

   /**
    * Returns the single numeric result of the query plus one.
    */
   public long getNewPKeyByTableQuery(String pQuery);

   long getNewSequenceByAnchorQuery(String pQuery, long pAnchor);
}
