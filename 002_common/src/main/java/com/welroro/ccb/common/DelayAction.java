package com.welroro.ccb.common;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/** 
 * This class sequences a number of actions to be executed in a future date.<br>
 * The only method to call on this is addObject(DelayActionObject obj, long delay)
 * with the action to execute and the delay (ms).<br>
 * The objects in the queue are executed in order. the smaller the delay, the earlier
 * is the executions of the action.<br>
 * The actions are executed like so: <code>new DelayActionXXX().start() ;</code>
 * which means that oon object can be called several times in parrallel.<br>
 * DelayAction.getInstance() has to be called to get an instance of this class and
 * it has to run on the same JVM as the scheduled actions!<br>
 *
 */
public class DelayAction extends Thread
{
	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/DelayAction.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

	/** singleton of DelayAction */
	private static DelayAction _instance ;

	/** a shutdown has been requested */
	private transient boolean _shutdown ;

	/** contains the time value the object should be executed */
	private transient ArrayList<Long> _list ;

	/** contains the objects to execute */
	private transient ArrayList<DelayActionObject > _olist ;

	/** named logger */
	static final Logger 	_log	= Logger.getLogger("SystemLog") ; 
    
	/** max sleeping period in millis */
	private static final long SLEEPING_PERIOD_MAX		= 2 * 1000;
	
	/** sleeping period in millis when looking for new objects that are in the past */
	private static final long SLEEPING_PERIOD_DISCONNECT = 1 * 1000;
    
	/**
	 * creates a new DelayAction with no <code>DelayActionObjects</code>
	 *
	 */
	public DelayAction() {
		/* nothing to be done here
		 * just allocate the lists
		 */
		_list	= new ArrayList<Long>() ;
		_olist	= new ArrayList<DelayActionObject>() ;
	}

	/**
	 * Call this to add an actionObject
	 * @param obj the <code>DelayActionObject</code> to add
	 * @param delay the delay (ms)
	 */
	public void addObject(DelayActionObject object, long delay) {
		int size ;

		// _list is null only after the thread died from ThreadDeath; then new objects are dropped.
		if (_list == null) {
			return ;
		} 
		if (delay < 0) {
			_log.warning("DelayAction.addObject: delay is less than null, DelayActionObject ignored, DelayActionObject:"+object) ;
			return ;
		} 

		synchronized(_list) {
			// The due time is absolute; an object with a due time equal to an existing one goes
			// after it, so equal delays run in insertion order.
			long time = System.currentTimeMillis() + delay ;
			/* find place ! */
			size = _list.size() ;
			int x = 0 ;
			while(   (x < size)
					&& (_list.get(x)).longValue() < time) {
				x++ ;
			}
			if (x == size) {
				_list.add(Long.valueOf(time)) ;
				_olist.add(object) ;
			} else {
				// _list and _olist are parallel lists and must always be changed together under
				// the _list lock.
				_list.add(x, Long.valueOf(time)) ;
				_olist.add(x, object) ;
				/* needed for the faster time */
				if (x == 0) {
					// A new head may be due before the current sleep ends; the interrupt wakes
					// run() to recompute the sleep.
					interrupt() ;
				}
			}
		}
	}
	
	/**
	 * do shutdown after _shutdown is set ! 
	 *
	 */
	private void doShutDown() {
		ArrayList<DelayActionObject> objects ;
		synchronized(_list) {
			objects = new ArrayList<DelayActionObject>(_olist) ;
			_list.clear() ;
			_olist.clear() ;
		}
		for (DelayActionObject object : objects) {
			object.fireActionOnShutDown() ;
		}
	}

	/**
	 * get a handle to the singleton. Forces the creation on the first call
	 * @return the <code>DelayAction</code>
	 */
	public static DelayAction getInstance() {
		// Unsynchronized check first; newInstance repeats it under the class lock so only one
		// thread is started.
		if (_instance == null) {
			newInstance() ;
		}
		return _instance ;
	}

	/**
	 * cretae a new instance of the DelayAction and kick off the thread.
	 */
	private static synchronized void newInstance() {
		if (_instance == null) {
			_instance = new DelayAction() ;
			_instance.setName("DelayActionThread") ;
			_instance.start();
		}
	}

	/**
	 * Get the current state of the queue
	 * @return a list of human readable text, one per queued DelayActionObject with the seconds to wait for exec
	 */
	public List<String> getQueueState() {
		ArrayList<String> v = new ArrayList<String>() ;
		long time = System.currentTimeMillis() ;
		synchronized(_list) {
			int lSize = _list.size() ;
			for (int x = 0 ; x < lSize; x++) {				
				v.add(_olist.get(x).toString() + " in "+((((_list.get(x)).longValue() - time) / 1000))+" seconds") ;
			}
		}
		return v ;
	}
	
