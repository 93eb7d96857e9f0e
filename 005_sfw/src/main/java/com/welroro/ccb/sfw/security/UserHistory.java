/*
 * Persists a username and description as rows of the USERS_HIST table, keyed by USERNAME. The
 * static descriptor builds the EclipseLink mapping by hand, one direct field mapping per
 * attribute, with no other behaviour in the class.
 */
package com.welroro.ccb.sfw.security;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.utilities.NullConversion;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.DirectToFieldMapping;

@SuppressWarnings("serial")
public class UserHistory
extends AbstractDomainObject {
  private String _username;

  private String _description;

  public void setUsername(String pUsername) {
    _username = pUsername;
  }

  public void setDescription(String pDescription) {
    _description = pDescription;
  }

  public String getDescription() {
    return _description;
  }

  public String getUsername() {
    return _username;
  }

  public static RelationalDescriptor descriptor() {
    RelationalDescriptor d =
      new RelationalDescriptor();
    d.setJavaClass(UserHistory.class);
    d.setTableName("USERS_HIST");
    d.setPrimaryKeyFieldName("USERNAME");

    DirectToFieldMapping dtf =
      new DirectToFieldMapping();
    dtf.setAttributeName("_username");
    dtf.setFieldName("USERNAME");
    d.addMapping(dtf);

    dtf = new DirectToFieldMapping();
    dtf.setAttributeName("_description");
    dtf.setFieldName("DESCRIPTION");
    // A NULL DESCRIPTION column is read as the object NullConversion gives for String, and that
    // object is written back as NULL, so a loaded description need not be null.
    dtf.setNullValue(NullConversion.getNullObject(String.class));
    d.addMapping(dtf);

    d.setProperty("KEEP_SERVER_SESSION_CACHE", Boolean.TRUE);
    return d;
  }

}
