package com.welroro.ccb.sfw.remoting.soi;

import java.util.logging.Logger;

/**
 * Special implementation of {@link CDFNode} to handle parts of the CDF with type list.
 */
public class CDFListNode extends AbstractCDFNode
{

    private static final Logger LOGGER = Logger.getLogger("SystemLog");

    private static final String CHILDREN_INFO_MESSAGE = " CDF syntax information on command '%s' version '%s': another child " +
        "argument %s is already defined in the list %s. ";

    /**
     * Property name to set the maximum length.
     */
    public static final String MAX_LENGTH = "maxlength";

    /**
     * Property name to set the minimum length.
     */
    public static final String MIN_LENGTH = "minlength";

    /**
     * Defaults mean unbounded: minimum 0 and maximum Integer.MAX_VALUE until set.
     */
    private int _maxLength = Integer.MAX_VALUE;
    private int _minLength;

    /**
     * {@inheritDoc}
     */
    public void accept(CDFNodeVisitor pVisitor)
    {
        pVisitor.visit(this);
    }

    /**
     * {@inheritDoc}
     *
     * Logs an information if more than one child is added, except for the {@link CDFComponentNode}.
     */
    public void addChild(CDFNode pChild)
    {
        // Only informs, never rejects: a second non-component child is still added, and the
        // message names the previous last child, not the new one.
        if ((_children != null) && (!_children.isEmpty()) && (!(pChild instanceof CDFComponentNode)))
        {
            // Command name and version come from the builder's last command, so the message is
            // only accurate while that command is being built.
            CDFNodeBuilder nodeBuilder = CDFNodeBuilder.getInstance();
            LOGGER.info(String.format(CHILDREN_INFO_MESSAGE, nodeBuilder.getLastCommandName(), nodeBuilder.getLastCommandVersion(),
                                      _children.get(_children.size() - 1).getName(), getName()));
        }
        super.addChild(pChild);
    }

    /**
     * {@inheritDoc}
     */
    public String getType()
    {
        // JVM type descriptor for java.util.List, not a CDF type name like "STRING".
        return "Ljava/util/List;";
    }

    /**
     * @return the maximum length of the list
     */
    public int getMaxLength()
    {
        return _maxLength;
    }

    /**
     * Set the maximum length of the list
     *
     * @param pMaxLength the new maximum length
     */
    public void setMaxLength(int pMaxLength)
    {
        _maxLength = pMaxLength;
    }

    /**
     * @return the minimum length of the list
     */
    public int getMinLength()
    {
        return _minLength;
    }

    /**
     * Set the minimum length of the list
     *
     * @param pMinLength the new minimum length
     */
    public void setMinLength(int pMinLength)
    {
        _minLength = pMinLength;
    }
}
