package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.FieldValidationException;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.validation.FormatValidatorI;
import com.welroro.ccb.cfw.wcs.validation.ValidatorI;
import com.welroro.ccb.cfw.wcs.validation.ValidatorRepository;
import com.welroro.ccb.cfw.wcs.validation.WebValidatorI;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorResults;

/** This class manages the communication between the 'inputParameter'-Tags of the View and the controller
 * -> all values from the screen are taken over in this class, validated and prepared for updating the Model 
 *
 */
public class FormCache               
{
  //SCCS Id
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/FormCache.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
   
  /** prefix of the request parameters holding the hidden field information of an input field */
  public static final String INPUT_VALUE_PARAMETER_PREFIX = "IVP_";  
  public static final String NO_MODEL_CONNECTION_PARAMETER_VALUE = INPUT_VALUE_PARAMETER_PREFIX + "No_Model_Connection";
  
  //string tokens for hidden fields
  protected static final String IDENTIFIER_STRING = "Identifier_String";
  protected static final String MANDATORY_FLAG = "Mandatory_Flag";
  protected static final String PROPERTY_NAME = "Property_Name";
  protected static final String FORMAT_MASK = "Format_Mask";
  protected static final String MAX_LENGTH = "Max_Length";
  
  public static final String NO_MANDATORY_PROPERTY_SET = "noMandatoryPropSet";
  
  /** String Constant for true */
  public static final String TRUE = "true";
  
  /** String Constant for false */
  public static final String FALSE = "false";
  
  private HashMap _keyToPropertyNameMap = new HashMap(); //store metadata-properties
  private HashMap _keyToModelMap = new HashMap(); // store modelobjects
  private HashMap _keyToPropertyValueMap = new HashMap(); //stores validated and converted values of the screen
  private HashMap _keyToPropertyStringValueMap = new HashMap(); // stores the String Representation of the property values
  private HashMap _fieldValidationExceptions = new HashMap(); // stores a map with following structure: key: fieldName, value: String Array of Exception-Messages 
  
  private HttpServletRequest _request = null;
  private AbstractPageController _pageController = null;  
    
  private boolean _isCacheWritten = false;
  private String _formName = null;

  
  /**
   * Constant used as key to the value map of 
   * the Validator to access the input parameter key.
   */
  public static final int INPUT_PARAMETER_KEY = 0;

  /**
   * Constant used as key to the value map of 
   * the Validator to access the input parameter value.
   */
  public static final int INPUT_STRING_VALUE = 1;

  /**
   * Constant used as key to the value map of 
   * the Validator to access the mandatory flag.
   */
  public static final int INPUT_MANDATORY_FLAG = 2;
  
  /**
   * Constant used as key to the value map of 
   * the Validator to access the formatMask.
   */
  public static final int INPUT_FORMATMASK = 3;
  
  private boolean _bFormValidation = false;
  private Form _form = null;
  private String[] _validators = {"requiredData", "standard"};
  private ValidatorRepository _validatorRepository = ValidatorRepository.getInstance();
  
  /** class constructor */
  public FormCache(AbstractPageController ctrl, HttpServletRequest request)
  {  
    _pageController = ctrl;
    _request = request;
  }

  /** initializes cache and validates input values */
  public void initCache() throws WebValidationException
  {
    //no request available
    if (getRequest() == null) return;

    _formName = (String)getRequest().getSession().getAttribute("FORM_NAME");
    // The form name "form" never gets form-specific rules. Any other name switches to per-field
    // rule lists only if a form definition is found for the user's locale.
    if (!"form".equals(_formName))
    {
      _form = _validatorRepository.getValidatorResourcesForForm(UserPropertiesFacade.instance().getUserLocale(), _formName);
      if (_form != null)
      {
        _bFormValidation = true;
      }
    }
    
    Enumeration parameter = getRequest().getParameterNames();
    while (parameter.hasMoreElements())
    { 
      String key = (String)parameter.nextElement();

      // Only IVP_ parameters drive processing. The visible value is read from the same name
      // without the prefix, so IVP_amount pairs with amount.
      if (key.startsWith(INPUT_VALUE_PARAMETER_PREFIX))
      {                 
        //process parameter - no model object available
        if (getRequest().getParameter(key).startsWith(NO_MODEL_CONNECTION_PARAMETER_VALUE) == true)                
        {
          processInputParameter(key, false);
        } else 
        //process parameter - model object available
        {
          processInputParameter(key, true);
        }
      }
    }
        
    // are there any errors?
    if (!_fieldValidationExceptions.isEmpty())
    {            
      WebValidationException webException = new WebValidationException("ValidationErrorsOccured_Message");          
      webException.setSeverity(1);
      throw webException;    
    }           
  }
  
