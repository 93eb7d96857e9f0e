package com.welroro.ccb.common.xml;

/** Information about an action on the service-object-factory - either the
 * creation of a new service-object-instance or a destruction of 
 * an existing service-object-instance.
 */
public class RecordedSOAction extends RecordedAction {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedSOAction.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    boolean _create = true;
    String _name    = null;
    String _soiName = null;
    String _soiVersion = null;
    private String _factory=null;

    /** Returns true if a new service-object was created, false if an 
     * existing object was destroyed.
     */
    public boolean getCreateSO() {
       return _create;
    }

    /** Returns the symbolic name with which the service-object was created
     * or destroyed.
     */
    public String getName() {
       return _name;
    }

    /**
     * Neither the time nor the data is set here; both keep their default values unless the setters
     * are called.
     */
    public RecordedSOAction(boolean pCreate, String pName, String pSOIName, String pSOIVersion) {
       // A null name is rejected at once, so getName never returns null.
       if(pName==null) throw new NullPointerException();
       _create = pCreate;
       _name   = pName;
       _soiName = pSOIName;
       _soiVersion = pSOIVersion;
    }
    
    public String getSOIName() {
       return _soiName;
    }
    
    public String getSOIVersion() {
       return _soiVersion;
    }

    public void setFactory(final String pFactory) {
        _factory = pFactory;
    }
    
    public String getFactory() {
        return _factory;
    }
}
