package com.welroro.ccb.sfw.domain;

import java.util.Comparator;

/**
 * Comparator used to order TransactionSynchronizationListeners in the list and iterators.  Priority is used
 * to sort the list.  
 */
public class TransactionSynchronizationListenerComparator implements Comparator<TransactionSynchronizationListener>
{
    /**
     * Priorities sort ascending, so a listener with a lower number comes first in any collection
     * ordered by this comparator.
     */
    public static final int NORMAL_TSL_PRIORITY = 1;
    /**
     * Scoped listeners get 2, one above normal listeners.
     */
    public static final int SCOPED_TSL_PRIORITY = NORMAL_TSL_PRIORITY + 1;
    /**
     * 1 + 9 = 10, which puts the transaction context scope after the normal and scoped priorities.
     */
    public static final int TRANSACTION_CONTEXT_SCOPE_PRIORITY = NORMAL_TSL_PRIORITY + 9;
    
    /**
     * Compare the priorities and return an int consistent with the <code>compare</code> method definition.
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(TransactionSynchronizationListener pListener1, TransactionSynchronizationListener pListener2)
    {
        // The subtraction can overflow for priorities far apart, such as Integer.MIN_VALUE and 1,
        // and give the wrong sign; the constants here (0 to 10) stay well inside the safe range.
        return pListener1.getPriority() - pListener2.getPriority();
    }
}
