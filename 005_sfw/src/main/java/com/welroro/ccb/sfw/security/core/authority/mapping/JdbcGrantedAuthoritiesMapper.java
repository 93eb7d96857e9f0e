/*
 * Expands a user's authorities through the JDBC template inherited from JdbcDaoSupport. It looks
 * up the module rows linked to each given role name and turns each row's modulename into a further
 * authority. The returned list holds the looked-up authorities first, followed by every input
 * authority.
 */
package com.welroro.ccb.sfw.security.core.authority.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;

public class JdbcGrantedAuthoritiesMapper extends JdbcDaoSupport implements GrantedAuthoritiesMapper {

	@Override
	public Collection<? extends GrantedAuthority> mapAuthorities(Collection<? extends GrantedAuthority> pAuthorities) {
		
		int batchSize = pAuthorities.size();
		// With no authorities the IN list would be empty, so the query is skipped and an empty,
		// mutable list is returned.
		if (batchSize == 0) {
			return new ArrayList<GrantedAuthority>();
		}
		// Build one "?" placeholder per authority, separated by commas
		StringBuilder inClause = new StringBuilder();
		
		// One placeholder per authority: three authorities give "?,?,?".
		for (int i = 0; i< batchSize; i++) {
			inClause.append('?');
			if (i < batchSize-1)
				inClause.append(',');
		}
		// Role names are bound as parameters rather than concatenated into the SQL; only the
		// placeholder count varies.
		String query = "select ra.* from ROLEACCESS ra join role_information ri on ri.role_id = ra.role_id " +
				"where RI.ROLE_NAME in (" + inClause + ")";
	
		Collection<GrantedAuthority> result = getJdbcTemplate().query(query, new PreparedStatementSetter() {
			
			public void setValues(PreparedStatement pStmt) throws SQLException {
				// Values are bound in the collection's iteration order, starting at index 1, so
				// they match the placeholders one to one.
				Iterator<? extends GrantedAuthority> iter = pAuthorities.iterator();
				int i = 1;
				while (iter.hasNext()) {
					GrantedAuthority grantedAuthority = (GrantedAuthority) iter.next();
					pStmt.setString(i++, grantedAuthority.getAuthority());
				}
			}
		}, new ResultSetExtractor<Collection<GrantedAuthority>>() {

			@Override
			public Collection<GrantedAuthority> extractData(ResultSet pResultSet) throws SQLException, DataAccessException {
				List<GrantedAuthority> accessRights = new ArrayList<GrantedAuthority>();
				while (pResultSet.next()) {
					// Each joined row yields one authority: a role linked to three modules gives
					// three, and duplicates stay because the result is a list.
					SimpleGrantedAuthority grantedAuthority = new SimpleGrantedAuthority(pResultSet.getString("modulename"));
					accessRights.add(grantedAuthority);
				}
				return accessRights;
			}
		});
				
		// The input authorities are appended, so callers keep their original roles next to the
		// module authorities.
		result.addAll(pAuthorities);
		return result;
	}

}