   /**
   * Returns the validated input value for a given key
   * 
   * 
   * @param key  key of the inputParameter (= fieldAction)
   * @return Object The validated value which came from the screen, null if attribute
   * is not found in the map.
   */
  public Object getPropertyValue(String key)
  {
    return _keyToPropertyValueMap.get(key);
  }
  
  public String getPropertyStringValue(String key)
  {
    return (String)_keyToPropertyStringValueMap.get(key);
  }
  
  public DataModel getModel(String key)
  {
    return (DataModel)_keyToModelMap.get(key);
  }
  
  /**
   * writes the validated values to the properties of the models, only once per cache
   */
  public void writeCache()
  {
    // Later calls do nothing, even if the cached values have changed since the first write.
    if (_isCacheWritten )
    {
      return;
    }
     
    // write values to the models
    String key;    
    Iterator keySetIter = _keyToPropertyValueMap.keySet().iterator();
    while (keySetIter.hasNext())
    {
      key = (String)keySetIter.next();
      String propertyName = (String)_keyToPropertyNameMap.get(key);
      DataModel model = (DataModel)_keyToModelMap.get(key);
      // Each key here also has a model and a property name, because processInputParameter fills
      // all three maps together and only when a model exists.
      model.setPropertyValue(propertyName, _keyToPropertyValueMap.get(key));
    }
    _isCacheWritten = true;    
  }
  
  /** getter for request */
  public HttpServletRequest getRequest()
  {
    return _request;
  }
  
  /** getter for pageController */
  public AbstractPageController getPageController()
  {
    return _pageController;
  }
  
  /** getter for _fieldValidationExceptions map 
   * key: fieldName
   * value: String Array of error messages, associated to the input field of the failed validations */
  public HashMap getFieldValidationExceptions()
  {
    return _fieldValidationExceptions;
  }
  
  /** adds the exception to the exception-list */
  public void addFieldValidationException(FieldValidationException ex)
  {
    String inputFieldName = ex.getInputFieldName();
    String[] messages = buildErrorMessage(ex, inputFieldName);
    _fieldValidationExceptions.put(inputFieldName, messages);
    // The request holds a single page-level exception, created on the first field error only.
    if (getRequest().getAttribute("FW_PageValidationError") == null)
    {
      WebValidationException webException = new WebValidationException("ValidationErrorsOccured_Message");          
      webException.setSeverity(1);
      getRequest().setAttribute("FW_PageValidationError", webException);
    }
  } 
 
  /**
   * this method returns the error messages already stored for the given fieldName
   * with the message of the given exception appended
   */
  private String[] buildErrorMessage(FieldValidationException ex, String inputFieldName)
  {
    String newErrorMessage = ex.getLocalizedMessage(); 
    String[] messages = null;
    // Messages for a field accumulate in arrival order. Each call copies the stored array and
    // appends the new message at the end.
    if (_fieldValidationExceptions.containsKey(inputFieldName))
    {
      String[] tagMessages = (String[])_fieldValidationExceptions.get(inputFieldName);
      messages = new String[tagMessages.length+1];
      System.arraycopy(tagMessages, 0, messages, 0, tagMessages.length);
      
      messages[messages.length-1] = newErrorMessage;
    }
    else
    {
      messages = new String[]{newErrorMessage};
    }

    return messages;
  }  
  
  /** returns all error-messages for the field with the given Name 
   * null if no error messages for this field present */
  public String[] getFieldErrorMessages(String inputFieldName)
  {
    String[] messages = (String[])_fieldValidationExceptions.get(inputFieldName);
    if (messages == null)
    {
      return null;
    }
    return messages;
  }
  
  /**
   * Determine whether datastream validation should be carried out or not from the controller
   * 
   * 
   * @return boolean whether datastream validation will be restricted or not.
   */  
  public boolean isValidationRestricted()
  {
    return getPageController().isValidationRestricted(_request);
  }
  
  /**
   * Determines whether cache content has been written to model and must not be written again
   */
  public boolean isCacheWritten()
  {
    return _isCacheWritten;
  }
  
