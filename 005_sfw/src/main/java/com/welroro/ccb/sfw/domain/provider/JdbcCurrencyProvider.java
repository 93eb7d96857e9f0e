package com.welroro.ccb.sfw.domain.provider;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.utilities.ServerTime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Component;

/**
 * Provider for different getters based on Currency backed by JDBC.
 */
@Component("currencyProvider")
public class JdbcCurrencyProvider extends JdbcDaoSupport implements CurrencyProvider
{
    /**
     * Rows come newest VALID_FROM first among entries valid now; only the first row is used as the
     * home currency.
     */
    private String homeCurrencySql =
    "select fc.FC_ID, FCCODE from FORCURR fc join MAJOR_CURRENCY mc on fc.FC_ID = mc.FC_ID where mc.CURRENCY_TYPE = 'HO' and VALID_FROM <= sysdate order by VALID_FROM desc";
    private String currencyIdSql = "select FC_ID from FORCURR where FCCODE = ?";
    
    protected String _homeCurrencyCode = null;
    protected Long _homeCurrencyId = null;
    protected Date _homeCurrencyRefreshDate = null;
    /**
     * Currency ids are cached for the life of the provider, and entries are never evicted.
     */
    protected Map<String, Long> _currencyCache = Collections.synchronizedMap(new HashMap<String, Long>());
    
    /**
     * {@inheritDoc}
     */
    public String getHomeCurrencyCode()
    {
        refreshHomeCurrency();
        return _homeCurrencyCode;
    }

    /**
     * {@inheritDoc}
     */
    public Long getHomeCurrencyId()
    {
        refreshHomeCurrency();
        return _homeCurrencyId;
    }

    /**
     * {@inheritDoc}
     */
    public Long getCurrencyId(String pCurrencyCode)
    {
        // Two threads missing at once may both query the database and store the same id; the last
        // put wins.
        Long currencyId = _currencyCache.get(pCurrencyCode);
        
        if (currencyId == null)
        {
            try
            {
                currencyId = getJdbcTemplate().queryForObject(currencyIdSql, new Object[] { pCurrencyCode }, 
                        Long.class);
            }
            catch (EmptyResultDataAccessException ex)
            {
                // throw a component exception indicating we tried to lookup a currency code that isn't valid.
                throw new ComponentException("FUNC_FRMWK_SRV.id0468", new Object[] { "currencyCode" });
            }
            
            _currencyCache.put(pCurrencyCode, currencyId);
        }
        
        return currencyId;
    }

    /*
     * Refresh the Home Currency and Id if the cache is older than today
     * @throws SystemException if home currency cannot be found.
     */
    private void refreshHomeCurrency()
    {
        // The cache refreshes at most once per day: a refresh date before today triggers a new
        // query.
        Date today = ServerTime.getCurrentDate();
        
        // If the cached Currency is null or older than today, refresh it
        if (_homeCurrencyRefreshDate == null || _homeCurrencyRefreshDate.before(today))
        {
            // Since homeCurrencySql is an ordered list, our first one is the current home currency.
            getJdbcTemplate().query(homeCurrencySql,
                    new RowMapper()
                    {
                        public Object mapRow(ResultSet row, int pIndex) throws SQLException
                        {
                            // Only the first row sets the fields; later rows are read but ignored.
                            if (pIndex == 0)
                            {
                                String currencyCode = row.getString("FCCODE");
                                Long currencyId = row.getLong("FC_ID");
                                
                                // The lock object is the SQL string field, so replacing it through
                                // setHomeCurrencySql changes which object is locked.
                                synchronized (JdbcCurrencyProvider.this.homeCurrencySql)
                                {
                                    // Reset the cache.
                                    _homeCurrencyCode =  currencyCode;
                                    _homeCurrencyId = currencyId;
                                    _homeCurrencyRefreshDate = today;
                                }
                            }
                            // The mapper works through its side effects, so the list returned by
                            // query holds only nulls and is discarded.
                            return null;
                        }
                    });
            
            // if _homeCurrencyId is still null, something wrong in the database configuration
            if (_homeCurrencyId == null)
                throw new SystemException("Inconsistent database configuration: no valid home currency found.");
        }
    }

    /**
     * The replacement query must return FCCODE and FC_ID with the wanted home currency in the
     * first row.
     */
    public void setHomeCurrencySql(String pSql)
    {
        homeCurrencySql=pSql;
    }
    
    /**
     * The replacement query must take the currency code as its single parameter and return a
     * single id.
     */
    public void setCurrencyIdSql(String pSql)
    {
        currencyIdSql=pSql;
    }

}
