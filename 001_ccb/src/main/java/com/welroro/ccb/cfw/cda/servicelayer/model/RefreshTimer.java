package com.welroro.ccb.cfw.cda.servicelayer.model;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules the background Job
 *
 */
public class RefreshTimer extends TimerTask {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/RefreshTimer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    private Timer timer = null;

    /** Default refresh period is invoked at every 24 hours */
    public static final long DEFAULT_REFRESH_PERIOD = 86400000L;

    /**
     * Lazily created in instance(); there is one Timer, and thus one background thread, per JVM.
     */
    private static RefreshTimer _instance = null;

    private RefreshTimer() {
        timer = new Timer();
    }

    /**
     * Singleton
     * @return reference to RefeshTimer instance
     */
    synchronized public static RefreshTimer instance() {
        if( _instance == null )
            _instance = new RefreshTimer();
        return _instance;
    }


    /**
     * Starts the TimerTask.
     *
     * the flag indicates whether the start time was set to midnight or not.
     * If the flag is false the start time is set to the hour of the start time
     * of the server.
     * @param isMidnightSet whether the start hour is set to midnight
     * @param miliSeconds the number of mils to be added to the start time
     * @param period repetition period in milliseconds; the default period is used if null or negative
     */
    public void startTimer(boolean isMidnightSet, Integer miliSeconds, Integer period) {
        Calendar mydate = Calendar.getInstance();

        //set Time to midnight
        if (isMidnightSet) {
            // Only the hour is changed; minutes, seconds and milliseconds of the current time
            // remain, so the start is not exactly midnight.
            mydate.set(Calendar.HOUR_OF_DAY ,0);
        } else {
            // set Time to current hour of the day
            int currentHour = mydate.get(Calendar.HOUR_OF_DAY);
            // Setting the hour to its own value leaves the start at the current time.
            mydate.set(Calendar.HOUR_OF_DAY, currentHour);
        }

        //add miliseconds to the date
        int systemMiliSeconds = mydate.get(Calendar.MILLISECOND);
        // Calendar is lenient, so an overflow rolls into later seconds; 90000 added to 500 ms
        // moves the start 90.5 seconds on. A null miliSeconds throws NullPointerException.
        mydate.set(Calendar.MILLISECOND, systemMiliSeconds + miliSeconds.intValue());

        //check the input for the period
        if (period==null || period.intValue() < 0) {
            // The task is this singleton, so startTimer can schedule only once; a second call
            // throws IllegalStateException.
            timer.schedule(this, mydate.getTime(), DEFAULT_REFRESH_PERIOD);
        } else {
            timer.schedule(this, mydate.getTime(), period.longValue());
        }
    }

    /**
     * Refreshes the shared data.
     */
    public void run() {
        // start the refresh of the shared data.
        SharedDataManager.instance().refreshSharedData();
    }

    /**
     * Terminate the timer, discarding all currently scheduled tasks.
     * This does not interfere with a currently executing task (if it exists).
     * Once a timer has been terminated, its execution thread terminates
     * gracefully, and no more tasks may be scheduled on it.
     *
     * Note that calling this method from within the run method of a timer
     * task that was invoked by this timer absolutely guarantees that the
     * ongoing task execution is the last task execution that will ever
     * be performed by this timer.
     */
    public void stopTimer() {
        // After this, neither startTimer nor schedule can be used again on this singleton.
        timer.cancel();
    }

    /**
     * Schedule a task for repeated fixed-delay execution after a specific delay has passed.
     *
     * @param delay   Delay to wait before task is to be executed.
     * @param period  Time in milliseconds between successive task executions.
     *
     * @throws IllegalArgumentException if <tt>delay < 0</tt>, or
     *                <tt>delay + System.currentTimeMillis() < 0</tt>; or
     *                <tt>period <= 0</tt>.
     * @throws IllegalStateException if task was already scheduled or
     *                 cancelled, or timer was cancelled.
     */
    public void schedule(TimerTask task, long delay, long period) {
        // Uses the same timer thread as the refresh task, so a long running task delays the
        // others.
        timer.schedule(task, delay, period);
    }

}
