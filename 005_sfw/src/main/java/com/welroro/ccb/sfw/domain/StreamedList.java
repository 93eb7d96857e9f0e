package com.welroro.ccb.sfw.domain;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Vector;
import java.util.function.Consumer;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.queries.CursoredStream;

/**
 * Used by Toplink to allow queries against the database to 'stream' a very
 * few records at a time, rather than being read into memory all at once.
 * The StreamedList understands the difference between Streamed/not Streamed.
 * When Streamed, it is read only, therefore none of the add/set/etc.
 * stuff applies.  Otherwise, it basically acts just like a Vector.
 *
 * Synchronization on this class is MOST important - do not muck with it.
 *
 */
public final class StreamedList<E extends Object> extends Vector<E>
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/StreamedList.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


	private static final long serialVersionUID = -4714779594503614411L;
	/**
	 * The stream is non-null only while rows remain unread; once it runs dry it is closed and set
	 * to null, and from then on the list acts as a plain Vector.
	 */
	private CursoredStream stream;
	/**
	 * Index of the last element copied into the backing Vector while streamed; -1 means nothing
	 * fetched yet.
	 */
	private int pos = -1;
	/**
	 * Cached result of stream.size(); -1 means not yet asked for.
	 */
	private int size = -1;

	public StreamedList()
	{
		super();
	}

	public StreamedList(CursoredStream pStream)
	{
		super();
		stream = pStream;
	}


	@Override
	public synchronized int size()
	{
		if (isStreamed())
		{
			// This may cause issues while fetching ahead
			if (size == -1)
			{
				// The stream's size is asked for once and cached for the rest of streaming.
				size = stream.size();
			}
			return size;
		}

		return super.size();
	}


	@Override
	public void add(int pIndex, E pO)
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Cannot add to stream-based StreamedList.");
			throw ex;
		}
		else
		{
			super.add(pIndex, pO);
		}
	}

	@Override
	public boolean add(E pO)
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Cannot add to stream-based StreamedList.");
			throw ex;
		}

		return super.add(pO);
	}

	@Override
	public boolean addAll(Collection<? extends E> pC)
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex = new UnsupportedOperationException("Cannot add to stream-based StreamedList.");
			throw ex;
		}

		return super.addAll(pC);
	}

	@Override
	public void addElement(E pObj)
	{
		this.add(pObj);
	}

	// For certain collection operations - mark end of streamed data
	// If there's more streamed data upstream...
	@Override
	public int capacity()
	{
		if (isStreamed())
		{
			// While streamed this reports the highest fetched index, not the allocated capacity.
			return pos;
		}
		else
		{
			return super.capacity();
		}
	}


	@Override
	public void clear()
	{
		if (isStreamed()) {
			UnsupportedOperationException ex = new UnsupportedOperationException("Clear not supported for streamed StreamedList.");
			throw ex;
		}
		super.clear();
	}

	@Override
	public E elementAt(int pIndex)
	{
		return this.get(pIndex);
	}

	@Override
	public Enumeration<E> elements()
	{
		if (isStreamed())
		{
			// Only this streamed branch hands out a StreamIterator, so the casts in iterator() and
			// listIterator() rely on it.
			return new StreamIterator(this);
		}

		return super.elements();
	}


	@Override
	public void ensureCapacity(int pMinCapacity)
	{
		if (stream == null)
		{
			super.ensureCapacity(pMinCapacity);
		}
		else
		{
			// Capacity N means indices 0 to N-1, so fetching ahead to N-1 covers it; zero or
			// negative fetches nothing.
			if (pMinCapacity > 0)
			{
				// Fetch ahead to pMin Capacity
				this.isAvailable(pMinCapacity - 1);
			}
		}
	}


	@Override
	public boolean equals(Object pObj)
	{
		if (pObj instanceof StreamedList)
		{
			final StreamedList<E> olist = (StreamedList<E>) pObj;
			// Two lists holding the same stream count as equal without comparing elements.
			if (olist.stream == stream)
			{
				if (stream == null)
				{
					// Neither has a stream, so compare base classes
					return super.equals(pObj);
				}

				// Same stream - same "simple" list
				return true;
			}
		}

		return false;
	}


	@Override
	public E firstElement() throws NoSuchElementException
	{
		// get() signals a missing index with ArrayIndexOutOfBoundsException, which is mapped here
		// to the exception firstElement() is specified to throw.
		try
		{
			return this.get(0);
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			throw new NoSuchElementException();
		}
	}

	/**
	 * Fetch the right number of objects from the stream, if necessary
	 */
	public synchronized boolean isAvailable(int pIndex) throws DatabaseException
	{
		// Fetches just enough rows to reach pIndex. With pos 4 and pIndex 9, five more rows are
		// requested, filling indices 5 to 9.
		if (isStreamed())
		{
			if (pIndex > pos)
			{
				int fetchSize = pIndex - this.pos;
				super.addAll(stream.nextElements(fetchSize));
				// Fewer rows came back than were asked for, so the stream is exhausted: it is
				// closed and dropped, and later calls read only the Vector.
				if (super.size() <= pos + fetchSize)
				{
					size = -1;
					pos = size;
					stream.close();
					stream = null;
				}
				else
				{
					pos = pos + fetchSize;
				}
			}
		}

		// Once the stream is dropped, everything it returned is already in the Vector, so this
		// check is exact.
		return (pIndex < super.size());
	}


	@Override
	public synchronized E get(int pIndex) throws ArrayIndexOutOfBoundsException, DatabaseException
	{
		// Same fetch-ahead as isAvailable(); both must keep pos, size and stream in step.
		if (isStreamed())
		{
			if (pIndex > pos)
			{
				int fetchSize = pIndex - this.pos;
				super.addAll(stream.nextElements(fetchSize));
				if (super.size() <= pos + fetchSize)
				{
					size = -1;
					pos = size;
					stream.close();
					stream = null;
				}
				else
				{
					pos = pos + fetchSize;
				}
			}
		}

		// Past the end this throws ArrayIndexOutOfBoundsException, which the iterator and
		// firstElement() turn into NoSuchElementException.
		return super.elementAt(pIndex);
	}


	@Override
	public int hashCode()
	{
		if (isStreamed())
		{
			// While streamed the hash follows the stream, matching equals(), which treats lists
			// sharing a stream as equal.
			return stream.hashCode();
		}

		return super.hashCode();
	}


	@Override
	public void insertElementAt(E pObj, int pIndex) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("No insertion on streamed StreamedList.");
			throw ex;
		}
		else
		{
			super.insertElementAt(pObj, pIndex);
		}
	}


	@Override
	public boolean isEmpty()
	{
		// Check for data from stream
		return !this.isAvailable(0);
	}


	public synchronized boolean isStreamed()
	{
		// All streaming checks go through here, so the mode switches as soon as get() or
		// isAvailable() clears the stream.
		return (stream != null);
	}


	@Override
	public Iterator<E> iterator()
	{
		if (isStreamed())
		{
			return (Iterator<E>) elements();
		}

		return super.iterator();
	}


	@Override
	public E lastElement()
	{
		return this.get(this.size() - 1);
	}


	@Override
	public ListIterator<E> listIterator()
	{
		if (isStreamed())
		{
			return (ListIterator<E>) elements();
		}

		return super.listIterator();
	}


	@Override
	public ListIterator<E> listIterator(int pIndex)
	{
		// Unlike listIterator(), this always returns a StreamIterator, whether streamed or not.
		return new StreamIterator(this, pIndex);
	}


	@Override
	public E remove(int pIndex) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Removal not supported for streamed StreamedLists.");
			throw ex;
		}
		else
		{
			return super.remove(pIndex);
		}
	}


	@Override
	public boolean remove(Object pObj) throws UnsupportedOperationException
	{
		if (this.isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Removal not supported for streamed StreamedLists.");
			throw ex;
		}

		return super.remove(pObj);
	}

	@Override
	public boolean removeAll(Collection<?> pC) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Removal not supported for streamed StreamedLists.");
			throw ex;
		}
		else
		{
			return super.removeAll(pC);
		}
	}


	@Override
	public void removeAllElements()
	{
		clear();
	}


	@Override
	public boolean removeElement(Object pObj) throws UnsupportedOperationException
	{
		return remove(pObj);
	}

	@Override
	public boolean retainAll(Collection<?> pC) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Removal not supported for streamed StreamedLists.");
			throw ex;
		}
		else
		{
			return super.retainAll(pC);
		}
	}

	@Override
	public void removeElementAt(int pIndex) throws UnsupportedOperationException
	{
		this.remove(pIndex);
	}

	@Override
	protected void removeRange(int pFromIndex, int pToIndex) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Removal not supported for streamed StreamedLists.");
			throw ex;
		}
		else
		{
			super.removeRange(pFromIndex, pToIndex);
		}
	}


	@Override
	public E set(int pIndex, E pElement)
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Cannot add to stream-based StreamedList.");
			throw ex;
		}
		return super.set(pIndex, pElement);
	}


	@Override
	public void setElementAt(E pObj, int pIndex)
	{
		set(pIndex, pObj);
	}


	@Override
	public void setSize(int pNewSize) throws UnsupportedOperationException
	{
		if (isStreamed())
		{
			UnsupportedOperationException ex =
				new UnsupportedOperationException("Setting size for streamed StreamedList not supported.");
			throw ex;
		}
		else
		{
			super.setSize(pNewSize);
		}
	}


	@Override
	public List<E> subList(int pFromIndex, int pToIndex)
	throws ArrayIndexOutOfBoundsException
	{
		// Fetch ahead to highest index; again - maybe this is not the BEST
		// fit for this case...
		if (isStreamed())
		{
			// Rows up to pToIndex are fetched first so the Vector's subList sees them.
			isAvailable(pToIndex);
		}

		return super.subList(pFromIndex, pToIndex);
	}


	@Override
	public String toString()
	{
		if (isStreamed())
		{
			// Only rows already fetched are shown, so the stream is not advanced.
			return "Streamed StreamedList: " + subList(0, pos + 1);
		}

		return super.toString();
	}


	@Override
	public void finalize()
	{
		if (isStreamed())
		{
			// Closes a stream that was never read to the end, releasing its database cursor.
			stream.close();
		}
	}


	@Override
	public void trimToSize()
	{
		if (isStreamed())
		{
			return; // Nothing to do
		}
		else
		{
			super.trimToSize();
		}
	}


	/**
	 * Must loop through all elements when being called on.
	 */
	@Override
	public synchronized Object[] toArray()
	{
		// Draining the stream into the Vector lets the base toArray see every row.
		fetchAll();
		return super.toArray();
	}


	/**
	 * Must loop through all elements when being called on.
	 */
	@Override
	public synchronized <T> T[] toArray(T[] pA)
	{
		fetchAll();
		return super.toArray(pA);
	}


	@Override
	public synchronized int indexOf(Object pObj, int pIndex)
	{
		// Behind contains(), indexOf(Object) and containsAll() as well; the base method reads only
		// the Vector, so the stream is drained first.
		fetchAll();
		return super.indexOf(pObj, pIndex);
	}


	@Override
	public synchronized int lastIndexOf(Object pObj)
	{
		fetchAll();
		return super.lastIndexOf(pObj);
	}


	@Override
	public synchronized int lastIndexOf(Object pObj, int pIndex)
	{
		// Rows up to pIndex are fetched first so the Vector's lastIndexOf sees them.
		isAvailable(pIndex);
		return super.lastIndexOf(pObj, pIndex);
	}


	@Override
	public synchronized void copyInto(Object[] pAnArray)
	{
		fetchAll();
		super.copyInto(pAnArray);
	}


	@Override
	public synchronized void forEach(Consumer<? super E> pAction)
	{
		fetchAll();
		super.forEach(pAction);
	}


	@Override
	public synchronized Spliterator<E> spliterator()
	{
		// stream() reads through this.
		fetchAll();
		return super.spliterator();
	}


	@Override
	public synchronized Object clone()
	{
		// Drained first, so the clone is a full copy that does not share the stream.
		fetchAll();
		return super.clone();
	}


	/**
	 * Reads the rest of the stream into the Vector, for the inherited methods that read the
	 * Vector's array directly; afterwards the list is no longer streamed.
	 */
	private synchronized void fetchAll()
	{
		if (isStreamed())
		{
			Iterator<E> lIter = iterator();
			while (lIter.hasNext())
			{
				lIter.next();
			}
		}
	}


	/**
	 * Iterator, list iterator and enumeration over the list that fetches
	 * from the stream on demand.
	 */
	private class StreamIterator implements Iterator<E>, ListIterator<E>, Enumeration<E>
	{
		private final StreamedList<E> outer;
		private int iteratorPos = -1;
		private E lastReturned;
		private int lastIndex = -1;

		StreamIterator(final StreamedList<E> pInOuter)
		{
			this.outer = pInOuter;
		}

		StreamIterator(final StreamedList<E> pInOuter, final int pIndex)
		{
			this.outer = pInOuter;
			// A negative start is refused before get() is called.
			if (pIndex < 0)
			{
				throw new ArrayIndexOutOfBoundsException();
			}

			// Will increment position, so queue position one before
			if (pIndex > 0)
			{
				// pIndex may be the size, so only the row before it must be available
				StreamedList.this.get(pIndex - 1);
			}
			// next() increments first, so starting at pIndex - 1 makes the first next() return
			// pIndex.
			this.iteratorPos = pIndex - 1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int previousIndex()
		{
			if (iteratorPos >= 0)
			{
				return iteratorPos;
			}

			return -1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasNext()
		{
			return StreamedList.this.isAvailable(iteratorPos + 1);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void set(E pObj)
		{
			if (lastReturned == null)
			{
				throw new IllegalStateException();
			}

			// Sets the element at the position of the last returned one, also when duplicates
			// exist.
			this.outer.set(lastIndex, pObj);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public E next()
		{
			// The position moves even if get() fails, so after NoSuchElementException the iterator
			// is already one step past the end.
			iteratorPos++;
			try
			{
				lastReturned = StreamedList.this.get(iteratorPos);
				lastIndex = iteratorPos;
				return lastReturned;
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				throw new NoSuchElementException();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int nextIndex()
		{
			// At the end this is the list size, which the iterators of subList() compare against.
			return iteratorPos + 1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasMoreElements()
		{
			return this.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public E nextElement()
		{
			return this.next();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void remove()
		{
			if (lastReturned == null)
			{
				throw new IllegalStateException();
			}

			this.outer.remove(lastIndex);
			if (lastIndex <= iteratorPos)
			{
				iteratorPos--;
			}
			lastReturned = null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasPrevious()
		{
			return iteratorPos >= 0;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void add(E pObj)
		{
			// On a streamed list outer.add throws UnsupportedOperationException, so this only
			// works once streaming is done.
			this.outer.add(this.iteratorPos + 1, pObj);
			this.iteratorPos++;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public E previous()
		{
			final int index = previousIndex();
			try
			{
				lastReturned = StreamedList.this.get(index);
				lastIndex = index;
				iteratorPos = index - 1;
				return lastReturned;
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				throw new NoSuchElementException();
			}
		}
	}

}
