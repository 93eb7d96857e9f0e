/*
 * Adapts a Writer onto a java.util.logging Logger. Written characters build up in a buffer, and
 * each flush sends the whole buffer as one LogRecord at the fixed level and then empties it. close
 * flushes once more and then closes every handler attached directly to the logger, which also
 * affects other code that logs through those handlers.
 */
package com.welroro.ccb.func.log;

import java.io.IOException;
import java.io.Writer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class Writer2Logger extends Writer {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/log/Writer2Logger.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    protected Logger _delegate;
    protected Level _level;
    protected StringBuffer _strBuffer;
    /**
     * @param pLogger The logger to write to
     * @param pLevel  The associated level
     */
    public Writer2Logger(Logger pLogger, Level pLevel) {
        super();
        _delegate = pLogger;
        _level = pLevel;
        _strBuffer = new StringBuffer();
    }

    /**
     * @see java.io.Writer#write(char[], int, int)
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        // Applies Writer's bounds rules; the (off + len) < 0 test catches int overflow, e.g. off
        // 10 with len Integer.MAX_VALUE.
        if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                ((off + len) > cbuf.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        // Nothing is logged yet; the text waits in the buffer until flush, so line breaks do not
        // split records.
        _strBuffer.append(cbuf, off, len);
    }

    /**
     * @see java.io.Writer#flush()
     */
    public void flush() throws IOException {
        // Logs even when nothing is buffered, so every flush call produces one record, possibly
        // with an empty message.
        LogRecord rec = new LogRecord(_level, _strBuffer.toString());
        rec.setSourceClassName("");
        _delegate.log(rec);
        _strBuffer.delete(0, _strBuffer.length());
    }

    /**
     * @see java.io.Writer#close()
     */
    public void close() throws IOException {
        flush();

        // Only handlers attached directly to this logger are closed, not those of its parents.
        Handler[] handlers = _delegate.getHandlers();
        if (handlers == null) {
            return;
        }

        for (int i = 0; i < handlers.length; i++) {
            Handler handler = handlers[i];
            if (handler != null) {
                handler.close();
            }

        }
    }

}
