/*
 * Builds the EclipseLink descriptor that maps the LicenseFeature domain object onto the
 * LICENSE_FEATURES table, binding each private field to one column with NAME as the primary key.
 */
package com.welroro.ccb.sfw.license.dao.mapping;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.license.domain.LicenseFeature;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

public class PLicenseFeature extends PersistenceDefinitionBase {

   public static RelationalDescriptor descriptor() {
      RelationalDescriptor d = new RelationalDescriptor();
      d.setJavaClass(AbstractDomainObject.lookupClass(LicenseFeature.class));
      d.setTableName("LICENSE_FEATURES");
      d.setPrimaryKeyFieldName("NAME");
      // Rows read from the table overwrite cached copies, so a changed STATE column is seen by
      // later reads.
      d.alwaysRefreshCache();
      d.addDirectMapping("_name", "NAME");
      d.addDirectMapping("_title", "TITLE");
      d.addDirectMapping("_description", "DESCRIPTION");
      d.addDirectMapping("_type", "TYPE");
      d.addDirectMapping("_functionState", "STATE");
      d.addDirectMapping("_oneWayFeature", "ONEWAY");
      return d;
   }

}
