/*
 * Modal login dialog that collects user name, password and server, prefilled from the constructor
 * arguments. The constructor lays out labels beside their fields, adds Ok and Cancel buttons and
 * centres the window on screen; both buttons and closing the window hide and dispose it. Callers
 * read the values through the getters and check isOK, which is true only after Ok was pressed.
 */
package com.welroro.ccb.common.clients.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class LoginDialog extends JDialog implements ActionListener {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/LoginDialog.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	/**
	 * Set only by the Ok button; Cancel or closing the window leaves it false.
	 */
	private boolean _isOK = false;

	private final JTextField _userName = new JTextField(8);

	private final JTextField _server = new JTextField();

	private final JPasswordField _password = new JPasswordField(8);

	public LoginDialog(Frame owner, String pServer, String pUser, String pPassword) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is hidden.
		super(owner, "Login Dialog", true);
		_isOK = false;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});

		_userName.setText(pUser);
		_userName.setEditable(true);
		_server.setText(pServer);
		_server.setEditable(true);
		_password.setText(pPassword);
		_password.setEditable(true);

		JLabel userNameLabel = new JLabel("User name: ", SwingConstants.RIGHT);
		JLabel passwordLabel = new JLabel("Password: ", SwingConstants.RIGHT);
		JLabel serverLabel = new JLabel("Server: ", SwingConstants.RIGHT);

		// CHECKSTYLE:OFF
		// (LayoutManager initializers)
		Container lContainer = getContentPane();
		lContainer.setLayout(new BoxLayout(lContainer, BoxLayout.Y_AXIS));

		Container connectionPanel = new JPanel(false);
		lContainer.add(connectionPanel);
		connectionPanel.setLayout(new BoxLayout(connectionPanel,
				BoxLayout.X_AXIS));
		JPanel namePanel = new JPanel(false);
		// Labels and fields each sit in a one-column grid, so the three labels line up row by row
		// with user name, password and server.
		namePanel.setLayout(new GridLayout(0, 1));
		namePanel.add(userNameLabel);
		namePanel.add(passwordLabel);
		namePanel.add(serverLabel);
		JPanel fieldPanel = new JPanel(false);
		fieldPanel.setLayout(new GridLayout(0, 1, 2, 2));
		fieldPanel.add(_userName);
		fieldPanel.add(_password);
		JPanel serverPanel = new JPanel(false);
		// The server field gets its own one-row panel, which fills the third row of the field
		// grid.
		serverPanel.setLayout(new GridLayout(1, 2, 2, 2));
		serverPanel.add(_server);
		fieldPanel.add(serverPanel);
		connectionPanel.add(namePanel);
		connectionPanel.add(fieldPanel);

		JPanel lButtonPanel = new JPanel(false);
		// Four columns, with spacer labels on either side of Ok and Cancel so the buttons sit in
		// the middle.
		lButtonPanel.setLayout(new GridLayout(1, 4, 2, 6));
		JLabel lblSpacer = new JLabel(" ");
		JButton lOk = new JButton("Ok");
		// Pressing Enter triggers Ok.
		this.getRootPane().setDefaultButton(lOk);
		lOk.addActionListener(this);
		JLabel lblSpacer2 = new JLabel(" ");
		JButton lCancel = new JButton("Cancel");
		lCancel.addActionListener(this);
		lButtonPanel.add(lblSpacer);
		lButtonPanel.add(lOk);
		lButtonPanel.add(lCancel);
		lButtonPanel.add(lblSpacer2);
		lContainer.add(lButtonPanel);

		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: on a 1920-pixel-wide screen a 300-pixel-wide dialog gets x = (1920 -
		// 300) / 2 = 810.
		setLocation((d.width - getSize().width) / 2,
				(d.height - getSize().height) / 2);
		// CHECKSTYLE:ON
	}

	public String getUserName() {
		return _userName.getText();
	}

	public String getPassword() {
		// The password field returns a char array, which is turned into a String here.
		return new String(_password.getPassword());
	}

	public String getServer() {
		return _server.getText();
	}

	public boolean isOK() {
		return _isOK;
	}

	@Override
	public void actionPerformed(ActionEvent pEvent) {
		// A JButton's action command defaults to its label, so the strings "Ok" and "Cancel" pick
		// the branch; any other command does nothing.
		String lAction = pEvent.getActionCommand();
		if ("Cancel".equals(lAction)) {
			setVisible(false);
			dispose();
		} else if ("Ok".equals(lAction)) {
			_isOK = true;
			setVisible(false);
			dispose();
		}
	}

}