  /** returns the hidden fields between the inputFields as Map, Strings between the # are the values
   * parameterName = IVP_<fieldName> */
  private Map getHiddenFieldTokens(String key, boolean hasModel)
  {
    Map retMap = new HashMap();
    String hiddenField = getRequest().getParameter(key);    
    if (hiddenField == null) return retMap;
    
    StringTokenizer hiddenFields = new StringTokenizer(hiddenField, "#");
    
    // The first '#' token is always discarded. With a model the next two tokens are the identifier
    // and the property name, followed by the mandatory flag, the format mask and an optional
    // "maxLength" token. For example "x#id#prop#true#mask#maxLength20" gives identifier "id",
    // property "prop", flag "true", mask "mask" and max length "20". Too few tokens make nextToken
    // throw NoSuchElementException, which is not caught in this method.
    hiddenFields.nextToken();  // skip leading token
    
    if (hasModel)
    {
      // a model is retrieved from identifier
      retMap.put(FormCache.IDENTIFIER_STRING, hiddenFields.nextToken());
      retMap.put(FormCache.PROPERTY_NAME, hiddenFields.nextToken());
    }
    
    retMap.put(FormCache.MANDATORY_FLAG, hiddenFields.nextToken());
    retMap.put(FormCache.FORMAT_MASK, hiddenFields.nextToken());
    if (hiddenFields.hasMoreTokens())
    {
      String maxLength = hiddenFields.nextToken();
      if (maxLength != null)
      {
        // Strips the literal "maxLength" prefix, so "maxLength20" becomes "20".
        retMap.put(FormCache.MAX_LENGTH, maxLength.substring("maxLength".length(), maxLength.length()));
      }
    }
    
    return retMap;
  }
 
