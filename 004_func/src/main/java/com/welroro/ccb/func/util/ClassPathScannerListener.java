/*
 * Callback invoked with each class a classpath scan finds.
 */
package com.welroro.ccb.func.util;

public interface ClassPathScannerListener {
    void onClassFound(Class<?> aClass) ;
}
