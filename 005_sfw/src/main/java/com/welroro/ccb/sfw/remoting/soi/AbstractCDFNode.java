/*
 * The base node of a CDF tree, which maps a property expression onto a bean property path and an
 * alias name and links nodes into a parent and child tree. setProperty parses the raw expression
 * into the path, the alias returned by getProperty, and the assign flag. setParent wires both
 * directions of the link, and addChildren merges children by name. End nodes serve as markers and
 * are skipped when children are merged.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * implementation of an abstract node
 */
public abstract class AbstractCDFNode implements CDFNode {
	/**
	 * Matches each run of word characters, so dots and other separators split a path into its
	 * parts.
	 */
	public final static Pattern propertyPartPattern = Pattern.compile("(\\w+)");

	public static final String ASSIGN_ACTION = "assign";

	protected boolean assignAction;

	protected boolean inputNode = false;

	protected Class<?> _clazz;

	protected String _property;

	protected String _propertyPath;

	protected String _name;

	protected String _type;

	protected CDFNode _parent;

	protected List<CDFNode> _children;

	protected boolean _endNode = false;

	private boolean _mandatory;

	private String _aliasPropertyName;

	private String _validationExpression;

	private String[] _requiredLicenses;

	public Class<?> getClazz() {
		return _clazz;
	}

	public void setClazz(Class<?> pClazz) {
		this._clazz = pClazz;
	}

	public String getName() {
		return _name;
	}

	public void setName(String pName) {
		this._name = pName;
	}

	public String getType() {
		return _type;
	}

	public void setType(String pType) {
		this._type = pType;
	}

	public String getPropertyPath() {
		return this._propertyPath;
	}

	/**
	 * Returns the alias name, not the raw expression or the path.
	 */
	public String getProperty() {
		return this._aliasPropertyName;
	}

	public void setProperty(String pProperty) {
		this._property = pProperty;
		_aliasPropertyName = null;
		_propertyPath = null;

		parseProperty();
	}

	/**
	 * Trace for "assign:customer.address city": the colon moves the path start past it, and the
	 * prefix sets assignAction. The space ends the path and makes "city" the alias, which gives
	 * the path "customer.address". Any text before a colon is dropped from the path, whether or
	 * not it is assign.
	 */
	protected void parseProperty() {
		if (_property != null) {
			int propertyPathBegin = 0;
			int propertyPathEnd = _property.length();

			if (_property.contains(":")) {
				propertyPathBegin = _property.indexOf(':') + 1;

				if (_property.startsWith(ASSIGN_ACTION)) {
					assignAction = true;
				}

			}

			if (_property.contains(" ")) {
				propertyPathEnd = _property.indexOf(' ');
				_aliasPropertyName = _property.substring(_property.indexOf(' ') + 1);
			}

			_propertyPath = _property.substring(propertyPathBegin, propertyPathEnd);

			// Without an explicit alias, one is derived from the path: "customer.address.city"
			// becomes "customerAddressCity", with the first part kept as it is and the others
			// capitalized.
			if (_aliasPropertyName == null) {
				if (_propertyPath.contains(".")) {
					StringBuilder property = new StringBuilder();
					Matcher matcher = propertyPartPattern.matcher(_propertyPath);

					int i = 0;
					while (matcher.find()) {
						String group = matcher.group();
						if (i++ > 0) {
							property.append(StringUtils.capitalize(group));
						} else {
							property.append(group);
						}
					}

					_aliasPropertyName = property.toString();
				} else {
					_aliasPropertyName = _propertyPath;
				}
			}
		}
	}

	/**
	 * The child list is created on the first add, so getChildren returns null until then.
	 */
	public void addChild(CDFNode pChild) {
		if (_children == null) {
			_children = new ArrayList<CDFNode>();
		}

		_children.add(pChild);
	}

	/**
	 * Add children but only if there is no already existing child with the same name.
	 */
	public void addChildren(List<CDFNode> pNewChildren) {
		for (CDFNode newChild : pNewChildren) {
			boolean addNewChild = true;

			// Each new child is checked against the current children, including those added
			// earlier in this same loop. A name clash with an end node is ignored.
			for (CDFNode existingChild : hasChildren() ? _children : new ArrayList<CDFNode>()) {
				if (!existingChild.isEndNode() && existingChild.getName().equals(newChild.getName())) {
					if (!existingChild.getType().equals(newChild.getType())) {
						throw new ComponentException("There already existing a child with name "
							+ existingChild.getName() + " but different type (" + existingChild.getType() + ") in node "
							+ getName() + ". The new child has type " + newChild.getType());
					} else {
						addNewChild = false;
						break;
					}
				}
			}

			if (addNewChild) {
				addChild(newChild);
			}
		}
	}

	public CDFNode getParent() {
		return _parent;
	}

	/**
	 * This also appends this node to the parent's children, so callers must not add it again with
	 * addChild, or it is listed twice.
	 */
	public void setParent(CDFNode pParent) {
		this._parent = pParent;

		if (this._parent != null) {
			this._parent.addChild(this);
		}
	}

	public void setEndNode(boolean pFlag) {
		this._endNode = pFlag;
	}

	public boolean isEndNode() {
		return this._endNode;
	}

	public boolean hasParent() {
		return _parent != null;
	}

	public boolean hasChildren() {
		return _children != null && !_children.isEmpty();
	}

	public List<CDFNode> getChildren() {
		return _children;
	}

	public boolean isInputNode() {
		return inputNode;
	}

	public void setInputNode(boolean pInput) {
		this.inputNode = pInput;
	}

	public boolean isMandatory() {
		return this._mandatory;
	}

	public void setMandatory(boolean pValue) {
		this._mandatory = pValue;
	}

	public String toString() {
		if (this.isEndNode()) {
			return getClass().getSimpleName() + ", endNode!";
		} else {
			return getClass().getSimpleName() + ", property: '" + _property + "', name: '" + _name + "'";
		}
	}

	public String getValidationExpression() {
		return _validationExpression;
	}

	public void setValidationExpression(String pValidationExpression) {
		this._validationExpression = pValidationExpression;
	}

	public boolean isAssignAction() {
		return assignAction;
	}

	@Override
	public String[] getRequiredLicenses() {
		return _requiredLicenses;
	}

	@Override
	public void setRequiredLicenses(String[] pRequiredLicenses) {
		this._requiredLicenses = pRequiredLicenses;
	}

}
