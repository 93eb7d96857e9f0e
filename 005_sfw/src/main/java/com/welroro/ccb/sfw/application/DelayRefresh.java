/*
 * Refreshes cached reference data of one domain class when DelayAction fires it, either by
 * rereading all objects through AbstractFactory or by calling a static refresh method. doAction
 * runs inside its own ServiceContext and is serialized per class object. It logs every failure
 * instead of throwing, disposes the context, then notifies RefreshManager or skips that on
 * failure. When refreshAgain is set it hands itself back to DelayAction with the next delay. The
 * delay is either the time to the next midnight plus a start offset, or a fixed period.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelayRefresh implements DelayActionObject
{
    static public final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/DelayRefresh.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final Logger _log = Logger.getLogger("SystemLog");

    private static final String WARNING_MSG = "problem during refreshing reference data of class: ";

    /**
     * One day in milliseconds (86,400,000). It is used as the relative default and as the step
     * added in getDefaultRefreshPeriod.
     */
    private static int DEFAULT_REFRESH_PERIOD = 24 * 60 * 60 * 1000; // daily

    private Class<?>                _refreshClass;
    private boolean                 _refreshAgain;
    private boolean                 _deepRefresh;
    /**
     * Integer.MIN_VALUE marks the period as unset until setRefreshPeriod is called.
     */
    private int                     _refreshPeriod = Integer.MIN_VALUE;
    /**
     * When true, every refresh is aligned to midnight plus _start, and _refreshPeriod is ignored.
     */
    private boolean                 _absoluteRefreshPeriod = true;
    private Method                  _refreshMethod;
    private String                  _refreshSQL;
    /**
     * Offset in milliseconds. In absolute mode it is added after midnight; in relative mode it is
     * only the first delay, with 0 meaning the daily default.
     */
    private int _start = 0;

    public DelayRefresh()
    {
    }

    /**
     * The class must be loadable now, since setRefreshClass resolves the name immediately.
     */
    public DelayRefresh(String  className)
    {
        setRefreshClass(className);
    }

    public DelayRefresh(
            String  className,
            boolean pRefreshAgain,
            boolean pDeepRefresh)
    {
        this(className);
        setRefreshAgain(pRefreshAgain);
        setDeepRefresh(pDeepRefresh);
    }

    public DelayRefresh(
            Class<?>  pRefreshClass,
            boolean pRefreshAgain ,
            boolean pDeepRefresh
    )
    {
        setRefreshClass(pRefreshClass);
        setRefreshAgain(pRefreshAgain);
        setDeepRefresh(pDeepRefresh);
    }

    /**
     * Resolves the name with Class.forName. An unknown class becomes a SystemException carrying
     * the name and cause text.
     */
    public void setRefreshClass(String pClass)
    {
        try
        {
            _refreshClass = Class.forName(pClass);
        }
        catch (ClassNotFoundException e)
        {
            throw new SystemException("FUNC_FRMWK_CMN.id0006", e, new Object[] {pClass, e.toString()});
        }
    }

    public void setRefreshClass(Class<?> pClazz)
    {
        _refreshClass = pClazz;
    }

    public Class<?> getRefreshClass()
    {
        return _refreshClass;
    }

    public void setRefreshAgain(boolean pRefreshAgain)
    {
        _refreshAgain = pRefreshAgain;
    }

    public boolean getRefreshAgain()
    {
        return _refreshAgain;
    }

    /**
     * Two refreshes match when class, SQL and refresh method are equal, with null SQL or method
     * matching only null. Any exception, such as a null argument, yields false.
     */
    public boolean equalsTo(DelayRefresh pOther)
    {
        try
        {
            if (pOther == this)
            {
                return true;
            }
            if (!_refreshClass.equals(pOther._refreshClass))
            {
                return false;
            }
            if (_refreshSQL == null)
            {
                if (pOther._refreshSQL != null)
                {
                    return false;
                }
            }
            else if (!_refreshSQL.equals(pOther._refreshSQL))
            {
                return false;
            }

            if (_refreshMethod == null)
            {
                if (pOther._refreshMethod != null)
                {
                    return false;
                }
                return true;
            }

            if (_refreshMethod.equals(pOther._refreshMethod))
            {
                return true;
            }

            return false;
        }
        catch (Throwable e)
        {
            // do nothing
            return false;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void doAction()
    {
        // Locks on the Class object so two refreshes of the same class never overlap.
        // _refreshClass must be set, or this line throws before the try.
        synchronized (_refreshClass)
        {
            ServiceContext myContext = null;
            try
            {
                // A fresh context is made current so factory reads and the transaction they open
                // belong only to this refresh.
                myContext = ServiceContext.createNew();
                ServiceContext.setCurrent(myContext);

                if (_refreshMethod == null)
                {
                    // The first load passes null SQL; the configured SQL applies only once the
                    // class is marked initialized. For example, a class never loaded is read with
                    // null, and later runs use _refreshSQL.
                    Class lRefreshClass = _refreshClass;
                    String mySql;
                    if (AbstractFactory.isReferenceDataInitialized(lRefreshClass))
                    {
                        mySql = _refreshSQL;
                    }
                    else
                    {
                        mySql = null;
                    }
                      List<?> resultList = AbstractFactory.readAllObjectsBySQL(lRefreshClass, true, mySql, false);
                      // Deep refresh also asks each loaded object to refresh itself, so every
                      // element must be an AbstractDomainObject.
                      if (getDeepRefresh())
                      {
                          Iterator<?> resultIter = resultList.iterator();
                          while (resultIter.hasNext())
                          {
                              AbstractDomainObject ado = (AbstractDomainObject) resultIter.next();
                              ado.refreshObject();
                          };
                      }
                      // Marking the class initialized here makes the next run switch to
                      // _refreshSQL.
                      AbstractFactory.referenceDataInitialized(lRefreshClass);
                }
                else
                {
                    // Null target and no arguments, so the method must be static and
                    // parameterless.
                    _refreshMethod.invoke(null, (Object[])null);
                }

                // Reached only when the refresh succeeded; any exception skips the notification.
                RefreshManager.notifyRefresh(_refreshClass);
            }
            catch (IllegalArgumentException e)
            {
                _log.warning(WARNING_MSG + _refreshClass.getName() + "\nDetails: " + e);
            }
            catch (IllegalAccessException e)
            {
                _log.warning(WARNING_MSG + _refreshClass.getName() + "\nDetails: " + e);
            }
            catch (InvocationTargetException e)
            {
                // The real failure of the invoked method is the cause. Framework exceptions are
                // formatted through ErrorDictionary, and other causes fall back to toString.
                Throwable lThrowable = e.getCause();
                String excMsg = "";
                if (lThrowable instanceof SystemException)
                {
                    excMsg = ErrorDictionary.getInstance().formatException((SystemException) lThrowable,
                            Locale.getDefault());
                }
                else if (lThrowable instanceof ComponentException)
                {
                    excMsg = ErrorDictionary.getInstance().formatException((ComponentException) lThrowable,
                            Locale.getDefault());
                }
                else
                {
                    excMsg = lThrowable.toString();
                }
                _log.log(Level.WARNING, WARNING_MSG + _refreshClass.getName() + " method " + _refreshMethod + "\nDetails: " + excMsg,
                        e.getCause());
            }
            catch (SystemException e)
            {
                String excMsg = ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
                _log.warning(WARNING_MSG + _refreshClass.getName() + "\nDetails: " + excMsg);
            }
            catch (ComponentException e)
            {
                String excMsg = ErrorDictionary.getInstance().formatException(e, Locale.getDefault());
                _log.warning(WARNING_MSG + _refreshClass.getName() + "\nDetails: " + excMsg);
            }
            catch (Throwable e)
            {
                _log.log(Level.WARNING, WARNING_MSG + _refreshClass.getName() + "\nDetails: " + e, e);
            }
            finally
            {
                if (myContext != null)
                {
                    // The context is detached from the thread before disposal so later work on
                    // this thread does not see it.
                    ServiceContext.unsetCurrent();

                    try
                    {
                        try
                        {
                            // Listeners are fired with false. Even if they throw, the finally
                            // block still destroys the transaction context and clears the context.
                            myContext.fireListeners(false);
                        }
                        catch (RuntimeException e)
                        {
                            _log.log(Level.WARNING, "Exception disposing ServiceContext: " + e, e);
                        }
                        finally
                        {
                            TransactionContext lTransactionContext = myContext.getTransactionContext();
                            if (lTransactionContext != null)
                            {
                                lTransactionContext.destroy();
                            }
                            myContext.clearContext();
                        }
                    }
                    catch (RuntimeException e)
                    {
                        _log.log(Level.WARNING, "Exception disposing ServiceContext: " + e, e);
                    }
                    myContext = null;
                }

                // Rescheduling sits in finally, so a failed refresh is still retried at the next
                // period.
                if (_refreshAgain)
                {
                    DelayAction.getInstance().addObject(this, getNextRefreshPeriod());
                }
            }
        }
    }

    /**
     * Returns milliseconds until about the next local midnight. The millisecond field is raised by
     * one day, then hour, minute and second are zeroed, so the lenient Calendar gives today's
     * midnight plus 86,400,000 plus the current millisecond-of-second. At 22:30:00.250 that is
     * next midnight plus 250 ms, minus now, which gives 5,400,000.
     */
    public static long getDefaultRefreshPeriod()
    {
        // Taken before the Calendar so the difference reflects the same moment the Calendar was
        // built from.
        long t1 = System.currentTimeMillis();

        /* calculate given period plus offset of time of day */
        /* to guarantee that all refresh processing starts */
        /* at the same time of day */
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.set(Calendar.MILLISECOND, lCalendar.get(Calendar.MILLISECOND) + DEFAULT_REFRESH_PERIOD);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        return lCalendar.getTimeInMillis() - t1;
    }

    /**
     * Absolute mode gives midnight plus _start, so 3,600,000 means 01:00 each day. Relative mode
     * gives the set period, or the daily default when NullConversion.isNull reports it unset.
     */
    public long getNextRefreshPeriod()
    {
        if (_absoluteRefreshPeriod)
        {
            return getDefaultRefreshPeriod() + _start;
        }
        if (NullConversion.isNull(_refreshPeriod))
        {
            return DEFAULT_REFRESH_PERIOD;
        }

        return _refreshPeriod;
    }

    /**
     * In relative mode _start is used directly as the first delay, and 0 falls back to one day.
     * Absolute mode is the same as getNextRefreshPeriod.
     */
    public long getFirstRefreshPeriod()
    {
        if (_absoluteRefreshPeriod)
        {
            return getDefaultRefreshPeriod() + _start;
        }
        if (_start == 0)
        {
            return DEFAULT_REFRESH_PERIOD;
        }

        return _start;
    }

    /**
     * All resources are released inside doAction, so nothing is left to release at shutdown.
     */
    public void fireActionOnShutDown()
    {
        // nothing to do
    }

    @Override
    public String toString()
    {
        return ("Delay Refresh of " + _refreshClass);
    }

    /**
     * Milliseconds. It is used only when absolute mode is off.
     */
    public void setRefreshPeriod(int pPeriod)
    {
        _refreshPeriod = pPeriod;
    }

    public void setAbsoluteRefreshPeriod(boolean pAbsolute)
    {
        _absoluteRefreshPeriod = pAbsolute;
    }

    /**
     * When set, this method replaces the factory reread and deep refresh entirely. Failures it
     * raises arrive as InvocationTargetException and are logged.
     */
    public void setRefreshMethod(Method pMethod)
    {
        _refreshMethod = pMethod;
    }

    public Method getRefreshMethod()
    {
        return _refreshMethod;
    }

    public boolean getDeepRefresh()
    {
        return _deepRefresh;
    }

    public void setDeepRefresh(boolean pDeepRefresh)
    {
        _deepRefresh = pDeepRefresh;
    }

    /**
     * Milliseconds. Its meaning depends on absolute mode, as described for _start.
     */
    public void setStart(int pStart)
    {
        _start = pStart;
    }
    
    /**
     * Used only for reads after the class is marked initialized. It also takes part in equalsTo.
     */
    public void setSQL(String pSQL)
    {
        _refreshSQL = pSQL;
    }
    
    public String getSQL()
    {
        return _refreshSQL;
    }
}
