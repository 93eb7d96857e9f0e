package com.welroro.ccb.sfw.remoting.soi;

/**
 * Holds the information on parts of the CDF with group tag.
 */
public class CDFGroupNodeInfo
{

    /**
     * Group-level settings for arguments nested in a group tag.
     */
    private boolean _mandatory;
    private String _clazz;
    private boolean _useMapper;
    private CDFArgNode _privateKeyNode;
    private CDFArgNode _publicKeyNode;

    public boolean isMandatory()
    {
        return _mandatory;
    }

    public void setMandatory(boolean pMandatory)
    {
        _mandatory = pMandatory;
    }

    /**
     * returns the group class.
     */
    public String getClazz()
    {
        return _clazz;
    }

    /**
     * sets the group class.
     */
    public void setClazz(String pClazz)
    {
        _clazz = pClazz;
    }

    /**
     * returns <code>true</code> for groups requiring a mapper.
     */
    public boolean isUseMapper()
    {
        return _useMapper;
    }

    /**
     * sets the mapper flag.
     */
    public void setUseMapper(boolean pUseMapper)
    {
        _useMapper = pUseMapper;
    }

    /**
     * Remembers which argument serves as the private key of the group; stays null until set.
     */
    public void setPrivateKeyNode(CDFArgNode pNode)
    {
        _privateKeyNode = pNode;
    }

    /**
     * Remembers which argument serves as the public key of the group; stays null until set.
     */
    public void setPublicKeyNode(CDFArgNode pNode)
    {
        _publicKeyNode = pNode;
    }

    public CDFArgNode getPrivateKeyNode()
    {
        return _privateKeyNode;
    }

    public CDFArgNode getPublicKeyNode()
    {
        return _publicKeyNode;
    }
}
