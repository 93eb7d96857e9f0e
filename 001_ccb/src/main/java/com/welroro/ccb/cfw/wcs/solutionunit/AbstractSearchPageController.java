package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.HomeFactory;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.WriteModel;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.DefaultSearchTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfwutil.ErrorUtils;
import com.welroro.ccb.cfwutil.ExtendedAbstractPageController;
import com.welroro.ccb.cfwutil.ModelUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractSearchPageController
	extends ExtendedAbstractPageController {
	/**
	* This data field identifies the version of the source file containing
	* this Java class.
	*/
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/AbstractSearchPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Key to use to store the selected entry in the context.
	 */
	protected final String CTX_SELECTED_ENTRY;

	/**
	 * Key to use to store the search criteria in the context.
	 */
	protected final String CTX_CRITERIA;

	/**
	 * The key to use to store the search results in the context.
	 */
	protected final String CTX_RESULT;

	/**
	 * The key to use to store the table in the context.
	 */
	protected final String CTX_TABLE;

	/**
	 * Key to use to store the table in the request.
	 */
	protected final String REQ_TABLE;

	/**
	 * Key to use to store the search criteria in the request.
	 */
	protected final String REQ_CRITERIA;

	/**
	 * Name of the properties to show in the table.
	 */
	private final String[] TABLE_PROPERTIES_NAMES;

	/**
	 * Resource keys for the properties in the table.
	 */
	private final String[] TABLE_RESOURCE_KEYS;

	/**
	 * Name of the model to search for.
	 */
	private String MODEL_NAME;

	/**
	 * The next step to call in the sugu.
	 */
	private final String nextStepParam;

	/**
	 * Url to use for the table.
	 */
	private final String TABLE_URL;
	/**
	 * Keep search results or recalculate them when a new search
	 * should be executed
	 */
	private final boolean KEEP_RESULTS;
	
	/**
	 * Constant which contains the resource key for the
	 * validation exception which should be thrown, when
	 * the defined search criteria does not limit the
	 * search result.
	 */
	public static final String SEARCH_CRITERIA_IS_TOO_BROAD_MESSAGE_RESOURCE_KEY
		= "SearchCriteriaIsTooBroad_Key";

	/**
	 * Constant which contains the resource key for the
	 * validation exception which should be thrown, when
	 * no item has been selected to proceed.
	 */
	public static final String SELECT_ITEM_TO_PROCEED_KEY =
		"SelectItemToProceed_Key";

	/**
	 * Button name used to invoke OK.
	 */
	public static final String JSP_USE_BUTTON = "JSP_USE_BUTTON";
	

	/**
	 * Constructor.
	 * 
	 * @param modelName a search model name
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys) {
		// The constructor chain always ends in the nine-argument constructor. Overloads that take
		// no reqTable, nextStep, tableUrl or keepResults pass null or false for them.
		this(modelName, ctxCriteria, ctxSelectedEntry, tableProperties,
		     tableResourceKeys, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param modelName a search model name
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 * @param tableUrl Url of the next page to display the table entries
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys,
		final String tableUrl) {
		this(modelName, ctxCriteria, ctxSelectedEntry, tableProperties,
		     tableResourceKeys, tableUrl, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param modelName a search model name
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 * @param nextStep the next step to execute in the sugu
	 * @param tableUrl Url of the next page to display the table entries
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys,
		final String nextStep,
		final String tableUrl) {
		this(modelName, null, ctxCriteria, ctxSelectedEntry,
		     tableProperties, tableResourceKeys, nextStep, tableUrl, false);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param modelName a search model name
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 * @param keepResults keep results while displaying other pages of the solution
	 * unit
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys,
		final boolean keepResults) {
		this (modelName, ctxCriteria, ctxSelectedEntry, tableProperties,
			  tableResourceKeys, null, keepResults);
	}

	/**
	 * Constructor.
	 * 
	 * @param modelName a search model name
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 * @param tableUrl Url of the next page to display the table entries
	 * @param keepResults keep results while displaying other pages of the solution
	 * unit
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys,
		final String tableUrl,
		final boolean keepResults) {
		this (modelName, null, ctxCriteria, ctxSelectedEntry, tableProperties,
			  tableResourceKeys, null, tableUrl, keepResults);
	}

	/**
	 * Constructor.
	 * 
	 * @param modelName a search model name
	 * @param reqTable request key to store the table
	 * @param ctxCriteria a key to store the search criteria
	 * @param ctxSelectedEntry a key to store the selected result
	 * @param tableProperties properties to show in the table
	 * @param tableResourceKeys resource keys for the table properties
	 * @param nextStep the next step to execute in the sugu
	 * @param tableUrl Url of the next page to display the table entries
	 * @param keepResults keep results while displaying other pages of the solution
	 * unit
	 */
	public AbstractSearchPageController(
		final String modelName,
		final String reqTable,
		final String ctxCriteria,
		final String ctxSelectedEntry,
		final String[] tableProperties,
		final String[] tableResourceKeys,
		final String nextStep,
		final String tableUrl,
		final boolean keepResults) {
		super();
		CTX_SELECTED_ENTRY = ctxSelectedEntry;
		CTX_CRITERIA = ctxCriteria;
		// Without a reqTable, the table is stored in the request under the same name as the
		// selected-entry context key.
		REQ_TABLE = reqTable != null ? reqTable : CTX_SELECTED_ENTRY;
		// The criteria use the same key in the request as in the context.
		REQ_CRITERIA = CTX_CRITERIA;
		MODEL_NAME = modelName;
		TABLE_RESOURCE_KEYS = tableResourceKeys;
		TABLE_PROPERTIES_NAMES = tableProperties;
		nextStepParam = nextStep;
		TABLE_URL = tableUrl;
		KEEP_RESULTS = keepResults;

		// Context keys unique to this controller instance:
		CTX_TABLE = "CTX_SearchTable" + hashCode();
		// Adding hashCode makes the keys specific to this controller instance. A new instance with
		// a different hash code does not see the results stored by an earlier one.
		CTX_RESULT = "CTX_SearchResult" + hashCode();
	}

	/**
	 * Prepares the search result page.
	 * 
	 * @param request current http request
	 */
	public void preparePage(final HttpServletRequest request) {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();

		WriteModel criteria = getSearchCriteriaModel(request);
		request.setAttribute(REQ_CRITERIA, criteria);
		// The criteria model is read from the context. If nothing is stored under CTX_CRITERIA,
		// null is put into the request and passed on.
		ModelUtils.addIndependentModel(criteria);

		SearchResult result =
			(SearchResult) context.getAttribute(CTX_RESULT);
		TableContents table =
			(TableContents) context.getAttribute(CTX_TABLE);
		// A pending result is turned into a table once and then removed, so a later request reuses
		// the stored table and only updates which rows are selected.
		if (result != null) {
			// New search results to display
			table = createTable(request);
			context.setAttribute(CTX_TABLE, table);
			context.removeAttribute(CTX_RESULT);
		} else if (table != null) {
			int[] selectedRows = getSelectedRows(REQ_TABLE, request);
			// The special array {-1} from getSelectedRows, meaning no row is selected, is passed
			// through to the table unchanged.
			table.setSelected((selectedRows != null) ? selectedRows : new int[0]);
		}
		// If there is neither a result nor a table, null is stored under REQ_TABLE.
		request.setAttribute(REQ_TABLE, table);
	}


	/**
	 * Entering point of the page
	 * 
	 * @param request current http-request
	 * @return jsp result to display
	 */
	public String processPage(
		final HttpServletRequest request,
		final HttpServletResponse response) {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();

		if (isSubmitButtonPressed(request)) {
			if (!validate(request)) {
				return PAGE_VALIDATION_FAILED_RESULT;
			}
			// clear(true) drops the old result and table even when KEEP_RESULTS is set, so the new
			// search starts empty.
			clear(true);
			search(request);
		} else if (isOkButtonPressed(request)
			|| isButtonPressed(request, JSP_USE_BUTTON)) {

			// A returned {-1} means no row is selected and leads to the select-an-item message.
			int[] selectedRows = getSelectedRows(REQ_TABLE, request);
			if (selectedRows != null && selectedRows.length > 0
				&& selectedRows[0] != -1) {
				// Save the selected entry
				TableContents table =
					(TableContents) context.getAttribute(CTX_TABLE);

				// Clear & set result
				clear(false);
				// Only the first selected row is stored. The table comes from the context and is
				// assumed to exist.
				context.setAttribute(CTX_SELECTED_ENTRY,
					table.getSelectedModels(selectedRows)[0]);
				return "OK_Result";
			} else {
				setPageValidationException(
					request,
					ErrorUtils.getCommonError(SELECT_ITEM_TO_PROCEED_KEY));
				return PAGE_VALIDATION_FAILED_RESULT;
			}
		} else if (isCancelButtonPressed(request)) {
			clear(false);
			return "Cancel_Result";
		}
		// Any other button is passed to the superclass handling.
		return super.processPage(request, response);
	}

	/**
	 * Returns true, if no validation should occur. This includes the OK
	 * button and the restrictions of the super class.
	 * 
	 * @param request current http-request
	 * @return <code>true</code> if the validation should be skipped
	 */
	public boolean isValidationRestricted(HttpServletRequest request) {
		// OK only picks a row from the existing results, so the criteria fields are not validated.
		return isOkButtonPressed(request) || super.isValidationRestricted(request);
	}

	/**
	 * Clears the search results and the search criteria for a new search.
	 * 
	 * @param request current http-request
	 * @return <code>true</code> if the reset button was pressed, otherwise
	 * <code>false</code>
	 */
	protected boolean isResetButtonPressed(final HttpServletRequest request) {
		if (super.isResetButtonPressed(request)) {
			// Reset clears the results and the criteria here, as a side effect of the check, and
			// getResult then returns before any cache is built.
			clear(true);
			clearSearchCriterias(request);
			return true;
		}
		return false;
	}


	/**
	 * Clears the search results, keeps the search criteria.
	 * @param forceClear is used by specializations
	 * to force the clear process.
	 */
	public void clear(boolean forceClear)
	{//clear(boolean forceClear)
	    SolutionUnitContext context = SolutionUnitContext.getCurrent();
	    // Keeping results skips this removal unless it is forced. The selected entry below is
	    // always removed.
	    if(forceClear == true || KEEP_RESULTS == false)
	    {
	    	context.removeAttribute(CTX_RESULT);
	    	context.removeAttribute(CTX_TABLE);
	    }
	    context.removeAttribute(CTX_SELECTED_ENTRY);
	}

	/**
	 * Clears the search criteria stored in context.
	 * 
	 * @param request current http-request
	 */
	protected void clearSearchCriterias(final HttpServletRequest request) {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();
		context.removeAttribute(CTX_CRITERIA);
		// The return value is discarded. The call is there only for any override that rebuilds the
		// criteria model.
		getSearchCriteriaModel(request);
	}

	
	/**
	 * Starts the search with a set of defined search criteria's.
	 * 
	 * @param request current http-request
	 */
	protected void search(HttpServletRequest request) {
		// Get context data:
		SolutionUnitContext context = SolutionUnitContext.getCurrent();
		String searchModelName = MODEL_NAME;
		ReadModel criteria =
			(ReadModel) context.getAttribute(CTX_CRITERIA);

		// Search and store result in context:
		SearchResult result = HomeFactory.instance().getDataHome(searchModelName).search(criteria);
		// The result is stored only as pending. preparePage turns it into the table on the next
		// render.
		context.setAttribute(CTX_RESULT, result);

		// Warning, if not all entries have been found:
		if (!result.getResultIsComplete()) {
			// The result is kept and shown even when it is incomplete, and the warning is attached
			// only as a validation exception in the request.
			setPageValidationException(
				request,
				ErrorUtils.getCommonError(
					SEARCH_CRITERIA_IS_TOO_BROAD_MESSAGE_RESOURCE_KEY));
		}
	}

	/**
	 * @see ExtendedAbstractPageController#validate(HttpServletRequest)
	 */
	protected boolean validate(final HttpServletRequest request) {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();
		DataContainer data = (DataContainer) context.getAttribute(CTX_CRITERIA);

		// Evaluate data:
		FormCache formCache = getFormCache();
		// The values the user entered are written into the criteria model before invalid
		// attributes are removed and before the search runs.
		formCache.writeCache();

		// Remove dependent & invalid attributes from the search criteria:
		ModelUtils.removeInvalidAttributes(data);

		// This always succeeds, so the Submit path never returns a validation failure from here.
		return true;
	}

	/**
	 * Creates and prepares the table to display.
	 * 
	 * @param request current http-request
	 * @return created table
	 */
	protected TableContents createTable(HttpServletRequest request) {
		// Create table:
		SearchResult result =
			(SearchResult) SolutionUnitContext.getCurrent().getAttribute(
				CTX_RESULT);
		String nextStep = null;
		// Without a next-step parameter the table links to TABLE_URL relative to the base URL.
		// With one, TABLE_URL is passed as that parameter on the current URI.
		if (nextStepParam == null) {
			// Link to a direct url:
			nextStep =
				TABLE_URL != null
					? HttpRequestUtils.getBaseURL(request) + TABLE_URL
					: null;
		} else {
			// Link to a sugu param (DialogPages for example):
			nextStep =
				TABLE_URL != null
					? HttpRequestUtils.appendParameter(
						request.getRequestURI(),
						nextStepParam,
						TABLE_URL)
					: null;
		}

		// Without a link target the table is built with no row link.
		TableContents table =
			(nextStep != null)
				? new DefaultSearchTableContents(
					result,
					TABLE_PROPERTIES_NAMES,
					TABLE_RESOURCE_KEYS,
					getResourceBundleName(request),
					0,
					nextStep,
					0)
				: new DefaultSearchTableContents(
					result,
					TABLE_PROPERTIES_NAMES,
					TABLE_RESOURCE_KEYS,
					getResourceBundleName(request),
					0);
		return table;
	}

	/**
	 * Returns the search criteria model stored in the context.
	 * 
	 * @param request current http-request
	 * @return the search criterias model
	 */
	protected WriteModel getSearchCriteriaModel(final HttpServletRequest request) {
		return (WriteModel) SolutionUnitContext.getCurrent().getAttribute(CTX_CRITERIA);
	}
	
}
