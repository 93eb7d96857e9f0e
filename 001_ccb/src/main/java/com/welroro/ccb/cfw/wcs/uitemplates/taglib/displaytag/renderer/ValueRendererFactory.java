package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DefaultDecoratorFactory;
import org.displaytag.exception.DecoratorInstantiationException;

/**
 * Creates a value renderer instance.
 */
public class ValueRendererFactory {
    /**
     * Static helper only; the constructor throws, so even reflective instantiation fails.
     */
    private ValueRendererFactory() {
        throw new UnsupportedOperationException("Instantiation not allowed");
    }

    /**
     * Create the renderer.
     *
     * @param pPageContext the page context
     * @param pRendererName the renderer class name.
     * @return the renderer instance
     * @throws DecoratorInstantiationException in case the renderer can't be created.
     */
    public static ValueRenderer getValueRenderer(PageContext pPageContext, String pRendererName)
        throws DecoratorInstantiationException {
        // A renderer object stored under this name in any page context scope wins over creating a
        // new instance, so a page can supply a configured renderer.
        ValueRenderer valueRenderer = getPresetValueRenderer(pPageContext, pRendererName);

        if (valueRenderer == null) {
            // Only reached when no attribute of that name holds a ValueRenderer; the name is then
            // treated as a fully qualified class name.
            valueRenderer = createNewValueRenderer(pRendererName);
        }

        return valueRenderer;
    }

    /**
     * In case a renderer was specified with attribute, search it as page context attribute.
     *
     * @param pPageContext the page context
     * @param pRendererName attribute name
     * @return the Renderer instance when found, <code>null</code> otherwise
     */
    private static ValueRenderer getPresetValueRenderer(PageContext pPageContext, String pRendererName) {
        Object renderer = pPageContext.findAttribute(pRendererName);

        // An attribute of another type is ignored and the name falls through to class loading.
        if (renderer instanceof ValueRenderer) {
            return (ValueRenderer) renderer;
        }

        return null;
    }

    private static ValueRenderer createNewValueRenderer(String pRendererName)
        throws DecoratorInstantiationException {
        try {
            // Needs a public no-argument constructor; a loaded class that is not a ValueRenderer
            // fails here with ClassCastException, which the catch below does not wrap.
            return (ValueRenderer) Class.forName(pRendererName).newInstance();
        } catch (ReflectiveOperationException ex) {
            // Reflection failures are reported as a displaytag decorator error, so callers handle
            // renderers and decorators alike.
            throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, pRendererName, ex);
        }
    }
}
