package com.welroro.ccb.cfw.cda.servicelayer.search;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.SVLObjectUser;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.session.DataExchangeException;
import com.welroro.ccb.cfw.cda.session.ModelCreationFailedException;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class SearchResult provides a wrapper around exchange attributes to hide the details of
 * data exchange and maintain a list of ReadModels.<br>
 */
public class SearchResult {
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/search/SearchResult.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  private List _models;
  private List _idents;

  private Class _cModelClass;
  private boolean _resultIsComplete = true;


  /**
   * This field contains the svlObject passed to the initialize method. It is used
   * for resolving properties from the enclosing ANY_OBJECT.
   */
  private SVLObject _svlObject;


  /**
   * SearchResult constructor comment.
   */
  public SearchResult() {
    super();
  }


  /**
   * SearchResult constructor comment.
   * 
   * @param modelClass Class object of used data model
   */
  public SearchResult(Class modelClass) {
    super();
    if (modelClass != null) {
      _cModelClass = modelClass;
    }
  }


  /**
   * Create the SearchEntry identifier
   * 
   * @param svlObject
   * @return the identifier
   */
  protected Identifier createIdentifier(SVLObject svlObject, String[] keyNames,
    IdentifierFactory identifierFactory) {
    // Without key names no identifier is made, and initialize stores null in the identifier list
    // at that position.
    if (keyNames == null) {
      return null;
    }

    int keyNameLength = keyNames.length;
    Map keyValues = new HashMap();
    for (int i = 0; i < keyNameLength; i++) {
      keyValues.put(keyNames[i], svlObject.getValue(keyNames[i]));
    }
    return identifierFactory.createIdentifier(keyValues);
  }


  /**
   * Create the ReadModel
   * 
   * @param svlObject
   * @return the ReadModel
   * @throws ModelCreationFailedException
   */
  protected ReadModel createModel(SVLObject svlObject) throws ModelCreationFailedException {
    if (_cModelClass == null) {
      return new DynamicReadModelAdapter(svlObject);
    }
    Object model = null;
    try {
      // The model class needs an accessible no-argument constructor and has to implement both
      // SVLObjectUser and ReadModel, or the casts below throw ClassCastException.
      model = _cModelClass.newInstance();
    } catch (InstantiationException iEx) {
      throw new ModelCreationFailedException("MCFE_ModelInstantiationFailed");
    } catch (IllegalAccessException aEx) {
      throw new ModelCreationFailedException("MCFE_ModelClassNotAccessible");
    }

    ((SVLObjectUser)model).setSVLObject(svlObject);
    return (ReadModel)model;
  }


  /**
   * Retrieves the ReadModel with given index.
   * 
   * @param index     index to be retrieved
   * @return          retrieved modelobject or null if there are no models
   */
  public ReadModel getData(int index) {
    if (null != _models) {
      return (ReadModel)_models.get(index);
    }
    return null;
  }


  /**
   * Retrieves array of ReadModels.
   * 
   * @return array of ReadModel[] or null if there are no models
   */
  public ReadModel[] getDatas() {
    if (null != _models) {
      return (ReadModel[])_models.toArray(new ReadModel[0]);
    }

    return null;
  }


  /**
   * Adds the given ReadModel array to the internal models list.
   * @param models  array of ReadModel
   */
  public void add(ReadModel[] models) {
    for (int i = 0; i < models.length; i++) {
      add(models[i]);
    }
  }


  /**
   * Adds the given list of ReadModels to the internal models list.
   * @param models   list of ReadModel
   */
  public void add(List models) {
    for (int i = 0; i < models.size(); i++) {
      add((ReadModel)models.get(i));
    }
  }


  /**
   * Adds the given ReadModel to the internal models list.
   * @param aModel    ReadModel
   */
  public void add(ReadModel aModel) {
    // Throws NullPointerException until initialize has built the lists, and ClassCastException for
    // models that do not implement Identifiable.
    _models.add(aModel);
    // The identifier list is kept parallel to the model list; each index in one matches the same
    // index in the other.
    _idents.add(((Identifiable)aModel).getIdentifier());
  }


  /**
   * Removes the given array of ReadModels from the the internal model list.
   * @param models     array of ReadModels to be removed
   */
  public void remove(ReadModel[] models) {
    for (int i = 0; i < models.length; i++) {
      remove(models[i]);
    }
  }


  /**
   * Removes the given list of ReadModels from the the internal model list.
   * @param models     list of ReadModels to be removed
   */
  public void remove(List models) {
    for (int i = 0; i < models.size(); i++) {
      remove((ReadModel)models.get(i));
    }
  }


  /**
   * Removes the given ReadModel from the internal model list.
   * 
   * @param aModel    ReadModel to be removed
   * @return          true if it's successfull otherwise false
   */
  public boolean remove(ReadModel aModel) {
    // The index is taken before removal so the identifier at the same position can be removed too,
    // keeping both lists aligned; only the first match is removed.
    int i = _models.indexOf(aModel);
    if (i == -1) {
      return false;
    }
    _models.remove(aModel);
    _idents.remove(i);
    return true;
  }


  /**
   * Returns null if no list was initialized; an index out of range throws
   * IndexOutOfBoundsException.
   */
  public Identifier getIdentifier(int index) {
    if (null == _idents) {
      return null;
    }
    return (Identifier)_idents.get(index);
  }


