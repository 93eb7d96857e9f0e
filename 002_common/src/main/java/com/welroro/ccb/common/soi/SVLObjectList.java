package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.List;

/**
 * Interface to a list of SVL objects.
 *
 * @see ExchangeFormatFactory
 * @see SVLObject
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLObjectList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public interface SVLObjectList extends Serializable, List<SVLObject> {
  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLObjectList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Appends the specified value to the end of this list.
   *
   * @param o
   *          element to be appended to this list
   * @return <code>true</code> (as per the general contract of
   *         <code>List.add(SVLObject)</code>)
   */
  @Override
  boolean add(SVLObject o);

  /**
   * Inserts the specified object at the specified list index.
   *
   * @param index
   *          index position for the new object
   * @param element
   *          object to be placed in the list.
   */
  @Override
  void add(int index, SVLObject element);

  /**
   * returns a clone of the object.
   *
   * @return a clone of this <code>SVLObjectList</code> instance.
   * @exception CloneNotSupportedException
   *              if the instance cannot be cloned.
   * @see java.lang.Cloneable
   */
  Object clone() throws CloneNotSupportedException;

  /**
   * Retrieves the value of the object from the specified list index.
   *
   * @param index
   *          index position
   * @return stored object
   */
  @Override
  SVLObject get(int index);

  /**
   * returns whether this object list is empty.
   *
   * @return <code>true</code> if object list is empty,<code>false</code>
   *         otherwise.
   */
  @Override
  boolean isEmpty();

  /**
   * Removes the object from the specified list index.
   *
   * @param index
   *          index position
   * @return object which has been removed.
   */
  @Override
  SVLObject remove(int index);

  /**
   * Sets the value of the object at the specified list index.
   *
   * @param index
   *          index position
   * @param element
   *          object
   * @return object which has been replaced.
   */
  @Override
  SVLObject set(int index, SVLObject element);

  /**
   * returns the size of the list.
   *
   * @return number of elements in the list.
   */
  @Override
  int size();

  /**
   * returns an array of all list elements.
   *
   * @return array of all list elements.
   * @see #toArray(Object[])
   */
  @Override
  public SVLObject[] toArray();

  /**
   * Appends all elements from the given object list to the <code>this</code>
   * object.
   *
   * @param objList
   *          Object list (potentially empty) with elements which shall be
   *          appended to the <code>this</code> list.
   * @return <code>true</code> in case of at least one element has been added,
   *         otherwise <code>false</code> will be returned.
   */
  boolean addAll(SVLObjectList objList);

  /**
   * Inserts all elements from the given object list into the <code>this</code>
   * object at the given position.
   *
   * @param index
   *          Position where to insert elements from the given list. Must be a
   *          position which may also be used for
   *          {@link #add(int, SVLObject)}.
   * @param objList
   *          Object list (potentially empty) with elements which shall be
   *          inserted into the <code>this</code> list.
   * @return <code>true</code> in case of at least one element has been added,
   *         otherwise <code>false</code> will be returned.
   */
  boolean addAll(int index, SVLObjectList objList);

  /**
   * removes all objects from the list.
   */
  @Override
  void clear();
}
