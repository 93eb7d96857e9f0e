/*
 * Converts values both ways between Java objects and XML-RPC-ready data. Outgoing, Integer,
 * Double, Boolean, String and byte arrays pass through unchanged. Other arrays and Lists become
 * LinkedLists, enums become their getValue() result, and any other object becomes a map of
 * property name to converted value. Incoming, the declared class and generic type pick the branch
 * that rebuilds arrays, lists, enums and beans recursively. The sentinel dates built in the static
 * block map absent dates to far-future values and back; the setters supply the property exclusions
 * read on every call.
 */
package com.welroro.ccb.func.xmlrpc;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component("xmlRpcBeanConverter")
public class XmlRpcBeanConverter implements BeanConverter  {
	public static final Date INFINITE_DATE;
	public static final Date INFINITE_TIMESTAMP;
	public static final Date MAX_DATE;
	public static final Date THRESHOLD_FOR_MAX_DATE;
	public static final Date DATE_BEGINING_OF_TIME;
	public static final Date THRESHOLD_FOR_DATE_BEGINING_OF_TIME;
	public static final long TIMESTAMP_LONG_NULL_VALUE = -62198931600000L;
	public static final Date DATE_NULL_VALUE;

	static{
		// Calendar is lenient by default, so HOUR_OF_DAY -1 rolls back to 23:00 of the previous
		// day, making INFINITE_DATE 30 December 9999, 23:00 GMT.
		Calendar lCalendar = Calendar.getInstance();
		lCalendar.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		lCalendar.set(Calendar.YEAR, 9999);
		lCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		lCalendar.set(Calendar.DAY_OF_MONTH, 31);
		lCalendar.set(Calendar.MILLISECOND, 0);
		lCalendar.set(Calendar.MINUTE, 0);
		lCalendar.set(Calendar.HOUR_OF_DAY, -1);
		lCalendar.set(Calendar.SECOND, 0);
		INFINITE_DATE = lCalendar.getTime();
		INFINITE_TIMESTAMP = new Timestamp(INFINITE_DATE.getTime());

		// The same calendar is reused, but every time field is set again, so MAX_DATE is exactly
		// 19 January 2038 02:14:07 GMT.
		lCalendar.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		lCalendar.set(Calendar.YEAR, 2038);
		lCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		lCalendar.set(Calendar.DAY_OF_MONTH, 19);
		lCalendar.set(Calendar.MILLISECOND, 0);
		lCalendar.set(Calendar.MINUTE, 14);
		lCalendar.set(Calendar.HOUR_OF_DAY, 2);
		lCalendar.set(Calendar.SECOND, 7);
		MAX_DATE = lCalendar.getTime();
		// One day before MAX_DATE, so MAX_DATE and INFINITE_DATE both count as past this threshold
		// when converting back.
		lCalendar.add(Calendar.DAY_OF_MONTH, -1);
		THRESHOLD_FOR_MAX_DATE = lCalendar.getTime();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		// Year 0 and hour -1 are resolved leniently; the threshold one day later is the lower
		// bound below which incoming dates become DATE_NULL_VALUE.
		calendar.set(Calendar.YEAR, 0);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, -1);
		DATE_BEGINING_OF_TIME = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		THRESHOLD_FOR_DATE_BEGINING_OF_TIME = calendar.getTime();
		
