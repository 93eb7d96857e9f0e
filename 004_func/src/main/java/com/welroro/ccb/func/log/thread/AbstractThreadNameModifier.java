/*
 * Temporarily renames the current thread: modify() saves its name and sets one built by the
 * subclass in getNewThreadName, and reset() restores the saved name. The helpers build that name
 * from labelled segments joined by "; " and ": ".
 */
package com.welroro.ccb.func.log.thread;

import java.util.Date;
import java.util.List;

public abstract class AbstractThreadNameModifier implements ThreadNameModifier {
    protected static final String PREFIX = "; ";
    protected static final String SUFFIX = ": ";

    protected String _originalThreadName;

    @Override
    public ThreadNameModifier modify() {
        // The saved name belongs to this instance, and reset() renames whichever thread calls it,
        // so call reset() on the thread that called modify().
        _originalThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(getNewThreadName(_originalThreadName));
        return this;
    }

    @Override
    public void reset() {
        if (_originalThreadName != null) {
            Thread.currentThread().setName(_originalThreadName);
        }
    }

    protected abstract String getNewThreadName(String pThreadName);

    /**
     * Example: label "id", value 7, prefix on, appends "; id: 7". A null value or empty List
     * appends nothing, not even the prefix.
     */
    protected void appendValue(StringBuilder pStringBuilder, String pLabelName, Object pValue, boolean pAddPrefix) {
        // Skip null values and empty lists
        if (pValue == null || (pValue instanceof List && ((List) pValue).isEmpty())) {
            return;
        }
        if (pAddPrefix) {
            pStringBuilder.append(PREFIX);
        }
        pStringBuilder.append(pLabelName)
                .append(SUFFIX).append(pValue);
    }

    protected void appendBegin(StringBuilder pStringBuilder, String pBegin) {
        pStringBuilder.append(PREFIX).append(pBegin).append(" Started:").append(new Date()).append(" -> ");
    }

    protected void appendValue(StringBuilder pStringBuilder, String pLabelName, Object pValue) {
        appendValue(pStringBuilder, pLabelName, pValue, true);
    }
}
