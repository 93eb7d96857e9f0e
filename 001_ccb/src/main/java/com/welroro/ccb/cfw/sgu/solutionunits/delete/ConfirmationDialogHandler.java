/*
 * Prepares everything a confirmation dialog view reads from the request: the message key with a
 * default, up to four message arguments, a localized title and button labels, an optional help
 * URL, render path, view and handler overrides, close behaviour and dialog type. Values placed on
 * the request earlier under "renderPathAlt", "viewNameAlt", "requestMappingAlt" and
 * REQ_CLOSE_DIALOG are picked up, so callers set those before calling prepareConfirmationDialog.
 * The models to delete go into the current SolutionUnitContext rather than the request. DialogType
 * supplies the type names written to the request and resolves them back from strings.
 */
package com.welroro.ccb.cfw.sgu.solutionunits.delete;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ConfirmationDialogHandler {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/delete/ConfirmationDialogHandler.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Framework bundle consulted first for the Yes, No and Close labels; a caller bundle can
	 * override each of them afterwards.
	 */
	public static final String CONFIRMATION_BUNDLE = "com.welroro.ccb.cfw.sgu.solutionunits.resource.DeleteConfirmationBundle";

	/**
	 * Request attribute names, all prefixed "confirm:"; ARG0 to ARG3 hold the message arguments by
	 * position.
	 */
	public static final String REQ_MESSAGE_ARG0 = "confirm:REQ_MESSAGE_ARG0";
	public static final String REQ_MESSAGE_ARG1 = "confirm:REQ_MESSAGE_ARG1";
	public static final String REQ_MESSAGE_ARG2 = "confirm:REQ_MESSAGE_ARG2";
	public static final String REQ_MESSAGE_ARG3 = "confirm:REQ_MESSAGE_ARG3";
	public static final String REQ_MESSAGE_RESOURCE_KEY = "confirm:REQ_MESSAGE_RESOURCE_KEY";
	public static final String REQ_MESSAGE_RESOURCE_BUNDLE = "confirm:REQ_MESSAGE_RESOURCE_BUNDLE";
	public static final String REQ_RENDERPATH = "confirm:REQ_RENDERPATH";
	public static final String REQ_VIEW_NAME = "confirm:REQ_VIEW_NAME";
	public static final String REQ_HANDLER = "confirm:REQ_HANDLER";
	public static final String REQ_YES_BUTTON = "confirm:REQ_YES_BUTTON";
	public static final String REQ_NO_BUTTON = "confirm:REQ_NO_BUTTON";
	public static final String REQ_CLOSE_BUTTON = "confirm:REQ_CLOSE_BUTTON";
	public static final String REQ_CLOSE_DIALOG = "confirm:REQ_CLOSE_DIALOG";
	public static final String REQ_DIALOG_TYPE = "confirm:REQ_DIALOG_TYPE";

	public ConfirmationDialogHandler() {
		super();
	}

	/**
	 * The lowercase constant names are written to the request as REQ_DIALOG_TYPE, and get turns
	 * such a name back into the constant.
	 */
	public enum DialogType {
		success,
		action,
		info;

		/**
		 * Filled once in the static block and keyed by the exact name, so get("Success") or an
		 * unknown or null code returns null.
		 */
		private static final Map<String, DialogType> lookup = new HashMap<String, DialogType>();

		static {
			for (DialogType feature : EnumSet.allOf(DialogType.class))
				lookup.put(feature.name(), feature);
		}

		public static DialogType get(String pCode) {
			return lookup.get(pCode);
		}
	}

	/**
	 * Prepares the request and solution unit context attributes used by the confirmation dialog.
	 *
	 * @param request
	 * @param pTitleKey
	 *            resource key to use for the Dialog Title, if null, a default title will be used
	 * @param pConfirmationMsgResourceKey
	 *            resource key to use as confirmation message
	 * @param pConfirmationMsgArgs
	 *            array of up to 4 arguments for the confirmation message
	 */
	public void prepareConfirmationDialog(HttpServletRequest request, String pTitleKey, String pConfirmationMsgResourceKey, Object[] pConfirmationMsgArgs,
			String pHelpUrl, boolean pShowOnlyOneConfirmationButton, Object modelsForDeletion, String pMessageResourceBundle, DialogType pDialogType,
			boolean closeParent) {

		SolutionUnitContext suContext = SolutionUnitContext.getCurrent();

		// A null key falls back to "DefaultDelete_Message_Key", so the view always finds a message
		// key.
		request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_RESOURCE_KEY,
				pConfirmationMsgResourceKey != null ? pConfirmationMsgResourceKey : "DefaultDelete_Message_Key");
		String blank = "";

		// Only the first four elements are copied and later ones are ignored; null elements become
		// empty strings, while positions past the array's end are not set at all. Example: {"A",
		// null} sets ARG0 "A" and ARG1 "", leaving ARG2 and ARG3 unset.
		if (pConfirmationMsgArgs != null && pConfirmationMsgArgs.length > 0) {
			if (pConfirmationMsgArgs.length > 0) {
				request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_ARG0, pConfirmationMsgArgs[0] != null ? pConfirmationMsgArgs[0] : blank);
			}

			if (pConfirmationMsgArgs.length > 1) {
				request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_ARG1, pConfirmationMsgArgs[1] != null ? pConfirmationMsgArgs[1] : blank);
			}

			if (pConfirmationMsgArgs.length > 2) {
				request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_ARG2, pConfirmationMsgArgs[2] != null ? pConfirmationMsgArgs[2] : blank);
			}

			if (pConfirmationMsgArgs.length > 3) {
				request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_ARG3, pConfirmationMsgArgs[3] != null ? pConfirmationMsgArgs[3] : blank);
			}
		}

		// With a title key the text is looked up in the caller's bundle with "Delete" passed as
		// the first argument; without one, the literal "Delete" is used unlocalized.
		String title = pTitleKey != null ? WebLocalizationManager.getLocalizedText("Delete", pTitleKey, null, pMessageResourceBundle) : "Delete";

		request.setAttribute("FW_ConfirmationDialogTitle", title);

		if (pHelpUrl != null) {
			request.setAttribute("FW_HelpUrl", pHelpUrl);
		}

		// Two-step lookup: the label from CONFIRMATION_BUNDLE is passed as the first argument to
		// the lookup under the same key in the caller's bundle, when one is given.
		String yesLabel = WebLocalizationManager.getLocalizedText("YES", "Yes_Button_Key", null, CONFIRMATION_BUNDLE);

		if (pMessageResourceBundle != null) {
			yesLabel = WebLocalizationManager.getLocalizedText(yesLabel, "Yes_Button_Key", null, pMessageResourceBundle);
		}

		request.setAttribute("FW_ConfirmationDialogYesLabel", yesLabel);

		String noLabel = WebLocalizationManager.getLocalizedText("NO", "No_Button_Key", null, CONFIRMATION_BUNDLE);

		if (pMessageResourceBundle != null) {
			noLabel = WebLocalizationManager.getLocalizedText(noLabel, "No_Button_Key", null, pMessageResourceBundle);
		}

		request.setAttribute("FW_ConfirmationDialogNoLabel", noLabel);
		// The close label and the flag are set only in one-button mode; otherwise the flag
		// attribute is absent rather than FALSE.
		if (pShowOnlyOneConfirmationButton) {
			String closeLabel = WebLocalizationManager.getLocalizedText("CLOSE", "Close_Button_Key", null, CONFIRMATION_BUNDLE);

			if (pMessageResourceBundle != null) {
				closeLabel = WebLocalizationManager.getLocalizedText(closeLabel, "Close_Button_Key", null, pMessageResourceBundle);
			}

			request.setAttribute("FW_ConfirmationDialogCloseLabel", closeLabel);

			request.setAttribute("FW_ConfirmationDialogShowOnlyOneConfirmationButton", Boolean.TRUE);
		}

		// The caller's bundle is recorded for the message only when an explicit message key was
		// given, not for the default key.
		if (pConfirmationMsgResourceKey != null) {
			request.setAttribute(ConfirmationDialogHandler.REQ_MESSAGE_RESOURCE_BUNDLE, pMessageResourceBundle);
		}

		// Overrides placed on the request beforehand are copied to the "confirm:" names; absent
		// values leave those attributes unset.
		String renderPath = (String) request.getAttribute("renderPathAlt");
		if (renderPath != null) {
			request.setAttribute(ConfirmationDialogHandler.REQ_RENDERPATH, renderPath);
		}

		String viewName = (String) request.getAttribute("viewNameAlt");
		if (viewName != null) {
			request.setAttribute(ConfirmationDialogHandler.REQ_VIEW_NAME, viewName);
		}

		String handler = (String) request.getAttribute("requestMappingAlt");
		// Without a "requestMappingAlt" override the dialog is handled by "processConfirmDialog".
		request.setAttribute(ConfirmationDialogHandler.REQ_HANDLER, handler != null ? handler : "processConfirmDialog");

		Boolean closeDialog = (Boolean) request.getAttribute(REQ_CLOSE_DIALOG);
		// A value the caller set beforehand is kept; otherwise the dialog closes by default.
		request.setAttribute(REQ_CLOSE_DIALOG, closeDialog != null ? closeDialog : Boolean.TRUE);

		if (closeParent) {
			request.setAttribute("dialogAction", "closeParent");
		} else {
			request.setAttribute("dialogAction", "dontCloseParent");
		}

		// A null type falls back to action.
		if (pDialogType != null) {
			request.setAttribute(ConfirmationDialogHandler.REQ_DIALOG_TYPE, pDialogType.name());
		} else {
			request.setAttribute(ConfirmationDialogHandler.REQ_DIALOG_TYPE, DialogType.action.name());
		}
		// Stored in the solution unit context under "FW_ModelsForDeletion"; null is stored as
		// given.
		suContext.setAttribute("FW_ModelsForDeletion", modelsForDeletion);
	}

}
