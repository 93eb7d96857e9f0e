/*
 * Supplies JDBC connections that join the ORM transaction already in progress. When a service
 * context exists and the current TransactionContext is VALIDATED or FLUSHED, getConnection makes
 * the EclipseLink unit of work begin its database transaction early if it has not done so yet, and
 * hands out that unit of work's own connection. In every other case the wrapped DataSource
 * supplies the connection.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.sfw.domain.TransactionContext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.eclipse.persistence.internal.databaseaccess.Accessor;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class TransactionContextAwareDataSource extends DelegatingDataSource {

	public TransactionContextAwareDataSource(DataSource pDataSource) {
		super(pDataSource);
	}

	@Override
	public Connection getConnection() throws SQLException {
		if (ServiceContext.isCurrentContextAvailable()) {
			TransactionContext transactionContext = TransactionContext.getCurrent();
			if (transactionContext != null && (transactionContext.getState() == TransactionContext.State.VALIDATED || transactionContext.getState() == TransactionContext.State.FLUSHED)) {
				UnitOfWorkImpl unitOfWorkImpl = (UnitOfWorkImpl) transactionContext.getUnitOfWork();
				if (!unitOfWorkImpl.wasTransactionBegunPrematurely()) {
					unitOfWorkImpl.beginEarlyTransaction();
				}

				Accessor accessor = unitOfWorkImpl.getAccessor();
				if (accessor != null) {
					Connection connection = accessor.getConnection();
					if (connection != null) {
						// commit does nothing because the unit of work owns the transaction, and
						// close records the release with DBConnectionOwnerLog instead of passing
						// it on to the shared connection.
						DelegatingConnection delegatingConnection = new DelegatingConnection(connection) {

							@Override
							public void commit() throws SQLException {
								// Nothing to do.
							};

							@Override
							public void close() throws SQLException {
								DBConnectionOwnerLog.getInstance().registerRelease(this);
							};
						};
						return delegatingConnection;
					}
				}
			}
		}
		return super.getConnection();
	}
}
