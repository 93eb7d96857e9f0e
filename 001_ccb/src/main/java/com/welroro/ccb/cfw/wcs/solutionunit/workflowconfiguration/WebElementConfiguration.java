package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Utility class for accessing Registry setting related to web element
 * configuration. To change the structure of the Registry setting, simply change
 * the registry path setting you want to access.
 */
@Component
public class WebElementConfiguration
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/WebElementConfiguration.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final String REG_WEBELEMENT_INPUT_IDENTIFIER_PREFIX = "FUNC_WCLT/WebElementInputIdentifierPrefix/";
    private static final String REG_WEBELEMENTS = "FUNC_WCLT/WebElements/";

    private static final String REG_SOLUTION_UNIT_NAME = "SolutionUnitName";
    private static final String REG_VIEW_NAME = "ViewName";
    private static final String REG_HANDLER_METHOD = "HandlerMethod";
    private static final String REG_PREPARE_PAGE = "PreparePage";
    private static final String REG_FIRST_PAGE_DIALOG = "FirstPageDialog";
    private static final String REG_URL = "URL";

    public static final String CURRENT_WEB_ELEMENT_NAME = "CurrentWebElementName";

    /**
     * Keys are web element names, filled once from the Registry in the constructor and only read
     * afterwards.
     */
    private final Map<String, String> _idPrefixes = new HashMap<String, String>();
    private final Map<String, String> _solutionUnits = new HashMap<String, String>();
    private final Map<String, String> _viewNames = new HashMap<String, String>();
    private final Map<String, String> _handlerMethods = new HashMap<String, String>();
    /**
     * Static, unlike the other maps, so every instance writes into and reads from the same table;
     * a later instance only adds or overwrites entries.
     */
    private static final Map<String, Boolean> _preparePage = new HashMap<String, Boolean>();
    private final Map<String, String> _url = new HashMap<String, String>();
    /**
     * Static and shared across instances, like _preparePage.
     */
    private static final Map<String, Boolean> _firstPageDialog = new HashMap<String, Boolean>();

    /** Creates a new instance of WebElementConfiguration. */
    public WebElementConfiguration()
    {
        // Registry values are read only here; later Registry changes are not seen by this
        // instance.
        initializeMappings();
    }

    /**
     * Fills the internal maps with the configuration needed for the web
     * elements.
     */
    private void initializeMappings()
    {
        RegistryNode elements;
        RegistryEntry re;
        Registry reg = Registry.getInstance();

        elements = reg.getNode(REG_WEBELEMENTS);

        // Without the WebElements node every map stays empty and all getters return null.
        if (elements == null)
        {
            return;
        }

        // initialize web element input identifier prefix
        RegistryNode prefixes = reg.getNode(REG_WEBELEMENT_INPUT_IDENTIFIER_PREFIX);

        if (prefixes != null)
        {
            for (RegistryEntry ent : prefixes.listEntries())
            {
                _idPrefixes.put(ent.getKey(), ent.getValue());
            }
        }

        for (RegistryNode element : elements.listNodes())
        {
            String weName = element.getName();
            // initialize solution units
            re = element.getEntry(REG_SOLUTION_UNIT_NAME);
            // Blank or whitespace-only values are skipped, so the getter returns null instead of
            // an empty name; the stored value is kept untrimmed.
            if ((re != null) && (!re.getValue().trim().isEmpty()))
            {
                _solutionUnits.put(weName, re.getValue());
            }

            // initializes view names
            re = element.getEntry(REG_VIEW_NAME);
            if ((re != null) && (!re.getValue().trim().isEmpty()))
            {
                _viewNames.put(weName, re.getValue());
            }

            // initializes handler methods
            re = element.getEntry(REG_HANDLER_METHOD);
            if ((re != null) && (!re.getValue().trim().isEmpty()))
            {
                _handlerMethods.put(weName, re.getValue());
            }

            // initializes preparePage
            re = element.getEntry(REG_PREPARE_PAGE);
            // Only an explicit "false" (any case) is stored; any other value or a missing entry
            // leaves no map entry, which isPreparePage treats as true.
            if ((re != null) && "false".equals(re.getValue().toLowerCase(Locale.ENGLISH)))
            {
                // Relies on the HandlerMethod entry of this element having been read earlier in
                // the same loop pass; moving this block above it would always revert to true.
                if (getHandlerMethod(weName) == null)
                {
                    Log.CFWLogger.warning("The configuration for web element " + weName
                            + " is wrong. PreparePage is set to False, but HandlerMethod is missing. Reverting PreparePage to True.");
                    _preparePage.put(weName, Boolean.TRUE);
                }
                else
                {
                    _preparePage.put(weName, Boolean.FALSE);
                }
            }

            // initializes URLs
            re = element.getEntry(REG_URL);
            if ((re != null) && (!re.getValue().trim().isEmpty()))
            {
                // Inverted map: the key is the URL and the value is the element name. When two
                // elements share a URL, the one listed later wins.
                _url.put(re.getValue(), weName);
            }

            // initializes FirstPageDialog
            re = element.getEntry(REG_FIRST_PAGE_DIALOG);
            // Only "true" (any case) is stored; anything else is treated as false by
            // isFirstPageDialog.
            if ((re != null) && "true".equals(re.getValue().toLowerCase(Locale.ENGLISH)))
            {
                _firstPageDialog.put(weName, Boolean.TRUE);
            }
        }

        if (_solutionUnits.isEmpty())
        {
            return;
        }
    }

    /**
     * Returns the name of the web element based on the given <code>url</code>.
     * @param pUrl url to get web element name for
     * @return name of the web element corresponding to the given
     *         <code>url</code>
     */
    public String getWebElementNameFromUrl(String pUrl)
    {
        return _url.get(pUrl);
    }

    /**
     * Returns the name of the solution unit associated with the specified web
     * element.
     * @param pWebElementName web element to get the solution unit name for
     * @return solution unit name of the web element specified by the parameter
     */
    public String getSolutionUnitName(String pWebElementName)
    {
        return _solutionUnits.get(pWebElementName);
    }

    /**
     * Returns the name of the view to be rendered by the current web element
     * @param pWebElementName web element to get the view name for
     * @return name of the view of the web element specified by the parameter
     */
    public String getViewName(String pWebElementName)
    {
        return _viewNames.get(pWebElementName);
    }

    /**
     * Returns the name of the handler method associated with the current web
     * element.
     * @param pWebElementName web element to get the handler method for
     * @return name of the handler method associated with the specified web
     *         element
     */
    public String getHandlerMethod(String pWebElementName)
    {
        return _handlerMethods.get(pWebElementName);
    }
    
    /**
     * Returns the prefix of the input field id based on the given
     * <code>key</code>.
     * <p>
     * The web pages use prefixes for the ids of input fields in order to keep
     * them unique. These prefixes must match the prefixes given in the HTML
     * views. They are externalized using this registry setting.
     * @param pKey the key to get the prefix for.
     * @return prefix of the input field id based on the given <code>key</code>
     */
    public String getIdPrefix(String pKey)
    {
        return _idPrefixes.get(pKey);
    }

    /**
     * Method used to determine if the page has to be prepared or if only the
     * validation has to be performed.
     *
     * @return <code>true</code> if the page has to be prepared and visualized.
     *         Otherwise <code>false</code>.
     */
    public boolean isPreparePage()
    {
        // With no current context the answer is false, while a context whose element has no entry
        // yields true.
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        if (context != null)
        {
            // The current element name is taken from the context attribute under
            // CURRENT_WEB_ELEMENT_NAME; if it is null or unknown, the default true applies.
            String weName = (String) context.getAttribute(CURRENT_WEB_ELEMENT_NAME);
            Boolean value = _preparePage.get(weName);
            if ((value != null) && (Boolean.FALSE.equals(value)))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the web element for the current page is a
     * dialog and the page is the first page of this dialog, otherwise returns
     * <code>false</code>.
     *
     * @return <code>true</code> if the web element for the current page is a
     *         dialog and the page is the first page of this dialog, otherwise
     *         <code>false</code>.
     *
     */
    public boolean isFirstPageDialog()
    {
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        if (context != null)
        {
            String weName = (String) context.getAttribute(CURRENT_WEB_ELEMENT_NAME);
            // Only TRUE is ever stored, so a non-null value means true.
            Boolean fpd = _firstPageDialog.get(weName);
            if (fpd != null)
            {
                if (Boolean.FALSE.equals(fpd))
                {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
