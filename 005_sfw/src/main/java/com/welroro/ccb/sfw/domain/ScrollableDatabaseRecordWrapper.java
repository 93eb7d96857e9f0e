/*
 * Presents a ListIterator as a read-only, forward-only List. Only iteration, size and isEmpty do
 * real work, and every other List operation throws UnsupportedOperationException. The size is not
 * counted from the iterator but given by the caller, so size and isEmpty report whatever number
 * was passed in. Iteration consumes the one shared iterator, so the list can be walked only once.
 */
package com.welroro.ccb.sfw.domain;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ScrollableDatabaseRecordWrapper<T> implements List<T> {

    /**
     * Shared by every iterator() call and never copied, so elements read through one iterator are
     * gone for the next.
     */
    final ListIterator<T> _delegate;
    
    /**
     * Element count given by the caller; it is never checked against what the iterator actually
     * yields.
     */
    private final int _size;

    public ScrollableDatabaseRecordWrapper(ListIterator<T> pTarget) {
        _delegate = pTarget;
        // With this constructor size() returns 0 and isEmpty() returns true, even if the iterator
        // has elements.
        _size = 0;
    }

    public ScrollableDatabaseRecordWrapper(ListIterator<T> pTarget, int pSize) {
        _delegate = pTarget;
        _size = pSize;
    }

    /**
     * Compares the wrapped iterator object with pO, not the elements.
     */
    public boolean equals(Object pO) {
        return _delegate.equals(pO);
    }

    public int hashCode() {
        return _delegate.hashCode();
    }

    public boolean isEmpty() {
        return _size == 0;
    }

    @SuppressWarnings("hiding")
    @Override
	public <T> T[] toArray(T[] pA) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean add(T pE) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public void add(int pIndex, T pElement) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean addAll(Collection<? extends T> pC) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean addAll(int pIndex, Collection<? extends T> pC) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean contains(Object pO) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean containsAll(Collection<?> pC) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	
	/**
	 * Each call returns a new adapter over the same _delegate. A second loop resumes where the
	 * first stopped, and after one full pass it yields nothing.
	 */
	public Iterator<T> iterator() {
        return new Iterator<T>() {
            private Iterator<T> _targetIter = _delegate;
            
            public boolean hasNext() { return _targetIter.hasNext(); }

            public T next() { return _targetIter.next(); }

            // Removal is refused here too, so the source iterator is never changed through this
            // list.
            public void remove() {
                throw new UnsupportedOperationException("Unsupported operation");
            }
        };
	}

	@Override
	public ListIterator<T> listIterator() {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public ListIterator<T> listIterator(int pIndex) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public T remove(int pIndex) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean remove(Object pO) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean removeAll(Collection<?> pC) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public boolean retainAll(Collection<?> pC) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public T set(int pIndex, T pElement) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public int size() {
		return _size;
	}

	@Override
	public Object[] toArray() {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public T get(int pIndex) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public int indexOf(Object pO) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public int lastIndexOf(Object pO) {
		throw new UnsupportedOperationException("Unsupported operation");
	}

	@Override
	public List<T> subList(int pFromIndex, int pToIndex) {
		throw new UnsupportedOperationException("Unsupported operation");
	}
}
