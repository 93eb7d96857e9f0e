/*
 * Maps rows of the NLS_RELEASE table onto this read-only reference class for EclipseLink, which
 * records for each base table, translation column and language whether that translation is
 * released. The only method builds the descriptor that wires the four protected fields to their
 * columns.
 */
package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.ReadOnlyObject;
import com.welroro.ccb.sfw.domain.ReferenceDataObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.util.Vector;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

public class NLSReleaseConfiguration extends AbstractDomainObject implements ReferenceDataObject, ReadOnlyObject {
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/NLSReleaseConfiguration.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

   protected String  _baseTable;
   protected String  _translationColumnName;
   protected long _languageId;
   /**
    * Held as the raw RELEASE_FLAG text, with no conversion to a boolean.
    */
   protected String  _isReleased;

   public static RelationalDescriptor descriptor() {
      RelationalDescriptor d = new RelationalDescriptor();
      d.setJavaClass(NLSReleaseConfiguration.class);
      d.setTableName("NLS_RELEASE");
      // The helper returns the descriptor to use, so the result is reassigned before the identity
      // map and read-only settings are applied.
      d = PersistenceDefinitionBase.applyDefaultDescriptorOptions(d);
      d.useFullIdentityMap();
      d.setReadOnly();
      Vector<String> keys = new Vector<String>(4);
      keys.add("BASE_TAB");
      keys.add("TRAN_COL");
      keys.add("LNG_ID");
      // A row is identified only by the three key columns together, so one base table can have a
      // row per translation column and language.
      d.setPrimaryKeyFieldNames(keys);

      d.addDirectMapping("_baseTable", "BASE_TAB");
      d.addDirectMapping("_translationColumnName", "TRAN_COL");
      d.addDirectMapping("_languageId", "LNG_ID");
      d.addDirectMapping("_isReleased", "RELEASE_FLAG");

      return d;
   }

}
