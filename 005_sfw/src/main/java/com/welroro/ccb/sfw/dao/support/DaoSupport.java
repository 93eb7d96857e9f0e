package com.welroro.ccb.sfw.dao.support;

import com.welroro.ccb.func.config.annotation.DontObfuscate;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.IAbstractFactory;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.PropertyProvider;
import com.welroro.ccb.sfw.domain.SearchResultMapper;
import com.welroro.ccb.sfw.domain.TransactionContext;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * This class provides the basic methods for dao implementation.
 * </p>
 */
@Repository
public class DaoSupport implements BasicDaoSupport {

    private IAbstractFactory _abstractFactory;
    private EvaluationContext _spelEvaluationContext;
    /**
     * Captures the name after '#', so "#custId" yields "custId"; word characters only, so a dot or
     * dash ends the name.
     */
    public static final Pattern argumentPattern = Pattern.compile("#([\\w]+)");

    /**
     * Default limit for queries whose constants map sets none; a limit from constants applies only
     * to the query that passed it.
     */
    private int _defaultNumberOfCharactersBeforeWildcard;

    private final ThreadLocal<Integer> _queryNumberOfCharactersBeforeWildcard = new ThreadLocal<>();

    protected static final String DEFAULT_NUM_CHAR_BEFORE_WILDCARD = "DefaultNumberOfCharactersBeforeWildcard";

    private static final String COUNT = "COUNT";

    /**
     * Obtains the DomainObject of the specified type that has the specified
     * identifier. If the identified object cannot be found in the database then
     * null is returned.
     * 
     * @param pClass
     * @param pIdentifier
     * @return
     */
    @Override
    public <T extends AbstractDomainObject> T getById(final Class<T> pClass, final Serializable... pIdentifier) {

        return _abstractFactory.getObjectFromID(pClass, pIdentifier);
    }

    @Override
    public <T extends AbstractDomainObject> T getRequiredById(final Class<T> pClass, final String pReturnCode,
            final Serializable... pIdentifier) {

        final T ado = _abstractFactory.getObjectFromID(pClass, pIdentifier);

        // The identifier parts go to requireNotNull as message arguments for the return code when
        // nothing is found.
        return AbstractDomainObject.requireNotNull(ado, pReturnCode, (Object[]) pIdentifier);
    }

    public <T extends AbstractDomainObject> T getByIdFromCache(final Class<T> pClass, final Serializable... pKeys) {

        return _abstractFactory.getCachedObjectFromID(pClass, pKeys);
    }

    @Override
    public <T extends AbstractDomainObject> T getByPublicKey(final Class<T> pClass, final Object pKey) {

        return _abstractFactory.getObjectFromPublicKey(pClass, pKey);
    }

