package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.stream.IntStream;

import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.springframework.util.StringUtils;

/**
 * A searcher driven by the registry subtree returned by getRootNodeKey, which describes SELECT,
 * FROM and WHERE clauses per attribute. The find methods build Oracle SQL from it and run it as a
 * ReportQuery. Two built-in criteria steer the result: ResultSize caps the row count, and
 * ResultStart switches to ROWNUM paging.
 */
public abstract class AbstractSearcher extends AbstractDomainObject implements Searcher {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AbstractSearcher.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * Direction codes shared by pOrderDirection arrays and by order strings parsed in
     * splitOrderCriteria.
     */
    private final static char ASCENDING = 'a', DESCENDING = 'd';
    
    private static final String RC_INVALID_PARAMETER_VALUE = "CMS.RC2018";
    
    private String _searcherName, _baseTable;
    protected String _baseTableAlias;

    private String _defaultConditionClause;
    private String[] _defaultOutput = _nullStringField;
    private int _defaultResultSetSize = SVLNullConversion.INTEGER_NULL_VALUE;
    private int _maxResultSetSize = SVLNullConversion.INTEGER_NULL_VALUE;
    private int _defaultNumberOfCharactersBeforeWildcard = SVLNullConversion.INTEGER_NULL_VALUE;
    private HashMap<String, HashSet<String>> _outputJoinWhereClauses, _inputJoinWhereClauses, _fromClauses;

    private HashMap<String, String> _selectClauses, _conditionWhereClauses, _operators;
    private ArrayList<String> _fromClauseOrder;
    private ArrayList<String> _primaryKeyFieldNames;

    private HashMap<String, Integer> _numberOfCharactersBeforeWildcard;
    private HashMap<String, DatabaseSearchConverter> _converters;
    private HashSet<String> _caseInsensitiveAttributes, _wildcardAttributes, _defaultFromClauses, _defaultWhereClauses;
    /**
     * Each set is one combination of criterion names read from the registry.
     */
    protected ArrayList<HashSet<String>> _mandatoryCriteriaCombinations;
    
    private ArrayList<HashSet<String>> _illegalCriteriaCombinations;

    protected String _hint;
    
    //flag to check whether the search criteria should be used for search cases-sensitively
    private boolean _searchCaseSensitive = true;
    
    // sort order used by find(SearchCriteriaSetter, SearchResultMapper)
    private String[] _sortOrder = { "ORDERBY" };
    // search class given in the constructor, may be null
    private Class<?> _searchClass;

    // ExchangeFormatFactory
    public static final ExchangeFormatFactory _xfactory = ExchangeFormatFactory.instance();

    /**
     * No search class is set here, so initialize reaches getSearchClassName, which throws unless a
     * subclass overrides it. getRootNodeKey receives null as the searcher name.
     */
    protected AbstractSearcher() throws ComponentException {
        initialize(null);
    }

    protected AbstractSearcher(final String pSearcherName) throws ComponentException {
        this(pSearcherName, null);
    }

    /**
     * The search class is stored before initialize, which reads it through getSearchClassName.
     */
    public AbstractSearcher(final String pSearcherName, final Class<?> pClass) {
        _searchClass = pClass;
        initialize(pSearcherName);
    }

    private void addClausesFromMap(final Set<String> pSource, final Set<String> pTarget,
                                   final Map<String, HashSet<String>> pMap) {
        for (String lSource : pSource) {
            Set<String> set = pMap.get(lSource);
            if (set != null) {
                pTarget.addAll(set);
            }
        }
    }

    /**
     * Adds one clause per criterion to pSet and returns the ROWNUM bound separately, so the caller
     * can place it outside an ordered subquery. ResultSize never goes into pSet, and criteria with
     * null names are skipped together with their values. The bound is one more than the requested
     * size: without a ResultSize criterion and with the default of 50, it is bound to 51. The
     * extra row tells createSearchResult whether more rows exist.
     */
    protected String addWhereClauses(final String[] pCriteria, final Object[] pValues, final HashSet<String> pSet,
                                     final boolean pCaseSensitive, final ReadQuery pQuery, final List<Object> arguments)
                                     throws ComponentException {

        String result;
        int lIndexOfResultset, lResultSize;

        // has to be determined ... default assumption that resultsize is not found
        lIndexOfResultset = -1;
        for (int i = 0; i < pCriteria.length; i++) {
            if (pCriteria[i] != null) {
                if (!pCriteria[i].equals(getResultSizeAttributeName())) {
                    // the ResultSize-Criterion should not be added as where clause
                    // to the set.. instead it should be added as rownum<= something
                    // later on ...

                    String lClause = buildWhereClause(pCriteria[i], pValues[i], pQuery, arguments, pCaseSensitive);
                    if (lClause.length() > 0) {
                        pSet.add(lClause);
                    }
                } else {
                    lIndexOfResultset = i;
                }
            }
        }

        if (lIndexOfResultset >= 0) {
            lResultSize = getResultSize(pValues, lIndexOfResultset);
            // we need +1 rownum to be able to set the resultcomplete-flag as needed
            lResultSize++;
            result = buildWhereClause(pCriteria[lIndexOfResultset], Long.valueOf(lResultSize), pQuery, arguments,
                                      pCaseSensitive);
        } else {
            // DefaultResultSet + 1 to find out if we are short of records
            result = buildWhereClause(getResultSizeAttributeName(), Long.valueOf(_defaultResultSetSize + 1), pQuery,
                                      arguments);
        }

        return result;
    }

    /**
     * Hook for criteria without a ConditionWhereClause, ResultStart included. An empty string adds
     * no clause. Any argument name added here must be paired with a value appended to pArguments.
     */
    protected String buildSpecialWhereClause(final String pCriterion, final Object pValue,
                                             final boolean pCaseSensitive, final ReadQuery pQuery,
                                             final List<Object> pArguments) throws ComponentException {
        return "";
    }

    private String buildWhereClause(final String pCriterion, final Object pValue, final ReadQuery pQuery,
                                    final List<Object> arguments) throws ComponentException {
        return buildWhereClause(pCriterion, pValue, pQuery, arguments, true);
    }

    /**
     * Turns one criterion into a SQL fragment and registers its bind arguments. Each name passed
     * to fwQuery.addArgument pairs with the arguments entry at the same position, so both are
     * always appended together and in the same order. Criteria without a ConditionWhereClause go
     * to buildSpecialWhereClause; an empty result from it is dropped by the caller.
     */
    private String buildWhereClause(final String pCriterion, final Object pValue, final ReadQuery fwQuery,
                                    final List<Object> arguments, final boolean pCaseSensitive)
                                    throws ComponentException {
        String whereClause = _conditionWhereClauses.get(pCriterion);
        if (whereClause == null) {
            return buildSpecialWhereClause(pCriterion, pValue, pCaseSensitive, fwQuery, arguments);
        }

        String operator = getOperator(pCriterion);
        // With operator NOP the configured clause is used exactly as written and the value is
        // bound under the criterion name, so the clause itself has to contain #<criterion>.
        if ("NOP".equals(operator)) {
            addValueToQuery(pCriterion, pValue, fwQuery, arguments);
            return whereClause;
        }
        // String values first have their wildcards mapped and the attribute's converter applied. A
        // converter returning null rejects the value with id0486.
        if (pValue instanceof String) { // also wildcarded-String searches possible /case-sensitive or nonCS
            String convertedValue = convertValue(pCriterion, (String)pValue);
            if (convertedValue == null) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0486", new Object[] { pCriterion, pValue });
            }
            // Case-insensitive matching wraps both the column and the bound value in UPPER. It
            // applies only when the caller asks for it and the attribute has
            // SupportsCaseInsensitiveSearch; otherwise the string takes the case-sensitive path
            // below.
            if (!pCaseSensitive && supportsCaseInsensitiveSearch(pCriterion)) {
                whereClause = "UPPER(" + whereClause + ")";
                // The wildcard test looks at the caller's value, before '*' and '?' were mapped to
                // '%' and '_'.
                if (supportsWildcardSearch(pCriterion) && hasWildChars((String)pValue)) {
                    // When LIKE values are not bound, the value is inlined as a literal with each
                    // single quote doubled. Statement caching is switched off because the SQL text
                    // differs for each value.
                    if (!AbstractFactory.BIND_LIKE_PARAMETERS) {
                        fwQuery.setShouldCacheStatement(false);
                        convertedValue = replace(convertedValue, "'", "''");
                        return whereClause + " LIKE UPPER('" + convertedValue + "')";
                    }
                    // With binding on, the configured operator is replaced by LIKE and the value
                    // is bound like any other.
                    operator = "LIKE";
                }
                fwQuery.addArgument(pCriterion);
                arguments.add(convertedValue);
                return whereClause + " " + operator + " UPPER(" + convertCriterion(pCriterion) + ")";
            }
            if (supportsWildcardSearch(pCriterion) && hasWildChars((String)pValue)) {
                if (!AbstractFactory.BIND_LIKE_PARAMETERS) {
                    fwQuery.setShouldCacheStatement(false);
                    convertedValue = replace(convertedValue, "'", "''");
                    return whereClause + " LIKE '" + convertedValue + "'";
                }
                operator = "LIKE";
            }
            fwQuery.addArgument(pCriterion);
            arguments.add(convertedValue);
            return whereClause + " " + operator + " " + convertCriterion(pCriterion);
        } else if (pValue == null) {
            return whereClause + " IS NULL ";
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            if (pValue instanceof List<?>) {
                return createClauseFromList(pCriterion, fwQuery, arguments, whereClause, (List<?>)pValue, operator);
            } else if (pValue.getClass().isArray()) {
                return createClauseFromArray(pCriterion, pValue, fwQuery, arguments, whereClause, operator);
            } else {
                throw new IllegalArgumentException("Programming bug: Invalid value for search criteria " + pCriterion + ". "
                                                   + "Value was of type " + pValue.getClass().getName() + " instead of a list type.");
            }
        }

