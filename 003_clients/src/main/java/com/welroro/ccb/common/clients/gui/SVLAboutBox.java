package com.welroro.ccb.common.clients.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal about dialog of the SOI Tool GUI, opened from Help &gt; About. It is created once by its
 * frame and only hidden when closed, so it can be shown again.
 */
class SVLAboutBox extends JDialog implements ActionListener {

	/**
	 * @param owner
	 *            the frame that owns the dialog and over which it is centred
	 */
	public SVLAboutBox(Frame owner) {
		// Modal: input to the owner is blocked until the dialog is hidden.
		super(owner, "About", true);
		// Closing only hides the dialog, so the frame can show the same instance again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		JPanel lTextPanel = new JPanel(new GridLayout(0, 1));
		lTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lTextPanel.add(new JLabel("SOITool: Service Oriented Interface tool"));
		lTextPanel.add(new JLabel("GUI mode"));

		JButton lOk = new JButton("Ok");
		lOk.addActionListener(this);
		// Enter closes the dialog through Ok.
		getRootPane().setDefaultButton(lOk);
		JPanel lButtonPanel = new JPanel();
		lButtonPanel.add(lOk);

		getContentPane().add(lTextPanel, BorderLayout.CENTER);
		getContentPane().add(lButtonPanel, BorderLayout.SOUTH);
		pack();
		// Called after pack, as centring needs the final size.
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent pEvent) {
		// Hidden, not disposed, to match HIDE_ON_CLOSE and allow reuse.
		setVisible(false);
	}
}
