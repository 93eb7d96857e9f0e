package com.welroro.ccb.common.clients.gui;

import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Jumps to the first model entry whose lower-cased text starts with the keys typed so far; returns
 * -1 when none matches.
 */
public class CompletionKeySelectionManager implements
		JComboBox.KeySelectionManager {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/CompletionKeySelectionManager.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	long _lastCall = 0;

	String _entered = "";

	public CompletionKeySelectionManager() {
		_lastCall = System.currentTimeMillis();
	}

	@Override
	public int selectionForKey(char pKey, ComboBoxModel pModel) {
		long lCurrent = System.currentTimeMillis();
		// keys typed within one second are combined into one prefix
		if (_lastCall + 1000 < lCurrent)
			_entered = String.valueOf(pKey);
		else
			_entered += String.valueOf(pKey);
		_lastCall = lCurrent;
		for (int i = 0; i < pModel.getSize(); i++) {
			String lCurrentEntry = pModel.getElementAt(i).toString()
					.toLowerCase(Locale.ENGLISH);
			// Entry and typed prefix are both lower-cased, so the match ignores case.
			if (lCurrentEntry.startsWith(_entered.toLowerCase(Locale.ENGLISH)))
				return i;
		}
		return -1;
	}
}
