package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

/**
 * A <code>TemplateParameter</code> stores a <code>name</code>, <code>value</code>, <code>isDirecInclude</code> encapsulated,
 * in an helpID, HelpPath Object. 
 * Because a <code>ScreenDefinition</code> is set up of several <code>TemplateParameter</code>s, it functions as a 
 * container.
 *
 */
public class TemplateParameter{
    
    /**
     * Fields start as null except _directInclude, which defaults to true.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/TemplateParameter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    private String _name = null;
    private String _value = null;
    /**
     * A parameter built without an isdirectinclude attribute is therefore written as text, not
     * included as a page.
     */
    private boolean _directInclude = true;
    private String _helpID = null;
    private String _helpPath = null;
    
    /**
     * Default constructor
     */
    public TemplateParameter(){
        
    }
    
    /**
     * Constructor
     * @param name the name of the parameter
     * @param value the value of the parameter
     * @param directInclude tells whether the value is included directly 
     * or whether it has to be interpreted as a link(include file)
     */
    public TemplateParameter(String name, String value, boolean directInclude){
        // This constructor leaves the help id and help path null.
        _name = name;
        _value = value;
        _directInclude = directInclude;
    }
    
    /**
     *
     * @param name the name of the parameter
     */ 
    public void setName(String name){
        _name = name;
    }
    
    /**
     * @return the name of the parameter
     */
    public String getName(){
        return _name; 
    }
    
    /**
     *
     * @param value the value of the parameter
     */
    public void setValue(String value){ 
        // With direct include the value is text for the response; otherwise it is a page path for
        // pageContext.include.
        _value = value;
    }
    
    /**
     *
     * @return the value of the parameter
     */
    public String getValue(){
        return _value;
    }
    
    /**
     *
     * @param directInclude tells whether the value is included directly 
     * or whether it has to be interpreted as a link(include file)
     */
    public void setDirectInclude(boolean directInclude){
        _directInclude = directInclude;
    }
    
    /**
     *
     * @return the value if it is included directly or not
     */
    public boolean isDirectInclude(){
        return _directInclude;
    }
    
    /**
     * Help id and help path are set by the reader from the helpid and helppath attributes and may
     * stay null.
     */
    public void setHelpID(String helpID) {
        _helpID = helpID;
    }

     /**
     *
     * @return the value of helpID
     */
    public String getHelpID() {
        return _helpID;
    }

    public void setHelpPath(String helpPath) {
        _helpPath  = helpPath;
    }

     /**
     *
     * @return the value of helpPath
     */
    public String getHelpPath() {
        return _helpPath;
    }
}
