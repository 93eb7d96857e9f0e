/*
 * A Swing tool that reads one or more XML files and writes a Java class of String constants, one
 * per arg element, into a chosen output file. Open CDF stores the chosen files and the first
 * file's directory, then enables Save as. Save as asks for an output file, confirming an
 * overwrite, and passes both to constantsWriter. constantsWriter backs up any existing file to
 * .bak and merges each input's constants into it. Each input gets a block between //<begin>ID and
 * //<end>ID markers, so running it again on the same input replaces that block. It also writes a
 * .log of what it added and removed.
 */
package com.welroro.ccb.cfwutil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** 
 *This program will pick up CDF files and write out the equivalent java constants.
 *
 */
public class CDF2JavaConst extends JFrame {
	/**Holds what(1) version info*/
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/CDF2JavaConst.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/** Menu-Bar */
	private JMenuBar jMenuBar;
	/** Menu */
	private JMenu jMenuHelp, fileMenu, jMenuSettings;
	/** MenuItems */
	private JMenuItem jMenuItemSaveAs, jMenuItemOpen;
	/**
	 * When checked, constantsWriter writes no javadoc block above each constant.
	 */
	private JCheckBoxMenuItem jMenuItemComments;
	private JMenuItem jMenuItemHelp;
	/** DTD:Arguments*/

	private static final String ARG_NAME = "arg";
	/**
	 * Used for both the root element's name, which becomes the block ID, and each arg's constant
	 * name.
	 */
	private static final String NAME_ATTRIBUTE_NAME = "name";
	private static final String MANDATORY_ATTRIBUTE = "mandatory";
	private static final String TYPE_ATTRIBUTE = "type";
	/** 
	 * Directory of the first selected CDF.
	 * It is used as the default location of the Const.java. 
	 */
	private String rootDir;
	/** Output */
	private JTextArea textArea;
	/** CDF */
	private File[] selectedCDF;
	/**
	 *Constructor 
	 */
	public CDF2JavaConst() {
		// The window is set to 600x400, clamped to the screen and centred; on a 1280x1024 screen
		// it lands at (340, 312).
		initComponents();
		setSize(600, 400);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// Clamping keeps the centring offsets from going negative on small screens.
		if (size.height > screenSize.height) {
			size.height = screenSize.height;
		}
		if (size.width > screenSize.width) {
			size.width = screenSize.width;
		}
		setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		setVisible(true);
	}

