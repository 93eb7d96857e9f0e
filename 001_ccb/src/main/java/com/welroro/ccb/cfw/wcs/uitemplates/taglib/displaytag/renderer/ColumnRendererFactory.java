package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DefaultDecoratorFactory;
import org.displaytag.exception.DecoratorInstantiationException;

/**
 * Provides instances of decorator objects specified by given string class name. 
 * This class is used to instantiate a column renderer.
 * 
 *
 */
public class ColumnRendererFactory {

    /**
     * Creates a decorator instance specified by given class name. Returns an instance of ColumnRenderer
     * @param pPageContext
     *            jsp context
     * @param pColumnRendererName Attribute name or class name of the renderer to create; if null or blank,
     *            null is returned
     * @return ColumnRenderer instance
     * @throws DecoratorInstantiationException in case instantiation or class cast fails
     * @see ColumnRenderer
     */
    public static ColumnRenderer getColumnRenderer(PageContext pPageContext, String pColumnRendererName) throws DecoratorInstantiationException {
        // A null, empty or whitespace-only name yields no renderer rather than an exception.
        if (pColumnRendererName == null || pColumnRendererName.trim().isEmpty()) {
            return null;
        }

        // first check if the object is defined in the scope
        Object object = pPageContext.findAttribute(pColumnRendererName);

        // else try to initialize it directly
        if (object == null) {
            try {
                // Only reached when no page, request, session or application attribute has this
                // name, so a scoped object takes precedence over a class of the same name.
                object = Class.forName(pColumnRendererName).newInstance();
            } catch (ClassNotFoundException ex) {
                throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, pColumnRendererName, ex);
            } catch (InstantiationException ex) {
                throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, pColumnRendererName, ex);
            } catch (IllegalAccessException ex) {
                throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, pColumnRendererName, ex);
            }
        }

        if (object instanceof ColumnRenderer) {
            return (ColumnRenderer) object;
        }

        // An object found or created that is not a ColumnRenderer is reported as a class cast
        // failure naming its actual class.
        throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, pColumnRendererName, new ClassCastException(object.getClass().getName()));

    }
}
