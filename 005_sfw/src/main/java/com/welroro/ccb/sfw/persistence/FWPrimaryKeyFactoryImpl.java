package com.welroro.ccb.sfw.persistence;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.spring.SpringIntegrationServerEventListener;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.queries.ValueReadQuery;
import org.springframework.stereotype.Component;

/**
 * Hands out primary key values from NEXTFREE stored procedures, prefetching blocks for sequences
 * configured in the registry.
 */
@Component("primaryKeyFactory")
public class FWPrimaryKeyFactoryImpl implements IFWPrimaryKeyFactory {
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/persistence/FWPrimaryKeyFactoryImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

   private static FWPrimaryKeyFactoryImpl _instance;

   private static final Logger _log = Logger.getLogger("DatabaseLog");
   private static final Logger _systemLog = Logger.getLogger("SystemLog");// logging info severe events

   /**
    * Filled only in initialize and read afterwards without locking; a sequence absent here is
    * fetched one value per call.
    */
   private final HashMap<String, Integer> _fetchSizes = new HashMap<>();// sequence/fetch size

   /**
    * Each queue is its own lock, so callers of different sequences do not block each other.
    */
   private final HashMap<String, Queue<Object>> _queues = new HashMap<>();// sequence/queue

   private static final String NEXTFREE_PATH = "/FUNC_FRMWK_SRV/Persistence/NEXTFREE/";

   FWPrimaryKeyFactoryImpl() throws ComponentException {
      initialize();
   }

   public static synchronized FWPrimaryKeyFactoryImpl instance() throws ComponentException {
      if (_instance == null) {
         _instance = new FWPrimaryKeyFactoryImpl();
      }

      return _instance;
   }

   /**
    * Reads the prefetch size per sequence from the registry node
    * {@code /FUNC_FRMWK_SRV/Persistence/NEXTFREE/FetchSizePerSequence} and creates a value queue
    * for each configured sequence. Entry key is the sequence name, entry value the prefetch size.
    * 
    * @throws ComponentException
    */
   void initialize() throws ComponentException {
      String lSeqPkgValuesWithPrefetchStr = "/FUNC_FRMWK_SRV/Persistence/NEXTFREE/FetchSizePerSequence";
      RegistryNode node = Registry.getInstance().getNode(lSeqPkgValuesWithPrefetchStr);

      if (node == null) {
         if (_log.isLoggable(Level.FINE)) {
            _log.fine("No registry node found with path " + lSeqPkgValuesWithPrefetchStr);
         }
      } else {
         RegistryEntry[] entries = node.listEntries();

         for (int i = 0; i < entries.length; i++) {
            // An entry value of 0 still enables prefetching; the queue capacity hint does not
            // limit how many values are added.
            int lSequencePrefetchSize = entries[i].intValue();
            _fetchSizes.put(entries[i].getKey(), lSequencePrefetchSize);

            _queues.put(entries[i].getKey(), new ArrayDeque<>(lSequencePrefetchSize));

         }
      }
   }

   /**
    * Both maps are filled together in initialize, so a missing queue for a configured fetch size
    * means inconsistent state.
    */
   Queue<Object> getQueueFromMap(Map<String, Queue<Object>> pMap, String pName) {
      Queue<Object> myQueue = pMap.get(pName);

      if (myQueue == null) {
         throw new IllegalStateException("No queue created for sequence " + pName);
      }

      return myQueue;
   }

