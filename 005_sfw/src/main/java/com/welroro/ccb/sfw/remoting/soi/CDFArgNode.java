/*
 * Holds the metadata of one CDF argument: whether it is a private or public key, the column and
 * table it maps to, whether it has a length attribute, and the group info it belongs to. accept
 * hands the node to the visitor's CDFArgNode overload.
 */
package com.welroro.ccb.sfw.remoting.soi;

public class CDFArgNode extends AbstractCDFNode
{
    /**
     * Link to the enclosing group's info; stays null until setGroupInfo is called.
     */
    private CDFGroupNodeInfo _groupInfo;

    private boolean _privateKey;
    private boolean _publicKey;
    private String  _columnName;
    private String  _table;
    private boolean _hasLengthAttribute;
    
    /**
     * Passing this selects the visitor's CDFArgNode overload at compile time, giving double
     * dispatch.
     */
    public void accept(CDFNodeVisitor pVisitor)
    {
        pVisitor.visit(this);
    }

    public void setGroupInfo(CDFGroupNodeInfo pGroupInfo)
    {
        _groupInfo = pGroupInfo;
    }


    public boolean isPrivateKey()
    {
        return _privateKey;
    }

    public void setPrivateKey(boolean pPrivateKey)
    {
        _privateKey = pPrivateKey;
    }

    public boolean isPublicKey()
    {
        return _publicKey;
    }

    public void setPublicKey(boolean pPublicKey)
    {
        _publicKey = pPublicKey;
    }

    public CDFGroupNodeInfo getGroupInfo()
    {
        return _groupInfo;
    }
    
    public String getColumnName()
    {
        return _columnName;
    }

    public void setColumnName(String pColumn)
    {
        _columnName = pColumn;
    }

    public String getTable()
    {
        return _table;
    }

    public void setTable(String pTable)
    {
        _table = pTable;
    }

    public boolean getHasLengthAttribute()
    {
        return _hasLengthAttribute;
    }

    public void setHasLengthAttribute(boolean pHasLengthAttribute)
    {
        _hasLengthAttribute = pHasLengthAttribute;
    }

}
