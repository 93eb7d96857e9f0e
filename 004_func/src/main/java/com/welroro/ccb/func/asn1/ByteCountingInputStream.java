/*
 * Wraps another input stream and counts the bytes its read methods actually deliver, so a caller
 * can tell how far into the stream it is. Every other call is passed straight to the wrapped
 * stream. SimpleASN1Parser uses getBytesRead to find where a definite-length composite tag ends.
 */
package com.welroro.ccb.func.asn1;

import java.io.IOException;
import java.io.InputStream;

public class ByteCountingInputStream extends InputStream {

	private final InputStream _delegate;
	
	/**
	 * Running total of bytes returned by the three read methods, starting at zero.
	 */
	private int _bytesRead;

	public ByteCountingInputStream(InputStream pDelegate) {
		_delegate = pDelegate;
	}

	public int getBytesRead() {
		return _bytesRead;
	}

	public int read() throws IOException {
		int readByte = _delegate.read();
		// the end of stream marker is not a byte read
		if (readByte != -1)
			_bytesRead++;
		return readByte;
	}

	public int read(byte[] pB) throws IOException {
		int readBytes = _delegate.read(pB);
		// An end-of-stream return of -1, or a zero-length read, leaves the count unchanged.
		if (readBytes > 0)
			_bytesRead += readBytes;
		return readBytes;
	}

	public int read(byte[] pB, int pOff, int pLen) throws IOException {
		int readBytes = _delegate.read(pB, pOff, pLen );
		if (readBytes > 0)
			_bytesRead += readBytes;
		return readBytes;
	}

	public int available() throws IOException {
		return _delegate.available();
	}

	public void close() throws IOException {
		_delegate.close();
	}

	public boolean equals(Object pObj) {
		return _delegate.equals(pObj);
	}

	public int hashCode() {
		return _delegate.hashCode();
	}

	public void mark(int pReadlimit) {
		_delegate.mark(pReadlimit);
	}

	public boolean markSupported() {
		return _delegate.markSupported();
	}

	public void reset() throws IOException {
		_delegate.reset();
	}

	public long skip(long pN) throws IOException {
		return _delegate.skip(pN);
	}

	public String toString() {
		return _delegate.toString();
	}
	
	

}
