/*
 * Runs one configured SQL statement as a scheduled job. The inherited executeInternal calls
 * execute only after the server event has been seen. execute wraps executeQuery in a transaction
 * built from the injected transaction manager, and the statement goes through the JdbcTemplate
 * inherited from JdbcDaoSupport. The bean name only labels log messages.
 */
package com.welroro.ccb.sfw.scheduling;

import com.welroro.ccb.func.config.annotation.Mandatory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

/**
 * Job class for providing execute query functionality in scheduling only called after database is initialized.
 * 
 *
 */
public class SQLQueryJob extends AbstractDatabaseConnectionAwareJob implements BeanNameAware {

    private static final Logger LOG = Logger.getLogger("SystemLog");

    protected TransactionTemplate _transactionTemplate;

    protected String query;

    protected String beanName; 

    /**
     * Creates the job with the transaction manager used to run the query.
     * 
     * @param transactionManager
     */
    public SQLQueryJob(PlatformTransactionManager transactionManager) {
        // Checked here so that a missing manager fails when the bean is built, not on the first
        // scheduled run.
        Assert.notNull(transactionManager, "The 'transactionManager' argument must not be null.");

        _transactionTemplate = new TransactionTemplate(transactionManager);
    }

    @Override
    public void execute() {
        try {
            _transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                @Override
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    LOG.fine("starting job " + beanName + "...");
                    executeQuery();
                }
            });
        } catch (Exception e) {
            // A runtime failure in the callback makes TransactionTemplate roll back before it
            // arrives here; it is then logged and swallowed, so execute never throws to its
            // caller.
            LOG.log(Level.WARNING, "An error occured while executing the job " + beanName, e);
        }
    }

    /**
     * Execute the query
     */
    protected void executeQuery() {
        // Relies on setQuery having been called and on a data source being set on the inherited
        // JdbcDaoSupport.
        getJdbcTemplate().execute(query);
    }

    /**
     * Inject the query string
     * 
     * @param pQuery
     */
    @Mandatory
    public void setQuery(String pQuery) {
        query = pQuery;
    }

    @Override
    public void setBeanName(String pBeanName) {
        beanName = pBeanName;
    }
}
