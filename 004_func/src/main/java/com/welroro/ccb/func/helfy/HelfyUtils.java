/*
 * Reports how many bytes the calling thread has allocated by reading fields of the VM's native
 * thread structure. The field offsets are looked up once, when the eager singleton is built.
 */
package com.welroro.ccb.func.helfy;

import one.helfy.JVM;
import one.helfy.Type;
import one.helfy.VMThread;

public class HelfyUtils {


    private static HelfyUtils instance = new HelfyUtils();
    private JVM jvm;
    private long off_allocated;
    private long off_tlab_top;
    private long off_tlab_start;



    private HelfyUtils() {
        jvm = new JVM();
        Type thread = jvm.type("Thread");
        Type tlab = jvm.type("ThreadLocalAllocBuffer");
        off_allocated = thread.offset("_allocated_bytes");
        // The buffer is embedded in the thread structure, so the offset of a buffer field is the
        // offset of _tlab plus that field's offset within the buffer type.
        off_tlab_start = thread.offset("_tlab") + tlab.offset("_start");
        off_tlab_top = thread.offset("_tlab") + tlab.offset("_top");
    }

    public static HelfyUtils getInstance() {
        return instance;
    }

    public long getThreadAllocatedBytes() {
        long vmThread = VMThread.current();
        long tlabStart = jvm.getAddress(vmThread + off_tlab_start);
        long tlabTop = jvm.getAddress(vmThread + off_tlab_top);
        long allocated = jvm.getLong(vmThread + off_allocated);
        // Adds the part of the current buffer filled so far to the stored counter; for example, a
        // counter of 4096 and a top 512 past the start gives 4608.
        return (tlabTop - tlabStart) + allocated;
    }
}
