/*
 * Lets a stored procedure's parameters be declared by configuration: two maps from parameter name
 * to a java.sql.Types field name such as "VARCHAR". afterPropertiesSet declares the inputs as
 * SqlParameter, then the outputs as SqlOutParameter, each built by reflection, and only then lets
 * the parent compile the call. Both maps must be set before afterPropertiesSet, and any reflection
 * failure is rethrown as a ComponentException.
 */
package com.welroro.ccb.func.spring.jdbc.object.StoredProcedure;

import com.welroro.ccb.func.config.annotation.DontObfuscate;
import com.welroro.ccb.func.ect.ComponentException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class GenericStoredProcedure extends StoredProcedure {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/spring/jdbc/object/StoredProcedure/GenericStoredProcedure.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	private String _name;
	/**
	 * Declaration follows the map's iteration order, and StoredProcedure binds parameters in
	 * declaration order, so an ordered map keeps them matched to the procedure signature.
	 */
	private Map<String,String> _inputParametersDefinitionMapper;
	private Map<String,String> _outputParametersDefinitionMapper;
	
	/**
	 * constructor to initialize it
	 * @param ds
	 * @param pStoredProcedureName
	 */
	public GenericStoredProcedure(DataSource ds, String pStoredProcedureName) {
		super(ds, pStoredProcedureName);
		_name = pStoredProcedureName;
	}

	/**
	 * Initizlise parameters
	 */
	@Override
	public void afterPropertiesSet() {
		// Declaring before super.afterPropertiesSet matters because the parent compiles there and
		// then refuses further parameter declarations.
		declareParameters(_inputParametersDefinitionMapper, SqlParameter.class);
		declareParameters(_outputParametersDefinitionMapper, SqlOutParameter.class);
		super.afterPropertiesSet();
	}
	
	/**
	 * Example: the entry "ID" to "INTEGER" reads the static Types.INTEGER and calls new
	 * SqlParameter("ID", Types.INTEGER); a name Types does not declare raises
	 * NoSuchFieldException, and a null map fails with a NullPointerException.
	 */
	private void declareParameters(Map<String,String> pParametersDefinitionMapper, Class<? extends SqlParameter> pClass) {
		try {
			for (Map.Entry<String, String> entry: pParametersDefinitionMapper.entrySet()) {
				// It allows the user to enter the parameter type using a java.sql.Types field name like "VARCHAR"
				Integer parameterType = (Integer) java.sql.Types.class.getDeclaredField(entry.getValue()).get(null);
				
				// Obtain the constructor of the SqlParameter class and SqlOutParamer class
				Constructor<? extends SqlParameter> constructor = pClass.getConstructor(String.class, int.class);
				
				// Declare the parameter using the StoredProcedure instance method.
				SqlParameter param = constructor.newInstance(entry.getKey(),parameterType);
				declareParameter(param);
			}
		}
		catch (IllegalAccessException e) {
			throw new ComponentException("An error has ocurred while trying to set the stored procedure parameters. " , e);
		}
		catch (NoSuchFieldException e) {
			throw new ComponentException("An error has ocurred while trying to set the stored procedure parameters. " , e);
		}
		catch (InstantiationException e) {
			throw new ComponentException("An error has ocurred while trying to set the stored procedure parameters. " , e);
		}
		catch (InvocationTargetException e) {
			throw new ComponentException("An error has ocurred while trying to set the stored procedure parameters. " , e);
		}
		catch (NoSuchMethodException e) {
			throw new ComponentException("An error has ocurred while trying to set the stored procedure parameters. " , e);
		}
	}

	public String getName() {
		return _name;
	}

	public Map<String, String> getInputParametersDefinitionMapper() {
		return _inputParametersDefinitionMapper;
	}

	@DontObfuscate
	public void setInputParametersDefinitionMapper(Map<String, String> pInputParametersDefinitionMapper) {
		this._inputParametersDefinitionMapper = pInputParametersDefinitionMapper;
	}

	public Map<String, String> getOutputParametersDefinitionMapper() {
		return _outputParametersDefinitionMapper;
	}

	@DontObfuscate
	public void setOutputParametersDefinitionMapper(Map<String, String> pOutputParametersDefinitionMapper) {
		this._outputParametersDefinitionMapper = pOutputParametersDefinitionMapper;
	}	
	
}
