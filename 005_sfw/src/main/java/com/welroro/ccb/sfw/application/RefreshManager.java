/*
 * Schedules recurring refreshes of reference-data classes through DelayAction and tells listeners
 * when a class has been refreshed. initializeRefresh reads one child node per refresh under a
 * registry root and builds a DelayRefresh from its CLASS, PERIOD, START, ABSOLUTE, SQL_SELECT,
 * RECURRING and METHOD entries. It also records classes flagged REPLACE_READALL or DEEP_REFRESH in
 * two static maps, which registerRefresh later consults. registerRefresh schedules a recurring
 * refresh at the default period; in forced mode it skips a refresh equal to one already queued
 * about the same time. Listeners are kept per class, and notifyRefresh calls those registered for
 * the refreshed class.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class RefreshManager {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/RefreshManager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * Maps each class to its listeners without duplicates; every access that changes the map or a
     * list synchronizes on this map.
     */
    private static HashMap<Class<?>, List<RefreshObjectEventListener>>
                        _refreshObjectEventListeners = new HashMap<Class<?>, List<RefreshObjectEventListener>>();

    /**
     * Used as a set, since only key presence matters; classes listed here are ignored by
     * registerRefresh.
     */
    private static HashMap<Class<?>, Class<?>>
                        _replacedReadAllClasses = new HashMap<Class<?>, Class<?>>();

    /**
     * Used as a set of classes whose refreshes registerRefresh creates with the deep flag.
     */
    private static HashMap<Class<?>, Class<?>>
                        _deepRefresh = new HashMap<Class<?>, Class<?>>();


    /**
     * A listener registered twice for the same class is stored once, while registering it for two
     * classes puts it in both lists.
     */
    public static void registerRefreshEventListener(RefreshObjectEventListener listener, Class<?> interestedClass) {
        synchronized (_refreshObjectEventListeners) {
            List<RefreshObjectEventListener> listOfListener = _refreshObjectEventListeners.get(interestedClass);
            if (listOfListener == null) {
                listOfListener = new ArrayList<RefreshObjectEventListener>();
                listOfListener.add(listener);
                _refreshObjectEventListeners.put(interestedClass, listOfListener);
            }
            else if (!listOfListener.contains(listener))
                listOfListener.add(listener);
        }
    }

    public static void unRegisterRefreshEventListener(RefreshObjectEventListener listener, Class<?> interestedClass) {
        synchronized (_refreshObjectEventListeners) {
            List<RefreshObjectEventListener> listOfListener = _refreshObjectEventListeners.get(interestedClass);
            // Unregistering from a class with no list is a no-op; the remove call removes nothing.
            if (listOfListener == null) {
                _refreshObjectEventListeners.remove(interestedClass);
            }
            else {
                listOfListener.remove(listener);
                // Dropping the emptied list keeps the unlocked null check in notifyRefresh cheap
                // for classes without listeners.
                if (listOfListener.isEmpty())
                    _refreshObjectEventListeners.remove(interestedClass);
            }
        }
    }

    public static void notifyRefresh(Class<?> pRefreshedClass) {
        // Reads the map without the lock as a quick exit, then re-reads under the lock before
        // iterating.
        List<RefreshObjectEventListener> listOfListener = _refreshObjectEventListeners.get(pRefreshedClass);
        if (listOfListener != null) {
            synchronized (_refreshObjectEventListeners) {
                listOfListener = _refreshObjectEventListeners.get(pRefreshedClass);
                if (listOfListener != null) {
                    // Listeners run while the lock is held; because the lock is reentrant, a
                    // listener that registers or unregisters for this class during the callback
                    // changes the list under this iterator.
                    Iterator<RefreshObjectEventListener> lIter = listOfListener.iterator();
                    while (lIter.hasNext()) {
                        RefreshObjectEventListener lNext = lIter.next();
                        lNext.objectRefreshed(pRefreshedClass);
                    }
                }
            }
        }
    }

    public static void initializeRefresh(String pRootPath) throws ComponentException {
        _log.info("\nInitializing RefreshManager");

        RegistryNode myRoot = Registry.getInstance().getNode(pRootPath);
        // Without the root node nothing is scheduled, and no error is raised.
        if (myRoot == null) {
            return;
        }
        int size = myRoot.getNumNodes();

        RegistryNode[] myRootNodes = myRoot.listNodes();

        for(int i=0; i < size; i++) {
            RegistryNode myRefreshNode = myRootNodes[i];
            RegistryEntry lEntry = myRefreshNode.getEntry("CLASS");
            // CLASS is mandatory; a node without it throws id0452, and nodes processed before it
            // remain scheduled.
            if (lEntry == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0452", new Object[] {myRefreshNode.getName()});
            }

            DelayRefresh myRefreshAction = new DelayRefresh();
            String myRefreshReferenceDataClass = lEntry.getValue().trim();

            // resolve the configured class, falling back to the domain object lookup
            Class<?> myRefreshClazz = KeyMapper.getInstance().getClassMapping(myRefreshReferenceDataClass);
            if (myRefreshClazz == null) {
                myRefreshClazz = AbstractDomainObject.lookupClassByName(myRefreshReferenceDataClass);
            }

            myRefreshAction.setRefreshClass(myRefreshClazz);
            // A refresh recurs unless a RECURRING entry says otherwise.
            myRefreshAction.setRefreshAgain(true); // by default !!!

            // A wrongly typed entry value surfaces as ClassCastException, which the catch below
            // reports as id0450 with the key of the entry being read.
            try {
                lEntry = myRefreshNode.getEntry("PERIOD");
                if (lEntry != null) {
                    int myPeriod = lEntry.intValue();
                    myRefreshAction.setRefreshPeriod(myPeriod);
                }

                lEntry = myRefreshNode.getEntry("START");
                if (lEntry != null) {
                    int myStart = lEntry.intValue();
                    myRefreshAction.setStart(myStart);
                }

                lEntry = myRefreshNode.getEntry("ABSOLUTE");
                if ( lEntry != null ) {
                    boolean myAbsolute = lEntry.booleanValue();
                    myRefreshAction.setAbsoluteRefreshPeriod(myAbsolute);
                }

                lEntry = myRefreshNode.getEntry("SQL_SELECT");
                if (lEntry != null) {
                    String mySQL = lEntry.getValue();
                    myRefreshAction.setSQL(mySQL);
                }

                lEntry = myRefreshNode.getEntry("RECURRING");
                if (lEntry != null) {
                    boolean lRecurring = lEntry.booleanValue();
                    myRefreshAction.setRefreshAgain(lRecurring);
                }

                lEntry = myRefreshNode.getEntry("REPLACE_READALL");
                // Only a true value marks the class; it is entered in the map but not in this
                // DelayRefresh.
                if ((lEntry != null) && (lEntry.booleanValue() == true))
                    _replacedReadAllClasses.put(myRefreshClazz, myRefreshClazz);

                lEntry = myRefreshNode.getEntry("DEEP_REFRESH");
                if ((lEntry != null) && (lEntry.booleanValue() == true)) {
                    _deepRefresh.put(myRefreshClazz, myRefreshClazz);
                    myRefreshAction.setDeepRefresh(true);
                }

                // Process the method if one was specified.
                lEntry = myRefreshNode.getEntry("METHOD");
                if (lEntry != null) {
                    String myMethodString = lEntry.getValue();
                    try {
                        // Passing null parameter types finds a public no-argument method,
                        // inherited ones included.
                        Method lMethod = myRefreshAction.getRefreshClass().
                                getMethod(myMethodString, (Class[])null);

                        // METHOD and SQL_SELECT are mutually exclusive; because SQL_SELECT was
                        // read earlier, having both raises id0453 with the node path.
                        if (myRefreshAction.getSQL()!=null) {
                            throw new SystemException("FUNC_FRMWK_SRV.id0453", new Object[] { 
                                pRootPath + "/" + myRefreshNode.getName()});
                        }
                        myRefreshAction.setRefreshMethod(lMethod);
                    }
                    catch (NoSuchMethodException e) {
                        throw new SystemException("FUNC_FRMWK_SRV.id0451", e,
                            new Object[] { pRootPath + "/" + myRefreshNode.getName(), "METHOD", myMethodString, e});
                    }
                }

                // Each valid node is scheduled as soon as it is read, with the first delay
                // computed by the DelayRefresh from its settings.
                DelayAction.getInstance().addObject(myRefreshAction, myRefreshAction.getFirstRefreshPeriod());
            }
            catch (ClassCastException e) {
                throw new SystemException("FUNC_FRMWK_SRV.id0450", e,
                    new Object[] { pRootPath + "/" + myRefreshNode.getName(), (lEntry == null ? "<unknown>" : lEntry.getKey()), e });
            }
        }
    }

    /**
     * Classes marked REPLACE_READALL are never scheduled here, whatever the force flag says.
     */
    public static void registerRefresh(Class<?> pRefreshClass, boolean pIsRefreshExplicitelyForced) {

        if (_replacedReadAllClasses.get(pRefreshClass) == null) {

            long defRefreshTime = com.welroro.ccb.sfw.application.DelayRefresh.getDefaultRefreshPeriod();
            // The target time is used only for the duplicate check; for example, with a 60000 ms
            // default and the clock at T, a refresh queued at T+60500 that equals the new one
            // suppresses it, but one queued at T+61500 does not.
            long defAbsoluteRefreshTime = System.currentTimeMillis() + defRefreshTime;

            // force mode?
            com.welroro.ccb.sfw.application.DelayRefresh newDelayRefr = new com.welroro.ccb.sfw.application.DelayRefresh(pRefreshClass,
            true, // recurring
            _deepRefresh.get(pRefreshClass) != null);

            // Only forced calls check for duplicates; unforced calls always add a new refresh.
            if (pIsRefreshExplicitelyForced == true) {
                List<DelayActionObject> allObjects = DelayAction.getInstance().getAllObjects();
                List<Long> allTimes = DelayAction.getInstance().getAllTimes();

                // skip if an equal refresh is already scheduled within a second of the new one
                synchronized (allTimes) {
                    for (int i = 0; i < allObjects.size(); i++) {
                        if (allObjects.get(i) instanceof com.welroro.ccb.sfw.application.DelayRefresh) {
                            com.welroro.ccb.sfw.application.DelayRefresh currO = (com.welroro.ccb.sfw.application.DelayRefresh)allObjects.get(i);
                            Long currT = allTimes.get(i);
                            if (Math.abs(currT - defAbsoluteRefreshTime) <= 1000) {
                                if (newDelayRefr.equalsTo(currO)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // The refresh is queued with the default period as its delay.
            DelayAction.getInstance().addObject(newDelayRefr, defRefreshTime);
        }
    }
}
