package com.welroro.ccb.sfw.persistence;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.ManyToManyMapping;
import org.eclipse.persistence.mappings.ManyToOneMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.mappings.converters.ObjectTypeConverter;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadQuery;

/**
 * Base class with factory helpers for descriptors, mappings and converters.
 */
public abstract class PersistenceDefinitionBase {

	/**
	 * Apply default descriptor options to the supplied descriptor
	 * 
	 * @param pDescriptor Descriptor used for the current domain class.
	 * @return The pDescriptor after changes.
	 */
	public static RelationalDescriptor applyDefaultDescriptorOptions(
			RelationalDescriptor pDescriptor) {
		// Returns the descriptor unchanged; it is the shared hook every create method calls before
		// the identity map is set.
		return pDescriptor;
	}

	/**
	 * Creates a {@link RelationalDescriptor} for the specified class and table.
	 * 
	 * @param pTableName - table mapped to the class
	 * @param pClass - class represented by the table
	 * @return The new {@link RelationalDescriptor}
	 */
	public static RelationalDescriptor createRelationalDescriptor(
			String pTableName,
			Class<? extends AbstractDomainObject> pClass) {
		RelationalDescriptor d = new RelationalDescriptor();
		// The mapped class is resolved through lookupClass rather than used directly, so the
		// descriptor may name a different class than pClass.
		d.setJavaClass(AbstractDomainObject.lookupClass(pClass));
		d.setTableName(pTableName);
		applyDefaultDescriptorOptions(d);
		// Each descriptor built here uses a full identity map, so read objects are cached by
		// primary key.
		d.useFullIdentityMap();
		return d;
	}

	/**
	 * Creates a {@link RelationalDescriptor} for the specified class and table.
	 * 
	 * @param pTableName - table mapped to the class
	 * @param pPrimaryKeyFieldName - primary key field name
	 * @param pClass - class represented by the table
	 * @return The new {@link RelationalDescriptor}
	 */
	public static RelationalDescriptor createRelationalDescriptor(
			String pTableName,
			String pPrimaryKeyFieldName,
			Class<? extends AbstractDomainObject> pClass) {
		// Builds on the two-argument factory, so default options and the full identity map already
		// apply before the key is set.
		RelationalDescriptor d = createRelationalDescriptor(pTableName, pClass);
		d.setPrimaryKeyFieldName(pPrimaryKeyFieldName);
		return d;
	}

