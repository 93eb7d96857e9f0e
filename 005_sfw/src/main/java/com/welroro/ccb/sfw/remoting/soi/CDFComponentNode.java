/*
 * A CDF node whose type is its name, dispatching visitors to its own overload.
 */
package com.welroro.ccb.sfw.remoting.soi;

public class CDFComponentNode extends AbstractCDFNode
{

    public void accept(CDFNodeVisitor pVisitor)
    {
        pVisitor.visit(this);
    }

    public String getType()
    {
        return getName();
    }
}
