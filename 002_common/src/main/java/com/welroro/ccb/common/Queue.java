/*
 * First-in, first-out queue backed by a LinkedList: enqueue appends at the tail and dequeue
 * removes from the head.
 */
package com.welroro.ccb.common;

import java.util.LinkedList;

public class Queue {
    private LinkedList _items;

    public Queue() {
    	this._items = new LinkedList();
    }

    public Object enqueue(Object item) {
    	this._items.add(item);
    	return item;
    }

    public Object dequeue() {
    	// An empty queue yields null instead of throwing, so a null result can also mean a stored
    	// null item.
    	if(this._items.size()==0){
    		return null;
    	}
        return this._items.removeFirst();
    }

    public Object front() {
    	// Like dequeue but leaves the head item in place.
    	if(this._items.size()==0){
    		return null;
    	}
        return this._items.getFirst();
    }

    public int size() { 
        return this._items.size();
    }

    public boolean empty() {
        return size() == 0;
    }
    
    public void clear() {     	
       this._items.clear();
    }
    
    public String toString(){
    	return this._items.toString();
    }
    
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/Queue.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/11/17";
}
