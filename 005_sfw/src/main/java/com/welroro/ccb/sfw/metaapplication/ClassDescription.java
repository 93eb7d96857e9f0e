package com.welroro.ccb.sfw.metaapplication;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.CompareDescriptor;
import com.welroro.ccb.sfw.domain.DomainObjectCacheInvalidator;
import com.welroro.ccb.sfw.domain.ReadOnlyObject;
import com.welroro.ccb.sfw.domain.ReferenceDataObject;
import com.welroro.ccb.sfw.domain.Singleton;
import com.welroro.ccb.sfw.domain.TransientObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.InheritancePolicy;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.internal.descriptors.InstanceVariableAttributeAccessor;
import org.eclipse.persistence.internal.descriptors.MethodAttributeAccessor;
import org.eclipse.persistence.mappings.AggregateMapping;
import org.eclipse.persistence.mappings.AttributeAccessor;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.ForeignReferenceMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.VariableOneToOneMapping;

/**
 * This class describes the persistence behavior of the corresponding Java class as it is defined by the mapping
 * of the associated descriptor.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ClassDescription {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/metaapplication/ClassDescription.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final Set<Method> EMPTY_SET = Collections.emptySet();
    private static final Map<String, Set<Method>> UNMODIFIABLE = Collections.unmodifiableMap(new HashMap<String, Set<Method>>(2));
    private final static Logger _metaLogger = Logger.getLogger("SystemLog");
    private final static boolean DEV_MODE = System.getProperty("devMode") != null;
    
    /**
     * A map of all class descriptions that have been calculated.
     */
    private final static HashMap<Class<?>, ClassDescription> _descriptionMap = new HashMap<>(256);

    /**
     * The list of attribute description entries for this description's class.
     */
    private final HashMap<String, AttributeDescription> _attributesMap = new HashMap<>(8);

    /**
     * The collection of the {@link AttributeDescription} instances for the fields of the primary key of the associated database table.
     * This value is initialized at the end of the initialization process when the corresponding descriptor is attached to this {@link ClassDescription}.
     *
     * @see #getPrimaryKeyAttributes()
     */
    private AttributeDescription[] _primaryKeyAttributes;

    /**
     * The field names for primary key of the associated database table. This value is initialized at the end of the initialization process when the
     * corresponding descriptor is attached to this {@link ClassDescription} with a call to {@link #setDescriptor(RelationalDescriptor)}.
     *
     * @see #getPrimaryKeyFieldNames()
     * @see #initPrimaryKeyData()
     */
    private String[] _primaryKeyFieldNames;

    /**
     * A tag contains flags for the class that this desription represents.
     */
    protected int _tag = 0;

    /**
     * Tag for classes that should be treated as {@link ReferenceDataObject}.
     */
    protected static final int CLASS_REFERENCE_DATA = 1 << 0;

    /**
     * Tag for classes that are declared as being immutable.
     */
    protected static final int CLASS_READ_ONLY = 1 << 1;

    /**
     * Tag for classes that implement the {@link Singleton} interface.
     */
    protected static final int CLASS_SINGLETON = 1 << 2;

    /**
     * Tag for classes that implement the {@link TransientObject} interface, i.e. that can never be stored in the database.
     */
    protected static final int CLASS_TRANSIENT = 1 << 3;

    /**
     * Tag for classes that have a persistent DB table or an aggregate map descriptor.
     */
    protected static final int CLASS_HAS_DESCRIPTOR = 1 << 4;

    /**
     * Tag for descriptors that handle aggregate objects.
     */
    protected static final int CLASS_AGGREGATED = 1 << 5;

    /**
     * Tag for classes that are declared as <b>abstract</b>.
     */
    protected static final int CLASS_ABSTRACT = 1 << 6;

    /**
     * Tag for classes whose instances lead to invalidation and/or propagation 
     * when other instances of these classes were updated in the database. 
     */
    protected static final int CLASS_CHANGE_PROPAGATION = 1 << 7;

    /**
     * List of attribute descriptions of locally declared fields in this class.
     */
    private final ArrayList<AttributeDescription> _attributes = new ArrayList<>();

    /**
     * The associated <code>Class</code> instance that this description represents.
     */
    private final Class<?> _describedClass;

    /**
     * The descriptor that is associated to the class that this description tries to describe.
     */
    private RelationalDescriptor _descriptor;

    /**
     * The class description of the super class.
     */
    private ClassDescription _superclassEntry;

    /**
     * A map with all validation methods by group.<br>
     * This map, holds the name of a validation group as key and holds all methods defined for this group
     * (including all methods of all superclasses).
     */
    private Map<String, Set<Method>> _validationMap = UNMODIFIABLE ;

    /**
     * Describes the attributes of this persistent entity. <br>
     * <p/>
     * At object insert and update time we need, besides others to know the actual values of attributes.
     */

    protected CompareDescriptor _compareDescriptor;

    private String _fullyQualifiedName;

    /**
     * Constructs an instance of this class for the given class and introspects its declared fields.
     *
     * @param p_class The associated <code>Class</code> instance that this {@link ClassDescription} instance represents.
     */
    private ClassDescription(Class<?> p_class)
    {
        super();

        _describedClass = p_class;

        initialize();
        introspect();
    }

    public AttributeDescription getAttributeDescription (String p_attributeName)
    {
        // The nearest declaration wins: the superclass chain is searched only when this class has
        // no entry for the name.
        AttributeDescription l_attribute = _attributesMap.get(p_attributeName);

        // we are looking for the nearest attribute entry. So check the super class entry ONLY from where we did not find
        // the attribute entry.

        if (l_attribute == null && getSuperclassEntry() != null)
        {
            l_attribute = getSuperclassEntry().getAttributeDescription(p_attributeName);
        }

        return l_attribute;
    }

    public String getName()
    {
        return _describedClass.getName();
    }

    public String getBaseClassName()
    {
        if (_fullyQualifiedName == null)
        {
            String result = getName();
            int lastDot = result.lastIndexOf('.');
            // This is the simple class name. For example, "a.b.Foo" gives "Foo". The name is
            // computed once and cached.
            if (lastDot >= 0)
                _fullyQualifiedName = result.substring(lastDot + 1, result.length());
            else
                _fullyQualifiedName = result;
        }
        return _fullyQualifiedName;
    }
    

    public void addAttributeDescription (AttributeDescription p_attributeDescription)
    {
        _attributes.add(p_attributeDescription);
        _attributesMap.put(p_attributeDescription.getName(), p_attributeDescription);
    }

    public Class<?> getDescribedClass ()
    {
        return _describedClass;
    }

    public RelationalDescriptor getDescriptor ()
    {
        return _descriptor;
    }

    public String getLabel ()
    {
        return "class: " + _describedClass.getName();
    }

    public ClassDescription getSuperclassEntry ()
    {
        return _superclassEntry;
    }

    /**
     * Returns all validation methods of the specified group. <br>
     * If there are no methods for the specified group, an empty set is returned.
     *
     * @param pValidationGroup The case sensitive name of the validation group.
     * @return Set of validation methods of the specified group, or an empty set; maybe unmodifiable.
     */
    public Set<Method> getValidationMethods(String pValidationGroup) {
        // A group with no methods returns the shared immutable empty set, so callers must not
        // write to the result.
        Set<Method> set = _validationMap.get(pValidationGroup);
        if (set == null) {
            set = EMPTY_SET;
        }

        return set;
    }

    /**
     * Initializes this {@link ClassDescription} instance. This is the class initialization step number 1.
     */
    private void initialize ()
    {
        Class<?> superclass = _describedClass.getSuperclass();
        if (superclass != null && !superclass.equals(AbstractDomainObject.class))
        {
            // This recursion builds superclass descriptions first, which stops at
            // AbstractDomainObject or at a class with no superclass. Attribute lookups and
            // validation merging then walk this chain upward.
            _superclassEntry = getClassDescription(superclass);
        }

        // if the class implements ReadOnlyObject interface then declare it as a
        // read-only class.

        if (ReadOnlyObject.class.isAssignableFrom(getDescribedClass()))
        {
            _tag |= CLASS_READ_ONLY;
        }

        // if the class implements the ReferenceDataObject interface then mark this description as reference
        // data. This holds for all instances of the class and its descendants.

        if (ReferenceDataObject.class.isAssignableFrom(getDescribedClass()))
        {
            _tag |= CLASS_REFERENCE_DATA;
        }

        // if the class implements the Singleton interface then mark this description as singleton.

        if (Singleton.class.isAssignableFrom(getDescribedClass()))
        {
            _tag |= CLASS_SINGLETON;
        }

        // mark description as transient if the class is declared as TransientObject

        if (TransientObject.class.isAssignableFrom(getDescribedClass()))
        {
            _tag |= CLASS_TRANSIENT;
        }

        if (Modifier.isAbstract(getDescribedClass().getModifiers()))
        {
            _tag |= CLASS_ABSTRACT;
        }
    }

    private void initPrimaryKeyData ()
    {

        // Scan over the pk field names and find appropriate
        // attribute descriptions.

        final ArrayList<AttributeDescription> l_collector = new ArrayList<>(5);
        final Vector l_pkDatabaseFieldNames = getDescriptor().getPrimaryKeyFieldNames();

        _primaryKeyFieldNames = new String[l_pkDatabaseFieldNames.size()];
        for (int i = 0; i < _primaryKeyFieldNames.length; i++)
        {
            _primaryKeyFieldNames[i] = truncate((String)(l_pkDatabaseFieldNames.get(i)));
        }

        for (int i = 0; i < _primaryKeyFieldNames.length; i++)
        {
            final String l_pkFieldName = _primaryKeyFieldNames[i];
            AttributeDescription l_pk = findPKAttributeDescription(l_pkFieldName);

            if (l_pk == null)
            {
                for (int j = 0; j < _attributes.size(); j++)
                {
                    final AttributeDescription atr = _attributes.get(j);

                    if (atr.isPersistent())
                    {
                        if (atr.getMapping() instanceof OneToOneMapping)
                        {
                            OneToOneMapping myMapping = (OneToOneMapping)atr.getMapping();
                            Vector myForeignKeyFieldNames = myMapping.getForeignKeyFieldNames();

                            // This is a fallback for a one-to-one mapping whose foreign key fields
                            // are exactly the primary key fields in any order. The whole primary
                            // key is compared as a set, so the same attribute can be collected
                            // once for each primary key column.
                            if (l_pkDatabaseFieldNames.size() == myForeignKeyFieldNames.size())
                            {
                                Set<String> set1 = new HashSet<>(l_pkDatabaseFieldNames);
                                Set<String> set2 = new HashSet<>(myForeignKeyFieldNames);

                                if (set1.equals(set2))
                                {
                                    l_pk = atr;
                                    break;
                                }
                            }
                        }
                    }
                    
                }
            }

            // This is only for embedded id's without identifying relationships.
            // All primary key attributes are direct attributes of the
            // BusinessObject

            if (l_pk == null)
            {
                // iterate again over all mappings to find an embedded mapping
                // (embedded into a foreign class) which contains the current key field.
                for (int j = 0; j < _attributes.size(); j++)
                {
                    final AttributeDescription atr = _attributes.get(j);

                    if (atr.isPersistent())
                    {
                        if (atr.getMapping() instanceof OneToOneMapping)
                        {
                            OneToOneMapping myMapping = (OneToOneMapping)atr.getMapping();
                            Vector myForeignKeyFieldNames = myMapping.getForeignKeyFieldNames();

                            // This is a last fallback: any one-to-one mapping with a foreign key
                            // field equal to this column claims it. The comparison uses the raw,
                            // untruncated column name.
                            for (int k = 0; k < myForeignKeyFieldNames.size(); k++)
                            {
                                String myForeignKeyFieldName = (String)myForeignKeyFieldNames.get(k);

                                if (myForeignKeyFieldName.equals(l_pkDatabaseFieldNames.get(i)))
                                {
                                    l_pk = atr;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // If we didn't find an attribute for this PK colum then a real
            // problem is detected. We must find an error and correct it
            // manually.

            if (l_pk == null)
            {
                Logger.getLogger("SystemLog").severe("ATTENTION: PK column '" + l_pkFieldName
                        + "' is not covered by any attribute of class '" + getDescribedClass().getName() + "'");
            }
            else
            {
                l_collector.add(l_pk);
            }
        }

        // Primary key columns that no attribute covers are left out. This array can therefore be
        // shorter than the field name array, and the two are not index-aligned.
        _primaryKeyAttributes = new AttributeDescription[l_collector.size()];
        l_collector.toArray(_primaryKeyAttributes);
    }

    private AttributeDescription findPKAttributeDescription (final String l_pkFieldName)
    {
        AttributeDescription l_pk = null;
        String l_currentDBFieldName = null;

        for (Iterator<AttributeDescription> l_attributes = _attributes.iterator(); l_attributes.hasNext();)
        {
            final AttributeDescription l_current = l_attributes.next();

            if (!l_current.isPersistent())
            {
                continue;
            }

            // If the mapping is an one-to-one relation (identifying relation),
            // then we check the FK field names of the mapping against the PK field names.

            if (l_current.getMapping() instanceof OneToOneMapping)
            {
                OneToOneMapping l_mapping = (OneToOneMapping)l_current.getMapping();

                // This walks the foreign key names of the mapping beside the primary key names in
                // order. It stops at the first position where they differ, so only a foreign key
                // that matches a leading run of the primary key counts. For example, FK (A,B)
                // against PK (A,B,C) matches B, but FK (B,A) only tests B against A and stops.
                for (Iterator<?> l_fkFieldNames = l_mapping.getForeignKeyFieldNames().iterator(), pkFields = Arrays
                        .asList(_primaryKeyFieldNames).iterator(); l_fkFieldNames.hasNext()
                                && pkFields.hasNext();)
                {
                    l_currentDBFieldName = truncate((String)l_fkFieldNames.next());
                    if (l_currentDBFieldName.equals(l_pkFieldName))
                    {
                        l_pk = l_current;
                        break;
                    }
                    // This advances the primary key iterator only after the equality test against
                    // the requested name has failed, so both iterators stay on the same position.
                    if (!l_currentDBFieldName.equals(pkFields.next()))
                    {
                        break;
                    }
                }
                continue;
            } 
            else if (l_current.getMapping() instanceof VariableOneToOneMapping)
            {
                VariableOneToOneMapping l_mapping = (VariableOneToOneMapping)l_current.getMapping();

                for (Iterator<?> l_fkFieldNames = l_mapping.getForeignKeyFieldNames().iterator(); l_fkFieldNames
                        .hasNext();)
                {
                    l_currentDBFieldName = truncate((String)l_fkFieldNames.next());
                    if (l_pkFieldName.equals(l_currentDBFieldName))
                    {
                        l_pk = l_current;
                    }
                }
                // This runs only when none of the variable mapping's foreign key fields named this
                // column. The column can then still be claimed by the mapping's type field,
                // compared after its table qualifier is removed.
                if (l_pk == null)
                {
                    // special handling for the table object maps to multiple tables with pkfk relationships (key=type attribute)
                    
                    String lTypeName = l_mapping.getTypeFieldName();
                    if (lTypeName != null) {                    
                        // field name is qualified: remove the table name
                        int lTypeNameIndex = lTypeName.indexOf('.');
                        if (lTypeNameIndex >= 0)
                            lTypeName = lTypeName.substring(lTypeNameIndex+1);
                        
                        if (l_pkFieldName.equals(lTypeName))
                            l_pk = l_current;
                    }
                }
                continue;
            }

            l_currentDBFieldName = truncate(l_current.getDatabaseFieldName());

            if (l_pkFieldName.equals(l_currentDBFieldName))
            {
                l_pk = l_current;
                break;
            }
        }
        return l_pk;
    }

    private void introspect ()
    {
        try
        {
            Field[] l_fields = _describedClass.getDeclaredFields();
            AttributeDescription l_attribute = null;
            // For each local non-static field create an AttributeDescription entry.

            for (int i = 0; i < l_fields.length; i++)
            {
                // Static fields are skipped. Each instance field is made accessible so that
                // reflection can reach it.
                if (!Modifier.isStatic(l_fields[i].getModifiers()))
                {
                    l_fields[i].setAccessible(true);
                    // instantiate the attribute description and add it to the collection
                    l_attribute = new AttributeDescription(l_fields[i], this);
                    addAttributeDescription(l_attribute);
                }
            }
        }
        catch (RuntimeException e)
        {
            if (_metaLogger.isLoggable(Level.FINE))
            {
                _metaLogger.fine("Error introspecting class '" + getDescribedClass() + "'.");
                _metaLogger.throwing(getClass().getName(), "introspect()", e);
            }
        }
    }

    public boolean isPersistent ()
    {
        return _descriptor != null;
    }

    public Set<AttributeDescription> getAllAttributes ()
    {
        // A HashSet loses declaration order. A cloned inherited attribute and the superclass
        // original are different objects, so both can appear.
        final Set<AttributeDescription> l_allAttributes = new HashSet<>();

        l_allAttributes.addAll(_attributes);

        if (getSuperclassEntry() != null)
        {
            l_allAttributes.addAll(getSuperclassEntry().getAllAttributes());
        }

        return l_allAttributes;
    }

    public static ClassDescription getClassDescription (Class<?> p_describedClass)
    {
        ClassDescription l_description;
        synchronized (_descriptionMap)
        {
            l_description = _descriptionMap.get(p_describedClass);
        }

        // We need to be sure, that only one ClassDescription instance is
        // created.

        if (l_description == null)
        {
            synchronized (_descriptionMap)
            {
                l_description = _descriptionMap.get(p_describedClass);

                if (l_description == null)
                {
                    // Double-checked creation: another thread may have added the description
                    // since the read above, so the map is read again under the lock so that only one
                    // instance per class ever gets into the map.
                    l_description = new ClassDescription(p_describedClass);

                    if (_metaLogger.isLoggable(Level.FINE))
                    {
                        _metaLogger.fine(
                                "Create ClassDescription for class '" + p_describedClass.getName() + "'.");
                    }
                    
                    // The description goes into the map only after its constructor has finished. A
                    // superclass description created during construction lands in the map first,
                    // so each parent is stored before its children.
                    _descriptionMap.put(p_describedClass, l_description);
                }
            } 
        }

        return l_description;
    }

    /**
     * This method returns the names of the DB tables to which the domain class that this description represents is mapped.
     *
     * @return The names of the DB tables; an empty list if the class is not persistent.
     */
    public List<String> getDatabaseTableNames ()
    {
        if (isPersistent())
        {
            return getDescriptor().getTableNames();
        }
        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * Returns an array of all properties of the domain class that are declared locally in the associated class.
     *
     * @return an array of all properties of the domain class that are declared locally in the associated class.
     */
    public AttributeDescription[] getLocalProperties ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (l_current.isProperty())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Returns an array of all fields of this domain class that are not properties but persistent.
     *
     * @return an array of all fields of this domain class that are not properties but persistent.
     */
    public AttributeDescription[] getPersistentFields ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (!l_current.isProperty() && l_current.isPersistent())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Returns an array of all persistent properties of this domain class.
     *
     * @return an array of all persistent properties of this domain class.
     */
    public AttributeDescription[] getPersistentProperties ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (l_current.isProperty() && l_current.isPersistent())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Method returns the field names of the associated primary key attributes for use in Query By Key.
     *
     * @return Array of primary key field names. The array will be a zero-lengthed array if <code>isPersistent()</code> returns false.
     * @see #isPersistent()
     */
    public String[] getPrimaryKeyFieldNames ()
    {
        if (!isPersistent())
        {
            // A fresh empty array is returned each time. For a persistent class the internal array
            // itself is returned.
            return new String[0];
        }
        return _primaryKeyFieldNames;
    }

    /**
     * Method returns an array of the the associated primary key attribute descriptions for use in Query By Key.
     *
     * @return The associated primary key attribute descriptions. The array will be a zero-lengthed array if
     *         <code>isPersistent()</code> returns false.
     * @see #isPersistent()
     */
    public AttributeDescription[] getPrimaryKeyAttributes ()
    {
        if (!isPersistent())
        {
            return new AttributeDescription[0];
        }
        return _primaryKeyAttributes;
    }

    /**
     * Returns an array of all properties of this class.
     *
     * @return an array of all properties of this class.
     */
    public AttributeDescription[] getProperties ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (l_current.isProperty())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Static method to compute the property name given its getter or setter method.
     *
     * @param p_method
     *            The method that stands for the property
     * @return the corresponding property name
     */
    protected static String getPropertyName (Method p_method)
    {

        return getPropertyName(p_method.getName());
    }

    /**
     * Static method to compute the property name given its getter or setter method.
     *
     * @param p_name
     *            The name of the method that stands for the property
     * @return the corresponding property name
     */
    protected static String getPropertyName (String p_name)
    {
        // A trailing "I" is dropped together with the three-letter prefix. For example,
        // "getAmountI" becomes "amount", and "getURLI" becomes "URL" because its fifth character
        // is upper case.
        if (p_name.endsWith("I"))
        {
            if (p_name.length() > 5 && Character.isUpperCase(p_name.charAt(4)))
            {
                return p_name.substring(3, p_name.length() - 1);
            }

            return p_name.substring(3, 4).toLowerCase(Locale.ENGLISH) + p_name.substring(4, p_name.length() - 1);
        }

        // If the character after the first letter is upper case, the capitals are kept. For
        // example, "getURL" becomes "URL" while "getName" becomes "name". The name must have at
        // least four characters, or substring throws.
        if (p_name.length() > 4 && Character.isUpperCase(p_name.charAt(4)))
        {
            return p_name.substring(3);
        }

        return p_name.substring(3, 4).toLowerCase(Locale.ENGLISH) + p_name.substring(4);
    }

    /**
     * Returns an array of all attributes that have no accessor method and are not persistent, i.e. all transient fields
     * of the domain class that are declared locally in the associated class.
     *
     * @return an array of all attributes that have no accessor method and are not persistent, i.e. all transient fields
     *         of the domain class that are declared locally in the associated class.
     */
    public AttributeDescription[] getTransientFields ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (!l_current.isProperty() && !l_current.isPersistent())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Returns an array of all transient properties of this domain class.
     *
     * @return an array of all transient properties of this domain class.
     */
    public AttributeDescription[] getTransientProperties ()
    {
        final ArrayList<AttributeDescription> l_collector = new ArrayList<>();

        for (Iterator<AttributeDescription> l_iterator = _attributes.iterator(); l_iterator.hasNext();)
        {
            final AttributeDescription l_current = l_iterator.next();

            if (l_current.isProperty() && !l_current.isPersistent())
            {
                l_collector.add(l_current);
            }
        }

        final AttributeDescription[] l_result = new AttributeDescription[l_collector.size()];

        l_collector.toArray(l_result);

        return l_result;
    }

    /**
     * Checks all locally declared attributes for potentially missing mapping. A message will be logged if a mapping is
     * missing in a persistent class. Transient fields are quietly ignored.
     */
    private void checkFieldMapping()
    {
        // This does nothing unless FINE logging is on and a descriptor is attached. Fields
        // declared transient are never reported.
        if (_metaLogger.isLoggable(Level.FINE) && isPersistent())
        {
            for (AttributeDescription lAttributeDefinition : _attributes)
            {
                if (lAttributeDefinition.getMapping() == null && !Modifier.isTransient(lAttributeDefinition.getField().getModifiers()))
                {
                    _metaLogger.fine("No mapping found for attribute: " + lAttributeDefinition.getFieldName()
                        + " in class " + getDescribedClass().getName());
                }
            }
        }
    }
    
    public boolean isAbstract()
    {
        return (_tag & CLASS_ABSTRACT) != 0;
    }

    public boolean isTransient ()
    {
        return (_tag & CLASS_TRANSIENT) != 0;
    }

    public boolean isAggregate ()
    {
        return (_tag & CLASS_AGGREGATED) != 0;
    }

    public boolean isReadOnly ()
    {
        return (_tag & CLASS_READ_ONLY) != 0;
    }

    public boolean isSingleton ( )
    {
        return (_tag & CLASS_SINGLETON) != 0;
    }

    public boolean isReferenceData ()
    {
        return (_tag & CLASS_REFERENCE_DATA) != 0;
    }

    /**
     * Indicates that instance creation for that class is not allowed by the framework.
     * This value does not consider the value of any other condition like missing descriptor.
     * 
     * @return true - the class cannot be instantiated by the framework; otherwise false
     */
    public boolean isObjectCreationNotAllowed()
    {
        // Aggregated is included here but not in isAggregateCreationNotAllowed, so aggregate
        // classes can be created only as sub instances.
        return (_tag & (CLASS_SINGLETON | CLASS_AGGREGATED | CLASS_REFERENCE_DATA | CLASS_READ_ONLY)) != 0;
    }
    
    /**
     * Indicates that creation of a (aggregate) sub instance is not allowed by the framework.
     * This value does not consider the value of other conditions like missing descriptor.
     * 
     * @return true - the class cannot be instantiated by the framework; otherwise false
     */
    public boolean isAggregateCreationNotAllowed()
    {
        return (_tag & (CLASS_SINGLETON | CLASS_REFERENCE_DATA | CLASS_READ_ONLY)) != 0;
    }
    
    /**
     * Reports true for classes, where an instance of the class leads to cache 
     * invalidation and/or propagation when other instances of the same class 
     * were persisted. 
     * 
     * @return value of the flag with that name.
     */
    public boolean isChangePropagationSupported( )
    {
        return (_tag & CLASS_CHANGE_PROPAGATION) != 0;
    }       

    public void setDescriptor (RelationalDescriptor p_descriptor)
    {
        // A description binds to its first descriptor only. Later calls never replace it; they can
        // only add the propagation flag or log.
        if (_descriptor != null)
        {
            // a new descriptor for the same database table alias can be set several times

            if (_descriptor == p_descriptor)
            {
                 // The same descriptor object may have gained a PropagationMode property since it
                 // was first attached, so the flag is checked again.
                 if (_descriptor.getProperty("PropagationMode") != null)
                     _tag |= CLASS_CHANGE_PROPAGATION;
            }
            else
            // a class description is associated to several descriptors
            if (p_descriptor.getDefaultTable() != null && _descriptor.getDefaultTable() != null
                    && p_descriptor.getDefaultTable().getName().equals(_descriptor.getDefaultTable().getName()))
            {
                // same database table: keep the initial descriptor

                if (_metaLogger.isLoggable(Level.FINE))
                {
                    _metaLogger.fine("ClassDescription '" + getName() + "' already initialized with descriptor '"
                            + getDescriptor() + "'.");
                }

            }
            else
            {
                _metaLogger.warning("ClassDescription '"
                        + getName()
                        + "' already initialized with descriptor '"
                        + getDescriptor()
                        + "'. The descriptors are defined for different database tables. Old: " + getDescriptor().getDefaultTable() + " New:" + p_descriptor.getDefaultTable());
            }
            return;
        }
        _descriptor = p_descriptor;
        
        _tag |= CLASS_HAS_DESCRIPTOR;
        
        if (_descriptor.isAggregateDescriptor())
        {
            _tag |= CLASS_AGGREGATED;
        }

        // Here we check, if there is a property 'PropagationMode' at the descriptor.
        // If the property is available, then the flag CLASS_CHANGE_PROPAGATION is set.
        // This means that all instances of this class are potentially changed after a database 
        // operation has been performed with one instance of the class.

        if (_descriptor.getProperty("PropagationMode") != null)
            _tag |= CLASS_CHANGE_PROPAGATION;
        else {
            // try to find a change propagation mode from the inheritance hierarchy
            
            final ClassDescription lSuperclassEntry = getSuperclassEntry();
            if (lSuperclassEntry != null && lSuperclassEntry.isChangePropagationSupported()) {
                // take over the mode of the superclass
                
                if (_descriptor.getProperty("EntityIdentifier") == null) {
                    _descriptor.setProperty("EntityIdentifier", lSuperclassEntry.getDescriptor().getProperty("EntityIdentifier"));
                }
                
                _descriptor.setProperty("PropagationMode", lSuperclassEntry.getDescriptor().getProperty("PropagationMode"));
                
                _tag |= CLASS_CHANGE_PROPAGATION;
            }
        }        
        
        // Iterate over all mapping defined by the current descriptor and find
        // the one mapping the current attribute.

        final Iterator<DatabaseMapping> l_iterate = _descriptor.getMappings().iterator();

        while (l_iterate.hasNext())
        {
            AttributeDescription l_attribute = null;
            DatabaseMapping l_mapping = l_iterate.next();
            AttributeAccessor l_accessor = l_mapping.getAttributeAccessor();
            final String lPropertyName;

            if (l_accessor instanceof InstanceVariableAttributeAccessor)
            {
                final InstanceVariableAttributeAccessor l_variableAccessor = (InstanceVariableAttributeAccessor)l_accessor;

                // get() and set() will be processed in the same way

                l_attribute = getAttributeDescription(l_variableAccessor
                        .getAttributeName());

                if (l_attribute == null)
                {
                    _metaLogger.severe("Unable to identify attribute for mapping " + l_mapping);
                }
            }
            else
            {
                // Any accessor that is not an instance-variable accessor is cast here. An accessor
                // of another type causes a ClassCastException.
                final MethodAttributeAccessor l_methodAccessor = (MethodAttributeAccessor)l_accessor;

                if (l_methodAccessor.getGetMethodName() != null)
                {
                    lPropertyName = getPropertyName(l_methodAccessor.getGetMethodName());
                    l_attribute = getAttributeDescription(lPropertyName);
                    
                    // The property name comes from the getter name, so a field whose name has a
                    // leading underscore is tried as a second choice.
                    if (l_attribute == null && !lPropertyName.startsWith("_"))
                    {
                        // The attribute may be declared as '_myAttribute' while the
                        // getter/setter pair is named after 'myAttribute'.
                        
                        l_attribute = getAttributeDescription("_" + lPropertyName);
                    }
                }
                else
                {
                    // If the Accessor has only a set method, then we try to identify the field by a getter/setter convention
                    l_attribute = getAttributeDescription(getPropertyName(l_methodAccessor.getSetMethodName()));
                }
            }

            if (l_attribute != null)
            {
                // if we get an attribute description of a superclass entry then a copy of the description
                // is created and completed with the descriptor data.

                if (l_attribute.getClassDescription() != this)
                {
                    l_attribute = (AttributeDescription)l_attribute.clone();
                    addAttributeDescription(l_attribute);
                    
                    l_attribute.setClassDescription(this);
                }

                l_attribute.setMapping(l_mapping);
            }
            else
            {
                _metaLogger.severe("No attribute description available in '"
                                + getName()
                                + "' for mapping -> "
                                + l_mapping
                                + "\n");
            }
        }

        // Initialize and check the PK handling. Note that the primary key data initialization
        // can be performed only after all mapping are succesfully processed.

        initPrimaryKeyData();
        
        if (DEV_MODE)
        {
            checkFieldMapping();
        }        
        
        // Validation methods are merged only after a descriptor is attached. Methods added through
        // addValidationMethod after this point are not propagated to subclasses that have already
        // merged.
        initValidation();
    }
    
    private void initValidation()
    {
        final ClassDescription lSuperclassEntry = getSuperclassEntry();
        
        if (lSuperclassEntry != null)
        {
            // A superclass with no descriptor never gets setDescriptor, so its inherited
            // validation methods are merged here on demand. Calling it repeatedly re-merges into
            // the same sets.
            if (lSuperclassEntry.getDescriptor() == null)
            {
                // if superclass is not persistent, make sure we have all validation methods.
                lSuperclassEntry.initValidation();
            }
            
            // copy all validation methods from the super class description
            
            final Map<String, Set<Method>> lValidationMap = lSuperclassEntry.getValidationMap();
            
            // nothing to copy if the super class has no validation methods
            
            if (lValidationMap == UNMODIFIABLE)
                return;
            
            if (_validationMap == UNMODIFIABLE)
            {
                // The superclass map is shared, not copied. A later addValidationMethod on this
                // description then changes the superclass's sets as well.
                _validationMap = lValidationMap;
            }
            else
            {
                // merge the methods into the _validationMap
                final Set<Map.Entry<String, Set<Method>>> lEntrySet = lValidationMap.entrySet();
                final Map<String, Set<Method>> lMap = _validationMap;
                
                for (Map.Entry<String, Set<Method>> lEntry : lEntrySet)
                {
                    final Set<Method> lSet = lMap.get(lEntry.getKey());
                    
                    if (lSet == null)
                    {
                        // A group missing locally takes the superclass's set object itself, so
                        // later additions to that group are seen by both descriptions.
                        lMap.put(lEntry.getKey(), lEntry.getValue());
                    }
                    else
                    {
                        lSet.addAll(lEntry.getValue());
                    }
                }
            }
        }  
    }


    public void addValidationMethod(String pValidationGroup, Method pMethod)
    {
        // The shared empty map cannot be written to, so the first method added replaces it with a
        // private map.
        if (_validationMap == UNMODIFIABLE)
        {
            _validationMap = new HashMap<>(4);
        }
        
        Set<Method> methods = _validationMap.get(pValidationGroup);

        if (methods == null) {
            // A LinkedHashSet keeps validation methods in the order they were registered, and a
            // method added twice is stored only once.
            methods = new LinkedHashSet<>(4);
            _validationMap.put(pValidationGroup, methods);
        }
        
        methods.add(pMethod);
    }

    public String toString ()
    {
        final StringBuilder l_buffer = new StringBuilder();

        l_buffer.append("Class Description for Java class '").append(getDescribedClass()).append("':");

        try
        {
            l_buffer.append("\n   persistent = ").append(isPersistent());

            if (isPersistent())
            {
                l_buffer.append("\n   aggregate = ").append(isAggregate());

                l_buffer.append("\n   DBTableNames = ").append(getDatabaseTableNames());
                l_buffer.append("\n   primaryKeyAttributes = [ ");

                AttributeDescription[] l_array = getPrimaryKeyAttributes();

                for (int i = 0; i < l_array.length; i++)
                {
                    l_buffer.append("\n        ")
                            .append(l_array[i].getName())
                            .append(" -> ")
                            .append(l_array[i].getDatabaseFieldName());

                    if ((i + 1) < l_array.length)
                    {
                        l_buffer.append(", ");
                    }
                }
                l_buffer.append(" ]");
            }

            l_buffer.append("\n   readOnly = ").append(isReadOnly());
            l_buffer.append("\n   referenceData = ").append(isReferenceData());

            l_buffer.append("\n   all properties = [ ");

            AttributeDescription[] l_array = getProperties();

            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ").append(l_array[i].getPropertyName());

                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append("\n   local properties = [ ");

            l_array = getLocalProperties();
            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ").append(l_array[i].getPropertyName());
                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append("\n   persistent properties = [ ");
            l_array = getPersistentProperties();

            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ")
                        .append(l_array[i].getPropertyName())
                        .append(" -> ")
                        .append(l_array[i].getDatabaseFieldName());
                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append("\n   transient properties = [ ");
            l_array = getTransientProperties();
            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ").append(l_array[i].getPropertyName());
                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append("\n   persistent fields = [ ");
            l_array = getPersistentFields();
            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ")
                        .append(l_array[i].getFieldName())
                        .append(" -> ")
                        .append(l_array[i].getDatabaseFieldName());
                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append("\n   transient fields = [ ");
            l_array = getTransientFields();
            for (int i = 0; i < l_array.length; i++)
            {
                l_buffer.append("\n        ").append(l_array[i].getFieldName());
                if ((i + 1) < l_array.length)
                {
                    l_buffer.append(", ");
                }
            }
            l_buffer.append(" ]");

            l_buffer.append('\n');
        }
        catch (RuntimeException e)
        {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            l_buffer.append("EXCEPTION: ").append(w);
        }
        return l_buffer.toString();
    }

    public Class<?> getInheritanceMappingRoot()
    {
        // This requires an attached descriptor; a non-persistent description throws
        // NullPointerException here.
        if (this.getDescriptor().hasInheritance())
        {
            InheritancePolicy lPolicy = this.getDescriptor().getDescriptorInheritancePolicy();
            if (lPolicy != null)
            {
                ClassDescriptor lDescriptor = lPolicy.getRootParentDescriptor();
                return lDescriptor.getJavaClass();
            }
        }

        return _describedClass;
    }

    public static String truncate (String p_source)
    {
        if (p_source != null)
        {
            final int l_index = p_source.lastIndexOf('.');

            if (l_index >= 0)
            {
                // Only the part after the last dot is kept, and it is interned. For example,
                // "TAB.COL" becomes "COL". Names without a dot come back unchanged and are not
                // interned.
                return p_source.substring(l_index + 1).intern();
            }
        }

        return p_source;

    }

    public CompareDescriptor getCompareDescriptor ()
    {
        // The descriptor is built lazily and without synchronization. Concurrent first calls may
        // each build one, and the last one assigned wins.
        if (_compareDescriptor == null)
        {
            int x;
            final int y;
            RelationalDescriptor d = getDescriptor();
            Vector mappings = d.getMappings();
    
            CompareDescriptor lCompDescriptor = new CompareDescriptor();
    
    
            y = mappings.size();
            for (x = 0; x < y; x++)
            {
                DatabaseMapping map = (DatabaseMapping)mappings.get(x);
                // Foreign reference mappings are left out of comparison. The accessors of the
                // remaining mappings are initialized against the described class before they are
                // used.
                if (!(map instanceof ForeignReferenceMapping))
                {
                    // initialize the access methods of the accessor now.
    
                    AttributeAccessor l_accessor = map.getAttributeAccessor();
                    l_accessor.initializeAttributes(_describedClass);
    
                    if (map instanceof AggregateMapping)
                    {
                        lCompDescriptor.aggregates.add(l_accessor);
                    }
                    else
                    {
                        lCompDescriptor.fields.add(l_accessor);
                    }
                }
            }
    
            // save some memory;
            
            lCompDescriptor.fields.trimToSize();
            lCompDescriptor.aggregates.trimToSize();
            
            _compareDescriptor = lCompDescriptor;
        }

        return _compareDescriptor;
    }

    public void setCompareDescriptor(CompareDescriptor pCompareDescriptor) {
        this._compareDescriptor = pCompareDescriptor;
    }

    /**
     * This method tries to look after a public key for this description. If no key can be found then null is returned.
     * If the descriptor of this description has no public key, the descriptors of the superclass entries are
     * searched up the inheritance hierarchy.
     *
     * @return the public key; null if no public key can be found.
     */
    public String getPublicKey ()
    {
        // This requires an attached descriptor. The upward walk skips superclasses that have
        // no descriptor.
        String result = (String)getDescriptor().getProperty("publicKey");

        if (result == null)
        {
            ClassDescription lDescription = this;

            do
            {
                // walk up the inheritance hierarchy until a key is found

                lDescription = lDescription.getSuperclassEntry();
                if (lDescription == null)
                    break;

                if (lDescription.getDescriptor() != null)
                    result = (String)lDescription.getDescriptor().getProperty("publicKey");

            } while (result == null);
        }

        return result;
    }

    /**
     * This method should be private and runs only for internal purpose.
     * @return the map of validation methods by group
     */
    protected Map<String, Set<Method>> getValidationMap() {
        return _validationMap;
    }

    /**
     * Method returns the change propagation mode registered on the descriptor 
     * or null if no change propagation is defined. <p/>
     * 
     *  The mode is stored in descriptor as value associated with the "PropagationMode" key. 
     *  
     * @return {@link DomainObjectCacheInvalidator.PropagationMode}, null: no change propagation defined 
     */
    public DomainObjectCacheInvalidator.PropagationMode getChangePropagationMode( ) {
        if (isChangePropagationSupported())
            return (DomainObjectCacheInvalidator.PropagationMode) _descriptor.getProperty("PropagationMode");
        
        return null;
    }
}
