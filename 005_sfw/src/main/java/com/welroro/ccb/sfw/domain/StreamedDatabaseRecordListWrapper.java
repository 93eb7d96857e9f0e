/*
 * Adapts a list of EclipseLink DatabaseRecord rows into a read-only List of one column's values.
 * get and the iterator read the field named by _fieldName from each record on demand, while size,
 * isEmpty and subList follow the backing list. Nothing is copied, so changes to the backing list
 * show through. Mutating operations and contains throw UnsupportedOperationException, while
 * indexOf and lastIndexOf search the records themselves.
 */
package com.welroro.ccb.sfw.domain;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.persistence.sessions.DatabaseRecord;

/**
 * Read-only list view exposing one field of each wrapped DatabaseRecord
 * 
 * @param <T> type of the exposed field value
 */
public class StreamedDatabaseRecordListWrapper<T> implements List<T> {

  final List<DatabaseRecord> _delegate;

  /**
   * Column key read from each record by get, the iterator and every subList wrapper.
   */
  final String _fieldName;

  public StreamedDatabaseRecordListWrapper(List<DatabaseRecord> pTarget, String pFieldName) {
    _delegate = pTarget;
    _fieldName = pFieldName;
  }

  public boolean add(T pE) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public void add(int pIndex, T pElement) {
    throw new UnsupportedOperationException("Unsupported operation");

  }

  public boolean addAll(Collection<? extends T> pC) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean addAll(int pIndex, Collection<? extends T> pC) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public void clear() {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean contains(Object pO) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean containsAll(Collection<?> pC) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean equals(Object pO) {
    return _delegate.equals(pO);
  }

  /**
   * Unchecked cast: a field of another type is not caught here and fails with ClassCastException
   * where the caller uses it as T.
   */
  @SuppressWarnings("unchecked")
  public T get(int pIndex) {
    final DatabaseRecord lRow = _delegate.get(pIndex);
    return (T) lRow.get(_fieldName);
  }

  public int hashCode() {
    return _delegate.hashCode();
  }

  /**
   * Searches the DatabaseRecord list, so pO is compared with whole records, not with extracted
   * field values.
   */
  public int indexOf(Object pO) {
    return _delegate.indexOf(pO);
  }

  public boolean isEmpty() {
    return _delegate.isEmpty();
  }

  public Iterator<T> iterator() {
    return new Iterator<T>() {
      // Each iterator() call starts a new pass over _delegate, so the list can be walked any
      // number of times.
      private Iterator<DatabaseRecord> _targetIter = _delegate.iterator();

      public boolean hasNext() {
        return _targetIter.hasNext();
      }

      @SuppressWarnings("unchecked")
      public T next() {
        final DatabaseRecord lNext = _targetIter.next();
        return (T) lNext.get(_fieldName);
      }

      public void remove() {
        throw new UnsupportedOperationException("Unsupported operation");
      }
    };
  }

  public int lastIndexOf(Object pO) {
    return _delegate.lastIndexOf(pO);
  }

  public ListIterator<T> listIterator() {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public ListIterator<T> listIterator(int pIndex) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public T remove(int pIndex) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean remove(Object pO) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean removeAll(Collection<?> pC) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public boolean retainAll(Collection<?> pC) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public T set(int pIndex, T pElement) {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  public int size() {
    return _delegate.size();
  }

  /**
   * The backing list's subList checks the bounds. The result wraps that view with the same field
   * name, so subList(2,5) exposes the field of records 2, 3 and 4.
   */
  public List<T> subList(int pFromIndex, int pToIndex) {
    return new StreamedDatabaseRecordListWrapper<T>(
        _delegate.subList(pFromIndex, pToIndex),
        _fieldName);
  }

  public Object[] toArray() {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  @SuppressWarnings("hiding")
  public <T> T[] toArray(T[] pA) {
    throw new UnsupportedOperationException("Unsupported operation");
  }
}