		DATE_NULL_VALUE = new Date(TIMESTAMP_LONG_NULL_VALUE);
	}
	
	/**
	 * Same milliseconds as DATE_NULL_VALUE but a Timestamp, because Timestamp.equals only matches
	 * other Timestamps.
	 */
	protected Date TIMESTAMP_NULL_VALUE = new Timestamp(TIMESTAMP_LONG_NULL_VALUE);

	/**
	 * Only the inner maps are consulted: package-stripped class name mapped to property names to
	 * skip; the outer keys play no part in lookup.
	 */
	protected Map<String, Map<String, Set<String>>> _xmlRpcIgnoredProperties;
	public void setXmlRpcIgnoredProperties(
			Map<String, Map<String, Set<String>>> pXmlRpcIgnoredProperties) {
		_xmlRpcIgnoredProperties = pXmlRpcIgnoredProperties;
	}
	
	/**
	 * Este campo almacena el nombre de las propiedades que no deben tomarse en 
	 * cuenta genéricamente en la conversión de cualquier bean.
	 */
	protected Set<String> _generallyExcludedProperties = new HashSet<String>();
	
	/**
	 * Replaces the whole set, so the "class" entry added by the constructor is lost unless the new
	 * set contains it.
	 */
	public void setGenerallyExcludedProperties( Set<String> pGenerallyExcludedProperties){
		_generallyExcludedProperties = pGenerallyExcludedProperties;
	}
	
	/**
	 * Este campo almacena el nombre de las propiedades que referencian fechas de ciclo de vida. Sin 
	 * importar a que clase pertenezcan, si los valores referencian a la fecha mínima, se convierten
	 * a Date.MAX
	 */
	protected Set<String> _propNameForLifecycleDates = new HashSet<String>();

	public void setPropNameForLifecycleDates(
			Set<String> pPropNameForLifecycleDates) {
		_propNameForLifecycleDates = pPropNameForLifecycleDates;
	}

	/**
	 * Excludes the getClass() property so no bean map carries a "class" entry.
	 */
	public XmlRpcBeanConverter() {
		_generallyExcludedProperties.add("class");
	}

	/**
	 * Convierte desde el Tipo Java al tipo XML:RPC
	 */
	@Override
	public Object convertFromJavaType(Object obj) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IntrospectionException, SecurityException, NoSuchMethodException {
		
		// At top level null stays null; inside a bean a null result leaves the property out of the
		// map.
		if(obj == null)
			return null;
		
		Class<?> type = obj.getClass();
		
		// Exact class match: subclasses and other boxed types such as Long fall through to the
		// bean branch.
		if(type.equals(Integer.class) ||
				type.equals(Double.class) ||
				type.equals(Boolean.class) ||
				type.equals(String.class)){
			return obj;
			
		}else if(type.equals(Date.class) || type.equals(Timestamp.class)){
			// A plain Date equal to DATE_NULL_VALUE is sent as INFINITE_DATE; a Timestamp fails
			// that check and is only matched by the second comparison.
			if(obj.equals(DATE_NULL_VALUE)){
				return INFINITE_DATE; //phantomDate
			}else if(obj.equals(TIMESTAMP_NULL_VALUE)){
				return TIMESTAMP_NULL_VALUE;
			}else
				return obj; 
			
		}else if(type.isArray() && type.getComponentType().equals(byte.class)){
			return obj;
		
		}else if(type.isArray()){
			// Array.get boxes primitive elements, so e.g. an int[] {1,2} becomes a LinkedList
			// [1,2].
			int length = Array.getLength(obj);
			List<Object> res = new LinkedList<Object>();

			for (int i=0; i<length ;i++){
				res.add(convertFromJavaType(Array.get(obj, i)));
			}

			return res;

		}else if(type.isEnum()){
			// Enums must expose a public getValue(), otherwise NoSuchMethodException propagates.
			Method method = type.getMethod("getValue");
			return method.invoke(obj);
			
		}else if(List.class.isAssignableFrom(type)){
			List<Object> res = new LinkedList<Object>();

			for (int i=0; i<((List<?>)obj).size() ;i++){
				res.add(convertFromJavaType(((List<?>)obj).get(i)));
			}

			return res;

		}else{
			// Any other object is read as a bean through its property descriptors.
			Map<String, Object> res = new HashMap<String, Object>();
			PropertyDescriptor[] props = BeanUtils.getPropertyDescriptors(type);

			for (int i=0; i<props.length ;i++){
				PropertyDescriptor lPropertyDescriptor = props[i];
				String propName = lPropertyDescriptor.getName();
				if(!_generallyExcludedProperties.contains(propName)){
					// Checked only after the general exclusion set, so both filters apply.
					if(isPropertyContainedInIgnoringMap(type, propName))
						continue;
					
					Object lObj = lPropertyDescriptor.getReadMethod().invoke(obj);
					Object value = null;
					// Only for names in _propNameForLifecycleDates: a property holding
					// DATE_NULL_VALUE is sent as MAX_DATE instead of the INFINITE_DATE the
					// recursive call would give.
					if(DATE_NULL_VALUE.equals(lObj) && _propNameForLifecycleDates.contains(propName)){
						value = MAX_DATE;
					}else
						value = convertFromJavaType(lObj);
					if(value != null)
					res.put(propName, value); 
				}
			}
			
			return res;
		}
		
	}
	
	/**
	 * Decides whether a property is listed for the bean's class in the configured ignore maps.
	 */
	private boolean isPropertyContainedInIgnoringMap(Class<?> pType, String pPropName) {
		Map<String, Map<String, Set<String>>> ignoreProperties = _xmlRpcIgnoredProperties;
		
		if(ignoreProperties != null && !ignoreProperties.isEmpty()){
			Iterator<Map.Entry<String, Map<String, Set<String>>>> lIter = ignoreProperties.entrySet().iterator();
			// Strips the package prefix and its dot, e.g. com.a.Foo becomes Foo and
			// com.a.Outer$Inner becomes Outer$Inner.
			String className = pType.getName();
			if(pType.getName().startsWith(pType.getPackage().getName())){
				className = pType.getName().substring(pType.getPackage().getName().length()+1);
			} 
			
			// The first inner map with an entry for the class decides the result; later entries
			// are never consulted.
			while(lIter.hasNext()){
				Map.Entry<String, Map<String, Set<String>>> lEntry = lIter.next();
				Map<String, Set<String>> classesMap = lEntry.getValue();
				Set<String> propertiesSet = classesMap.get(className);
				if(propertiesSet != null)
					return propertiesSet.contains(pPropName);
			}
		}
				
		return false;
	}

	/**
	 * Convierte desde el Tipo XML:RPC al tipo Java
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T convertToJavaType(Object object, Class<T> pClass, Type pGenericType) throws Exception {

		// Values are cast, not converted, so the incoming object must already have a matching
		// type.
		if(pClass.equals(int.class) || pClass.equals(Integer.class) ||
				pClass.equals(Double.class) ||
				pClass.equals(Boolean.class) ||
				pClass.equals(double.class) ||
				pClass.equals(boolean.class) ||
				pClass.equals(String.class)){
			return (T)object;
			
		}else if(pClass.equals(Date.class)){
			// Dates after THRESHOLD_FOR_MAX_DATE (e.g. INFINITE_DATE or MAX_DATE) or before the
			// lower threshold come back as DATE_NULL_VALUE, reversing the outgoing mapping.
			if(THRESHOLD_FOR_MAX_DATE.before((Date)object) || THRESHOLD_FOR_DATE_BEGINING_OF_TIME.after((Date)object))
				return (T)DATE_NULL_VALUE;
			else
				return (T)object;
			
		}else if(pClass.isArray() && pClass.getComponentType().equals(byte.class)){
			return (T)object;
		
		}else if(pClass.isArray()){
			// Input that is neither a List nor an Object[] yields an empty array.
			int length = 0;
			
			if(object instanceof List<?>)
				length = ((List<?>)object).size();
			else if(object instanceof Object[])
				length = ((Object[])object).length;
			
			Class<?> compType = pClass.getComponentType();
			Object res = Array.newInstance(compType,length);

			for (int i=0; i<length ;i++){
				Object value = null;
				if(object instanceof List<?>)
					value = ((List<?>)object).get(i);
				else if(object instanceof Object[])
					value = ((Object[])object)[i];
				
				// No generic type is passed for components, so elements are rebuilt from the
				// component class alone.
				Array.set(res, i, convertToJavaType(
						value,
						compType,null));
			}

			return (T)res;

		}else if(pClass.isEnum()){
			// Branch chosen by getValue()'s return type; int-valued enums need a static get(int)
			// factory.
			Method method = pClass.getMethod("getValue");
			Class returnType = method.getReturnType();
			if(int.class.isAssignableFrom(returnType)){
				Method getMethod = pClass.getMethod("get", int.class);
				// Enums whose getValue() returns int must provide a static get(int) factory. For
				// String-valued enums, the constant whose getValue() matches the string is returned.
				return (T)getMethod.invoke(null, object);
			}else if(String.class.isAssignableFrom(returnType)){
				for(T constant : pClass.getEnumConstants()){
					if(object.toString().equals(method.invoke(constant)))
						return constant;
				}
				// No constant whose getValue() equals the incoming string gives null.
				return null;
			}else
				throw new IllegalArgumentException("Enum parameter of type "+pClass.getSimpleName()+" not supported");
			
		}else if(pClass.isAssignableFrom(LinkedList.class)){
			Class<?> typeArgumentClass = null;
			// The element class comes from the first type argument of the declared type; a raw
			// declaration leaves it null.
			if(pGenericType instanceof ParameterizedType){
				ParameterizedType pt = (ParameterizedType) pGenericType;
				typeArgumentClass = ((Class<?>)pt.getActualTypeArguments()[0]);
			}
			
			List<Object> list = new LinkedList<Object>();
			// Input here must be an Object[]; each element is converted to the element class.
			for(Object listObject : (Object[])object){
				list.add(convertToJavaType(listObject,typeArgumentClass,null));
			}
			
			return (T)list;
			
		}else{	
			// Bean targets need an accessible no-arg constructor.
			Object res = pClass.newInstance();
			BeanInfo info = Introspector.getBeanInfo(pClass, null);
			PropertyDescriptor[] props = info.getPropertyDescriptors();

			for (int i = 0; i < props.length; i++) {
				String propName = props[i].getName();
				// Incoming must be a map keyed by property name; missing keys keep constructor
				// defaults, and read-only properties such as class are skipped.
				if (((Map<String,Object>)object).containsKey(propName) && props[i].getWriteMethod() != null) {
					Class<?> propClass = props[i].getPropertyType();
					props[i].getWriteMethod().invoke(res,
							convertToJavaType(
									((Map<String,Object>)object).get(propName),
									propClass,
									props[i].getReadMethod().getGenericReturnType()));
				}
			}
		
			return (T)res;
		}
	}

	/**
	 * Upper bound only: dates past THRESHOLD_FOR_MAX_DATE become DATE_NULL_VALUE, while early
	 * dates are returned unchanged.
	 */
	public Date ensureMaxDateThreshold(Date pDate) {
		if (THRESHOLD_FOR_MAX_DATE.before(pDate))
			return DATE_NULL_VALUE; // Phantom Date
		else
			return pDate;
	}

}
