package com.welroro.ccb.func.spring.beans.factory.config;

import com.welroro.ccb.func.util.SystemUserProperties;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Place Holder proxy for a data base. Get the properties for given table defined in Spring config
 * The column names are used as property names, optionally prefixed
 *
 */
public class DatabasePropertyPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {
	private JdbcTemplate jdbcTemplate;
	private String selectionSQL;
	String propertyPrefix = "";
	String multiRowPropertyPrefixColumnName;
	protected static final String USER_HOME_PROPERTY = "${user.home}";
	
	public DatabasePropertyPlaceholderConfigurer() {
	    // The "#{" prefix keeps these placeholders apart from the standard "${" ones resolved
	    // elsewhere.
	    setPlaceholderPrefix("#{");
	    this.setIgnoreUnresolvablePlaceholders(true);	
	}
	
	@Override
	protected void loadProperties(final Properties props) throws IOException {
		jdbcTemplate.query(selectionSQL, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				ResultSetMetaData metaData = rs.getMetaData(); 
				int columnCount = metaData.getColumnCount();
				for (int i = 1; i <= columnCount; i++) {  
					String name = metaData.getColumnName(i);
					// Without a prefix, column names are used as they are and the multi-row column
					// is ignored. For example, prefix "app", prefix column value "eu" and column
					// "URL" give "app.eu.URL".
					if (!"".equals(propertyPrefix)) {
						if (multiRowPropertyPrefixColumnName != null) {
							// A null value in the prefix column throws NullPointerException.
							name = rs.getObject(multiRowPropertyPrefixColumnName).toString() + "." + name;						
						}
						name = propertyPrefix + "." + name;
					}
					Object value = rs.getObject(i);
					// Null columns are skipped, so a later row cannot clear a value; non-null
					// values from later rows overwrite earlier ones of the same name.
					if (value != null) {
						props.setProperty(name, getPropertyValue(value));
					}
				}
			}

			private String getPropertyValue(Object pValue) {
				String originalValue = pValue.toString();
				if(originalValue.contains(USER_HOME_PROPERTY)) {
					// Every occurrence of the user home placeholder is replaced, for example
					// "${user.home}/x" becomes the home path followed by "/x".
					return originalValue.replace(USER_HOME_PROPERTY, SystemUserProperties.getUserHome()); 
				}
				return originalValue;
			}
		});
	}
	
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
	
	public void setSelectionSQL(String pSelectionSQL) {
		this.selectionSQL = pSelectionSQL;
	}
	
	public void setPropertyPrefix(String pPropertyPrefix) {
		this.propertyPrefix = pPropertyPrefix;
	}
	
	/**
	 * Many rows may be in the DB table; in this case the value of the given column is added as a further prefix to the property names of each row
	 * @param pMultiRowPropertyPrefixColumnName	Column name whose value prefixes the property names of a row
	 */
	public void setMultiRowPropertyPrefixColumnName(String pMultiRowPropertyPrefixColumnName) {
		this.multiRowPropertyPrefixColumnName = pMultiRowPropertyPrefixColumnName;
	}
}