	/**
	 * Creates a {@link RelationalDescriptor} for the specified class and table.<br>
	 * <p>
	 * WARNING: This method requires that the table have the field REC_VERSION,
	 * which is used for version locking.
	 * 
	 * @param pTableName - table mapped to the class
	 * @param pClass - class represented by the table
	 * @return The new {@link RelationalDescriptor}
	 */
	public static RelationalDescriptor createRelationalDescriptorWithLock(
			String pTableName,
			Class<? extends AbstractDomainObject> pClass) {
		RelationalDescriptor d = new RelationalDescriptor();
		d.setJavaClass(AbstractDomainObject.lookupClass(pClass));
		d.setTableName(pTableName);
		applyDefaultDescriptorOptions(d);
		d.useFullIdentityMap();
		// The version attribute is mapped before locking is enabled on the same REC_VERSION
		// column.
		d.addDirectMapping("_recordVersion", "REC_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
		// The second argument false means the version value is kept in the mapped attribute rather
		// than only in the cache.
		d.useVersionLocking("REC_VERSION", false); //$NON-NLS-1$
		return d;
	}

	/**
	 * Create a converter from X or null to true false.
	 * 
	 * @return A {@link ObjectTypeConverter} for boolean types that store only
	 *         X or null.
	 */
	public static ObjectTypeConverter getXToBooleanConverter() {
		// Only "X" has a conversion value, so any other stored value, null included, has no
		// mapping to TRUE here.
		ObjectTypeConverter xToBooleanConverter = new ObjectTypeConverter();
		xToBooleanConverter.addConversionValue("X", Boolean.TRUE); //$NON-NLS-1$
		return xToBooleanConverter;
	}

	/**
	 * Create a converter from Y/N or null to true false.
	 * 
	 * @return A {@link ObjectTypeConverter} for boolean types that store only
	 *         Y/N or null.
	 */
	public static ObjectTypeConverter getYNToBooleanConverter() {
		ObjectTypeConverter ynToBoolean = new ObjectTypeConverter();
		ynToBoolean.addConversionValue("Y", Boolean.TRUE); //$NON-NLS-1$
		ynToBoolean.addConversionValue("N", Boolean.FALSE); //$NON-NLS-1$
		return ynToBoolean;
	}

	/**
	 * Create a converter from 0 to false and 1 to true.
	 * 
	 * @return A {@link ObjectTypeConverter} for Boolean types
	 */
	public static ObjectTypeConverter get10ToBooleanConverter() {
		ObjectTypeConverter ynToBoolean = new ObjectTypeConverter();
		// The stored values are Integer 1 and 0; a column read as another numeric type may not
		// match them.
		ynToBoolean.addConversionValue(1, Boolean.TRUE);
		ynToBoolean.addConversionValue(0, Boolean.FALSE);
		return ynToBoolean;
	}

	/**
	 * Create a converter from T/F or null to true false.
	 * 
	 * @return A {@link ObjectTypeConverter} for boolean types that store only
	 *         T/F or null.
	 */
	public static ObjectTypeConverter getTFToBooleanConverter() {
		ObjectTypeConverter tfToBoolean = new ObjectTypeConverter();
		tfToBoolean.addConversionValue("T", Boolean.TRUE); //$NON-NLS-1$
		tfToBoolean.addConversionValue("F", Boolean.FALSE); //$NON-NLS-1$
		return tfToBoolean;
	}

	/**
	 * Create a converter from M/O or null to true false.
	 * 
	 * @return A {@link ObjectTypeConverter} for boolean types that store only
	 *         M/O or null.
	 */
	public static ObjectTypeConverter getMOToBooleanConverter() {
		ObjectTypeConverter otc = new ObjectTypeConverter();
		otc.addConversionValue("M", Boolean.TRUE); //$NON-NLS-1$
		otc.addConversionValue("O", Boolean.FALSE); //$NON-NLS-1$
		return otc;
	}

	/**
	 * Create a converter from the value supplied by each given enum constant to
	 * that constant.
	 *
	 * @param pEnumValues The enum constants the stored values map to.
	 * @param <E> Java representation of the enum.
	 * @return A {@link ObjectTypeConverter} for {@link Enum} types.
	 */
	@SafeVarargs
	public static <E extends Enum<E> & Supplier<?>> ObjectTypeConverter getValueToEnumConverter(E... pEnumValues) {
		// The varargs form only wraps the constants in a list and delegates, so both forms build
		// the same converter.
		return getValueToEnumConverter(Arrays.asList(pEnumValues));
	}

	/**
	 * Create a converter from the value supplied by each given enum constant to
	 * that constant.
	 *
	 * @param pEnumValues The enum constants the stored values map to.
	 * @param <E> Java representation of the enum.
	 * @return A {@link ObjectTypeConverter} for {@link Enum} types.
	 */
	public static <E extends Enum<E> & Supplier<?>> ObjectTypeConverter getValueToEnumConverter(Iterable<E> pEnumValues) {
		ObjectTypeConverter otc = new ObjectTypeConverter();
		// Each constant's get() result becomes the stored value; two constants supplying the same
		// value give one key, and the later one is added last.
		pEnumValues.forEach(e -> otc.addConversionValue(e.get(), e));
		return otc;
	}

	/**
	 * Creates a non-private one-to-one mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldName - name of the field that stores the relationship
	 *        in this table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link OneToOneMapping}
	 */
	public static OneToOneMapping createOneToOneMapping(
			String pAttributeName,
			String pForeignKeyFieldName,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		// Uses a single foreign key column in this table; the target key is left for the library
		// to default.
		OneToOneMapping otom = new OneToOneMapping();
		otom.setAttributeName(pAttributeName);
		otom.setForeignKeyFieldName(pForeignKeyFieldName);
		otom.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		return otom;
	}

	/**
	 * Creates a non-private one-to-many mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldName - name of the field that stores the relationship
	 *        in the other table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link OneToManyMapping}
	 */
	public static OneToManyMapping createOneToManyMapping(
			String pAttributeName,
			String pForeignKeyFieldName,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		OneToManyMapping otmm = new OneToManyMapping();
		otmm.setAttributeName(pAttributeName);
		// The foreign key lives in the referenced table, so it is set as a target field, not a
		// source field.
		otmm.setTargetForeignKeyFieldName(pForeignKeyFieldName);
		otmm.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		return otmm;
	}

	/**
	 * Creates a privately owned one-to-many mapping from a relationship to a
	 * single attribute on the owning object that is cascade all.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldName - name of the field that stores the relationship
	 *        in the other table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link OneToManyMapping}
	 */
	public static OneToManyMapping createOneToManyMappingCascadeAll(
			String pAttributeName,
			String pForeignKeyFieldName,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		OneToManyMapping otmm = createOneToManyMapping(pAttributeName, pForeignKeyFieldName, pReferenceClass);
		// Cascade all plus private ownership means children follow the owner's writes and deletes,
		// and removed children are deleted.
		otmm.setCascadeAll(true);
		otmm.privateOwnedRelationship();
		return otmm;
	}

	/**
	 * Creates a non-private one-to-many mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldNameList - names of all the fields that store the
	 *        relationship in the other table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link OneToManyMapping}
	 */
	public static OneToManyMapping createOneToManyMapping(
			String pAttributeName,
			List<String> pForeignKeyFieldNameList,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		OneToManyMapping otmm = new OneToManyMapping();
		otmm.setAttributeName(pAttributeName);
		otmm.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		// Each column pairs with the column of the same name in the other table; an empty list
		// adds no key fields.
		for (String foreignKeyFieldName : pForeignKeyFieldNameList) {
			otmm.addTargetForeignKeyFieldName(foreignKeyFieldName, foreignKeyFieldName);
		}
		return otmm;
	}

	/**
	 * Creates a non-private many-to-One mapping from a relationship to a
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldNameList - names of all the fields that store the
	 *        relationship in this table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link ManyToOneMapping}
	 */
	public static ManyToOneMapping createManyToOneMapping(
			String pAttributeName,
			List<String> pForeignKeyFieldNameList,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		ManyToOneMapping mtom = new ManyToOneMapping();
		mtom.setAttributeName(pAttributeName);
		mtom.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		// Source and target columns share one name here, so both tables must use identical column
		// names for the key.
		for (String foreignKeyFieldName : pForeignKeyFieldNameList) {
			mtom.addForeignKeyFieldName(foreignKeyFieldName, foreignKeyFieldName);
		}
		return mtom;
	}

	/**
	 * Creates a privately owned one-to-many mapping from a relationship to a
	 * single attribute on the owning object that is cascade all.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pForeignKeyFieldNameList - names of all the fields that store the
	 *        relationship in the other table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link OneToManyMapping}
	 */
	public static OneToManyMapping createOneToManyMappingCascadeAll(
			String pAttributeName,
			List<String> pForeignKeyFieldNameList,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		OneToManyMapping otmm = createOneToManyMapping(pAttributeName, pForeignKeyFieldNameList, pReferenceClass);
		otmm.setCascadeAll(true);
		otmm.privateOwnedRelationship();
		return otmm;
	}

	/**
	 * Apply a refresh cascade to the supplied {@link OneToManyMapping}.
	 * 
	 * @param pOneToManyMapping The {@link OneToManyMapping} to apply a refresh
	 *        cascade to.
	 */
	public static void applyRefreshCascade(OneToManyMapping pOneToManyMapping) {
		pOneToManyMapping.setCascadeRefresh(true);
		ReadQuery lQuery = pOneToManyMapping.getSelectionQuery();
		((ReadAllQuery) lQuery).refreshIdentityMapResult();
	}

	/**
	 * Creates a non-private one-to-one mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName the name of the attribute
	 * @param pSourceForeignKeyFieldName the name of the field that stores the
	 *        relationship in this table.
	 * @param pTargetPrimaryKeyFieldName the name of the targeted primary key field
	 * @param pReferenceClass referenced class
	 * @return a newly created {@link OneToOneMapping}
	 */
	public static OneToOneMapping createOneToOneMapping(
			String pAttributeName,
			String pSourceForeignKeyFieldName,
			String pTargetPrimaryKeyFieldName,
			Class<?> pReferenceClass) {
		OneToOneMapping otom = new OneToOneMapping();
		otom.setAttributeName(pAttributeName);
		// Unlike the three-argument form, this pairs the source column with an explicitly named
		// target primary key field.
		otom.addForeignKeyFieldName(pSourceForeignKeyFieldName, pTargetPrimaryKeyFieldName);
		otom.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		return otom;
	}

	/**
	 * Creates a non-private one-to-one mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pAttributeName the name of the attribute
	 * @param pForeignKeyFieldNameList the name of all the multiple columns
	 *        representing the foreign key
	 * @param pReferenceClass referenced class
	 * @return a newly created {@link OneToOneMapping}
	 */
	public static OneToOneMapping createOneToOneMapping(
			String pAttributeName,
			List<String> pForeignKeyFieldNameList,
			Class<?> pReferenceClass) {
		OneToOneMapping otom = new OneToOneMapping();
		otom.setAttributeName(pAttributeName);
		otom.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		// An empty list adds no key fields, leaving the mapping without a foreign key.
		for (String foreignKeyFieldName : pForeignKeyFieldNameList) {
			otom.addForeignKeyFieldName(foreignKeyFieldName, foreignKeyFieldName);
		}
		return otom;
	}

	/**
	 * Creates a {@link DirectToFieldMapping} with the supplied values.
	 * 
	 * @param pAttributeName - name of the property to be mapped
	 * @param pColumn - column that stores the property value
	 * @param pConverter - converter for field to property value
	 * @return the newly created {@link DirectToFieldMapping}
	 */
	public static DirectToFieldMapping createDirectToFieldMapping(
			String pAttributeName,
			String pColumn,
			Converter pConverter) {
		DirectToFieldMapping directToFieldMapping = new DirectToFieldMapping();
		directToFieldMapping.setAttributeName(pAttributeName);
		directToFieldMapping.setFieldName(pColumn);
		directToFieldMapping.setConverter(pConverter);
		return directToFieldMapping;
	}

	/**
	 * Creates a {@link DirectToFieldMapping} with the supplied property and type.
	 * <p>
	 * The null value is set from the type using {@link NullConversion}.
	 * 
	 * @param pAttributeName - name of the property to be mapped
	 * @param pColumn - column that stores the property value
	 * @param pClass - class type used to set the correct null value
	 * @return the newly created {@link DirectToFieldMapping}
	 */
	public static DirectToFieldMapping createDirectToFieldMapping(
			String pAttributeName,
			String pColumn,
			Class<?> pClass) {
		DirectToFieldMapping directToFieldMapping = new DirectToFieldMapping();
		directToFieldMapping.setAttributeName(pAttributeName);
		directToFieldMapping.setFieldName(pColumn);
		// The null value for the attribute comes from NullConversion for pClass, replacing a null
		// column value on read.
		directToFieldMapping.setNullValue(NullConversion.getNullObject(pClass));
		return directToFieldMapping;
	}

	/**
	 * Creates a read only {@link DirectToFieldMapping} with the supplied property
	 * and type.
	 * 
	 * @param pAttributeName - name of the property to be mapped
	 * @param pColumn - column that stores the property value
	 * @param pClass - class type used to set the correct null value
	 * @return the newly created read only {@link DirectToFieldMapping}
	 */
	public static DirectToFieldMapping createDirectToFieldMappingReadOnly(
			String pAttributeName,
			String pColumn,
			Class<?> pClass) {
		DirectToFieldMapping directToFieldMapping = createDirectToFieldMapping(pAttributeName, pColumn, pClass);
		// Read only mappings are read from the column but not written back.
		directToFieldMapping.readOnly();
		return directToFieldMapping;
	}

	/**
	 * Creates a {@link DirectToFieldMapping} with the supplied property, type and
	 * converter.
	 * <p>
	 * The null value is set from the type using {@link NullConversion}.
	 * 
	 * @param pAttributeName - name of the property to be mapped
	 * @param pForeignKeyFieldName - column that stores the property value
	 * @param pClass - class type used to set the correct null value
	 * @param pConverter - converter for field to property value
	 * @return the newly created {@link DirectToFieldMapping}
	 */
	public static DirectToFieldMapping createDirectToFieldMapping(
			String pAttributeName,
			String pForeignKeyFieldName,
			Class<?> pClass,
			Converter pConverter) {
		DirectToFieldMapping directToFieldMapping = createDirectToFieldMapping(pAttributeName, pForeignKeyFieldName,
				pClass);
		// The converter is set after the NullConversion null value, so both apply to the mapping.
		directToFieldMapping.setConverter(pConverter);
		return directToFieldMapping;
	}

	/**
	 * Creates a {@link DirectToFieldMapping} with the supplied property, type and
	 * converter.
	 * 
	 * @param pAttributeName - name of the property to be mapped
	 * @param pForeignKeyFieldName - column that stores the property value
	 * @param pClass - class type used to set the correct null value
	 * @param pConverter - converter for field to property value
	 * @param pNullValue - attribute value that corresponds to a <tt>null</tt>
	 *        column value
	 * @param <C> - class type
	 * @return the newly created {@link DirectToFieldMapping}
	 */
	public static <C> DirectToFieldMapping createDirectToFieldMapping(
			String pAttributeName,
			String pForeignKeyFieldName,
			Class<C> pClass,
			Converter pConverter,
			C pNullValue) {
		DirectToFieldMapping directToFieldMapping = createDirectToFieldMapping(pAttributeName, pForeignKeyFieldName,
				pClass);
		directToFieldMapping.setConverter(pConverter);
		// This overrides the null value just set from NullConversion, so pNullValue wins.
		directToFieldMapping.setNullValue(pNullValue);
		return directToFieldMapping;
	}

	/**
	 * Create a direct mapping between the database field name and the domain
	 * model field name and register the attribute as the descriptor's public key.
	 * 
	 * @param pDescriptor the descriptor for the persistent object
	 * @param pAttributeName domain model name of the attribute
	 * @param pFieldName database field name of the column
	 * @return the newly created mapping
	 */
	public static DatabaseMapping createPublicKeyDirectMapping(
			ClassDescriptor pDescriptor,
			String pAttributeName,
			String pFieldName) {
		DatabaseMapping databaseMapping = pDescriptor.addDirectMapping(pAttributeName, pFieldName);
		// The attribute name is stored under the descriptor property "publicKey"; calling this
		// again replaces the earlier name.
		pDescriptor.setProperty("publicKey", pAttributeName); //$NON-NLS-1$
		return databaseMapping;
	}

	/**
	 * Creates a non-private many-to-many mapping between two attributes on the
	 * owning objects.
	 * 
	 * @param pAttributeName - name of the attribute
	 * @param pRelationTable - name of the relation table that stores the
	 *        relationship
	 * @param pSourcePrimaryKeyFieldName - primary key for this table
	 * @param pSourceRelationKeyFieldName - foreign key for this table
	 * @param pTargetPrimaryKeyFieldName - primary key for other table
	 * @param pTargetRelationKeyFieldName - foreign key for other table
	 * @param pReferenceClass - referenced class
	 * @return a newly created {@link ManyToManyMapping}
	 */
	public static ManyToManyMapping createManyToManyMapping(
			String pAttributeName,
			String pRelationTable,
			String pSourcePrimaryKeyFieldName,
			String pSourceRelationKeyFieldName,
			String pTargetPrimaryKeyFieldName,
			String pTargetRelationKeyFieldName,
			Class<? extends AbstractDomainObject> pReferenceClass) {
		ManyToManyMapping mtmm = new ManyToManyMapping();
		mtmm.setAttributeName(pAttributeName);
		mtmm.setReferenceClass(AbstractDomainObject.lookupClass(pReferenceClass));
		mtmm.setRelationTableName(pRelationTable);
		// Each relation table column is paired with the primary key column it refers to, for
		// source and target sides.
		mtmm.addSourceRelationKeyFieldName(pSourceRelationKeyFieldName, pSourcePrimaryKeyFieldName);
		mtmm.addTargetRelationKeyFieldName(pTargetRelationKeyFieldName, pTargetPrimaryKeyFieldName);
		return mtmm;
	}

	/**
	 * Creates a non-private many to one mapping from a relationship to a single
	 * attribute on the owning object.
	 * 
	 * @param pFieldName - name of the attribute
	 * @param pForeignKeyFieldName - foreign key field in this table
	 * @param pClass - referenced class
	 * @return a newly created {@link ManyToOneMapping}
	 */
	public static ManyToOneMapping createManyToOneMapping(
			String pFieldName,
			String pForeignKeyFieldName,
			Class<? extends AbstractDomainObject> pClass) {
		ManyToOneMapping mapping = new ManyToOneMapping();
		mapping.setAttributeName(pFieldName);
		mapping.setForeignKeyFieldName(pForeignKeyFieldName);
		mapping.setReferenceClass(AbstractDomainObject.lookupClass(pClass));
		return mapping;
	}

	/**
	 * Create a mapping from a database 'X' value to {@link Boolean#TRUE}.
	 * 
	 * @param pAttributeName The class's attribute to be mapped to the flag.
	 * @param pColumn The field name in the database mapped to the flag.
	 * @return Newly created {@link DirectToFieldMapping} that maps Boolean on the
	 *         class from an X on the field.
	 */
	public static DirectToFieldMapping createDirectFlagToFieldMapping(
			String pAttributeName,
			String pColumn) {
		// Combines the Boolean type's null value with the X converter, so only stored "X" maps to
		// TRUE.
		return PersistenceDefinitionBase.createDirectToFieldMapping(pAttributeName, pColumn, Boolean.class,
				PersistenceDefinitionBase.getXToBooleanConverter());
	}
}
