package com.welroro.ccb.func.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * The instances of this class is unmodifiable.
 *
 * @param     <E>                    the type of the elements.
 */
public class UnmodifiableVector<E> extends Vector<E> {

  /** The empty vector (immutable). */
  @SuppressWarnings("rawtypes")
  public static final Vector EMPTY_VECTOR = new UnmodifiableVector<>(Collections.EMPTY_LIST);

  /**
   * Returns the empty vector (immutable).
   * This vector is serializable.
   *
   * @return    an empty vector (immutable).
   */
  @SuppressWarnings("unchecked")
  public static final <T> Vector<T> emptyVector() {
    // Shared singleton; the unchecked cast is harmless because no element can ever be added.
    return EMPTY_VECTOR;
  }

  /** The serial version ID of this class. */
  private static final long serialVersionUID = 1L;

  /**
   * Initializes this Collection.
   *
   * @param pC                       the delegate Collection.
   */
  public UnmodifiableVector(Collection<? extends E> pC) {
    // Copies the given elements once; later changes to pC are not seen.
    super(pC);
  }

  /* (non-Javadoc)
   * @see java.util.Vector#clear()
   */
  @Override
  public void clear() {
    // Every mutator Vector exposes is overridden to throw, including bulk and size changes; any
    // newly added Vector mutator would need the same.
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#add(java.lang.Object)
   */
  @Override
  public synchronized boolean add(E pO) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#add(int, java.lang.Object)
   */
  @Override
  public void add(int pIndex, E pElement) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#addAll(java.util.Collection)
   */
  @Override
  public synchronized boolean addAll(Collection<? extends E> pC) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#addAll(int, java.util.Collection)
   */
  @Override
  public synchronized boolean addAll(int pIndex, Collection<? extends E> pC) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#addElement(java.lang.Object)
   */
  @Override
  public synchronized void addElement(E pObj) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#insertElementAt(java.lang.Object, int)
   */
  @Override
  public synchronized void insertElementAt(E pObj, int pIndex) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#remove(int)
   */
  @Override
  public synchronized E remove(int pIndex) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#remove(java.lang.Object)
   */
  @Override
  public boolean remove(Object pO) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeAll(java.util.Collection)
   */
  @Override
  public synchronized boolean removeAll(Collection<?> pC) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeAllElements()
   */
  @Override
  public synchronized void removeAllElements() {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeElement(java.lang.Object)
   */
  @Override
  public synchronized boolean removeElement(Object pObj) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeElementAt(int)
   */
  @Override
  public synchronized void removeElementAt(int pIndex) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeIf(java.util.function.Predicate)
   */
  @Override
  public synchronized boolean removeIf(Predicate<? super E> pFilter) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#removeRange(int, int)
   */
  @Override
  protected synchronized void removeRange(int pFromIndex, int pToIndex) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#replaceAll(java.util.function.UnaryOperator)
   */
  @Override
  public synchronized void replaceAll(UnaryOperator<E> pOperator) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#retainAll(java.util.Collection)
   */
  @Override
  public synchronized boolean retainAll(Collection<?> pC) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#set(int, java.lang.Object)
   */
  @Override
  public synchronized E set(int pIndex, E pElement) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#setElementAt(java.lang.Object, int)
   */
  @Override
  public synchronized void setElementAt(E pObj, int pIndex) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#setSize(int)
   */
  @Override
  public synchronized void setSize(int pNewSize) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#sort(java.util.Comparator)
   */
  @Override
  public synchronized void sort(Comparator<? super E> pC) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Vector#trimToSize()
   */
  @Override
  public synchronized void trimToSize() {
    // Also blocked even though it changes no elements.
    throw new UnsupportedOperationException();
  }

  
}