  /**
  * Validates the input value of the given parameter and stores it in the cache. 
  * @param key  key of the inputAttribute (= fieldAction)
  */
  private void processInputParameter(String key, boolean hasModel)
  {
    String attributeName = key.substring(INPUT_VALUE_PARAMETER_PREFIX.length());
    ReadModel model = null;
    String value = getRequest().getParameter(attributeName);       
    
    String propertyName = null;    
    // The raw string is stored before any check, so currency fields and fields whose hidden
    // parameter is missing still expose their string value.
    _keyToPropertyStringValueMap.put(attributeName, value);
    // skip currency fields, because the main field is processed
    if (attributeName.indexOf("_FWCurrency") != -1) return;
    
    //retrieve hidden field properties
    Map hiddenFields = getHiddenFieldTokens(key, hasModel);
    // The hidden-field map is empty only when the IVP_ parameter itself is absent.
    if (hiddenFields.isEmpty()) return;

    if (hasModel)
    {
      propertyName = (String)hiddenFields.get(FormCache.PROPERTY_NAME);          
      String identifier = (String)hiddenFields.get(FormCache.IDENTIFIER_STRING);
      // If the identifier cannot be parsed or resolved, a field error is recorded and model stays
      // null. Validation still runs, but the result is not kept for writing.
      model = createModelFromIdentifier(identifier, attributeName); 
    }
    
    //process all matching validation-rules
    //determine if a mandatory flag is checked
    // error messages will be stored together (=conjunct) with the inputfield name in the exception list

    try
    {
      Object result = null;        
      String mandatoryFlag = (String)hiddenFields.get(FormCache.MANDATORY_FLAG);
      String formatMask = (String)hiddenFields.get(FormCache.FORMAT_MASK);
      String ivpKey = attributeName;
      String editMask = null;
      List inputParameter = new ArrayList();
      // The list positions must match the INPUT_* constants. The flag is always added at index 2,
      // so the format mask can go at index 3. Without a mask the list has only three entries.
      inputParameter.add(INPUT_PARAMETER_KEY, ivpKey);
      inputParameter.add(INPUT_STRING_VALUE, value);
      if (mandatoryFlag != null)
      {
        inputParameter.add(INPUT_MANDATORY_FLAG, Boolean.valueOf(mandatoryFlag));
      }
      else
      {
        inputParameter.add(INPUT_MANDATORY_FLAG, Boolean.FALSE);
      }    
      
      // "noFormatMaskPropSet" is the marker for a field without a format mask.
      if (formatMask == null || formatMask.equals("noFormatMaskPropSet"))
      {
        editMask = null;
      }
      else
      {
        editMask = formatMask;
        inputParameter.add(INPUT_FORMATMASK, editMask);
      }
      Validator defValidator = _validatorRepository.getDefaultValidator();
      
      // _validators is an instance field. With form validation each field replaces it with its
      // comma-separated depends list, or with the two defaults if the form has no such field.
      // Without form validation the defaults apply to every field.
      if (_bFormValidation)
      {
        Field field = _form.getField(attributeName);
        if (field != null)
        {
          List validatorList = new ArrayList();
          StringTokenizer st = new StringTokenizer(field.getDepends(), ",");
          while (st.hasMoreTokens())
          {
            validatorList.add(st.nextToken());
          }
          _validators = (String[])validatorList.toArray(new String[validatorList.size()]);
        }
        else
        {
          _validators = (new String[]{"requiredData", "standard"});
        
        }
      }
      
      for (int i = 0; i < _validators.length; i++)
      {   
        // Commons Validator fills an action's method arguments by looking up its declared
        // parameter class names in this map, so the keys are class names.
        Map parameters = new HashMap();
        parameters.put("org.apache.commons.validator.Validator", defValidator);
        ValidatorI validator = _validatorRepository.getValidator(_validators[i]);
        if (validator instanceof WebValidatorI)
        {
          parameters.put(HttpServletRequest.class.getName(), getRequest());
          parameters.put(List.class.getName(), inputParameter);
          parameters.put(String.class.getName(), propertyName);
          parameters.put(ReadModel.class.getName(), model);
          parameters.put(Boolean.class.getName(), Boolean.valueOf(isValidationRestricted()));
        }
        else if (validator instanceof FormatValidatorI)
        {
          parameters.put(List.class.getName(), inputParameter);
        }
        else if (validator instanceof ValidatorI)
        {
          parameters.put(String.class.getName(), value);
          parameters.put(Boolean.class.getName(), Boolean.valueOf(isValidationRestricted()));
        }  
        ValidatorAction action = _validatorRepository.getValidatorAction(_validators[i]);
        Map actions = new HashMap();
        actions.put(action.getName(), action);
        // A new Field holding only this action makes each validator run on its own, outside any
        // depends chain.
        Field field = new Field();
        field.setDepends(action.getName());
          
        ValidatorResults results = null;
        try
        { 
          // Validators that decline are skipped and leave result as the previous validator set it.
          if (validator.isValidationRequired(propertyName, model, attributeName, (String)inputParameter.get(FormCache.INPUT_STRING_VALUE)))
          {
            results = field.validate(parameters, actions);
          } else continue;
        }
        catch (ValidatorException e)
        {
          WebValidationException webException = e.getNestedException();
          FieldValidationException ex = null;
          if (null != webException.getExceptionBundleName())
          {
            ex = new FieldValidationException(webException.getProblemKey(), attributeName, webException.getArguments(), webException.getExceptionBundleName());
          }
          else
          {
            ex = new FieldValidationException(webException.getProblemKey(), attributeName, webException.getArguments());
          }
          addFieldValidationException(ex);
          // The first ValidatorException ends validation of this field. The remaining validators
          // do not run and nothing is stored for it.
          return;
        }
        catch (org.apache.commons.validator.ValidatorException e)
        {
          Log.CFWLogger.severe("Problem occured during validation:" + e.getMessage() + 
                               "\n Validator does not implement com.welroro.ccb.cfw.wcs.validation.ValidatorI");
        }
      
         
        // Only the first value in the result map is used. Because result is overwritten on each
        // pass, the last validator that ran decides the stored value.
        Iterator iter = results.getResultValueMap().values().iterator();
        if (iter.hasNext())
        {
          result = iter.next();
        }
        else
        {
          // no datatype was found in metadata
          // "true"/"false" inputs are converted to Boolean, anything else gives null
          if (TRUE.equalsIgnoreCase(value) || FALSE.equalsIgnoreCase(value))
          {
            result =Boolean.valueOf(value);
          }
          else
          {    
            result = null;
          }             
        }
      }
              
      //use values, only if there is a model and all validations were successful
      if (model != null)
      {             
        // Converted values are cached for writing only when a model is bound.
        _keyToModelMap.put(attributeName, model); 
        _keyToPropertyNameMap.put(attributeName, propertyName);              
        _keyToPropertyValueMap.put(attributeName, result);
      } else {
        _keyToPropertyStringValueMap.put(attributeName, value);
      }   
    } catch (Exception e)
    { 
      // Other exceptions are only logged. The field gets no error message and nothing is cached
      // for it.
      if (e instanceof WebValidationException)
      {
        WebValidationException webException = (WebValidationException)e;
        // add the field validation exception
        FieldValidationException ex = new FieldValidationException(webException.getProblemKey(), attributeName, webException.getArguments()); 
        addFieldValidationException(ex);
      }
      Log.CFWLogger.severe("Problem occured during validation:" + e.getMessage());    
    }
  }
  
  /** returns a model according to the given identifierInformation */
  private ReadModel createModelFromIdentifier(String identifierString, String propertyName)
  {
    ReadModel model = null;    
    try
    {
      Identifier id = Identifier.createIdentifierFromString(identifierString);
      model = ContainerFactory.getCurrentModelContainer().retrieveModel(id);           
    } 
    catch (IllegalArgumentException e)
    {
      // The attribute name is passed in as propertyName, so the error attaches to the input field.
      FieldValidationException ex = new FieldValidationException("InvalidIdentifier_Message", propertyName, new String[]{identifierString});
      addFieldValidationException(ex);     
    } catch (ResolveIdentifierException e)
    {
      FieldValidationException ex = new FieldValidationException("ResolveIdentifier_Message", propertyName, new String[]{identifierString});
      addFieldValidationException(ex); 
    }    
    return model;
  }

  /**
   * getter for the map _keyToPropertyNameMap
   * @return map of input keys to property names
   */
  protected HashMap getKeyToPropertyNameMap() {
    
    return _keyToPropertyNameMap;
  }
}