	/**
	 * visitor to visit the objects in the queue from outside this class
	 * 
	 * @param pVisitor
	 */
	public void acceptVisitor(DelayActionVisitor pVisitor) {
		long time = System.currentTimeMillis() ;
		synchronized (_list) {
			for(int x = 0 ; x < _list.size() ; x++) {
				pVisitor.visit(_olist.get(x), ((_list.get(x)).longValue() - time) / 1000);
			}
		}
	}

    /**
     * Print the current state of the queue to the specified PrintStream<br>
     * Take care with this one.....
     * @param out The stream to assume is prepared to receive output
     */
    public void printState(PrintStream out) {
        long time = System.currentTimeMillis() ;
        synchronized(_list) {
            out.println(_olist.size() + " elements in list");
            for(int x = 0 ; x < _list.size() ; x++) {
                out.println( _olist.get(x).toString() + " in "+(((_list.get(x)).longValue() - time) / 1000)+" seconds") ;
            }
        }
    }

	/**
	 * the actual run method
	 */
	public void run() {
		try {
			while (true) {
				if (_shutdown) 
				{
					doShutDown();
					return;
				}
				
				/* sleep until the next object is due, at most SLEEPING_PERIOD_MAX */
				try
				{
					long lSleepPeriod;
					
					synchronized (_list)
					{
						if (_list.isEmpty())
							lSleepPeriod = SLEEPING_PERIOD_MAX;
						else
						{
							long t = _list.get(0).longValue();
							
							lSleepPeriod	= t - System.currentTimeMillis();
							// An overdue head leads to a one second sleep before it is taken.
							lSleepPeriod	= (lSleepPeriod > 0 ? lSleepPeriod : SLEEPING_PERIOD_DISCONNECT);
							
							// The sleep is capped at two seconds so shutdown and new entries are
							// seen within that time. A head due in 5000 ms gives sleeps of 2000,
							// 2000, 1000.
							lSleepPeriod	= Math.min(lSleepPeriod, DelayAction.SLEEPING_PERIOD_MAX);
						}
					}
					
					sleep(lSleepPeriod) ;
				}
				catch(InterruptedException e) 
				{
					synchronized (_list)
					{
						// An interrupt without shutdown only ends the sleep early; due objects are
						// then processed.
						if (_shutdown) 
						{
							doShutDown();
							return;
						}
					}
				}

				/* look for the top most element in the list */
				while (!_shutdown) {
					DelayActionObject dao = null ;
					long t = System.currentTimeMillis() ;
					synchronized(_list) {
						if (_olist.size() == 0) {
							break ;
						}
					
						if (_list.get(0).longValue() > t) {
							break ;
						} 
						try	{ 
						dao = _olist.get(0) ; 
						} catch(Exception e) {}
						 // The head is removed even if reading it failed, so one bad slot cannot
						 // block the queue.
						 _list.remove(0) ;
						_olist.remove(0) ;
					}
					
					if (dao == null) {
						break ;
					}
					
					// Each action runs on its own thread so a slow action cannot delay the queue.
					new DelayActionThread(dao).start() ;
				}
			}
		} catch(ThreadDeath dead) {
			// Nulling the lists makes addObject ignore later calls after the thread was killed.
			_list = null ;
    		_olist = null ;
			throw dead ;
		}
	}

	/**
	 * immediatly kill this Thread...
	 */
	public void shutdown() {
		if (_shutdown) 
		{
			return;
		}
		
		_shutdown = true ;
		// Interrupts the singleton, which may be a different object than this one.
		_instance.interrupt() ;
	}
	
	/**
	 * Get all objects.<br>
	 * <br>Attention: you are referring to the internal array. DO NOT MODIFY.
	 * 
	 * @return all objects currently in the queue
	 */
	public List<DelayActionObject> getAllObjects() {
		// The returned list is the live queue, read without the lock, so it may change while being
		// used.
		return _olist;
	}
	
	/**
	 * Get all times.<br>
	 * <br>Attention: you are referring to the internal array. DO NOT MODIFY.
	 * 
	 * @return all times for the objects currently in the queue
	 */
	public List<Long> getAllTimes() {
		return _list;
	}
	
    /** removes the given object from queue
     * @param pObject the object to remove
     */
    public void removeObject(DelayActionObject pObject) {
    	int pos;
    	
        synchronized(_list) {
        	pos	= this._olist.indexOf(pObject);
        	if (pos >= 0) {
        		_list.remove(pos);
        		_olist.remove(pos);
        	}
        }
    }
}
