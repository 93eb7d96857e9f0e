package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReportQuery;

/**
 * The result of a search: one entry per database row, each a map from the searched attribute names
 * to the column values, in the order of the selected columns (the first column belongs to the first
 * attribute name). The string form of the values is kept in {@link AttributeListEntryI#attributes}.
 */
public class AttributeList extends AbstractList<Map<String, ?>>
{
    /** the attribute names, one per selected column */
    protected String[] _attrNames;

    /** the class searched for, may be null */
    protected Class<?> _referenceClass;

    /** the rows (maps) of the result */
    protected Vector _delegate;

    /** false if the search found more rows than requested */
    private boolean _isResultComplete = true;

    /**
     * For subclasses filling the fields themselves.
     */
    protected AttributeList()
    {
    }

    /**
     * Runs the SQL of the search query with the given arguments in the current transaction.
     * @param pSearchClassName the class searched for, may be null
     * @param pQuery the query holding the SQL and the argument names
     * @param pAttributes the attribute names of the selected columns
     * @param pArguments the argument values, in the order of the argument names of the query
     * @throws ComponentException if the query fails
     */
    public AttributeList(String pSearchClassName, ReportQuery pQuery, String[] pAttributes, List<Object> pArguments)
    {
        // A null attribute array becomes empty; every entry is then an empty map and no column is
        // read.
        _attrNames = (pAttributes == null) ? new String[0] : pAttributes;
        if (pSearchClassName != null) {
            _referenceClass = AbstractDomainObject.lookupClassByName(pSearchClassName);
        }
        // The SQL is run again as a plain data read, so rows come back as raw records, not
        // objects. Only the SQL, the argument names and the bind flag are carried over.
        DataReadQuery lQuery = new DataReadQuery();
        lQuery.setSQLString(pQuery.getSQLString());
        for (String lArgument : pQuery.getArguments()) {
            lQuery.addArgument(lArgument);
        }
        if (pQuery.shouldBindAllParameters()) {
            lQuery.setShouldBindAllParameters(true);
        }
        try {
            // This runs on the session of the current transaction. Before the flush that is the
            // client session, which does not see unwritten changes; after it, the unit of work
            // sees them.
            List<?> lRows = (List<?>) TransactionContext.getCurrent().getSessionForQuery()
                .executeQuery(lQuery, new Vector<Object>(pArguments == null ? new ArrayList<Object>() : pArguments));
            // A Vector result is kept as it is; any other list is copied.
            _delegate = (lRows instanceof Vector) ? (Vector) lRows : new Vector<Object>(lRows);
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("AttributeList", e);
        }
    }

    /**
     * Builds the entry of one row.
     * @param pRow the row
     * @return the entry
     */
    protected AttributeListEntryI createAttributeListEntryI(Map pRow)
    {
        // Values are matched to names by position. Extra columns are dropped, and for missing
        // columns the remaining names are left out of the map and their strings stay null.
        List<?> lValues = (pRow instanceof AbstractRecord) ? ((AbstractRecord) pRow).getValues()
            : new ArrayList<Object>(pRow.values());
        Map<String, Object> lEntry = new LinkedHashMap<String, Object>();
        String[] lStrings = new String[_attrNames.length];
        for (int i = 0; i < _attrNames.length && i < lValues.size(); i++) {
            Object lValue = lValues.get(i);
            lEntry.put(_attrNames[i], lValue);
            if (lValue == null) {
                lStrings[i] = "";
            }
            else if (lValue instanceof Date) {
                // Dates become epoch milliseconds, e.g. one second after the epoch gives "1000".
                lStrings[i] = String.valueOf(((Date) lValue).getTime());
            }
            else {
                lStrings[i] = lValue.toString();
            }
        }
        return new AttributeListEntryI(null, lStrings, lEntry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, ?> get(int pIndex)
    {
        // Each call builds a new entry from the row, so changing a returned entry does not change
        // the list.
        return createAttributeListEntryI((Map) _delegate.get(pIndex));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, ?> remove(int pIndex)
    {
        // Removes the row itself and returns an entry built for it.
        return createAttributeListEntryI((Map) _delegate.remove(pIndex));
    }

    @Override
    public int size()
    {
        return _delegate.size();
    }

    /**
     * @return false if the search found more rows than requested
     */
    public boolean isResultComplete()
    {
        // The constructor never sets this, so it stays true unless a caller sets it.
        return _isResultComplete;
    }

    public void setIsResultComplete(boolean pIsResultComplete)
    {
        _isResultComplete = pIsResultComplete;
    }
}