  public Identifier[] getIdentifiers() {
    if (null == _idents) {
      return null;
    }
    return (Identifier[])_idents.toArray(new Identifier[0]);
  }


  /**
   * The method initialize constructs the internal collection of ReadModel object based on
   * the information given in the SVLObject, the property name of the search result set, the
   * information about the content of the search result set and the names of the key
   * properties from the result. The SVLObject is needed for two purposes: to get access to
   * the result array from the provided ANY_OBJECT and to get access to the properties of the
   * ANY_OBJECT.
   * 
   * @param svlObject SVLObject containing values to fill list with.
   * @param keyNames array of key property names
   * @param referenceProperty reference property
   * @param identifyFactory the IdentifierFactory used to create the identifier
   * @param metaData meta data object for this search
   * @throws ModelCreationFailedException
   */
  public void initialize(SVLObject svlObject, String[] keyNames, String referenceProperty,
    IdentifierFactory identifyFactory, CommandMetaData metaData)
    throws ModelCreationFailedException {

    //
    // Get the list that is returned by the server
    //
    SVLObjectList list = null;
    Boolean resultIsComplete = Boolean.TRUE;

    if (null != svlObject) {
      try {
        list = svlObject.getSVLObjectList(metaData.getListProperty());

        String searchCompleteProperty = metaData.getSearchCompleteProperty();
        if (searchCompleteProperty != null) {
          // The completeness flag has to be a Boolean; another type fails with ClassCastException,
          // and a missing value throws DataExchangeException.
          resultIsComplete = (Boolean)svlObject.getValue(searchCompleteProperty);
          if (null == resultIsComplete) {
            throw new DataExchangeException("ExpectedPropertyValue_NotAvailable", new String[] {
              searchCompleteProperty
            });
          }
        }
      } catch (InvalidParameterTypeException ipte) {
        throw new ExchangeFormatException(ipte);
      }
    }

    // A null svlObject or a missing list resets the result to empty; the completeness flag from an
    // earlier call stays as it was.
    if (list == null) {
      //
      // No list available so everything is empty :-)
      //
      _models = null;
      _idents = null;
      _svlObject = null;
      return;
    }

    int listLength = list.size();
    _svlObject = svlObject;

    _models = new ArrayList();
    _idents = new ArrayList();

    for (int i = 0; i < listLength; i++) {
      SVLObject listObject = list.get(i);

      ReadModel aModel = createModel(listObject);
      Identifier aIdent = createIdentifier(listObject, keyNames, identifyFactory);

      // Only SearchEntryInterface models get the identifier and reference property; other models
      // still have their identifier recorded in the parallel list.
      if (aModel instanceof SearchEntryInterface) {
        ((SearchEntryInterface)aModel).setIdentifier(aIdent);
        ((SearchEntryInterface)aModel).setReferenceProperty(referenceProperty);
      }
      _models.add(aModel);
      _idents.add(aIdent);
    }

    // Set only after all models were built, so a failure in createModel leaves the earlier flag
    // but the partly filled lists.
    setResultIsComplete(resultIsComplete.booleanValue());
  }


  /**
   * The method initialize constructs the internal collection of ReadModel objects based on
   * the given List of SVLObjects. No identifiers are created.
   * 
   * @param list list of SVLObjects to fill the result with
   * @param svlObject enclosing SVLObject (not used)
   * @throws ModelCreationFailedException if creating search result failed
   */
  public void initialize(SVLObjectList list, SVLObject svlObject)
    throws ModelCreationFailedException {

    if (list == null) {
      //
      // No list available so everything is empty :-)
      //
      _models = null;
      _idents = null;
      return;
    }

    int listLength = list.size();

    _models = new ArrayList();
    _idents = new ArrayList();

    // No identifiers are created here, so null is stored in the identifier list at each model's
    // position; getIdentifier(index) then returns null.
    for (int i = 0; i < listLength; i++) {
      SVLObject listObject = list.get(i);

      ReadModel aModel = createModel(listObject);
      _models.add(aModel);
      _idents.add(null);
    }
  }


  /**
   * Retrieves number of active search results into the model list.
   * 
   * @return  size of the model lits
   */
  public int size() {
    // A result with no list reports size zero, while getDatas returns null instead of an empty
    // array.
    return _models == null ? 0 : _models.size();
  }


  /**
   * Sets the information about completeness of the result set
   * @param resultIsComplete true if the result set is complete
   */
  public void setResultIsComplete(boolean resultIsComplete) {
    _resultIsComplete = resultIsComplete;
  }


  /**
   * Returns boolean which is true if this SearchResult contains complete information.
   * This method returns always true if the exchange format for the command does not
   * support the indication of incomplete result sets.
   *
   * @return               boolean that indicates whether this SearchResult is complete
   */
  public boolean getResultIsComplete() {
    return _resultIsComplete;
  }


  /**
   * Retrieves a property value from the enclosing ANY_OBJECT.
   * 
   * 
   * @param propertyName name of property to be retrieved
   * @throws UnsupportedPropertyException if property isn't supported
   */
  public Object getPropertyValue(String propertyName) throws UnsupportedPropertyException {

    if (null != _svlObject) {
      return _svlObject.getValue(propertyName);
    }
    return null;
  }

}