   @Override
   public long getNewPKeyValue(String pName) throws ComponentException {
      long result;

      Connection myCon = null;

      try {
         Integer myFetchSize = _fetchSizes.get(pName);

         if (myFetchSize != null) {

            Queue<Object> myQueue = getQueueFromMap(_queues, pName);

            // The emptiness check, refill and removal stay in one block so two threads cannot take
            // the same value or refill twice.
            synchronized (myQueue) {
               if (myQueue.isEmpty()) {
                  myCon = AbstractFactory.getJDBCConnection();
                  // Refills the whole block; a connection is opened only when the queue is empty.
                  arrayGetNewPKeyValueAsNumber(pName, myFetchSize, myCon, myQueue);
               }

               // Throws NoSuchElementException if the procedure returned no values.
               result = (Long) myQueue.remove();
            }

         } else {// no prefetch size for this sequence, but continue with this implementation
            myCon = AbstractFactory.getJDBCConnection();
            result = singleNewPKeyValueAsNumber(pName, myCon);
         }
      } catch (SQLException e) {
         _systemLog.log(Level.WARNING, "Error retrieving primary key value with sequence " + pName + ": " + e.getErrorCode() + ": " + e.getMessage());
         throw new ComponentException("FUNC_FRMWK_SRV.id0471", e, new Object[] { e, pName });
      } finally {
         try {
            if (myCon != null)
               myCon.close();
         } catch (SQLException ignored) {
         }
      }

      return result;
   }

   @Override
   public String getNewPKeyValueAsString(String pName) throws ComponentException {
      String result;

      Connection myCon = null;

      try {
         Integer myFetchSize = _fetchSizes.get(pName);

         if (myFetchSize != null) {
            Queue<Object> myQueue = getQueueFromMap(_queues, pName);

            synchronized (myQueue) {
               // Poll instead of an emptiness check: a null result means the queue is empty and
               // must be refilled.
               result = (String) myQueue.poll();

               if (result == null) {
                  myCon = AbstractFactory.getJDBCConnection();
                  arrayGetNewPKeyValueAsString(pName, myFetchSize, myCon, myQueue);
                  // The queue must be used for either strings or numbers, never both, or these
                  // casts fail.
                  result = (String) myQueue.remove();
               }
            }

         } else {
            myCon = AbstractFactory.getJDBCConnection();
            result = singleNewPKeyValueAsString(pName, myCon);
         }
      } catch (SQLException e) {
         _systemLog.log(Level.WARNING, "Error retrieving primary key value with sequence " + pName + ": " + e.getErrorCode() + ": " + e.getMessage());

         throw new ComponentException("FUNC_FRMWK_SRV.id0471", e, new Object[] { e, pName });
      } finally {
         try {
            if (myCon != null)
               myCon.close();
         } catch (SQLException ignored) {
         }
      }

      return result;
   }

   /**
    * Runs SP in Bscs Database
    * 
    * @param pName
    * @param pConn - DB connection
    * @return the new key value as string
    * @throws ComponentException
    */
   String singleNewPKeyValueAsString(String pName, Connection pConn) throws ComponentException {
      CallableStatement myStmt = null;

      try {
         myStmt = pConn.prepareCall("{call NextFree.GetStringValue (?, ?, ?)}");
         myStmt.setString(1, pName);
         // The current date is passed to the procedure along with the sequence name.
         java.sql.Date myDate = new java.sql.Date(System.currentTimeMillis());
         myStmt.setDate(2, myDate);
         myStmt.registerOutParameter(3, Types.VARCHAR);

         if (_log.isLoggable(Level.FINE)) {
            logSpCall("singleNewPKeyValueAsString", "NEXTFREE.GetStringValue", pName);
         }

         myStmt.execute();
         return myStmt.getString(3);
      } catch (SQLException e) {
         _systemLog.log(Level.WARNING, "Error retrieving primary key value with sequence " + pName + ": " + e.getErrorCode() + ": " + e.getMessage());
         throw new ComponentException("FUNC_FRMWK_SRV.id0470", e, new Object[] { e, pName });
      } finally {
         try {
            if (myStmt != null)
               myStmt.close();
         } catch (SQLException ignored) {
         }
      }
   }

   /**
    * Runs SP in Bscs Database
    * 
    * @param pName
    * @param pConn - db connection
    * @return the new key value
    * @throws SQLException
    */
   long singleNewPKeyValueAsNumber(String pName, Connection pConn) throws SQLException {
      CallableStatement call = null;
      try {
         call = pConn.prepareCall("{call NEXTFREE.GetValue (?, ?)}");
         call.setString(1, pName);
         call.registerOutParameter(2, Types.INTEGER);

         if (_log.isLoggable(Level.FINE)) {
            logSpCall("singleNewPKeyValueAsNumber", "NEXTFREE.GetValue", pName);
         }

         call.execute();
         return call.getLong(2);
      } finally {
         if (call != null)
            call.close();
      }
   }

