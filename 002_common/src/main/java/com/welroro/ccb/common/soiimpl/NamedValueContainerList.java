/*
 * Wraps an ArrayList of SVLObject elements behind the SVLObjectList interface, forwarding most
 * operations straight to it. Two behaviours are added: clone builds a new backing list and fills
 * it with a clone of each element, and toString marks every line of each element's text with that
 * element's index. equals and hashCode depend only on the backing list's contents and order.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * SVLObjectList implementation which delegates to an ArrayList of SVLObject elements.
 */
class NamedValueContainerList implements SVLObjectList, Cloneable {
 public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/NamedValueContainerList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
 private static final long serialVersionUID = -3556712269250278469L;
 /**
  * Falls back to "\n" when the line.separator property is unset; toString ends every output line
  * with it.
  */
 private static final String NEW_LINE = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

 private ArrayList<SVLObject> _list;

 NamedValueContainerList() {
  _list = new ArrayList<SVLObject>();
 }

 /**
  * Creates a new NamedValueContainerList.
  *  
  * @param pSize  size of the new container 
  */
 NamedValueContainerList(int pSize) {
  // pSize only sets the initial capacity, so the list still starts empty; a negative value makes
  // the ArrayList constructor throw IllegalArgumentException.
  _list = new ArrayList<SVLObject>(pSize);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#add(int, com.welroro.ccb.common.soi.SVLObject)
  */
 public void add(int index, SVLObject element) {
  _list.add(index, element);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#add(com.welroro.ccb.common.soi.SVLObject)
  */
 public boolean add(SVLObject element) {
  return _list.add(element);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#addAll(int, com.welroro.ccb.common.soi.SVLObjectList)
  */
 public boolean addAll(int index, SVLObjectList list) {
  // Elements go to consecutive positions so their order is kept: index 2 with a three-element
  // source puts them at 2, 3 and 4, and the element formerly at 2 moves to 5. Returns true only
  // when the source had elements.
  int size = list.size();
  for (int i = 0; i < size; i++) {
   add(index + i, list.get(i));
  }
  return (size > 0);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#addAll(com.welroro.ccb.common.soi.SVLObjectList)
  */
 public boolean addAll(SVLObjectList list) {
  // The size is read once before the loop, so passing this list to itself appends each original
  // element once and doubles the list instead of looping without end.
  int size = list.size();
  for (int i = 0; i < size; i++) {
   add(list.get(i));
  }
  return (size > 0);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#clear()
  */
 public void clear() {
  _list.clear();
 }

 /*
  * (non-Javadoc)
  * @see java.lang.Object#clone()
  */
 public Object clone() {
  // deep copy: every element of the list is cloned as well
  try {
   // super.clone copies fields shallowly, which would leave both objects sharing _list; it is
   // replaced below with a new list.
   NamedValueContainerList clone = (NamedValueContainerList) super.clone();

   int lSize = _list.size();
   clone._list = new ArrayList<SVLObject>(lSize);
   for (int i = 0; i < lSize; i++) {
    SVLObject obj = _list.get(i);
    // Each element is copied with its own clone, so how deep the copy goes below this level
    // depends on the element type.
    clone._list.add( (SVLObject) obj.clone() );
   }

   return clone;
  } catch (CloneNotSupportedException e) {
   // The class implements Cloneable, so this exception is not expected from super.clone; it is
   // rethrown as an Error instead of being declared.
   throw new Error(e);
  }
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#get(int)
  */
 public SVLObject get(int index) {
  return _list.get(index);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#isEmpty()
  */
 public boolean isEmpty() {
  return _list.isEmpty();
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#remove(int)
  */
 public SVLObject remove(int index) {
  return _list.remove(index);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#set(int, com.welroro.ccb.common.soi.SVLObject)
  */
 public SVLObject set(int index, SVLObject element) {
  return _list.set(index, element);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#size()
  */
 public int size() {
  return _list.size();
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObjectList#toArray()
  */
 public SVLObject[] toArray() {
  // The array is created at the current size, so the result holds exactly the present elements in
  // list order.
  return _list.toArray(new SVLObject[_list.size()]);
 }

 public String toString() {
  ArrayList<SVLObject> list;
  // A shallow copy is iterated, so the count and element references stay fixed for the loop even
  // if _list is changed meanwhile.
  list = (ArrayList<SVLObject>) _list.clone();
  int size = list.size();
  StringBuilder buf = new StringBuilder(100);

  for (int i = 0; i < size; i++) {
   SVLObject current = list.get(i);
   // show sub element
   String elementString = current.toString();
   // Reading back from a StringReader is how the element text is split into lines; the catch only
   // adds a note line and moves on to the next element.
   try {
    BufferedReader elementReader = new BufferedReader(new StringReader(elementString));
    String line;
    // Each line gets the element index in brackets: element 1 whose text is "a" then "b" on two
    // lines yields "[1]a" and "[1]b". An empty element string adds nothing.
    while ( (line = elementReader.readLine()) != null) {
     buf.append('[');
     buf.append(i);
     buf.append(']');
     buf.append(line);
     buf.append(NEW_LINE);
    }
   }
   catch (IOException e) {
    // this should never happen, but somehow possible
    buf.append("> sorry, problems interpreting sub element"); //$NON-NLS-1$
    buf.append(NEW_LINE);
   }
  }

  return buf.toString();
 }

 /*
  * (non-Javadoc)
  * @see java.lang.Object#hashCode()
  */
 public int hashCode() {
  final int prime = 31;
  int result = 1;
  // Derived from the backing list's hash, so two lists that equals accepts also get the same hash
  // code.
  result = prime * result + ((_list == null) ? 0 : _list.hashCode());
  return result;
 }

 /*
  * (non-Javadoc)
  * @see java.lang.Object#equals(java.lang.Object)
  */
 public boolean equals(Object obj) {
  if (this == obj)
   return true;
  if (obj == null)
   return false;
  // instanceof also admits subclasses; the objects are equal when their backing lists hold equal
  // elements in the same order.
  if (!(obj instanceof NamedValueContainerList))
   return false;
  NamedValueContainerList other = (NamedValueContainerList) obj;
  if (_list == null) {
   return (other._list == null);
  }
  return _list.equals(other._list);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#contains(java.lang.Object)
  */
 public boolean contains(Object pObject) {
  return _list.contains(pObject);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#iterator()
  */
 public Iterator<SVLObject> iterator() {
  // The iterator comes straight from _list, so removing through it changes this list.
  return _list.iterator();
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#toArray(T[])
  */
 public <T> T[] toArray(T[] pA) {
  return _list.toArray(pA);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#remove(java.lang.Object)
  */
 public boolean remove(Object pObject) {
  return _list.remove(pObject);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#containsAll(java.util.Collection)
  */
 public boolean containsAll(Collection<?> pCollection) {
  return _list.containsAll(pCollection);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#addAll(java.util.Collection)
  */
 public boolean addAll(Collection<? extends SVLObject> pCollection) {
  return _list.addAll(pCollection);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#addAll(int, java.util.Collection)
  */
 public boolean addAll(int pIndex, Collection<? extends SVLObject> pCollection) {
  return _list.addAll(pIndex, pCollection);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#removeAll(java.util.Collection)
  */
 public boolean removeAll(Collection<?> pCollection) {
  return _list.removeAll(pCollection);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#retainAll(java.util.Collection)
  */
 public boolean retainAll(Collection<?> pCollection) {
  return _list.retainAll(pCollection);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#indexOf(java.lang.Object)
  */
 public int indexOf(Object pObject) {
  return _list.indexOf(pObject);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#lastIndexOf(java.lang.Object)
  */
 public int lastIndexOf(Object pObject) {
  return _list.lastIndexOf(pObject);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#listIterator()
  */
 public ListIterator<SVLObject> listIterator() {
  return _list.listIterator();
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#listIterator(int)
  */
 public ListIterator<SVLObject> listIterator(int pIndex) {
  return _list.listIterator(pIndex);
 }

 /*
  * (non-Javadoc)
  * @see java.util.List#subList(int, int)
  */
 public List<SVLObject> subList(int pFromIndex, int pToIndex) {
  // The returned view is backed by _list, so changes made through it change this list, and
  // structural changes to this list afterwards invalidate the view.
  return _list.subList(pFromIndex, pToIndex);
 }

}
