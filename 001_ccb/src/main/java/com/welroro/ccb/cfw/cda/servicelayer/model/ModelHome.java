package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.Map;

/**
 * The ModelHome provides access to a single data model.
 */
public interface ModelHome<E extends ReadModel> {

  /**
   * Get the {@link IdentifierFactory} for this data model.
   * 
   * @param pIdentifierFactoryName the name of the identifier factory
   * @return the IdentifierFactory corresponding to the given name
   */
  public IdentifierFactory getIdentifierFactory(String pIdentifierFactoryName);

  /**
   * Get a {@link ReadModel} by search criteria. If more than one ReadModel matches the given search
   * criteria, one of the matching ReadModels will be returned. <br>
   * The search criteria are passed as key-value pairs. The value may be any object that conforms to
   * the type of the property identified by the key. Search criteria that identify a property that
   * is not searchable will be ignored.
   * 
   * @param pSearchCriteria the search criteria to be used for search.
   * @return a ReadModel matching the search criteria
   */
  public E get(Map pSearchCriteria);

  /**
   * Get a {@link ReadModel} by identifier
   * 
   * @param pIdentifier the identifier to get the ReadModel for
   * @return a ReadModel for the given identifier
   */
  public E get(Identifier pIdentifier);

  /**
   * Get the name of the data model that this {@link ModelHome} provides access to.
   */
  public String getModelName();

}