    @Override
    public <T extends AbstractDomainObject> T getByPublicKey(final Class<T> pClass, final String pReturnCode,
            final Object pKey) {

        final T ado = _abstractFactory.getObjectFromPublicKey(pClass, pKey);

        return AbstractDomainObject.requireNotNull(ado, pReturnCode, pKey);
    }

    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass, final String pQueryName,
            final List<?> pParameters) {
        return _abstractFactory.readObjectsByQueryI(pClass, pQueryName, pParameters);
    }

    @Override
    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass,
            final Expression pExpression) {
        return _abstractFactory.readQueryObjects(pClass, pExpression);
    }

    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass,
            final Expression pExpression, final int pMaxRows) {
        return _abstractFactory.readQueryObjects(pClass, pExpression, pMaxRows);
    }

    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass,
            final Expression pExpression, final boolean pCheckCache) {
        return _abstractFactory.readQueryObjects(pClass, pExpression, false, AbstractFactory.BIND_PARAMETERS_DEFAULT,
                true, true, pCheckCache);
    }

    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass,
            final Expression pExpression, final Expression[] pSortingExpression) {
        return _abstractFactory.readQueryObjects(pClass, pExpression, pSortingExpression);
    }

    public <T extends AbstractDomainObject> List<T> readListByQuery(final Class<T> pClass,
            final Expression pExpression, final Expression[] pSortingExpression, final int pMaxRows) {
        return _abstractFactory.readQueryObjects(pClass, pExpression, pSortingExpression, pMaxRows);
    }

    public <T extends AbstractDomainObject> List<T> readRefreshedListByQuery(final Class<T> pClass,
            final Expression pExpression) {
        return _abstractFactory.readQueryObjects(pClass, pExpression, true);
    }

    public <T extends AbstractDomainObject> T readByQuery(final Class<T> pClass, final Expression pExpression) {
        return _abstractFactory.readQueryObject(pClass, pExpression);
    }

    public <T extends AbstractDomainObject> T readByQuery(final Class<T> pClass, final String pQuery,
            final List<?> pParameters) {
        return _abstractFactory.readObjectByQuery(pClass, pQuery, pParameters);
    }

    public <T extends AbstractDomainObject> T readByQuery(final Class<T> pClass, final Expression pExpression,
            final boolean pUseCache) {
        return _abstractFactory.readQueryObject(pClass, pExpression, true, true, true, pUseCache);
    }

    @Override
    public <T extends AbstractDomainObject> List<T> getAll(final Class<T> pClass) {

        return _abstractFactory.readAllObjects(pClass);
    }

    @Override
    public <T extends AbstractDomainObject> List<T> getAll(final Class<T> pClass, final boolean pRefresh) {

        return _abstractFactory.readAllObjects(pClass, pRefresh);
    }

    @Override
    public <T extends AbstractDomainObject> T createObject(final Class<T> pClass) {

        return _abstractFactory.createObject(pClass);
    }

    @Override
    public <T extends AbstractDomainObject> T createObject(final Class<T> pClass, final Object... pParameters) {

        return _abstractFactory.createObject(pClass, pParameters);
    }

    /**
     * Returns the mapped object for the first result of executing the specified
     * query. If the query returns no results, then null is returned. If the
     * query returns more than one result, then an error is thrown.
     * 
     * @param pQuery
     * @param pPropertyProvider
     *            used to retrieve property values
     * @param pSearchResultMapper
     *            to map each DatabaseRecord result to a result object
     * @param pDaoSupportValueTransformer
     *            input transformer
     * @return
     */
    public <T> T executeQueryForObject(final String pQuery, final PropertyProvider<?> pPropertyProvider,
            final SearchResultMapper<T> pSearchResultMapper,
            final DaoSupportInputValueTransformer pDaoSupportValueTransformer) {
        final List<T> list = executeQueryForList(pQuery, pPropertyProvider, pSearchResultMapper,
                pDaoSupportValueTransformer);

        // Throws when the list holds more than one element; note that equal mapped rows were
        // already merged to one by the list query.
        return DataAccessUtils.singleResult(list);
    }

    /**
     * Returns a list of the mapped results for executing the specified query.
     * 
     * @param pQuery
     * @param pPropertyProvider
     *            used to retrieved parameter values
     * @param pSearchResultMapper
     *            used to map each DatabaseRecord result to a result object
     * @param pDaoSupportValueTransformer
     *            input transformer
     * @param pConstants
     *            map of constant values that are accessed by constants in
     *            query, not the properties of the domain object
     * @return
     */
    public <T> List<T> executeQueryForList(final String pQuery, final PropertyProvider<?> pPropertyProvider,
            final SearchResultMapper<T> pSearchResultMapper,
            final DaoSupportInputValueTransformer pDaoSupportValueTransformer, final Map<String, String> pConstants) {

        final List<DatabaseRecord> queryResults = executeQuery(pQuery, pPropertyProvider, pDaoSupportValueTransformer,
                pConstants);
        // LinkedHashSet removes duplicate mapped results by equals/hashCode while keeping the
        // database row order.
        final Set<T> result = new LinkedHashSet<>();

        for (DatabaseRecord record : queryResults) {
            T resultObject = pSearchResultMapper.mapRow(record);
            result.add(resultObject);
        }

        return new ArrayList<>(result);
    }

    /**
     * Returns a list of the mapped results for executing the specified query.
     * 
     * @param pQuery
     * @param pPropertyProvider
     *            used to retrieved parameter values
     * @param pSearchResultMapper
     *            used to map each DatabaseRecord result to a result object
     * @param pDaoSupportValueTransformer
     *            input transformer
     * @return
     */
    public <T> List<T> executeQueryForList(final String pQuery, final PropertyProvider<?> pPropertyProvider,
            final SearchResultMapper<T> pSearchResultMapper,
            final DaoSupportInputValueTransformer pDaoSupportValueTransformer) {

        // Null constants means no constant fallback and the default wildcard limit.
        return executeQueryForList(pQuery, pPropertyProvider, pSearchResultMapper, pDaoSupportValueTransformer, null);
    }

    /**
     * Executes the specified query, returning a list of DatabaseRecord results.
     * 
     * @param pQuery
     * @param pPropertyProvider
     *            used to retrieved parameter values
     * @param pDaoSupportValueTransformer
     *            input transformer
     * 
     * @return
     */
    protected List<DatabaseRecord> executeQuery(final String pQuery, final PropertyProvider<?> pPropertyProvider,
            final DaoSupportInputValueTransformer pDaoSupportValueTransformer) {
        return executeQuery(pQuery, pPropertyProvider, pDaoSupportValueTransformer, null);
    }

    /**
     * Executes the specified query, returning a list of DatabaseRecord results.
     * 
     * @param pQuery
     * @param pPropertyProvider
     *            used to retrieved parameter values
     * @param pDaoSupportValueTransformer
     *            input transformer
     * @param pConstants
     *            map of constant values
     * 
     * @return
     */
    protected List<DatabaseRecord> executeQuery(String pQuery, final PropertyProvider<?> pPropertyProvider,
            final DaoSupportInputValueTransformer pDaoSupportValueTransformer, final Map<String, String> pConstants) {
        // parse any dynamic conditions embedded in the query string
        pQuery = parseConditions(pQuery, pPropertyProvider);

        // build the query
        final DataReadQuery dataReadQuery = new DataReadQuery();
        // and the parameter list for the query
        final List<Object> argumentsValues = new ArrayList<Object>();
        // Stays null unless some argument resolves to a List; that null is what tells the end of
        // the method to keep the query unchanged.
        StringBuffer propertyValueList = null;

        // get the default wildcard counter from the constants
        if ((pConstants != null) && (pConstants.containsKey(DEFAULT_NUM_CHAR_BEFORE_WILDCARD))) {
            // Written before the argument loop so replaceWildcards below already sees the new
            // limit; a non-numeric value throws NumberFormatException.
            _queryNumberOfCharactersBeforeWildcard.set(Integer.parseInt(pConstants
                    .get(DEFAULT_NUM_CHAR_BEFORE_WILDCARD)));
        } else {
            _queryNumberOfCharactersBeforeWildcard.remove();
        }

        // find "#propertyName" entries in the query string and turn them into
        // parameters to the query
        final Matcher argumentMatcher = argumentPattern.matcher(pQuery);
        // Arguments are added in the order they appear in the query, which keeps dataReadQuery
        // arguments and argumentsValues index-aligned.
        while (argumentMatcher.find()) {
            final String argument = argumentMatcher.group(1);
            Object propertyValue = null;

            if (pDaoSupportValueTransformer != null) {
                propertyValue = pDaoSupportValueTransformer.transformInput(argument, pPropertyProvider);
            }

            // Lookup order is transformer, then readable property, then constants; a later source
            // is used only when the earlier one gave null.
            if (propertyValue == null) {
                // for properties for which the default property name should be
                // used, check first if the property is readable
                if (pPropertyProvider.isReadableProperty(argument)) {

                    propertyValue = pPropertyProvider.getPropertyValue(argument);
                }
            }

            if (propertyValue == null) {
                // for the constants which are not mapped to the domain object
                // property values when the property value is empty, retrieve
                // the default value from pConstants
                if ((pConstants != null) && (pConstants.containsKey(argument))) {
                    propertyValue = pConstants.get(argument);
                }
            }

            // A List becomes one placeholder per element, as for an IN clause; its arguments are
            // added inside convertClauseFromList, not below.
            if ((propertyValue != null) && (propertyValue instanceof List<?>)) {
                final String replacement = convertClauseFromList(dataReadQuery, argument, (List<?>) propertyValue,
                        argumentsValues);
                if (propertyValueList == null) {
                    // store the value(s) and perform the replacement for the
                    // list of values before building the SQL argument
                    propertyValueList = new StringBuffer();
                }
                // appendReplacement copies the text since the last match into the buffer, so it
                // must run for every list match in order.
                argumentMatcher.appendReplacement(propertyValueList, replacement);
            } else {
                // build the argument in the query
                if ((propertyValue != null) && (propertyValue instanceof String)) {
                    // Only String values get wildcard rewriting and the minimum-prefix check;
                    // numbers and dates pass through unchanged.
                    propertyValue = replaceWildcards((String) propertyValue);

                }

                // A value left null is still bound, as SQL null, so the argument count always
                // matches the placeholders.
                dataReadQuery.addArgument(argument);
                // add the corresponding data element for the argument
                argumentsValues.add(propertyValue);
            }
        }

        _queryNumberOfCharactersBeforeWildcard.remove();

        // use the query with the list placeholders substituted, if any
        if (propertyValueList != null) {
            // Required after appendReplacement; without it the rest of the query after the last
            // list placeholder would be lost.
            argumentMatcher.appendTail(propertyValueList);
            dataReadQuery.setSQLString(propertyValueList.toString());
        } else {
            dataReadQuery.setSQLString(pQuery);
        }
        @SuppressWarnings("unchecked")
        final List<DatabaseRecord> queryResults = (List<DatabaseRecord>) TransactionContext.getCurrent()
                .getUnitOfWork().executeQuery(dataReadQuery, argumentsValues);

        return queryResults;
    }

    /**
     * Replaces the wildcard “*” in search string with the correct wildcard “%”
     * and “?” with “_”. For Wildcard, number of characters appearing before
     * the wildcard character is same as that of configurable property or
     * Default value specified through constants. If the number of characters
     * who appear before the wildcard character is less than the default value,
     * throw exception FUNC_FRMWK_SRV.id0482
     * 
     * @param pPropertyValue
     * @return
     */
    protected String replaceWildcards(String pPropertyValue) {

        // Every '*' and '?' is rewritten, with no escaping, so a literal asterisk or question mark
        // in the input also becomes a wildcard.
        String result = pPropertyValue.replace('*', '%').replace('?', '_');
        final Integer queryLimit = _queryNumberOfCharactersBeforeWildcard.get();
        final int limit = (queryLimit != null) ? queryLimit : _defaultNumberOfCharactersBeforeWildcard;
        // Only the first '%' and first '_' are checked. With a limit of 3, "ab*" becomes "ab%",
        // the '%' is at index 2 < 3, and this throws; "abc*" passes.
        if (((result.indexOf('%') >= 0) && (result.indexOf('%') < limit))
                || ((result.indexOf('_') >= 0) && (result.indexOf('_') < limit))) {

            throw new ComponentException("FUNC_FRMWK_SRV.id0482",
                    new Object[] { limit });
        }
        return result;
    }

    /**
     * Returns argument placeholders for a list of values.
     * 
     * @param pReadQuery
     *            query to which the argument is to be added
     * @param pArgument
     *            argument name
     * @param pValues
     *            list of values
     * @param pArgumentValues
     *            list of argument values to which to add the list
     * @return
     */
    protected String convertClauseFromList(final ReadQuery pReadQuery, final String pArgument,
            final List<?> pValues, final List<Object> pArgumentValues) {
        // The literal "null" makes an IN clause match nothing instead of producing "IN ()", which
        // is invalid SQL.
        if ((pValues == null) || (pValues.size() == 0)) {
            return "null";
        }

        final int lSize = pValues.size();
        final StringBuilder lBuffer = new StringBuilder();
        final String lBaseCriterion = pArgument + "_";

        for (int i = 0; i < lSize; ++i) {
            final Object lValue = pValues.get(i);

            if (i > 0) {
                lBuffer.append(" , ");
            }
            // For argument "ids" and three values this builds "#ids_0 , #ids_1 , #ids_2", each
            // bound as its own argument.
            lBuffer.append('#').append(lBaseCriterion).append(i);

            // add the argument name
            pReadQuery.addArgument(lBaseCriterion + i);

            // add the corresponding data element for the argument
            pArgumentValues.add(lValue);
        }

        return lBuffer.toString();
    }

    /**
     * Parses the specified query, replacing expressions that are contained
     * within "@{}" with the result of evaluating the contained expression
     * against the property provider.
     * 
     * @param pQuery
     * @param pPropertyProvider
     * @return
     */
    protected String parseConditions(final String pQuery, final PropertyProvider<?> pPropertyProvider) {
        final ExpressionParser parser = new SpelExpressionParser();

        String result = null;
        try {
            // Only text inside "@{...}" is evaluated, against the provider's original object; the
            // text around it is returned as it is.
            result = parser.parseExpression(pQuery, ConditionParserContext.getInstance()) //
                    .getValue(_spelEvaluationContext, // 
                            pPropertyProvider.getOriginalObject(), // 
                            String.class);
        } catch (EvaluationException e) {

            // see if there's been an inner ComponentException we can throw
            final Throwable cause = e.getCause();
            // Exceptions thrown by a method the expression calls arrive wrapped; unwrapping a
            // ComponentException keeps its return code for the caller.
            if ((cause != null) && (cause instanceof InvocationTargetException)) {
                final InvocationTargetException invocationTargetException = (InvocationTargetException) cause;
                final Throwable targetException = invocationTargetException.getTargetException();
                if ((targetException != null) && (targetException instanceof ComponentException)) {
                    throw (ComponentException) targetException;
                }
            }

            // otherwise, rethrow the original exception
            throw e;
        }

        return result;
    }

    @DontObfuscate
    public void setSpelEvaluationContext(final EvaluationContext pSpelEvaluationContext) {
        _spelEvaluationContext = pSpelEvaluationContext;
    }

    @Resource
    @Mandatory
    public void setAbstractFactory(final IAbstractFactory pAbstractFactory) {
        _abstractFactory = pAbstractFactory;
    }

    /**
     * <p>
     * Template parser context for conditions embedded in a query, delimited by
     * "@{" and "}".
     * </p>
     */
    public static class ConditionParserContext implements ParserContext {

        /**
         * Lazy and unsynchronized; concurrent first calls may each create an instance, which is
         * harmless because the context holds no state.
         */
        protected static ConditionParserContext _instance;

        public static ConditionParserContext getInstance() {
            if (_instance == null) {
                _instance = new ConditionParserContext();
            }
            return _instance;
        }

        @Override
        public String getExpressionPrefix() {
            return "@{";
        }

        @Override
        public String getExpressionSuffix() {
            return "}";
        }

        @Override
        public boolean isTemplate() {
            return true;
        }

    } // ConditionParserContext

    public List<DatabaseRecord> executeReadQuery(DataReadQuery pQuery) {
        @SuppressWarnings("unchecked")
        final List<DatabaseRecord> queryResults = (List<DatabaseRecord>) TransactionContext.getCurrent()
                .getUnitOfWork().executeQuery(pQuery);

        return queryResults;
    }

    /**
     * Unlike executeReadQuery(pQuery) above, this runs through the session for the query rather
     * than the unit of work.
     */
    public List<DatabaseRecord> executeReadQuery(DataReadQuery pQuery, List<?> pValues) {
        @SuppressWarnings("unchecked")
        final List<DatabaseRecord> queryResults = (List<DatabaseRecord>) TransactionContext.getCurrent()
                .getSessionForQuery().executeQuery(pQuery, pValues);

        return queryResults;
    }

    @Override
    public <T extends AbstractDomainObject> long getNumberOfDomainObjects(final Class<T> pClass,
            final Expression pExpression) {

        // Counts rows in the database without loading any objects; addCount names the result
        // column "COUNT", which is read back below.
        final ReportQuery query = new ReportQuery(pClass, pExpression);
        query.addCount();

        @SuppressWarnings("unchecked")
        final ReportQueryResult result = ((Vector<ReportQueryResult>) TransactionContext //
                .getCurrent() //
                .getUnitOfWork() //
                .executeQuery(query)) //
                        .get(0);

        // Assumes the driver returns the count as a BigDecimal; any other numeric type fails this
        // cast.
        return ((BigDecimal) result.get(COUNT)).longValue();
    }

}
