package com.welroro.ccb.cfw.wcs.solutionunit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Model and View class holding a view name, a view type and the model attributes.
 */
public class ModelAndView
{
  public enum ViewType
  {
    JSP,
    JSON,
    Dialog
  };

  private String _viewName;
  private ViewType _viewType = ViewType.JSP;
  /**
   * ConcurrentHashMap rejects null keys and values, so adding a null name or value throws
   * NullPointerException.
   */
  private Map<Object, Object> _attributeMap = new ConcurrentHashMap<Object, Object>();

  /**
   * Creates a new MAV object.
   */
  public ModelAndView()
  {
  }

  /**
   * Creates a new MAV object.
   * @param pViewName The name of the jsp that needs to be forwarded to.
   */
  public ModelAndView(String pViewName)
  {
    _viewName = pViewName;
  }

  /**
   * Creates a new MAV object.
   * @param pViewType The Type of View object.
   */
  public ModelAndView(ViewType pViewType)
  {
    _viewType = pViewType;
  }

  /**
   * Creates a new MAV object.
   * @param pViewName The name of the jsp that needs to be forwarded to.
   * @param pViewType The Type of View object.
   */
  public ModelAndView(String pViewName, ViewType pViewType)
  {
    _viewName = pViewName;
    _viewType = pViewType;
  }

  /**
   * Get the currently set view name.
   *
   * @return String viewname.
   */
  public String getViewName()
  {
    return _viewName;
  }

  /**
   * Sets the name of the view.
   *
   * @param pViewName Name of the view.
   */
  public void setViewName(String pViewName)
  {
    this._viewName = pViewName;
  }

  /**
   * Gets the current ViewType.
   *
   * @return ViewType returning the current viewtype.
   */
  public ViewType getViewType()
  {
    return _viewType;
  }

  /**
   * Simple getter on view type.
   * 
   * @return The view type.
   */
  public ViewType get()
  {
    return _viewType;
  }

  /**
   * Sets the current ViewType.
   *
   * @param pViewType Sets the current viewtype.
   */
  public void setViewType(ViewType pViewType)
  {
    this._viewType = pViewType;
  }

  /**
   * Gets the attribute.
   *
   * @param pAttrName Retrieves the value with the given key.
   * @return Object the value that is associated with the key.
   */
  public Object getAttribute(Object pAttrName)
  {
    return _attributeMap.get(pAttrName);
  }

  /**
   * Gets the map with attributes.
   *
   * @return Map<Object, Object> Gets the map.
   */
  public Map<Object, Object> getAttributes()
  {
    return _attributeMap;
  }

  /**
   * Removes an attribute from the inner map.
   *
   * @param pAttrName The attribute name.
   * @return Object Returns the value that is removed with the given key.
   */
  public Object removeAttribute(Object pAttrName)
  {
    return _attributeMap.remove(pAttrName);
  }

  /**
   * Add attributes and also values.
   * 
   * @param pAttrName The name of the attribute.
   * @param pAttrValue The given value to store.
   */
  public void addAttribute(Object pAttrName, Object pAttrValue)
  {
    _attributeMap.put(pAttrName, pAttrValue);
  }

  /**
   * Add an attribute. The simple class name of the object is used as key.
   * 
   * @param pValue The object.
   */
  public void addAttribute(Object pValue)
  {
    // The key is the simple class name as a String, so getAttribute(Class) will not find it. Two
    // classes with the same simple name in different packages overwrite each other.
    _attributeMap.put(pValue.getClass().getSimpleName(), pValue);
  }

  /**
   * Adds the attribute.
   *
   * @param pAttrName Simply adds an attribute.
   * @param pAttrValue Simply adds a value to an attribute.
   */
  public void addAttribute(Class pAttrName, Object pAttrValue)
  {
    _attributeMap.put(pAttrName, pAttrValue);
  }

  /**
   * Retrieving a value from the local map.
   *
   * @param <T> The type of the stored value.
   * @param pAttrName Retrieve an attribute from using a class.
   * @return The value that is associated with that class.
   */
  public <T> T getAttribute(Class<T> pAttrName)
  {
    // The cast is unchecked. A value stored under a Class key that is not of that type fails with
    // ClassCastException where the caller assigns it.
    return (T) _attributeMap.get(pAttrName);
  }

  /**
   * Override of toString.
   *
   * @return String containing the returning objects in either a json fashion or a simple toString implementation.
   */
  @Override
  public String toString()
  {
    if (ViewType.JSON == _viewType)
    {
      // Example: the entries "a"->5 and "b"->"x" give {"updates": [{"id" : "a",\n"value" :
      // 5},{"id" : "b",\n"value" : "x"}]}. The order follows the map's iteration order.
      StringBuilder json = new StringBuilder("{\n\"updates\": [");
      Set<Object> updateElementIds = _attributeMap.keySet();

      int i = 1;
      for (Object id : updateElementIds)
      {
        json.append('{');
        createJSONEntry("id", id, json, false);
        createJSONEntry("value", _attributeMap.get(id), json, true);
        json.append('}');

        // i counts entries from 1, so a comma follows every entry except the last.
        if (i++ < updateElementIds.size())
        {
          json.append(',');
        }
      }
      json.append("]}");

      return json.toString();
    }

    // Non-JSON view types fall back to Object.toString.
    return super.toString();
  }

  /**
   * Appends a single JSON key/value entry.
   *
   * @param pKey The key of the entry.
   * @param pValue The value of the map.
   * @param pJson The current string builder.
   * @param pLastElement True if is the last item from the map.
   */
  private void createJSONEntry(Object pKey, Object pValue, StringBuilder pJson, boolean pLastElement)
  {
    pJson.append('"').append(StringEscapeUtils.escapeJson(String.valueOf(pKey))).append("\" : ");

    // Numbers are written bare. Every other value, and every key, is quoted using its escaped string form.
    if (pValue instanceof Number)
    {
      pJson.append(pValue);
    }
    else
    {
      pJson.append('"').append(StringEscapeUtils.escapeJson(String.valueOf(pValue))).append('"');
    }

    // The first field of an entry is followed by ",\n" so the "value" field can follow it.
    if (!pLastElement)
    {
      pJson.append(",\n");
    }
  }
}
