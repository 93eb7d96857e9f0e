/*
 * Keeps the current thread's command input, either as raw NV elements or as an SVLObject built
 * from them. The SVLObject is built on the first get and then cached for the thread. Setting new
 * elements clears the cached object.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.types.NvElementI;

public class SVLObjectHolder {

    /**
     * Cached per thread, so each thread builds its own SVLObject.
     */
    private static ThreadLocal<SVLObject>  _inputSVLObject   = new ThreadLocal<SVLObject>();
    private static ThreadLocal<NvElementI[]> _inputNVElements = new ThreadLocal<NvElementI[]>();

    public static SVLObject getInputSVLObject() {
        SVLObject object = _inputSVLObject.get();

        if (object == null) {
            NvElementI[] nvElements = _inputNVElements.get();

            if (nvElements == null) {
                // no input elements set for this thread: return null.
                return null;
            }

            try {
                // A failed conversion is wrapped in a SystemException and nothing is cached, so
                // the next call tries again.
                object = NvElementFactory.instance().fromNvList(nvElements);
                _inputSVLObject.set(object);
            } catch (InvalidParameterTypeException e) {
                throw new SystemException("cannot create SVLObject from NVElements", e);
            }

        }
        return object;
    }

    protected static void setInputNVElement(final NvElementI... pInput) {
        _inputNVElements.set(pInput);
        // The stale object is cleared so the next get rebuilds it from the new elements.
        _inputSVLObject.set(null);
    }
}
