/*
 * Lists the command versions CMD_1_0 to CMD_5_0 and compares this constant against a version given
 * by its constant name. Ordering comes from declaration order through compareTo, not from the
 * stored string.
 */
package com.welroro.ccb.sfw.application;

/**
*
* This enum class contains most used command versions and helper methods to compare them
*
*/
public enum CommandVersion
{
    /**
     * Keep these constants in ascending order, because every comparison method relies on ordinal
     * position.
     */
    CMD_1_0("CMD_1_0"),
    CMD_2_0("CMD_2_0"),
    CMD_3_0("CMD_3_0"),
    CMD_4_0("CMD_4_0"),
    CMD_5_0("CMD_5_0");
    
    private String _commandVersion;
    
    CommandVersion (String pCommandVersion)
    {
        _commandVersion = pCommandVersion;
    }
    
    public String getValue()
    {
        return _commandVersion;
    }
    
    /**
     * The argument must be an exact constant name: valueOf throws IllegalArgumentException for an
     * unknown name and NullPointerException for null. For example,
     * CMD_3_0.isNewerOrEqual("CMD_2_0") is true.
     */
    public boolean isNewerOrEqual(String pCommandVersion)
    {
        if (this.compareTo(CommandVersion.valueOf(pCommandVersion)) >= 0)
            return true;
        return false;
    }
    
    
    public boolean isNewerThan(String pCommandVersion)
    {
        if (this.compareTo(CommandVersion.valueOf(pCommandVersion)) > 0)
            return true;
        return false;
    }
    
    public boolean isOlderThan(String pCommandVersion)
    {
        if (this.compareTo(CommandVersion.valueOf(pCommandVersion)) < 0)
            return true;
        return false;
    }
    
    public boolean isEqualTo(String pCommandVersion)
    {
        if (this.compareTo(CommandVersion.valueOf(pCommandVersion)) == 0)
            return true;
        return false;
    }
}
