package com.welroro.ccb.sfw.remoting.soi;

import java.util.List;

/**
 * An interface defining a node of the CDF tree. As input, a CDF is represented through a tree. The main idea comes from
 * the "Composite" Design Pattern.
 * </p>
 * All classes used for the CDF must implement this interface. Members with field definition are added while reading the
 * CDF. {@link CDFArgNode}s will be assigned the Java class(es) they represent.
 */
public interface CDFNode
{
    /**
     * Java class assigned to the node while reading the CDF.
     */
    Class<?> getClazz();

    void setClazz(Class<?> pClazz);

    String getName();

    void setName(String pName);

    /**
     * CDF type name, such as "STRING" or "LONG", that the converter switches on.
     */
    String getType();

    void setType(String pType);

    /**
     * Single property name; getPropertyPath adds the enclosing group levels.
     */
    String getProperty();

    /**
     * Returns a path leading to the property, under which the value for this argument node shall be set. A CDF argument
     * can either be directly under a command, resulting in a flat property (without separators), or nested within a
     * group, resulting in a property path pointing to several nested beans. Each property level is separated by dots.
     * </p>
     * The following is an example of a command CDF holding the properties <i>body</i> and <i>header.id</i>: <code><pre><br/>
     * &lt;command&gt;&lt;br/>
     *     &lt;name&gt;ACM073&lt;/name&gt;&lt;br/>
     * &nbsp;    &lt;arg name="body" type="string" mandatory="true" /&gt;&lt;br/>
     * &nbsp;    &lt;group class="HeaderDTO"&gt;&lt;br/>
     * &nbsp;        &lt;arg name="id" type="string" mandatory="true" /&gt;&lt;br/>
     * &nbsp;    &lt;/group&gt;&lt;br/>
     * &lt;/command&gt;&lt;br/>
     * </pre></code>
     *
     * @return the property path of this node
     */
    String getPropertyPath();

    void setProperty(String lPropertyName);

    CDFNode getParent();

    /**
     * False for a top-level node directly under a command.
     */
    boolean hasParent();

    void setParent(CDFNode pParent);

    /**
     * Implementations may log on extra children, as CDFListNode does, but still add them.
     */
    void addChild(CDFNode pChild);

    void addChildren(List<CDFNode> pChildren);

    boolean hasChildren();

    List<CDFNode> getChildren();

    /**
     * Marks a node that ends a branch of the tree.
     */
    void setEndNode(boolean pEndNode);

    boolean isEndNode();

    /**
     * Accepts a visitor. Please note each implementation must store the coming visitor and call back the correct
     * visitor method so that we get polymorphism.
     *
     * @param pVisitor the given visitor
     */
    void accept(CDFNodeVisitor pVisitor);

    /**
     * @return <code>true</code> if the node is an input node and therefore must have a leaf counterpart.
     */
    boolean isInputNode();

    /**
     * Marks this node either as input node or as output node.
     *
     * @param pInputNode is this node an input node
     */
    void setInputNode(boolean pInputNode);

    /**
     * @return <code>true</code> if the node is declared mandatory.
     */
    boolean isMandatory();

    /**
     * Make this node either optional or mandatory. Optional nodes are always valid.
     *
     * @param pMandatory indicator if this node is mandatory
     */
    void setMandatory(boolean pMandatory);

    /**
     * @return validation expression. Valid only for {@link CDFArgNode}s.
     */
    String getValidationExpression();

    /**
     * Set the validation expression. Valid only for {@link CDFArgNode}s.
     *
     * @param pValidationExpression a new validation expression
     */
    void setValidationExpression(String pValidationExpression);

    /**
     * Will return the license description required for the execution of this command, group or argument node.
     *
     * @return a never empty array
     */
    String[] getRequiredLicenses();

    /**
     * Will hold all license descriptions required for the execution of this command, group or argument node.
     *
     * @param pRequiredLicenses the given array of license descriptions
     */
    void setRequiredLicenses(String[] pRequiredLicenses);
}
