/*
 * Pairs an id with a display name for a navigation tree node. compareTo orders elements by
 * comparing their ids as strings.
 */
package com.welroro.ccb.cfw.sgu.solutionunitdirectory;

/**
 * Element of the navigation tree, ordered by its id.
 */
public class NavigationTreeElement implements Comparable
{
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunitdirectory/NavigationTreeElement.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private String _id = null;
    
    private String _name = null;
    
    public NavigationTreeElement()
    {
        super();
    }
    
    public void setID( String theID ){ _id = theID; }
    
    public String getID(){ return _id; }
    
    public void setName( String theName ){ _name = theName; }
    
    public String getName(){ return _name; }
    
    public int compareTo( Object jo )
    {
        // A null argument also fails instanceof, so it ends here with ClassCastException.
        if( !( jo instanceof NavigationTreeElement ) )
		{
			throw new ClassCastException("A tree element is expected for comparision");
		}
        
        String theOtherId = "";
        
        if( jo != null )
        {
            theOtherId = ((NavigationTreeElement)jo).getID();
        }
        
        // Ids compare lexicographically, so "10" sorts before "9". Both ids must be set, or
        // String.compareTo throws NullPointerException.
        return this.getID().compareTo( theOtherId );
    }
}