   /**
    * Fetches a batch of string key values for the provided sequence from the SP in Bscs Database
    * and appends them to the given queue.
    * 
    * @param pName
    * @param pFetchSize - number of values to fetch
    * @param pConn
    * @param pQueue - queue receiving the retrieved sequence values
    * @return the retrieved values
    * @throws SQLException
    */
   String[] arrayGetNewPKeyValueAsString(String pName, int pFetchSize, Connection pConn, Queue<Object> pQueue) throws SQLException {
      CallableStatement call = null;
      String[] result;

      try {
         call = pConn.prepareCall("{call NEXTFREE.GetStringValues(?, ?, ?, ?)}");
         call.setString(1, pName);
         java.sql.Date myDate = new java.sql.Date(System.currentTimeMillis());
         call.setDate(2, myDate);
         call.setInt(3, pFetchSize);
         // The out parameter is a database collection of type TASSTRINGKEYARRAY, read back as a
         // String array.
         call.registerOutParameter(4, Types.ARRAY, "TASSTRINGKEYARRAY");
         if (_log.isLoggable(Level.FINE)) {
            logSpCall("arrayGetNewPKeyValueAsString", "NEXTFREE.GetStringValues", pName, myDate,pFetchSize);
         }
         call.execute();
         Array sqlArray = call.getArray(4);
         result = (String[]) sqlArray.getArray();

         for (int i = 0; i < result.length; i++) {
            pQueue.add(result[i]);
         }
      } finally {
         if (call != null)
            call.close();
      }

      return result;
   }

   /**
    * Gets from SP in Bscs Database the starting block positions and the block sizes for the provided
    * sequence and adds every value of each block, stepped by the returned offset, to the target queue.
    * 
    * @param pName
    * @param pFetchSize - requested number of values
    * @param pConn
    * @param pTargetQueue - queue receiving the retrieved sequence values
    * @throws SQLException
    */
   void arrayGetNewPKeyValueAsNumber(String pName, int pFetchSize, Connection pConn, Queue<Object> pTargetQueue) throws SQLException {
      CallableStatement call = null;

      try {
         call = pConn.prepareCall("{call NEXTFREE.GetNumValues(?, ?, ?, ?, ?)}");
         call.setString(1, pName);
         call.setInt(2, pFetchSize);

         call.registerOutParameter(3, Types.INTEGER);
         // values are in pairs; a starting value and a size in the following arrays:
         call.registerOutParameter(4, Types.ARRAY, "TANNUMBERARRAY");
         call.registerOutParameter(5, Types.ARRAY, "TANNUMBERARRAY");

         if (_log.isLoggable(Level.FINE)) {
            logSpCall("arrayGetNewPKeyValueAsNumber", "NEXTFREE.GetNumValues", pName, pFetchSize);
         }

         call.execute();

         Number[] startValues = (Number[]) call.getArray(4).getArray();
         Number[] blockValues = (Number[]) call.getArray(5).getArray();
         // Step between consecutive values in every block; a step of 0 or less adds nothing from
         // any block.
         int offset = call.getInt(3);

         long valueInBlock = 0;
         long maxValueInBlock = 0;

         // loop though all the retrieved values
         for (int i = 0; i < startValues.length; i++) {
            valueInBlock = startValues[i].longValue();

            // loop until block is exhausted
            maxValueInBlock = valueInBlock + blockValues[i].longValue() * offset;
            while (valueInBlock < maxValueInBlock) {
               // Values are stored as Long because getNewPKeyValue casts queue entries to Long.
               pTargetQueue.add((Long) valueInBlock);
               valueInBlock = valueInBlock + offset;
            }
         }
      } finally {
         if (call != null)
            call.close();
      }
   }

