package com.welroro.ccb.sfw.remoting.soi;

/**
 * The interface of the visitor implementation. 
 * According to this mixture of the GOF visitor and an Iterator,
 * each node in a hierarchy of CDFNodes is passed to a visitor implementation. 
 * The node passes itself as argument. 
 */
public interface CDFNodeVisitor
{
  /**
   * One overload for each node type; every node calls the one that matches its own type.
   */
  public abstract void visit(CDFArgNode pNode);
  public abstract void visit(CDFComponentNode pNode);
  public abstract void visit(CDFListNode pNode);
}