        // Non-string values such as numbers are bound unchanged with the configured operator,
        // which is "=" by default.
        fwQuery.addArgument(pCriterion);
        arguments.add(pValue);
        return whereClause + " " + operator + " " + convertCriterion(pCriterion);
    }

    /**
     * Converts String values like buildWhereClause does. No LIKE is chosen here; the configured
     * clause decides how the value is compared.
     */
    protected void addValueToQuery(final String pCriterion, final Object pValue, final ReadQuery fwQuery,
                                   final List<Object> arguments) {
        if (pValue instanceof String) { // also wildcarded-String searches possible /case-sensitive or nonCS
            String convertedValue = convertValue(pCriterion, (String)pValue);
            if (convertedValue == null) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0486", new Object[] { pCriterion, pValue });
            }
            arguments.add(convertedValue);
        } else {
            arguments.add(pValue);
        }

        fwQuery.addArgument(pCriterion);
    }

    /**
     * Each element gets its own argument name <criterion>_<index>. Example: criterion "status"
     * with three values and clause "a.STATUS" gives "a.STATUS IN(#status_0,#status_1,#status_2)".
     */
    protected String createClauseFromList(final String pCriterion, final ReadQuery fwQuery,
                                          final List<Object> arguments, final String whereClause, final List<?> lValues,
                                          final String pOperator) {
        final int lSize = lValues.size();
        if (lSize == 0) {
            /*
             * "IN (null)" and "NOT IN (null)" lead to no result in any case,
             * so an empty value list is encoded as "IS NULL".
             */
            return whereClause + " IS NULL ";
        }

        final StringBuilder lBuffer = new StringBuilder(whereClause);
        lBuffer.append(' ').append(pOperator).append('(');
        final String lBaseCriterion = pCriterion + "_";

        for (int i = 0; i < lSize; i++) {
            final Object lValue = lValues.get(i);

            if (i > 0) {
                lBuffer.append(',');
            }

            lBuffer.append('#').append(lBaseCriterion).append(i);
            fwQuery.addArgument(lBaseCriterion + i);

            arguments.add(lValue);
        }

        lBuffer.append(')');

        // A configured clause may leave brackets open, to be closed after the value list. For
        // example, "a.ID IN (SELECT b.ID FROM B b WHERE b.CODE" has one more "(" than ")", so one
        // ")" is appended.
        final int openingBrackets = StringUtils.countOccurrencesOf(whereClause, "(");
        final int closingBrackets = StringUtils.countOccurrencesOf(whereClause, ")");
        if (openingBrackets - closingBrackets > 0) {
            for (int i = 0; i < openingBrackets - closingBrackets; i++) {
                lBuffer.append(')');
            }
        }

        return lBuffer.toString();
    }

    /**
     * Names arguments the same way as the list variant. pValue is cast to Object[], so arrays of
     * primitives are not accepted here.
     */
    protected String createClauseFromArray(final String pCriterion, final Object pValue, final ReadQuery fwQuery,
                                           final List<Object> arguments, final String whereClause,
                                           final String pOperator) {
        final Object[] lValues = (Object[])pValue;
        final int lSize = lValues.length;
        if (lSize == 0) {
            /*
             * "IN (null)" and "NOT IN (null)" lead to no result in any case,
             * so an empty value array is encoded as "IS NULL".
             */
            return whereClause + " IS NULL ";
        }

        final StringBuilder lBuffer = new StringBuilder(whereClause);
        lBuffer.append(' ').append(pOperator).append('(');
        final String lBaseCriterion = pCriterion + "_";

        for (int i = 0; i < lValues.length; i++) {
            final Object lValue = lValues[i];

            if (i > 0) {
                lBuffer.append(',');
            }

            lBuffer.append('#').append(lBaseCriterion).append(i);
            fwQuery.addArgument(lBaseCriterion + i);

            arguments.add(lValue);
        }

        lBuffer.append(')');

        return lBuffer.toString();
    }

    /**
     * checkIllegalCriteriaCombinations is combined with the illegal criteria
     * combination that is configured for the searcher. Throws an Exception if a
     * configured combination is detected.
     * For example search with pair of criteria valueDateFrom and valueDateTo with one mandatory callid value is not allowed
     * and has to throw exception.
     * <p>
     * Then an entry like this is required:
     * <pre>
     *   {@code}
     *   <IllegalCriteriaCombinations>
     *      <IllegalCriteriaCombination>
     *         <entry key="combination">valueDateFrom</entry>
     *         <entry key="combination">valueDateTo</entry>
     *      </IllegalCiteriaCombination>
     *   </IllegalCriteriaCombinations>
     *   {@code}
     *  </pre>
     *
     * @param pCriteria
     *            The given criteria
     * @return true, if the check was successful
     * @throws ComponentException
     *             if the check fails
     */
    private boolean checkIllegalCriteriaCombinations(final String... pCriteria) throws ComponentException {
        if (_illegalCriteriaCombinations.isEmpty()) {
            return true;
        }

        final int lSize = _illegalCriteriaCombinations.size();
        // Null names are dropped. A combination is rejected only if every one of its criteria is
        // present; additional criteria do not matter.
        final HashSet<String> givenCriteria = toHashSet(pCriteria);
        for (int i = 0; i < lSize; i++) {
            HashSet<String> combination = _illegalCriteriaCombinations.get(i);
            if (givenCriteria.containsAll(combination)) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0483", new Object[] { combination.toString() });
            }
        }

        return true;
    }

    /**
     * checkMandatoryCriteriaCombinations is combined with the mandatory criteria
     * combination that is configured for the searcher. Throws an Exception if no
     * combination matches.
     *
     * @param pCriteria
     *            The given criteria
     * @return true, if the check was successful
     * @throws ComponentException
     *             if the check fails
     */
    protected boolean checkMandatoryCriteriaCombinations(final String... pCriteria) throws ComponentException {

        if (_mandatoryCriteriaCombinations.isEmpty()) {
            return true;
        }

        final int lSize = _mandatoryCriteriaCombinations.size();
        final Set<String> givenCriteria = toHashSet(pCriteria);
        for (int i = 0; i < lSize; i++) {
            Set<String> combination = _mandatoryCriteriaCombinations.get(i);
            // Passes as soon as one configured combination is fully present among the given
            // criteria.
            if (givenCriteria.containsAll(combination)) {
                return true;
            }
        }

        throw new ComponentException("FUNC_FRMWK_SRV.id0485", new Object[] { _mandatoryCriteriaCombinations });

    }

    /**
     * Checks in this order: length mismatch (id0480), no criteria while isCriteriaNeeded (id0481),
     * mandatory combinations unless skipped, then illegal combinations, which are always checked.
     * ResultSize and ResultStart count as given criteria in both combination checks.
     */
    private boolean checkPreconditions(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
                                       final String[] pOrder, final boolean pCaseSensitive, final boolean pDistinct,
                                       boolean pIsToIgnoreMandatoryComb) throws ComponentException {
        if (pCriteria.length != pValues.length) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0480");
        }

        if (pCriteria.length == 0 && isCriteriaNeeded()) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0481");
        }

        if (!pIsToIgnoreMandatoryComb) {
            checkMandatoryCriteriaCombinations(pCriteria);
        }

        checkIllegalCriteriaCombinations(pCriteria);

        return true;
    }

    /**
     * Produces the bind placeholder, e.g. "#status". A converter may turn it into another SQL
     * expression.
     */
    private String convertCriterion(final String pCriterion) throws ComponentException {

        String result;

        DatabaseSearchConverter converter = getConverter(pCriterion);
        if (converter != null) {
            result = converter.convertToExternal(pCriterion);
        } else {
            result = "#" + pCriterion;
        }

        return result;
    }

    private String convertValue(final String pCriterion, final String pValue) throws ComponentException {
        String newValue = convertWildcardedValue(pCriterion, pValue);

        DatabaseSearchConverter converter = getConverter(pCriterion);
        if (converter != null) {
            return converter.convertValueToExternal(newValue);
        } else {
            return newValue;
        }
    }

    /**
     * Maps '*' to '%' and '?' to '_'. The first occurrence of each must not come before the
     * attribute's NumberOfCharactersBeforeWildcard (default 5). With 5, "ABCDE*" passes, while
     * "ABC*" and "AB?D" fail with id0482. Any wildcard on an attribute without
     * SupportsWildcardSearch fails with id0484.
     */
    private String convertWildcardedValue(final String pCriterion, final String pValue) throws ComponentException {
        final int idxAll = pValue.indexOf('*');
        final int idxOne = pValue.indexOf('?');
        final boolean hasWildcards = idxAll > -1 || idxOne > -1;
        if (!hasWildcards) {
            return pValue;
        }

        if (!supportsWildcardSearch(pCriterion)) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0484", new Object[] { pCriterion });
        }

        String lValue = pValue;
        final int numberOfCharacters = getNumberOfCharacters(pCriterion);
        if (idxAll > -1) {
            if (idxAll < numberOfCharacters) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0482", new Object[] { numberOfCharacters, pCriterion,
                        pValue });
            }
            lValue = pValue.replace('*', '%');
        }
        if (idxOne > -1) {
            if (idxOne < numberOfCharacters) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0482", new Object[] { numberOfCharacters, pCriterion,
                        pValue });
            }
            lValue = lValue.replace('?', '_');
        }

        return lValue;
    }

    private boolean hasWildChars(final String pValue) {
        return pValue.indexOf('*') > -1 || pValue.indexOf('?') > -1;
    }

    /**
     * Tables listed in FromClauseOrder come first, in that order; the rest follow in HashSet
     * order. The set is cloned because tables are removed while listing them.
     */
    private StringBuilder createFromStatement(final HashSet<String> pSet, final StringBuilder from) {

        String table;

        from.append(" FROM ");

        HashSet<String> set = (HashSet<String>)pSet.clone();

        Iterator<String> iter = _fromClauseOrder.iterator();
        while (iter.hasNext()) {
            table = iter.next();
            if (set.contains(table)) {
                from.append(table);
                set.remove(table);
                if (!set.isEmpty()) {
                    from.append(", ");
                }
            }
        }

        if (!set.isEmpty()) {
            iter = set.iterator();
            while (iter.hasNext()) {
                from.append(iter.next());
                if (iter.hasNext()) {
                    from.append(", ");
                }
            }
        }

        return from;
    }

    /**
     * Order attributes without a SelectClause are skipped silently. pOrderDirection, if given, is
     * read at the same index as pOrder and must be at least as long. 'a' adds ASC, 'd' adds DESC,
     * and any other character adds nothing. If no attribute is known, the builder is cut back to
     * its start length so no empty ORDER BY is emitted.
     */
    private StringBuilder createOrderByStatement(final String[] pOrder, final char[] pOrderDirection,
                                                 final StringBuilder orderBy) {
        final int lStartLength = orderBy.length();
        orderBy.append(" ORDER BY ");
        final int lEmptyLength = orderBy.length();

        String value;

        for (int i = 0; i < pOrder.length; i++) {
            value = _selectClauses.get(pOrder[i]);
            if (value != null) {
                if (orderBy.length() > lEmptyLength) {
                    orderBy.append(", ");
                }

                orderBy.append(value);

                if (pOrderDirection != null) {
                    if (pOrderDirection[i] == ASCENDING) {
                        orderBy.append(" ASC");
                    } else if (pOrderDirection[i] == DESCENDING) {
                        orderBy.append(" DESC");
                    }
                }
            }
        }

        if (orderBy.length() == lEmptyLength) {
            orderBy.setLength(lStartLength);
        }

        return orderBy;
    }

    /**
     * The query was bounded at resultSize + 1, so more than pResultSize rows means at least one
     * more row exists. That extra last row is removed and the result is flagged incomplete.
     * Example: a size of 50 with 51 rows fetched keeps 50 rows and is incomplete; 50 or fewer rows
     * are complete.
     */
    private AttributeList createSearchResult(final int pResultSize, final String[] pAttributes,
                                             final ReportQuery fwQuery, final List<Object> arguments)
                                             throws ComponentException {
        AttributeList result;

        result = new AttributeList(getSearchClassName(), fwQuery, pAttributes, arguments);

        /* set, if complete result fetched,
         * remove the last elements, if more records found than wanted */
        if (result.size() > pResultSize) {
            result.setIsResultComplete(false);
            if (result.size() > 0) {
                result.remove(result.size() - 1);
            }
        } else {
            result.setIsResultComplete(true);
        }

        return result;
    }

    /**
     * Every output name needs a SelectClause, otherwise id0487. Primary key columns of the base
     * table that are not already selected are appended, matched by exact text: a SelectClause
     * "c.CUSTOMER_ID" covers the key "c.CUSTOMER_ID", but "c.customer_id" does not. The key list
     * is cloned so the field keeps all keys.
     */
    private StringBuilder createSelectStatement(final String[] pOutput, final boolean pDistinct,
                                                final StringBuilder select) throws ComponentException {
        String value;
        select.append("SELECT ");
        if (_hint != null) {
            select.append(_hint).append(' ');
        }
        if (pDistinct) {
            select.append("DISTINCT ");
        }

        final ArrayList<String> pkFieldNames = (ArrayList<String>)_primaryKeyFieldNames.clone();
        for (int i = 0; i < pOutput.length; i++) {
            value = _selectClauses.get(pOutput[i]);
            if (value == null) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0487", new Object[] { pOutput[i] });
            }
            pkFieldNames.remove(value);
            select.append(value);
            if (i < (pOutput.length - 1)) {
                select.append(", ");
            }
        }

        if (!pkFieldNames.isEmpty()) {
            for (int i = 0; i < pkFieldNames.size(); i++) {
                select.append(", ").append(pkFieldNames.get(i));
            }
        }

        return select;
    }
    
    
    /**
     * Index of the first ResultStart criterion, or -1 if absent; null names are skipped.
     */
    protected int getResultStart(final String[] pCriteria, final Object[] pValues) {
    	for (int i = 0; i < pCriteria.length; i++) {
    		if (!NullConversion.isNull(pCriteria[i]) && pCriteria[i].equals(getResultStartAttributeName())) {
    			return i;
    		}
    	}
    	return -1;
    }

    /**
     * A ResultStart criterion switches to the ROWNUM paging frame. Without it, a plain statement
     * with a ROWNUM cap is built.
     */
    protected ResultingSQL createSQLStatement(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final char[] pOrderDirection, final boolean pDistinct,
            final boolean pCaseSensitive, final ReportQuery pQuery, final List<Object> pArguments)
                    throws ComponentException {
    	
    	final int resultStart = getResultStart(pCriteria, pValues);
    	if (resultStart == -1)
    		return createSqlStatementNoPagination(pCriteria, pValues, pOutput, pOrder, pOrderDirection, pDistinct, pCaseSensitive, pQuery, pArguments);

    	return createSqlStatementPagination(resultStart, pCriteria, pValues, pOutput, pOrder, pOrderDirection, pDistinct, pCaseSensitive, pQuery, pArguments);
    }

    /**
     * Builds an Oracle specific SQL statement with ROWNUM based pagination.
     */
    protected ResultingSQL createSqlStatementPagination(int pResultStartIndex, final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final char[] pOrderDirection, final boolean pDistinct, final boolean pCaseSensitive,
            final ReportQuery pQuery, final List<Object> pArguments) throws ComponentException {

        final ResultingSQL result = new ResultingSQL();

        final HashSet<String> fromClauses = new HashSet<>();
        final HashSet<String> whereClauses = new HashSet<>();
        final StringBuilder sqlStatement;

        // An attribute that is both criterion and output takes its join conditions only from
        // InputAttributes. Output joins apply just to pure output attributes.
        HashSet<String> outputWithoutCriteria = toHashSet(pOutput);
        final HashSet<String> criteria = toHashSet(pCriteria);
        outputWithoutCriteria.removeAll(criteria);

        fromClauses.addAll(_defaultFromClauses);
        addClausesFromMap(criteria, fromClauses, _fromClauses);
        addClausesFromMap(outputWithoutCriteria, fromClauses, _fromClauses);
        addClausesFromMap(criteria, whereClauses, _inputJoinWhereClauses);
        addClausesFromMap(outputWithoutCriteria, whereClauses, _outputJoinWhereClauses);

        // The ROWNUM clause returned here is not placed in the statement. The paging frame refers
        // to #ResultSize by name, and only its bound value is rewritten below.
        addWhereClauses(pCriteria, pValues, whereClauses, pCaseSensitive, pQuery, pArguments);
        whereClauses.addAll(_defaultWhereClauses);

        final int minRowNum;
        
        // The start offset is the number of rows skipped. Numbers and numeric Strings are
        // accepted, and values above Integer.MAX_VALUE are capped. A non-numeric String throws
        // NumberFormatException from Long.parseLong.
        final Object lResultStartIndex = pValues[pResultStartIndex];
        
        if (lResultStartIndex instanceof Number)
        {
    	    if (((Number)lResultStartIndex).longValue() > Integer.MAX_VALUE) {
    		minRowNum = Integer.MAX_VALUE;
            } else {
                minRowNum = ((Number)lResultStartIndex).intValue();
            }
        } else if (lResultStartIndex instanceof String)
        {
            final long lTempMinRowNum = Long.parseLong(((String)lResultStartIndex));
            if (lTempMinRowNum > Integer.MAX_VALUE) {
                minRowNum = Integer.MAX_VALUE;
    	    } else {
    		minRowNum = (int)lTempMinRowNum; // capped at Integer.MAX_VALUE
    	    }
        } else {
            throw new IllegalArgumentException("Result start index is of unsupported type or value: " + lResultStartIndex);
        }
        
        // update the values and arguments with the new maximal row number
        fixMaxRowNum(minRowNum, pResultStartIndex, result, pCriteria, pValues, pArguments);
        
        // Resulting statement:
        // select * from ( SELECT <hint> a.*, ROWNUM rnum from ( <select> <from> <where> [<order by>] )
        //    a where ROWNUM <= #ResultSize) where rnum > #ResultStart
    	
    	sqlStatement = new StringBuilder();

    	// outer pagination frame
	    sqlStatement.append("select * from ( SELECT /*+ FIRST_ROWS */ a.*, ROWNUM rnum from ( ");
    	createSelectStatement(pOutput, pDistinct, sqlStatement);
        createFromStatement(fromClauses, sqlStatement);
        createWhereStatement(whereClauses, sqlStatement);
        
        // If order-by is missing, pagination with rownum might not be stable!
        if ((pOrder != null) && (pOrder.length > 0)) {
            createOrderByStatement(pOrder, pOrderDirection, sqlStatement);
        } else {
            if (_log.isLoggable(Level.FINE)) {
                _log.fine("AbstractSearcher: Pagination with ROWNUM requires an ORDER BY clause.");
            }
	}
        	
    	sqlStatement.append(" ) a where ROWNUM <= #")
    		.append(getResultSizeAttributeName())
    		.append(") where rnum > #")
    		.append(getResultStartAttributeName());    
    	
    	// ResultStart is registered as the last argument name so that it pairs with minRowNum,
    	// which fixMaxRowNum appended last. #ResultSize was registered earlier by addWhereClauses.
    	pQuery.addArgument(getResultStartAttributeName());
    	
        result.sql = sqlStatement.toString();
        
        return result;
    }
    
    

    /**
     * Rewrites the bounds for paging. The ROWNUM value that addWhereClauses appended last is
     * replaced by maxRowNum + 1, and the start offset is appended after it, in the same order as
     * #ResultSize and #ResultStart in the statement. Example: ResultStart 100 and ResultSize 20
     * give maxRowNum 120, so ROWNUM <= 121 and rnum > 100 fetch rows 101 to 121. A resultSize of
     * 20 then lets createSearchResult drop the 21st row and mark the result incomplete.
     */
    private void fixMaxRowNum(int minRowNum, int resultStartIndex, ResultingSQL pResultStruct, String[] criteria, Object[] values, List<Object> arguments)
    {
	// 1. Update the result size
	int index = -1;
	int maxRowNum = -1;
	
	for (int i = 0; i < criteria.length; ++i)
	{
	    if (getResultSizeAttributeName().equals(criteria[i])) { 
	    	index = i;
	    	break;
	    }	
	}
	
	// Only the requested page size is checked against MaxResultSetSize. The start offset is added
	// afterwards and is not part of that limit. Without a ResultSize criterion the default size is
	// used.
	maxRowNum = getResultSize(values, index);
	
	// fix the result
	maxRowNum += minRowNum;
	if (index != -1) {
	    // Overwrites the caller's values array with the end row as a String, so an array that is
	    // reused carries the shifted size.
	    values[index] = String.valueOf(maxRowNum);
	}
	
	// replace the ROWNUM argument and add the start argument
	arguments.remove(arguments.size() - 1);
	arguments.add(Long.valueOf(maxRowNum + 1));
	arguments.add(Long.valueOf(minRowNum));
		
    	// The number of rows to return, e.g. 120 - 100 = 20. The bound fetches one more row than
    	// this.
    	pResultStruct.resultSize = maxRowNum - minRowNum;
    }
    
    

    protected ResultingSQL createSqlStatementNoPagination(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final char[] pOrderDirection, final boolean pDistinct, final boolean pCaseSensitive,
            final ReadQuery pQuery, final List<Object> pArguments) throws ComponentException {

        final ResultingSQL result = new ResultingSQL();

        final HashSet<String> fromClauses = new HashSet<>();
        final HashSet<String> whereClauses = new HashSet<>();
        final StringBuilder sqlStatement;

        HashSet<String> outputWithoutCriteria = toHashSet(pOutput);
        final HashSet<String> criteria = toHashSet(pCriteria);
        outputWithoutCriteria.removeAll(criteria);

        fromClauses.addAll(_defaultFromClauses);
        addClausesFromMap(criteria, fromClauses, _fromClauses);
        addClausesFromMap(outputWithoutCriteria, fromClauses, _fromClauses);
        addClausesFromMap(criteria, whereClauses, _inputJoinWhereClauses);
        addClausesFromMap(outputWithoutCriteria, whereClauses, _outputJoinWhereClauses);

        String rownumClause = addWhereClauses(pCriteria, pValues, whereClauses, pCaseSensitive, pQuery, pArguments);
        whereClauses.addAll(_defaultWhereClauses);

        sqlStatement = new StringBuilder();
        /*
         * From Oracle FAQ: in Oracle you cannot use ROWNUM with ORDER BY in the same SELECT statement
         * unless you are using ORDER BY in a subquery.
         * e.g. "Select * from ( Select * from X order by product_id ) where rownum < = 200;"
         */
        final boolean needsOrderBy = (pOrder != null) && (pOrder.length > 0);
        // When the result is both capped and ordered, the statement is wrapped so that ROWNUM
        // counts the sorted rows. The bracket opened here is closed after the ORDER BY below.
        if (rownumClause != null && needsOrderBy) {
            sqlStatement.append("SELECT * FROM ( ");
        }

        createSelectStatement(pOutput, pDistinct, sqlStatement);
        createFromStatement(fromClauses, sqlStatement);
        createWhereStatement(whereClauses, sqlStatement);
        if (rownumClause != null) {
            if (needsOrderBy) {
                createOrderByStatement(pOrder, pOrderDirection, sqlStatement);
                sqlStatement.append(" ) WHERE ").append(rownumClause);
            } else {
                // Without ordering, the cap is appended to the existing WHERE. A WHERE always
                // exists because createWhereStatement starts it with 1=1.
                sqlStatement.append(" AND " + rownumClause);
            }
        }

        result.sql = sqlStatement.toString();
        // Same size as the bound minus one; getResultSize parses it again from the values.
        result.resultSize = getResultSize(pCriteria, pValues);

        return result;
    }

    /**
     * "1=1" lets every clause be appended as "AND (...)" without treating the first one specially.
     * The clauses come from a HashSet, so their order in the SQL is unspecified, and an identical
     * clause from several attributes appears only once.
     */
    private StringBuilder createWhereStatement(Set<String> pSet, final StringBuilder where) {
        where.append(" WHERE 1=1 ");
        if (!pSet.isEmpty()) {
            Iterator<String> iter = pSet.iterator();
            while (iter.hasNext()) {
                where.append("AND ("); // embrace whereClause with brackets to resolve conflicten between AND/OR
                where.append(iter.next());
                where.append(')');
            }
        }

        return where;
    }

    /**
     * @param pCriteria
     *            The search criteria name
     * @param pValues
     *            The search criteria values, the values have to be of the data-type definded in meta-db
     * @param pOutput
     *            Names of the output attributes
     * @param pOrder
     *            Attributes considered for ordering of the search result
     * @param pCaseSensitive
     *            Specifies if the search has CaseSensitive behavior
     * @return Search result based on AttributeList
     * @throws ComponentException
     *             Handles the components valid functionality
     * @throws SystemException 
     */
    @Override
    public AttributeList find(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final boolean pCaseSensitive) throws ComponentException, SystemException {
        return find(pCriteria, pValues, pOutput, pOrder, null, pCaseSensitive, false, false);
    }

    /**
     * sql is the full statement text. resultSize is the number of rows to return, one less than
     * the ROWNUM bound.
     */
    protected static class ResultingSQL {
        protected String sql;
        protected int resultSize;

        public String getSQL() {
            return sql;
        }

        public int getResultSize() {
            return resultSize;
        }
    }

    /**
     * Validates, builds the SQL into a fresh query and argument list, then runs it through
     * AttributeList. The same argument list is filled while building and used for execution, so
     * its order must match the argument names registered on the query.
     */
    private AttributeList find(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final char[] pOrderDirection, final boolean pCaseSensitive, final boolean pDistinct,
            boolean pIsToIgnoreMandatoryComb) throws ComponentException, SystemException {
        checkPreconditions(pCriteria, pValues, pOutput, pOrder, pCaseSensitive, pDistinct, pIsToIgnoreMandatoryComb);

        ReportQuery query = AbstractFactory.createReportQuery();
        List<Object> arguments = new ArrayList<>();

        ResultingSQL rSQL = createSQLStatement(pCriteria, pValues, pOutput, pOrder, pOrderDirection, pDistinct,
                                               pCaseSensitive, query, arguments);
        query.setSQLString(rSQL.sql);

        return createSearchResult(rSQL.resultSize, pOutput, query, arguments);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pCaseSensitive
     * @return the result of the simple search
     * @throws ComponentException
     * @throws SystemException 
     */
    @Override
    public AttributeList find(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final boolean pCaseSensitive) throws ComponentException, SystemException {

        return find(pCriteria, pValues, pOutput, null, null, pCaseSensitive, false, false);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pCaseSensitive
     * @return the result of the simple search
     * @throws ComponentException
     * @throws SystemException 
     */

    @Override
    public AttributeList find(final String[] pCriteria, final Object[] pValues, final boolean pCaseSensitive)
            throws ComponentException, SystemException {

        return find(pCriteria, pValues, getDefaultOutput(), null, null, pCaseSensitive, false, false);
    }

    /**
     * Executes a search with the same criteria and value as of the find
     * operation with duplicate elimination.
     * <p>
     * The result will be add with ORDER BY
     *
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pOrder
     * @param pCaseSensitive
     * @return the result of the search without duplicates
     * @throws ComponentException
     */
    @Override
    public AttributeList findDistinct(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, final boolean pCaseSensitive) throws ComponentException {

        return find(pCriteria, pValues, pOutput, pOrder, null, pCaseSensitive, true, false);
    }

    public AttributeList find(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, char[] pOrderDirection, final boolean pCaseSensitive) throws ComponentException {
        return find(pCriteria, pValues, pOutput, pOrder, pOrderDirection, pCaseSensitive, false, false);
    }

    public AttributeList findDistinct(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final String[] pOrder, char[] pOrderDirection, final boolean pCaseSensitive) throws ComponentException {
        return find(pCriteria, pValues, pOutput, pOrder, pOrderDirection, pCaseSensitive, true, false);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pCaseSensitive
     * @return the result of the simple search without duplicates
     * @throws ComponentException
     * @throws SystemException 
     */
    @Override
    public AttributeList findDistinct(final String[] pCriteria, final Object[] pValues, final String[] pOutput,
            final boolean pCaseSensitive) throws ComponentException, SystemException {

        return find(pCriteria, pValues, pOutput, null, null, pCaseSensitive, true, false);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pCaseSensitive
     * @return the result of the simple search without duplicates
     * @throws ComponentException
     * @throws SystemException 
     */
    @Override
    public AttributeList findDistinct(final String[] pCriteria, final Object[] pValues, final boolean pCaseSensitive)
            throws ComponentException, SystemException {

        return find(pCriteria, pValues, getDefaultOutput(), null, null, pCaseSensitive, true, false);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pCaseSensitive
     * @return the result of the simple search without duplicates
     * @throws ComponentException
     * @throws SystemException 
     */
    @Override
    public AttributeList findDistinct(final String[] pCriteria, final Object[] pValues, final boolean pCaseSensitive,
            boolean pIsToIgnoreMandatoryComb) throws ComponentException, SystemException {
        return find(pCriteria, pValues, getDefaultOutput(), null, null, pCaseSensitive, true, pIsToIgnoreMandatoryComb);
    }

    /**
     * @param pCriteria
     * @param pValues
     * @return Search result based on AttributeList, without duplications
     * @throws ComponentException
     * @throws SystemException 
     */
    public AttributeList findDistinct(final List<String> pCriteria, final List<Object> pValues) throws ComponentException, SystemException {
    	final String[] criteriaArray = pCriteria.toArray(new String[pCriteria.size()]);
    	final Object[] valuesArray = pValues.toArray(new Object[pValues.size()]);

    	return findDistinct(criteriaArray, valuesArray, false);
    	    	
    }

    /**
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pCaseSensitive
     * @param pSearchInput
     * @return Search result based on AttributeList, without duplications
     * @throws ComponentException
     * @throws SystemException 
     */
    public AttributeList findDistinct(final List<String> pCriteria, final List<Object> pValues, final String[] pOutput,
            final boolean pCaseSensitive, final SearchInput pSearchInput) throws ComponentException, SystemException {

        // Appends ResultSize and ResultStart to the caller's lists, so they must be modifiable and
        // are changed after the call. Reusing the same lists adds the entries again.
        if (pSearchInput.isEmpty() == false) {
            if (pSearchInput.getResultSize() != null) {
                pCriteria.add(getResultSizeAttributeName());
                pValues.add(pSearchInput.getResultSize());
            }

            if (pSearchInput.getStartIndex() != null) {
                pCriteria.add(getResultStartAttributeName());
                pValues.add(pSearchInput.getStartIndex());
            }
        }

        final String[] criteriaArray = pCriteria.toArray(new String[pCriteria.size()]);
        final Object[] valuesArray = pValues.toArray(new Object[pValues.size()]);

        return findDistinct(criteriaArray, valuesArray, pOutput, null, null, pCaseSensitive);
    }

    /**
     * Performs a search with wildcarded-attributes or case-insensitive
     * critieria(s), and output as specified, without duplications
     *
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pOrder
     * @param pCaseSensitive
     * @param pSearchInput
     * @return Search result based on AttributeList, without duplications
     * @throws ComponentException
     * @throws SystemException 
     */
    public AttributeList findDistinct(final List<String> pCriteria, final List<Object> pValues, final String[] pOutput,
            final String[] pOrder, final boolean pCaseSensitive, final SearchInput pSearchInput)
                    throws ComponentException, SystemException {

        // Extends the caller's lists in place, like the other SearchInput variants.
        if (pSearchInput.isEmpty() == false) {
            if (pSearchInput.getResultSize() != null) {
                pCriteria.add(getResultSizeAttributeName());
                pValues.add(pSearchInput.getResultSize());
            }

            if (pSearchInput.getStartIndex() != null) {
                pCriteria.add(getResultStartAttributeName());
                pValues.add(pSearchInput.getStartIndex());
            }
        }

        final String[] criteriaArray = pCriteria.toArray(new String[pCriteria.size()]);
        final Object[] valuesArray = pValues.toArray(new Object[pValues.size()]);

        return findDistinct(criteriaArray, valuesArray, pOutput, pOrder, null, pCaseSensitive);
    }

    /**
     * Performs a search with wildcarded-attributes or case-insensitive
     * critieria(s), and output as specified, without duplications
     * @param pCriteria
     * @param pValues
     * @param pOutput
     * @param pOrder
     * @param pOrderDirection
     * @param pCaseSensitive
     * @param pSearchInput
     * @return Search result based on AttributeList, without duplications
     * @throws ComponentException
     * @throws SystemException 
     */
    public AttributeList findDistinct(final List<String> pCriteria, final List<Object> pValues, final String[] pOutput,
            final String[] pOrder, char[] pOrderDirection, final boolean pCaseSensitive, final SearchInput pSearchInput)
                    throws ComponentException, SystemException {

        // Extends the caller's lists in place, like the other SearchInput variants.
        if (pSearchInput.isEmpty() == false) {
            if (pSearchInput.getResultSize() != null) {
                pCriteria.add(getResultSizeAttributeName());
                pValues.add(pSearchInput.getResultSize());
            }

            if (pSearchInput.getStartIndex() != null) {
                pCriteria.add(getResultStartAttributeName());
                pValues.add(pSearchInput.getStartIndex());
            }
        }

        final String[] criteriaArray = pCriteria.toArray(new String[pCriteria.size()]);
        final Object[] valuesArray = pValues.toArray(new Object[pValues.size()]);

        return findDistinct(criteriaArray, valuesArray, pOutput, pOrder, pOrderDirection, pCaseSensitive);
    }

    /**
     *
     * @param pMainIdList
     *            List of master Id's
     * @param pRelationTable
     * @param pMainIdName
     *            Id attribute name in r1_relation table
     * @param pRelationIdName
     *            Id attribute name in r2_relation table
     * @return a map containing for each master Id (Long) the List of matching
     *         r2-id's. Master Id's without related id's are not contained
     *         in the map.
     * @throws ComponentException
     * @throws SystemException 
     */
    public Map<Long, List<Long>> getRelations(final List<Long> pMainIdList, final String pRelationTable,
            final String pMainIdName, final String pRelationIdName) {
        // Returns an empty map for null or empty input. Otherwise it runs one query in the current
        // transaction's unit of work, with the ids inlined as literals. Rows arrive sorted by main
        // id, so each group is contiguous, and a new group starts whenever the main id increases.
        // Example: rows (1,10), (1,11), (2,20) give {1=[10,11], 2=[20]}. Grouping starts from -1,
        // so main ids must be greater than -1.
        Map<Long, List<Long>> resultList = new HashMap<>();
        if ((pMainIdList == null) || pMainIdList.isEmpty()) {
            return resultList;
        }
        StringBuilder queryBuffer = new StringBuilder("select * from ");
        queryBuffer.append(pRelationTable);
        queryBuffer.append(" where ");
        queryBuffer.append(pMainIdName);
        queryBuffer.append(" in( ");
        StringBuilder mainIdBuffer = new StringBuilder();
        for (Long mainId : pMainIdList) {
            mainIdBuffer.append(mainId);
            mainIdBuffer.append(',');
        }
        // Drops the trailing comma; the list is not empty here.
        queryBuffer.append(mainIdBuffer.substring(0, mainIdBuffer.length() - 1));
        queryBuffer.append(") order by ");
        queryBuffer.append(pMainIdName);
        queryBuffer.append(" asc, ");
        queryBuffer.append(pRelationIdName);
        queryBuffer.append(" asc ");
        String query = queryBuffer.toString();

        DataReadQuery lQuery = new DataReadQuery();
        lQuery.setSQLString(query);

        @SuppressWarnings("unchecked")
        Vector<DatabaseRecord> vVector = (Vector<DatabaseRecord>)TransactionContext.getCurrent().getUnitOfWork()
                .executeQuery(lQuery);
        DatabaseRecord vRow;
        // Database records order by mainId,relationId
        if (vVector.size() > 0) {
            List<Long> relatedIdList = null;
            Number mainId = null, relatedId = null;
            Long lastMainId = Long.valueOf(-1);
            int lSize = vVector.size();
            for (int i = 0; i < lSize; i++) {
                vRow = vVector.get(i);
                mainId = (Number)vRow.get(pMainIdName);
                relatedId = (Number)vRow.get(pRelationIdName);

                // new mainId detected
                if (lastMainId < mainId.longValue()) {
                    // add old list to resultList if exists
                    if (relatedIdList != null) {
                        resultList.put(lastMainId, relatedIdList);
                    }

                    // create empty list to add relatedId
                    relatedIdList = new ArrayList<>();
                    lastMainId = Long.valueOf(mainId.longValue());
                }
                relatedIdList.add(Long.valueOf(relatedId.longValue()));
            }
            // add last mainId relation

            if (lSize > 0) {
                resultList.put(lastMainId, relatedIdList);
            }
        }
        return resultList;
    }

    private DatabaseSearchConverter getConverter(final String pCriterion) {
        return _converters.get(pCriterion);
    }

    public String[] getDefaultOutput() {
        return _defaultOutput;
    }

    public int getDefaultNumberOfCharactersBeforeWildcard() {
        return _defaultNumberOfCharactersBeforeWildcard;
    }

    public String getBaseTable() {
        return _baseTable;
    }

    public String getBaseTableAlias() {
        return _baseTableAlias;
    }

    public int getMaxResultSetSize() {
        return _maxResultSetSize;
    }

    public int getDefaultResultSetSize() {
        return _defaultResultSetSize;
    }

    public List<String> getFromClauseOrder() {
        return _fromClauseOrder;
    }

    public String getDefaultConditionClause() {
        return _defaultConditionClause;
    }

    public boolean isCriteriaNeeded() {
        return true;
    }

    /**
     * The per-attribute setting wins; otherwise the searcher default applies.
     */
    private int getNumberOfCharacters(final String pCriterion) {

        final Integer numberOfChar = _numberOfCharactersBeforeWildcard.get(pCriterion);
        if (numberOfChar != null) {
            return numberOfChar.intValue();
        }

        return _defaultNumberOfCharactersBeforeWildcard;
    }

    private String getOperator(final String pCriterion) {
        final String operator = _operators.get(pCriterion);
        return operator == null ? "=" : operator;
    }

    private int getResultSize(String[] pCriteria, Object[] pValues) {
        int idx;
        idx = -1;
        for (int i = 0; i < pCriteria.length; i++) {
            if ((pCriteria[i] != null) && pCriteria[i].equals(getResultSizeAttributeName())) {
                idx = i;
                break;
            }
        }

        return getResultSize(pValues, idx);
    }

    /**
     * An index of -1 means no ResultSize criterion and gives the default. The value is parsed from
     * toString, so Numbers and numeric Strings both work. Above MaxResultSetSize it throws id0489,
     * e.g. 600 with a maximum of 500. An unparsable value logs a warning and falls back to the
     * default.
     */
    private int getResultSize(Object[] pValues, int pIndex) {
        int result;
        long lLongResult;
        if (pIndex == -1) {
            result = _defaultResultSetSize;
        } else {
            try {
                lLongResult = Long.parseLong(pValues[pIndex].toString());
                if (lLongResult > _maxResultSetSize) {
                    throw new ComponentException("FUNC_FRMWK_SRV.id0489",
                                                 new Object[] { Integer.valueOf(_maxResultSetSize),
                                                         Long.valueOf(lLongResult) });
                } else {
                    result = (int)lLongResult;
                }
            } catch (NumberFormatException e) {
                _log.log(Level.WARNING,
                         "Searcher: " + _searcherName + " can't parse ResultSize defined as '" + pValues[pIndex] + "'",
                         e);
                result = _defaultResultSetSize;
            }
        }
        return result;
    }

    public String getResultStartAttributeName() {
        return "ResultStart";
    }

    public String getResultSizeAttributeName() {
        return "ResultSize";
    }

    /**
     * A missing node fails with id0488 naming the path, so construction fails.
     */
    private RegistryNode getRootNode(final String pSearcherName) throws ComponentException {

        final String path = getRootNodeKey(pSearcherName);
        final RegistryNode node = Registry.getInstance().getNode(path);
        if (node == null) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0488", new Object[] { path });
        }

        return node;
    }

    protected abstract String getRootNodeKey(String pSearcherName);

    protected String getSearchClassName() {
        if (_searchClass != null) {
            return _searchClass.getName();
        }
        throw new UnsupportedOperationException(
            "getSearchClassName needs to be subclasses if searchClass is not specified in constructor");
    }

    public String getName() {
        return _searcherName;
    }

    // ------------------------------------------------------------------------
    // Initialization

    protected void initialize(final String pSearcherName) throws ComponentException {

        // Runs from the superclass constructor, so subclass overrides of getRootNodeKey and
        // getSearchClassName run before the subclass's own fields are initialized. The built-in
        // defaults (5, 500, 50) are set first so registry entries can override them. Primary keys
        // are read after the registry because they need BaseTableAlias.
        _searcherName = pSearcherName;

        _selectClauses = new HashMap<>();
        _fromClauses = new HashMap<>();
        _outputJoinWhereClauses = new HashMap<>();
        _inputJoinWhereClauses = new HashMap<>();
        _conditionWhereClauses = new HashMap<>();
        _numberOfCharactersBeforeWildcard = new HashMap<>();
        _converters = new HashMap<>();
        _operators = new HashMap<>();
        _primaryKeyFieldNames = new ArrayList<>();
        _fromClauseOrder = new ArrayList<>();
        _caseInsensitiveAttributes = new HashSet<>();
        _wildcardAttributes = new HashSet<>();
        _defaultFromClauses = new HashSet<>();
        _defaultWhereClauses = new HashSet<>();

        _mandatoryCriteriaCombinations = new ArrayList<>();
        _illegalCriteriaCombinations = new ArrayList<>();

        // Default values
        _defaultNumberOfCharactersBeforeWildcard = 5;
        _maxResultSetSize = 500;
        _defaultResultSetSize = 50;

        initializeFromRootNode(getRootNode(pSearcherName));
        initializePrimaryKeyFieldNames();

        // A configured default above the maximum is clamped, e.g. a default of 800 with a maximum
        // of 500 becomes 500.
        if (_maxResultSetSize < _defaultResultSetSize) {
            _log.warning("Searcher: " + _searcherName + "; DefaultResultSetSize: " + _defaultResultSetSize
                         + "  is greater than MaxResultSetSize: " + _maxResultSetSize);
            _log.warning("DefaultResultSetSize set to: " + _maxResultSetSize);
            _defaultResultSetSize = _maxResultSetSize;
        }

        // The base table with its alias is always part of FROM, e.g. BaseTable "CUSTOMER" and
        // alias "c" give "CUSTOMER c".
        _defaultFromClauses.add(_baseTable + ' ' + _baseTableAlias);

        if (_defaultConditionClause != null) {
            _defaultWhereClauses.add(_defaultConditionClause);
        }

    }

    private void initializeAttributes(RegistryNode pNode) throws ComponentException {
        if (pNode == null) {
            return;
        }

        RegistryNode[] n = pNode.listNodes();

        for (int i = 0; i < n.length; i++) {
            RegistryNode node = n[i];
            initializeForAttribute(node);
        }

        // ResultSize is always mapped to ROWNUM with "<=", replacing any attribute configured
        // under that name. This happens only when an Attributes node exists.
        _conditionWhereClauses.put(getResultSizeAttributeName(), "ROWNUM");
        _operators.put(getResultSizeAttributeName(), "<=");
    }

    private void initializeCaseInsensitiveSupport(final String pAttributeName, final RegistryEntry pNode) {
        if (pNode.booleanValue()) {
            _caseInsensitiveAttributes.add(pAttributeName);
        }
    }

    /**
     * Entry keys, not values, are the clauses. Repeated nodes for the same attribute add to the
     * existing set.
     */
    private void initializeClauses(final Map<String, HashSet<String>> pMap, final String pAttributeName,
                                   final RegistryNode pNode) {
        if (pNode == null) {
            return;
        }

        HashSet<String> clauses = pMap.get(pAttributeName);
        if (clauses == null) {
            clauses = new HashSet<>();
        }

        RegistryEntry[] entrys = pNode.listEntries();
        for (int i = 0; i < entrys.length; i++) {
            RegistryEntry entry = entrys[i];
            clauses.add(entry.getKey());
        }

        pMap.put(pAttributeName, clauses);
    }

    private void initializeClauses(final Set<String> pSet, final RegistryNode pNode) {
        if (pNode == null) {
            return;
        }

        RegistryEntry[] entries = pNode.listEntries();
        for (int i = 0; i < entries.length; i++) {
            RegistryEntry entry = entries[i];
            pSet.add(entry.getKey());
        }
    }

    private void initializeConditionWhereClauses(final String pAttributeName, final RegistryEntry pNode) {
        _conditionWhereClauses.put(pAttributeName, pNode.getValue());
    }

    /**
     * The Class entry names a converter that needs a public no-argument constructor. All other
     * entries become internal/external pairs in registry order. Without a Class entry no converter
     * is set. Reflection failures become SystemException id0204, with the constructor's own
     * exception unwrapped.
     */
    private void initializeConverter(final String pAttributeName, final RegistryNode pNode) throws ComponentException {
        final String CLASS_ENTRY = "Class";

        RegistryEntry entry = pNode.getEntry(CLASS_ENTRY);
        if (entry == null) {
            return;
        }

        DatabaseSearchConverter converter = null;
        String converterClassName = entry.getValue();
        try {

            if (converterClassName == null) {
                return;
            }

            Class<?> clazz = Class.forName(converterClassName);

            Constructor<?> constr = clazz.getConstructor();
            converter = (DatabaseSearchConverter)constr.newInstance();

        } catch (ClassNotFoundException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { converterClassName, e });
        } catch (NoSuchMethodException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { converterClassName, e });
        } catch (IllegalAccessException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { converterClassName, e });
        } catch (InstantiationException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { converterClassName, e });
        } catch (InvocationTargetException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e.getTargetException(), new Object[] {
                    converterClassName, e.getTargetException() });
        }

        ArrayList<String> internal = new ArrayList<>();
        ArrayList<String> external = new ArrayList<>();

        RegistryEntry[] entrys = pNode.listEntries();
        for (int i = 0; i < entrys.length; i++) {
            entry = entrys[i];
            if (!CLASS_ENTRY.equals(entry.getKey())) {
                internal.add(entry.getKey());
                external.add(entry.getValue());
            }
        }

        final int internalSize = internal.size();
        final int externalSize = external.size();
        String[] _internal = new String[internalSize];
        String[] _external = new String[externalSize];

        _internal = internal.toArray(_internal);
        _external = external.toArray(_external);

        converter.initialize(_internal, _external);

        _converters.put(pAttributeName, converter);
    }

    /**
     * Gets all available criteria combinations from a specified registry node.
     * Restriction: Value names will be ignored and must not be unique!
     *
     * <pre>
     * {@code}
     *  <IllegalCriteriaCombinations>
     *     <IllegalCriteriaCombination_1>
     *         <entry key="1">UniqueName1</entry>
     *         <entry key="2">UniqueName2</entry>
     *     </IllegalCriteriaCombination_1>
     *  <IllegalCriteriaCombinations>
     * {@code}
     *  </pre>
     * @param pSet
     *            The result set
     * @param pNode
     *            The starting registry node
     **/
    protected void initializeCriteriaCombinations(final List<HashSet<String>> pSet, final RegistryNode pNode) {

        RegistryEntry[] entrys;
        HashSet<String> criteria;

        RegistryNode[] lListNodes = pNode.listNodes();
        for (int lNode = 0; lNode < lListNodes.length; lNode++) {
            RegistryNode lRegistryNode = lListNodes[lNode];
            entrys = lRegistryNode.listEntries(); // important to get all criteria combinations for one node

            // Child nodes without entries are skipped, so no combination is ever empty. An empty
            // combination would match every search.
            if (entrys.length > 0) {
                criteria = new HashSet<>();

                for (int i = 0; i < entrys.length; i++) {
                    RegistryEntry entry = entrys[i];
                    criteria.add(entry.getKey());
                }

                pSet.add(criteria);
            }
        }
    }

    private void initializeDefaultClauses(final RegistryNode pNode) {
        if (pNode == null) {
            return;
        }

        String tmp, name = null;
        StringTokenizer st;

        RegistryNode[] nodes = pNode.listNodes();
        for (int i = 0; i < nodes.length; i++) {
            RegistryNode node = nodes[i];
            tmp = node.getName();
            // Node names are paths; only the segment after the last '/' is compared, e.g.
            // ".../DefaultClauses/FromClauses" gives "FromClauses".
            st = new StringTokenizer(tmp, "/");
            while (st.hasMoreTokens()) {
                name = st.nextToken();
            }

            if ("FromClauses".equals(name)) {
                initializeClauses(_defaultFromClauses, node);
            } else if ("WhereClauses".equals(name)) {
                initializeClauses(_defaultWhereClauses, node);
            }
        }
    }

    private void initializeDefaultOutput(final String pOutputString) {
        // Names are trimmed and empty tokens dropped, e.g. "id, name,,code" gives [id, name,
        // code].
        StringTokenizer tokenizer = new StringTokenizer(pOutputString, ",");
        String[] defaultOutput = new String[tokenizer.countTokens()];
        for (int i = 0; i < defaultOutput.length; i++) {
            defaultOutput[i] = tokenizer.nextToken().trim();
        }
        _defaultOutput = defaultOutput;
    }

    private void initializeForAttribute(RegistryNode pNode) throws ComponentException {

        String tmp, attributeName = null;
        StringTokenizer st;

        tmp = pNode.getName();
        st = new StringTokenizer(tmp, "/");
        while (st.hasMoreTokens()) {
            attributeName = st.nextToken();
        }

        RegistryNode[] nodes = pNode.listNodes();
        for (int i = 0; i < nodes.length; i++) {
            RegistryNode node = nodes[i];
            initializeForAttribute(attributeName, node);
        }

        RegistryEntry[] entrys = pNode.listEntries();
        for (int i = 0; i < entrys.length; i++) {
            RegistryEntry entry = entrys[i];
            initializeForAttribute(attributeName, entry);
        }

    }

    /**
     * Names other than those listed are ignored. Values that are neither RegistryNode nor
     * RegistryEntry only log a warning.
     */
    private void initializeForAttribute(final String pAttributeName, final Object pNode)
            throws ComponentException {

        String tmp, name = null;

        if (pNode instanceof RegistryNode) {

            StringTokenizer st;

            tmp = ((RegistryNode)pNode).getName();
            st = new StringTokenizer(tmp, "/");
            while (st.hasMoreTokens()) {
                name = st.nextToken();
            }

            if ("FromClauses".equals(name)) {
                initializeFromClauses(pAttributeName, (RegistryNode)pNode);
            } else if ("JoinWhereClauses".equals(name)) {
                initializeJoinWhereClauses(pAttributeName, (RegistryNode)pNode);
            } else if ("Converter".equals(name)) {
                initializeConverter(pAttributeName, (RegistryNode)pNode);
            }

        } else if (pNode instanceof RegistryEntry) {

            name = ((RegistryEntry)pNode).getKey();

            if ("SelectClause".equals(name)) {
                initializeSelectClauses(pAttributeName, (RegistryEntry)pNode);
            } else if ("ConditionWhereClause".equals(name)) {
                initializeConditionWhereClauses(pAttributeName, (RegistryEntry)pNode);
            } else if ("Operator".equals(name)) {
                initializeOperator(pAttributeName, (RegistryEntry)pNode);
            } else if ("SupportsCaseInsensitiveSearch".equals(name)) {
                initializeCaseInsensitiveSupport(pAttributeName, (RegistryEntry)pNode);
            } else if ("SupportsWildcardSearch".equals(name)) {
                initializeWildcardSupport(pAttributeName, (RegistryEntry)pNode);
            } else if ("NumberOfCharactersBeforeWildcard".equals(name)) {
                initializeNumberOfCharactersBeforeWildcard(pAttributeName, (RegistryEntry)pNode);
            }

        } else {
            _log.warning("The entry " + pAttributeName
                         + " within the attribute configuration of the search is not allowed!");
        }
    }

    private void initializeFromClauseOrder(final String pOrderString) {
        StringTokenizer tokenizer = new StringTokenizer(pOrderString, ",");
        while (tokenizer.hasMoreTokens()) {
            _fromClauseOrder.add(tokenizer.nextToken().trim());
        }
    }

    private void initializeFromClauses(final String pAttributeName, final RegistryNode pNode) {
        initializeClauses(_fromClauses, pAttributeName, pNode);
    }

    private void initializeFromNode(RegistryNode pNode) throws ComponentException {
        if (pNode == null) {
            return;
        }

        String tmp, name = null;
        StringTokenizer st;

        tmp = pNode.getName();
        st = new StringTokenizer(tmp, "/");
        while (st.hasMoreTokens()) {
            name = st.nextToken();
        }

        if ("DefaultClauses".equals(name)) {
            initializeDefaultClauses(pNode);
        } else if ("MandatoryCriteriaCombinations".equals(name)) {
            initializeMandatoryCriteriaCombinations(pNode);
        } else if ("IllegalCriteriaCombinations".equals(name)) {
            initializeIllegalCriteriaCombinations(pNode);
        } else if ("Attributes".equals(name)) {
            initializeAttributes(pNode);
        }
    }

    private void initializeFromEntry(RegistryEntry pEntry) throws ComponentException {
        if (pEntry == null) {
            return;
        }

        // Keys are trimmed before matching, and unknown keys are ignored.
        String name = pEntry.getKey().trim();
        if ("DefaultNumberOfCharactersBeforeWildcard".equals(name)) {
            _defaultNumberOfCharactersBeforeWildcard = pEntry.intValue();
        } else if ("BaseTable".equals(name)) {
            _baseTable = pEntry.getValue();
        } else if ("BaseTableAlias".equals(name)) {
            _baseTableAlias = pEntry.getValue();
        } else if ("MaxResultSetSize".equals(name)) {
            _maxResultSetSize = pEntry.intValue();
        } else if ("DefaultResultSetSize".equals(name)) {
            _defaultResultSetSize = pEntry.intValue();
        } else if ("DefaultConditionClause".equals(name)) {
            _defaultConditionClause = pEntry.getValue();
        } else if ("FromClauseOrder".equals(name)) {
            initializeFromClauseOrder(pEntry.getValue());
        } else if ("DefaultOutput".equals(name)) {
            initializeDefaultOutput(pEntry.getValue());
        } else if ("Hint".equals(name)) {
            _hint = pEntry.getValue();
        }
    }

    private void initializeFromRootNode(RegistryNode pNode) throws ComponentException {
        if (pNode == null) {
            return;
        }

        RegistryNode[] nodes = pNode.listNodes();
        for (int i = 0; i < nodes.length; i++) {
            RegistryNode node = nodes[i];
            initializeFromNode(node);
        }

        RegistryEntry[] entrys = pNode.listEntries();
        for (int i = 0; i < entrys.length; i++) {
            RegistryEntry entry = entrys[i];
            initializeFromEntry(entry);
        }
    }

    /**
     * initializeIllegalCriteriaCombinations analyzes the IllegalCriteriaCombinations
     * node of the search configuration is entered no illegal combination is allowed
     *
     * @param pNode
     *            The Illegal Criteria Combination node
     */
    private void initializeIllegalCriteriaCombinations(final RegistryNode pNode) {
        initializeCriteriaCombinations(_illegalCriteriaCombinations, pNode);
    }

    private void initializeInputJoinWhereClauses(final String pAttributeName, final RegistryNode pNode) {
        initializeClauses(_inputJoinWhereClauses, pAttributeName, pNode);
    }

    /**
     * Analyze the JoinWhereClauses-Node of the search configuration.
     * <p>
     * If the OutputAttributes-Node doesn't exist, the JoinWhereClauses for the
     * criteria will be used, too.
     */
    private void initializeJoinWhereClauses(final String pAttributeName, final RegistryNode pNode) {

        RegistryNode input = null;
        String name;
        StringTokenizer st;
        boolean hasOutputAttributes = false;

        RegistryNode[] nodes = pNode.listNodes();
        for (int i = 0; i < nodes.length; i++) {
            name = null;
            RegistryNode node = nodes[i];

            st = new StringTokenizer(node.getName(), "/");
            while (st.hasMoreTokens()) {
                name = st.nextToken();
            }

            if ("InputAttributes".equals(name)) {
                input = node;
                initializeInputJoinWhereClauses(pAttributeName, node);
            } else if ("OutputAttributes".equals(name)) {
                hasOutputAttributes = true;
                initializeOutputJoinWhereClauses(pAttributeName, node);
            }
        }

        // if no output is defined, the input-search-attributes will be applied
        if (!hasOutputAttributes) {
            // When neither child exists, input is null, which initializeClauses ignores.
            initializeOutputJoinWhereClauses(pAttributeName, input);
        }
    }

    /**
     * initializeMandatoryCriteriaCombinations analyzes the MandatoryCriteriaCombinations
     * node of the search configuration is entered as at least one combination has to be
     * satisfied
     *
     * @param pNode
     *            The Mandatory Criteria Combination node
     */
    private void initializeMandatoryCriteriaCombinations(final RegistryNode pNode) {
        initializeCriteriaCombinations(_mandatoryCriteriaCombinations, pNode);
    }

    private void initializeNumberOfCharactersBeforeWildcard(final String pAttributeName, final RegistryEntry pNode) {
        _numberOfCharactersBeforeWildcard.put(pAttributeName, pNode.intValue());
    }

    private void initializeOperator(final String pAttributeName, final RegistryEntry pNode) {
        _operators.put(pAttributeName, pNode.getValue());
    }

    private void initializeOutputJoinWhereClauses(final String pAttributeName, final RegistryNode pNode) {
        initializeClauses(_outputJoinWhereClauses, pAttributeName, pNode);
    }

    protected void initializePrimaryKeyFieldNames() throws ComponentException {
        ClassDescription classDescription = ClassDescription.getClassDescription(lookupClassByName(getSearchClassName()));

        String[] primaryKeyAttributes = classDescription.getPrimaryKeyFieldNames();
        for (int i = 0; i < primaryKeyAttributes.length; i++) {
            // Upper-cased with Locale.ENGLISH so the column text does not depend on the default
            // locale. Example: alias "c" and key "customerId" give "c.CUSTOMERID".
            _primaryKeyFieldNames.add(_baseTableAlias + '.' + primaryKeyAttributes[i].toUpperCase(Locale.ENGLISH));
        }
    }

    private void initializeSelectClauses(final String pAttributeName, final RegistryEntry pNode) {
        _selectClauses.put(pAttributeName, pNode.getValue());
    }

    private void initializeWildcardSupport(final String pAttributeName, final RegistryEntry pNode) {
        if (pNode.booleanValue()) {
            _wildcardAttributes.add(pAttributeName);
        }
    }

    /**
     * Replaces each occurrence of pToBeReplaced, e.g. "O'Neil" with "'" replaced by "''" gives
     * "O''Neil". StringTokenizer treats pToBeReplaced as a set of single delimiter characters, so
     * this suits one-character search strings only.
     */
    private String replace(final String pSource, final String pToBeReplaced, final String pReplacement) {
        if (pSource == null) {
            return null;
        }

        if (pSource.indexOf(pToBeReplaced) == -1) {
            return pSource;
        }

        // The whitespace delimiters of this tokenizer are never used, because each nextToken call
        // passes pToBeReplaced as the new delimiter set.
        StringTokenizer tokenizer = new StringTokenizer(pSource);

        StringBuilder buffer = new StringBuilder();
        String token;
        if (pSource.startsWith(pToBeReplaced)) {
            buffer.append(pReplacement);
        }

        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken(pToBeReplaced);
            buffer.append(token);
            if (tokenizer.hasMoreTokens()) {
                buffer.append(pReplacement);
            }
        }

        if (pSource.endsWith(pToBeReplaced)) {
            buffer.append(pReplacement);
        }

        return buffer.toString();
    }

    private boolean supportsCaseInsensitiveSearch(final String pCriterion) {
        return _caseInsensitiveAttributes.contains(pCriterion);
    }

    private boolean supportsWildcardSearch(final String pCriterion) {
        return _wildcardAttributes.contains(pCriterion);
    }

    protected HashSet<String> toHashSet(final String... pArray) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < pArray.length; i++) {
            if (pArray[i] != null) {
                set.add(pArray[i]);
            }
        }
        return set;
    }

    /**
     * Finds all DomainObjects that matches the criteria given by the criteria setter
     *
     * @param pSearchCriteriaSetter
     *            sets the search criteria with the search values
     * @param pSearchResultMapper
     *            the mapper that maps the search results to a DomainObject
     * @param <T>
     *            the type on the resulting DomainObject
     * @return a list with DomainObjects that matches the given criteria
     * @throws ComponentException
     *              handles a business exception
     *
     */
    public <T> List<T> find(SearchCriteriaSetter pSearchCriteriaSetter, SearchResultMapper<T> pSearchResultMapper) {
        // Runs with DefaultOutput, getSortOrder and the searcher's case-sensitivity flag. The
        // default sort order names the attribute "ORDERBY", which adds to ORDER BY only if a
        // SelectClause of that name is configured. Each row is handed to the mapper as a Map.
        List<String> criteria = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        pSearchCriteriaSetter.setCriteria(criteria, values);

        String[] lCriteriaArray = criteria.toArray(new String[criteria.size()]);
        Object[] lValuesArray = values.toArray(new Object[values.size()]);

        AttributeList searchResults = find(lCriteriaArray, lValuesArray, getDefaultOutput(), getSortOrder(),
                                           isSearchCaseSensitive());
        List<T> resultList = new ArrayList<T>();
        for (Object object : searchResults) {
            Map<String, ?> map = (Map<String, ?>)object;
            T resultObject = pSearchResultMapper.mapRow(map);
            resultList.add(resultObject);
        }
        return resultList;
    }

   /**
     * Finds all DomainObjects that matches the given searchCriteriaBean
     *
     * @param pSearchCriteriaBean
     *            the searchCriteriaBean with the search values
     * @param pOutputClass
     *            the class for the returned DomainObject
     * @param <T>
     *            the type on the resulting DomainObject
     * @return a list with DomainObjects that matches the given searchCriteriaBean
     * @throws ComponentException
     *             handles a business exception
     */
    public <T> List<T> find(Object pSearchCriteriaBean, Class<T> pOutputClass) {
        return find(new BeanPropertySearchCriteriaSetter(pSearchCriteriaBean),
                    new BeanPropertySearchResultMapper<>(pOutputClass));
    }

    protected String[] getSortOrder() {
        return _sortOrder;
    }

    public boolean isSearchCaseSensitive() {
        return _searchCaseSensitive;
    }

    public void setSearchCaseSensitive(boolean pSearchCaseSensitive) {
        _searchCaseSensitive = pSearchCaseSensitive;
    }

    /**
     * Performs a distinct search by given list criteria and values.
     *
     * @param pCriteria
     *            the search criteria names
     * @param pValues
     *            the search criteria values
     * @param pCaseSensitive
     *            Specifies if the search has CaseSensitive behavior
     * @return Search results
     * @throws ComponentException
     *             if criteria or values are missing or differ in size
     *
     */
    public AttributeList findDistinct(ArrayList<String> pCriteria, ArrayList<Object> pValues, boolean pCaseSensitive) {
        // Validates before converting, so mismatched or missing lists fail with id0480 carrying
        // both lists.
        if (pCriteria == null || pValues == null || pCriteria.size() != pValues.size()) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0480", new Object[] { pCriteria, pValues });
        }
        final String[] searchCriteriaArray = pCriteria.toArray(new String[pCriteria.size()]);
        final Object[] searchValueArray = pValues.toArray(new Object[pValues.size()]);
        return findDistinct(searchCriteriaArray, searchValueArray, pCaseSensitive);
    }

    /**
     * Converts a List of Map entries into a SVLObjectList with SVLObject
     * entries. The List of Map entries comes for example from a AttributeList or 
     * a ReportQueryResult. The entries of the Map-objects are used to fill the 
     * attibutes of the SVLObjects according to the list of AttributeMapping
     * entries.
     *
     * @param pReportResult
     *            List of Map entries. the Map entries from the results list are put in the order of the attributes parameter into the SVLObjectList
     * @param pOutput
     *            SVLObject with a List of matching SVLObject of the input entry list
     * @param pOutputListName
     *            target name range of the result list entry in the SVLObject output
     * @param pAttributes
     *            AttributeMapping entries defines the target names in the output SVLObject list
     */
    public void convertSearchResults(List<Map<String, ?>> pReportResult, SVLObject pOutput, String pOutputListName, List<AttributeListMapping> pAttributes) {
        convertSearchResults(pReportResult, pOutput, pOutputListName, pAttributes, Integer.MIN_VALUE, null);
    }
    
    /**
     * Converts a List of Map entries into a SVLObjectList with SVLObject
     * entries. The List of Map entries comes for example from a AttributeList or 
     * a ReportQueryResult. The entries of the Map-objects are used to fill the 
     * attibutes of the SVLObjects according to the list of AttributeMapping
     * entries.
     *
     * @param pReportResult
     *            List of Map entries. the Map entries from the results list are put in the order of the attributes parameter into the SVLObjectList
     * @param pOutput
     *            SVLObject with a List of matching SVLObject of the input entry list
     * @param pOutputListName
     *            target name range of the result list entry in the SVLObject output
     * @param pAttributes
     *            AttributeMapping entries defines the target names in the output SVLObject list
     * @param pResultLimit
     *            limit of results, used for the complete flag if the result is no AttributeList
     * @param pIsCompleteParameter
     *            output parameter name which indicates if the result is complete or not
     */
    public void convertSearchResults(List<Map<String, ?>> pReportResult, SVLObject pOutput, String pOutputListName, 
            List<AttributeListMapping> pAttributes, int pResultLimit, String pIsCompleteParameter) {
        convertSearchResults(pReportResult, pOutput, pOutputListName, pAttributes, pResultLimit, pIsCompleteParameter, null, null);
    }
    
    /**
     * Converts a List of Map entries into a SVLObjectList with SVLObject
     * entries. The List of Map entries comes for example from a AttributeList or 
     * a ReportQueryResult. The entries of the Map-objects are used to fill the 
     * attibutes of the SVLObjects according to the list of AttributeMapping
     * entries.
     *
     * @param pReportResult
     *            List of Map entries. the Map entries from the results list are put in the order of the attributes parameter into the SVLObjectList
     * @param pOutput
     *            SVLObject with a List of matching SVLObject of the input entry list
     * @param pOutputListName
     *            target name range of the result list entry in the SVLObject output
     * @param pAttributes
     *            AttributeMapping entries defines the target names in the output SVLObject list
     * @param pResultLimit
     *            limit of results, used for the complete flag if the result is no AttributeList
     * @param pIsCompleteParameter
     *            output parameter name which indicates if the result is complete or not
     * @param pDateSortPropertyName
     *            date element of the sublist entries to compare results
     * @param pIsDescending
     *            order the list by descending if true, ascending if false
     */
    public void convertSearchResults(List<Map<String, ?>> pReportResult, SVLObject pOutput, String pOutputListName, 
            List<AttributeListMapping> pAttributes, int pResultLimit, String pIsCompleteParameter, String pDateSortPropertyName, Boolean pIsDescending) {

        SVLObjectList resultList = _xfactory.createSVLObjectList(pReportResult.size());
        pOutput.setValue(pOutputListName, resultList);
        
        // An AttributeList carries its own completeness flag. Other lists count as complete when
        // they are no larger than pResultLimit. This is evaluated only when a parameter name is
        // given, so the Integer.MIN_VALUE limit of the short overload is never compared.
        if (pIsCompleteParameter != null) {
            if (pReportResult instanceof AttributeList) {
                pOutput.setValue(pIsCompleteParameter, ((AttributeList)pReportResult).isResultComplete());
            } else {
                int size = pReportResult.size();
                pOutput.setValue(pIsCompleteParameter, pResultLimit >= size);
            }
        }

        for (Map<String, ?> map : pReportResult) {
            resultList.add(convertAttributesToSVLObject(map, pAttributes));
        }
        
        // optionally sort the converted entries by the given date property
        if (pDateSortPropertyName != null && pIsDescending != null) {
            sortSVLObjectListBySVLDateTimeProperty(resultList, pDateSortPropertyName, pIsDescending);
        }
    }

    private SVLObject convertAttributesToSVLObject(Map<String, ?> pEntryMap,
                                                   List<AttributeListMapping> pPropertyList) {
        SVLObject entrySVLObject = _xfactory.createSVLObject();
        for (AttributeListMapping attributeProperty : pPropertyList) {
            final Object lResultValue = attributeProperty.convert(pEntryMap);
            // A null converted value leaves the attribute unset instead of setting it to null.
            if (lResultValue != null) {
                entrySVLObject.setValue(attributeProperty.getSVLObjectName(), lResultValue);
            }
        }
        return entrySVLObject;
    }

    /**
     * Sort the list by the date attribute of the list entries.
     *
     * <p>
     * Example:
     * <p>
     * The list contains x records of type Z. Z has a date attribute with the name "validityDate".
     * The call 'sortSVLObjectListBySVLDateTimeProperty(x, "validityDate", true);' sorts the list x by its attribute "validityDate" descending.
     * The call 'sortSVLObjectListBySVLDateTimeProperty(x, "validityDate", false);' sorts the list x by its attribute "validityDate" ascending.
     * @param pResult
     *              the list to search for the date property
     * @param pDateSortPropertyName
     *              get the Date entries of this name to compare results
     * @param pIsDescending
     *              sorts the list by descending if true, ascending if false
     */
    private void sortSVLObjectListBySVLDateTimeProperty(SVLObjectList pResult, String pDateSortPropertyName, boolean pIsDescending) {
        if (pResult != null && !pResult.isEmpty()) {
            // Entries without the date sort last in both directions. Collections.sort is stable,
            // so equal dates keep their conversion order. Ascending, [null, d2, d1] with d1 before
            // d2 becomes [d1, d2, null].
            Collections.sort(pResult, (p1, p2) -> {
                final SVLDateTime date1 = (SVLDateTime)p1.get(pDateSortPropertyName);
                final SVLDateTime date2 = (SVLDateTime)p2.get(pDateSortPropertyName);

                if (date1 == null || date2 == null) {
                    return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
                }

                if (pIsDescending == false) { // asc order
                    return date1.compareTo(date2);
                } else { // desc order
                    return date2.compareTo(date1);
                }
            });  
        }
    }
    

    /**
     * @param pInputOrderString order attribute and direction as comma separated string, for example: "attr1, d, attr2, a".
     * @return map of order criteria with values for order by.
     * @throws IllegalArgumentException
     */
    private static Map<String, Character> splitOrderCriteria(final String pInputOrderString) {
        // Example: "attr1, d, attr2, a" gives {attr1=d, attr2=a} in input order. A repeated
        // attribute keeps its first position and takes the last direction. An odd count, empty
        // parts, or directions other than a single 'a' or 'd' are rejected. Trailing empty strings
        // are dropped by split, so "attr1,d," is accepted.
        if (NullConversion.isNull(pInputOrderString)) {
            throw new IllegalArgumentException("The parameter may not be null");
        }

        String[] inputArray = pInputOrderString.split(",");
        if ((inputArray.length % 2) != 0) {
            throw new IllegalArgumentException("The parameter must be comma-separated string pairs");
        }

        Map<String, Character> attributesAndDirections = new LinkedHashMap<>();
        for (int index = 0; index < inputArray.length; index++) {
            String attribute = inputArray[index].trim();
            String direction = inputArray[++index].trim();

            if (attribute.isEmpty() || direction.isEmpty()) {
                throw new IllegalArgumentException("Attribute and Direction must not be empty");
            }

            if (direction.length() != 1) {
                throw new IllegalArgumentException("Direction must have only one character");
            }

            char directionChar = direction.charAt(0);
            if (directionChar != ASCENDING && directionChar != DESCENDING) {
                throw new IllegalArgumentException("Invalid Direction: " + directionChar);
            }

            attributesAndDirections.put(attribute, directionChar);
        }
        return attributesAndDirections;
    }

    /**
     * A null list gives an empty array. Elements must not be null, because each one is unboxed to
     * char.
     */
    public static char[] convertToCharArray(List<Character> pCharList) {
        if (NullConversion.isNull(pCharList)) {
            return new char[0];
        }

        final char[] charArray = new char[pCharList.size()];
        IntStream.range(0, pCharList.size()).forEach(i -> charArray[i] = pCharList.get(i));
        return charArray;
    }

    public static String[] stringListToStringArray(List<String> pStringList) {
        return !NullConversion.isNull(pStringList) ? pStringList.toArray(new String[pStringList.size()]) : new String[0];
    }

    /**
     * Converts a order criteria string to a map of attribute and direction
     *
     * @param pInput SVLObject that maybe contains the order criteria string
     * @param pOrderAttributeKey key that corresponds to the attribute in the SVLObject where the order criteria information is located
     * @return map with attribute and direction
     * @throws ComponentException if the order criteria has invalid values (for example, odd number of entries, invalid characters)
     */
    public static Map<String, Character> getAllOrderCriteria(final SVLObject pInput, final String pOrderAttributeKey) {
        // An unset attribute gives an empty map. A malformed string becomes ComponentException
        // CMS.RC2018 naming the key.
        if (pInput.isAttributeSet(pOrderAttributeKey)) {
            try {
                return splitOrderCriteria(pInput.getStringValue(pOrderAttributeKey));
            } catch (IllegalArgumentException e) {
                throw new ComponentException(RC_INVALID_PARAMETER_VALUE, e, new Object[]{pOrderAttributeKey});
            }
        }
        return new HashMap<>();
    }
}