	/** 
	 * Build the UI
	 */
	private void initComponents() {
		//main window
		setTitle("Webclient Development Tool");
		//menu			   
		jMenuBar = new JMenuBar();
		fileMenu = new JMenu();
		jMenuSettings = new JMenu();
		jMenuItemSaveAs = new JMenuItem();
		jMenuItemOpen = new JMenuItem();
		jMenuHelp = new JMenu();
		jMenuItemComments = new JCheckBoxMenuItem();
		jMenuItemHelp = new JMenuItem();
		//textarea 
		textArea = new JTextArea();
		JScrollPane scroll = new JScrollPane();
		//addlisteners	
		getContentPane().setLayout(new BorderLayout());
		scroll.setViewportView(textArea);
		getContentPane().add(scroll, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Closing the window ends the whole JVM, not just this frame.
				System.exit(0);
			}
		});

		jMenuItemSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItemSaveAsActionPerformed();
			}
		});

		jMenuItemOpen.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItemOpenActionPerformed();
			}
		});

		//set up jmenu 
		jMenuItemSaveAs.setText("Save as");
		// Save as stays disabled until Open CDF has stored at least one file, so rootDir is set
		// before selectOutputFile uses it.
		jMenuItemSaveAs.setEnabled(false);
		jMenuItemComments.setText("No Javadoc");
		jMenuItemOpen.setText("Open CDF");
		fileMenu.add(jMenuItemOpen);
		fileMenu.add(jMenuItemSaveAs);
		fileMenu.setText(" File ");
		jMenuSettings.setText(" Settings ");
		jMenuSettings.add(jMenuItemComments);
		jMenuHelp.setText(" Help ");
		jMenuBar.add(fileMenu);
		jMenuBar.add(jMenuSettings);
		jMenuBar.add(jMenuHelp);
		jMenuBar.setBorder(null);
		setJMenuBar(jMenuBar);

	}
	private void jMenuItemOpenActionPerformed() {
		// The text area is cleared so it lists only the current selection.
		textArea.setText("");
		JFileChooser chooser = new JFileChooser(".");
		chooser.setDialogTitle("Choose one or more CDF ");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		chooser.changeToParentDirectory();
		//show the open dialog
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			selectedCDF = chooser.getSelectedFiles();
			// The first selected file's directory becomes the default location offered for
			// Const.java.
			rootDir = selectedCDF[0].getParent();
			for (int i = 0; i < selectedCDF.length; i++) {
				textArea.append(selectedCDF[i].toString() + "\n");
			}
			//enable the save as option
			jMenuItemSaveAs.setEnabled(true);
		}
	}

	private void jMenuItemSaveAsActionPerformed() {
		//where to store the output file
		File fout = selectOutputFile();
		// Nothing is written if the dialog was cancelled or the user declined to overwrite.
		if (selectedCDF != null && fout != null) {
			try {
				constantsWriter(selectedCDF, fout);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException exception) {
				// The red foreground is set here and not reset by later output.
				textArea.setForeground(new Color(240, 0, 0));
				textArea.setText("Invalid CDF or DTD missing");
			}
		}
	}

	private File selectOutputFile() {
		File fout = null;
		JFileChooser chooser = new JFileChooser();

		chooser.setDialogTitle("Choose Outputfile");
		chooser.requestFocus();
		// Const.java is proposed as the default output name.
		chooser.setSelectedFile(new File(rootDir, "Const.java"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(new File("."));

		int result = chooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			fout = chooser.getSelectedFile();

			//is the file already exists, initialize a confirm dialog
			if (fout.exists()) {
				// An existing file triggers a hand-built Yes/No dialog instead of writing straight
				// away.
				final JOptionPane optionPane =
					new JOptionPane(
					"Update existing file ?",
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION);

				// The dialog is modal, so setVisible(true) below blocks until the listener hides
				// it.
				final JDialog dialog = new JDialog(this, "Confirm Update", true);
				//center the dialog
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension size = dialog.getSize();
				if (size.height > screenSize.height) {
					size.height = screenSize.height;
				}
				if (size.width > screenSize.width) {
					size.width = screenSize.width;
				}
				dialog.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);

				dialog.setContentPane(optionPane);
				// Closing by the window frame does nothing, so the dialog can end only through the
				// Yes or No button, which sets the pane's value.
				dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

				// Any change to the pane's value hides the dialog and releases the blocked
				// setVisible call.
				optionPane.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						String prop = e.getPropertyName();
						if (dialog.isVisible()
							&& (e.getSource() == optionPane)
							&& (prop.equals(JOptionPane.VALUE_PROPERTY)
								|| prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
							dialog.setVisible(false);
						}
					}
				});
				dialog.pack();

				dialog.setVisible(true);
				// Yes keeps the chosen file; No returns null, so jMenuItemSaveAsActionPerformed
				// writes nothing.
				int value = ((Integer) optionPane.getValue()).intValue();

				if (value == JOptionPane.YES_OPTION) {
					return fout;
				} else if (value == JOptionPane.NO_OPTION) {
					return null;
				}
			}
		}
		// fout is still null here if the save dialog was cancelled.
		return fout;
	}

	private void constantsWriter(File[] cdfs, File constFile) throws ParserConfigurationException, IOException, SAXException {
		StringBuffer javaContent = new StringBuffer();
		StringBuffer previousJavaContent = new StringBuffer();
		StringBuffer logContent = new StringBuffer();
		boolean fileExists = false;
		// Existence is captured before createNewFile, because later steps branch on whether the
		// file was there originally.
		fileExists = constFile.exists();

		if (!fileExists) {
			constFile.createNewFile();
		} else { //read the existing file into a buffer and write to a file with the .bak extension
			try {
				// A read error is swallowed, so the .bak may hold only part of the old file, or
				// nothing.
				BufferedReader inputReader = new BufferedReader(new FileReader(constFile));
				String line = "";
				while ((line = inputReader.readLine()) != null) {
					previousJavaContent.append(line + "\n");
				}
				inputReader.close();
			} catch (IOException e) {

			}
			//write the old version to bak
			doSave(constFile.toString() + ".bak", previousJavaContent.toString());
		}

		/* Initialize the DocumentBuilderFactory */
		DocumentBuilderFactory myfac = DocumentBuilderFactory.newInstance();
		// External general entities are switched off. A parse failure comes back to the caller as
		// a SAXException.
		myfac.setIgnoringComments(true);
		myfac.setValidating(false);
		myfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder dombuilder = myfac.newDocumentBuilder();
		String fileName = constFile.getName();
		// The first dot ends the class name: "Const.java" gives class Const, and "a.b.java" gives
		// class a.
		int dotIndex = constFile.getName().indexOf(".");

		if (fileExists) {
			//append the content excluding the last } of the file
			int loc = previousJavaContent.toString().lastIndexOf("}");
			try {
				previousJavaContent = previousJavaContent.deleteCharAt(loc);
				javaContent.append(previousJavaContent.toString());
			} catch (StringIndexOutOfBoundsException ignored) {
				textArea.setText(ignored.getMessage());
			}
		}
		//it is a new file
		if (!fileExists) {
			if (dotIndex > -1) {
				//add the class declaration
				javaContent.append("public final class " + fileName.substring(0, dotIndex) + " {\n");
			} else {
				//add the class declaration
				javaContent.append("public final class " + fileName + " {\n");
			}
		}

		try {
			for (int i = 0; i < cdfs.length; i++) {

				String comments = null;
				Document doc = dombuilder.parse(cdfs[i]);
				Element root = doc.getDocumentElement();

				// The root's name attribute identifies the block, and version is used only in the
				// log.
				String transID = root.getAttribute(NAME_ATTRIBUTE_NAME);
				String cdfVersion = root.getAttribute("version");
				// getElementsByTagName returns every arg element at any depth, in document order.
				NodeList transList = doc.getElementsByTagName(ARG_NAME);
				//if a begin tag already exists, remove the tagged details
				if (javaContent.toString().indexOf("<begin>" + transID + "\n") != -1) {
					javaContent = new StringBuffer(clearBuffer(javaContent.toString(), transID));
					logContent.append("remove command: \n" + transID + " " + cdfVersion + "\n");
				}
				javaContent.append("//<begin>" + transID + "\n");
				logContent.append("add command: \n");
				logContent.append(transID + " " + cdfVersion + "\n");
				for (int j = 0; j < transList.getLength(); j++) {
					Node transNode = transList.item(j);
					// The loop follows first children down and keeps the last text it meets.
					// comments is not reset per arg, so an arg with no text reuses the previous
					// arg's comment, or "null" for the first.
					Node child = transList.item(j);
					//Fool proof the DTD
					while (child.hasChildNodes()) {
						child = child.getFirstChild();
						if (child instanceof CharacterData) {
							CharacterData cd = (CharacterData) child;
							comments = cd.getData().trim();
						}
					}
					NamedNodeMap args = transNode.getAttributes();
					Node nodeName = args.getNamedItem(NAME_ATTRIBUTE_NAME);
					Node nodeMandatory = args.getNamedItem(MANDATORY_ATTRIBUTE);
					Node nodeType = args.getNamedItem(TYPE_ATTRIBUTE);

					// Every arg needs name and type attributes, because both values are read
					// without a null check.
					String name = nodeName.getNodeValue();
					// mandatory defaults to "No" when the attribute is absent.
					String mandatory = "No";
					if (nodeMandatory != null) {
						mandatory = nodeMandatory.getNodeValue();
					}
					String type = nodeType.getNodeValue();

					//if the NAME is not already in content, append.
					if (javaContent.toString().indexOf("public static final String " + name + " = \"") == -1) {
						//if suppress javadoc option is not set print comments
						if (!jMenuItemComments.isSelected()) {
							javaContent.append("/**\n");
							javaContent.append(" * mandatory=" + mandatory + "\n");
							javaContent.append(" * type=" + type + "\n");
							javaContent.append(" * " + comments + "\n");
							javaContent.append(" */");
							javaContent.append("\n");
						}
						javaContent.append("    public static final String " + name + " = \"" + name + "\";");
						javaContent.append("\n");
						javaContent.append("\n");
						logContent.append("add : " + name + "\n");
					} else {
						// Duplicates are only logged; the first definition wins.
						logContent.append("duplicate arg " + name + "\n");
					}
				}
				//add the end tag
				javaContent.append("//<end>" + transID + "\n");
			}
			//add the closing brace of the class and the file
			javaContent.append("    }\n");
			// The text area shows the full generated class, not just the changes.
			textArea.setText("");
			textArea.append(javaContent.toString());
			//write to file
			doSave(constFile.toString(), javaContent.toString());
			// The log lists the removed and added IDs with versions, plus each added or duplicate
			// arg.
			doSave(constFile.toString() + ".log", logContent.toString());

		} catch (IOException e) {
			// An IOException from parsing is appended to the text area rather than shown alone.
			textArea.append(e.getMessage());
		}
	}

	/**
	 * Removes one block: for "A//<begin>T\nX//<end>T\nB" with ID T it returns "A\nB". The caller
	 * only calls it when the begin marker is present.
	 */
	private String clearBuffer(String buffcontent, String transID) {
		String begin = "//<begin>" + transID + "\n";
		String end = "<end>" + transID;
		int beginIndex = buffcontent.indexOf(begin);
		// endIndex points just past "<end>ID", so the newline after the end marker stays in the
		// result.
		int endIndex = buffcontent.indexOf(end + "\n") + end.length();
		StringBuffer newContent = new StringBuffer();
		newContent.append(buffcontent.substring(0, beginIndex));
		newContent.append(buffcontent.substring(endIndex));
		return newContent.toString();
	}

	/**
	 * Overwrites filename completely; write errors are only printed to the console.
	 */
	private void doSave(String filename, String javafile) {
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			pw.write(javafile);
			pw.flush();
			pw.close();
		} catch (IOException ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * Starts the tool
	 * @param args - not used 
	 */
	public static void main(String[] args) {
		try {
			// If the cross-platform look and feel cannot be set, the default stays and the tool
			// starts anyway.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception ignore) {
		}

		// The constructor builds and shows the window itself, so nothing more is needed here.
		new CDF2JavaConst();
	}

}
