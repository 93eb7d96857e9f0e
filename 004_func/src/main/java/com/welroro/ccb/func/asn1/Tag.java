/*
 * Models one node of a decoded ASN.1 tag tree: its class, form, id, length, raw value bytes, and
 * links to its parent and children. addChild keeps the parent and child links in step. toString
 * walks up the parents to indent, then prints either the value or each child.
 */
package com.welroro.ccb.func.asn1;

import java.util.ArrayList;
import java.util.List;

public class Tag {

	public enum TagForm {
		SINGLE, COMPOSITE
	};

	public enum ObjectClass {
		UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE
	};

	private ObjectClass _objectClass;

	private TagForm _tagForm;

	private int _id;
	
	private Tag _parent;

	private List<Tag> _children;

	/**
	 * Marks a length not known up front; isLenghtDefinied compares against it.
	 */
	public static final int INDEFINITE_LENGTH = -1;
	
	private int _length;
	
	private byte[] _value;

	public ObjectClass getObjectClass() {
		return _objectClass;
	}

	public void setObjectClass(ObjectClass pObjectClass) {
		this._objectClass = pObjectClass;
	}

	public TagForm getTagForm() {
		return _tagForm;
	}

	public void setTagForm(TagForm pTagForm) {
		this._tagForm = pTagForm;
	}

	public int getId() {
		return _id;
	}

	public void setId(int pId) {
		this._id = pId;
	}

	public String toString() {
			StringBuilder s = new StringBuilder();
			Tag t = this;
			// Adds one tab per ancestor, so a grandchild gets two tabs.
			while((t = t.getParent()) != null){
				s.append('\t');
			}
			s.append("Tag ").append(_id).append(", " ).append(_objectClass).append(", ").append(_tagForm).append(", Length: ").append(_length);
			if(_tagForm == TagForm.SINGLE){
				s.append(", Value: ").append(getStringValue());
			} else if(_children != null){
				for(Tag child : _children){
					s.append('\n').append(child);
				}
			}
			return s.toString();
	}

	public void setLength(int pLength) {
		this._length = pLength;
	}

	public boolean isLenghtDefinied() {
		return INDEFINITE_LENGTH != _length;
	}

	public int getLength() {
		return _length;
	}

	public void setValue(byte... pValue){
		this._value = pValue;
	}
	
	public byte[] getValue(){
		return _value;
	}
	
	/**
	 * Decodes with the platform default charset and needs _value to be set.
	 */
	public String getStringValue(){
		return new String(_value);
	}

	public boolean getBooleanValue(){
		// Any nonzero first byte reads as true, and an empty array throws.
		return _value[0] != 0;
	}
	
	/**
	 * 
	 * adds a child tag to this tag which makes it to a container
	 * 
	 * @param pChild the child tag to add
	 */
	public void addChild(Tag pChild){
		if(_children == null)
			_children = new ArrayList<Tag>();
		_children.add(pChild);
		// The back link lets toString count this child's depth.
		pChild.setParent(this);
	}
	
	public List<Tag> getChildren(){
		return _children;
	}
	
	public void setChildren(List<Tag> pChildren){
		this._children = pChildren;
	}
	
	public int getChildrenLength(){
		if(_children == null)
			return 0;
		int length = 0;
		for(Tag child : _children){
			// Sums only the stored lengths of direct children.
			length += child.getLength();
		}
		return length;
	}

	public Tag getSubTag(int pTagId){
		// Needs _children to be set, and returns the first child whose id matches.
		for(Tag child : _children){
			if(child.getId() == pTagId)
				return child;
		}
		return null;
	}

	public Tag getParent() {
		return _parent;
	}

	public void setParent(Tag pParent) {
		this._parent = pParent;
	}
	
}
