package com.welroro.ccb.common.soi;

/**
 This interface is used to access to instances of ServiceAccessors.
 The structure of this interface is not flat ( [name,version] => wsObj ] but structured.   An {@link AccessorGroup} is a set of installed and registered components which are located below a certain group.<br/>
 This concept analogies the services in an platform course, which is no more the level of the installed component but the level of the product.<br/>
 </ p>
 Having this kind of structure in mind it is possible to use multiple installations of the same product, simultaneously.

 */
public interface AccessorFactory {

    /**
     * WHAT_ID is a fixed identification string and carries no behaviour; interface constants are
     * implicitly public static final, so the modifiers here are redundant but harmless.
     */
    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/AccessorFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";



    /**
     * This method returns the ServiceAccessor for the given SOI-name and SOI-versionstring.  The version string can either be the real version string of the SOI or a special string which matches that specific SOI<br/>

     * @param pComponentName the name of the service object
     * @param pComponentVersion the version of the service object
     * @return the service accessor
     * @throws UnknownComponentException if neither a version of the component exactly matches this SOI and no version for this SOI exists which match the provided special version string.
     * @throws SecurityException
     */
    public ServiceAccessor getServiceAccessor(String pComponentName, String pComponentVersion) throws UnknownComponentException, SecurityException;

    /**
     * This method should be called if this object is no longer needed. Note hat the connection will not be automatically logged off after closing this connection
     *
     */
    public void dispose();


    /**
     * This method returns the list of available component versions for the given component id name. It could be that the returned versions are not the real versions but are
     * just placeholders for specific versions. Use <code>getComponentIds</code> to retrieve the list of available components.
     * @param pComponentName The name of the component
     * @throws UnknownComponentException if component name is not known
     * @return the list of versions for this name.
     */
    public String[] getComponentVersions(String pComponentName) throws UnknownComponentException;

    /**
     * This method returns the visible components on this node. It does not return components which have no registered version. It could be that version of some components are not the real versions but are
     * just placeholders for specific versions.
     * @return the array of componentIds which are supported by this node.
     */
    public String[] getComponentIds();
    /**
     * This method should only be called on server side and should return the CORBA object of this instance.
     *
     * @return the corba object
     */
    public org.omg.CORBA.Object getCorbaObject();

    /**
     * The name of the Internal User which has been used to login on this system
     *
     * @return user name
     */
    public String getUserName();
}