   /**
    * Joins the parameters with commas for a FINE log line; callers also check the level to avoid
    * building the argument array.
    */
   void logSpCall(String pMethod, String pSpName, Object... pParams) {
      if (_log.isLoggable(Level.FINE)) {
         StringBuilder tmpBuf = new StringBuilder();
         tmpBuf.append("SP call. Method: ").append(pMethod);
         tmpBuf.append(" stored procedure: ").append(pSpName);
         tmpBuf.append(" params: ");
         for (int i = 0; i < pParams.length; i++) {
            if (i > 0)
               tmpBuf.append(", ");
            tmpBuf.append(pParams[i]);
         }
         _log.fine(tmpBuf.toString());
      }
   }

   /**
    * Manual check that draws several values from fixed sequences, enough to pass a prefetch block
    * boundary. The database password comes from the server's Spring context, built here as at server start.
    */
   public static void main(String[] args) throws SQLException, ComponentException {
      Connection myConn = null;
      new SpringIntegrationServerEventListener().afterServerStart();
      try {
         myConn = AbstractFactory.getJDBCConnection();

         long lValue = 0;

         String appSequence = "MAX_CONTRACT_ID";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 21; i++) {
            lValue = instance().getNewPKeyValue(appSequence);
            System.out.println("getNewPKeyValue=" + lValue);
         }

         appSequence = "MAX_CUSTOMER_ID";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 21; i++) {
            lValue = instance().getNewPKeyValue(appSequence);
            System.out.println("getNewPKeyValue=" + lValue);
         }

         appSequence = "MAX_CO_CODE";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 2; i++) {
            String strValue = instance().getNewPKeyValueAsString(appSequence);
            System.out.println("getNewPKeyValue=" + strValue);
         }

         appSequence = "MAX_DEALER_NUM";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 2; i++) {
            String strValue = instance().getNewPKeyValueAsString(appSequence);
            System.out.println("getNewPKeyValue=" + strValue);
         }

         appSequence = "MAX_BILLING_ACCNT_CODE";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 2; i++) {
            String strValue = instance().getNewPKeyValueAsString(appSequence);
            System.out.println("getNewPKeyValue=" + strValue);
         }

         appSequence = "MAX_EXT_PORT_NUM";
         System.out.println("APP_SEQUENCE=" + appSequence);
         for (int i = 0; i < 21; i++) {
            String strValue = String.valueOf(instance().getNewPKeyValue(appSequence));
            System.out.println("getNewPKeyValue=" + strValue);
         }
      } finally {
         if (myConn != null) {
            myConn.close();
         }
      }
   }

   @Override
   public long getNewPKeyByTableQuery(String pQuery) {
      ValueReadQuery lQuery = new ValueReadQuery();
      lQuery.setSQLString(pQuery);
      // Expects the query to return one number, such as a maximum id, and returns it plus one.
      Number result = (Number)TransactionContext.getCurrent().getUnitOfWork().executeQuery(lQuery);
      // A query over a table with no rows yields null; the keys then start at one.
      if (result == null) {
         return 1;
      }
      // The value is computed, not reserved, so concurrent transactions can receive the same
      // number.
      return result.longValue() + 1;
   }
   
    
   /**
    * Method is returning new sequence by executing a query like this:<br>
    * <i> select max (id) from table_name where id > anchor</i><br>
    * Query shall have an anchor argument, that shall be replaced with passed pAnchor value: example of possible query is: <br>
    * <i> select max (id) from table_name where id_anchor > :ANCHOR </i><br>
    * 
    * @param pQuery - query string to execute
    * @param pAnchor anchor value
    * @return the query result incremented by one
    */
   @Override
   public long getNewSequenceByAnchorQuery(String pQuery, long pAnchor) {
      ValueReadQuery lQuery = new ValueReadQuery();
      
      lQuery.setSQLString(pQuery);
      lQuery.addArgument("ANCHOR");
      ArrayList<Long> lParameters = new ArrayList<Long>(1);
      lParameters.add(pAnchor);
      
      Number result = (Number)TransactionContext.getCurrent().getUnitOfWork().executeQuery(lQuery, lParameters);
      // A query that matches no rows yields null; the sequence then starts right after the anchor.
      if (result == null) {
         return pAnchor + 1;
      }
      return result.longValue() + 1;
   }
}
