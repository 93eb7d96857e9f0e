/*
 * Checks at startup that the database and the server configuration name the same product. A
 * startup listener callback reads the product label from the database over a JDBC connection and
 * the configured label from the registry. It throws a SystemException if either label is missing
 * or the two differ. The JDBC resources it opens are closed before the callback returns, whatever
 * the outcome.
 */
package com.welroro.ccb.sfw.product;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.DefaultServerStartupListener;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBCheck extends DefaultServerStartupListener {
	@SuppressWarnings("unused")
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/product/DBCheck.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    @Override
	public void afterDatabaseConnect() {
        Connection myConn = null;
        ResultSet myResSet = null;
        Statement mySt = null;

        try {
            /* compare the product label of the database with the one in the registry */
            myConn = AbstractFactory.getJDBCConnection();
            mySt = myConn.createStatement();
            mySt.execute(_selectBSCSPROJECTS);
            myResSet = mySt.getResultSet();
            // Only the first row is read; any further rows of the table are ignored.
            myResSet.next();
            String myDBlabel = myResSet.getString(myResSet.findColumn(_selectCOLUMN));
            // A NULL label in the database is reported as id0448, apart from a missing registry
            // entry or an entry without a value, which both give id0449 with the path.
            if (myDBlabel == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0448");
            }

            final String REG_PATH = "/FUNC_FRMWK_SRV/ProductLabel";
            Registry myReg;
            myReg = Registry.getInstance();
            RegistryEntry myEntr;
            myEntr = myReg.getEntry(REG_PATH);
            if (myEntr == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0449", new Object[]{REG_PATH});
            }
            String myReglabel = myEntr.getValue();
            if (myReglabel == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0449", new Object[]{REG_PATH});
            }

            // The comparison is exact and case-sensitive. For example, a registry value "A1"
            // against a database value "a1" fails with id0447, whose arguments are the registry
            // label first and then the database label.
            if (!myReglabel.equals(myDBlabel)) {
                throw new SystemException("FUNC_FRMWK_SRV.id0447", new Object[]{myReglabel, myDBlabel});
            }
        }
        catch (SQLException e) {
            // A database error becomes a SystemException whose arguments are the vendor error
            // code, the SQL state and the exception text.
            throw new SystemException("FUNC_FRMWK_SRV.id0401", e,
                    new Object[]{Integer.valueOf(e.getErrorCode()), e.getSQLState(), e.toString()});
        }
        catch (ComponentException e) {
            // A ComponentException is rethrown as a SystemException with the same error code,
            // cause and arguments, so callers see one exception type.
            throw new SystemException(e.getErrorCode(), e, e.getArguments());
        }
        finally {
            // The closes run in reverse order of opening, each in its own finally block. The
            // statement and connection are still closed even if an earlier close throws an
            // unchecked exception. A SQLException from closing is swallowed, so it cannot replace
            // the check's own exception.
            try {
                if (myResSet != null) {
                    try {
                        myResSet.close();
                    } catch (SQLException e) {
                        // ignored
                    }
                }
            } finally {
                try {
                    if (mySt != null) {
                        try {
                            mySt.close();
                        } catch (SQLException e) {
                            // ignored
                        }
                    }
                } finally {
                    if (myConn != null) {
                        try {
                            myConn.close();
                        } catch (SQLException e) {
                            // ignored
                        }
                    }
                }
            }
        }
    }
	
    private static String _selectBSCSPROJECTS = "select PRODUCT_LABEL from BSCSPROJECT";
    private static String _selectCOLUMN = "PRODUCT_LABEL";

}
