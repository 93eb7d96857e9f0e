/*
 * Builds a Swing form from a ParameterList and moves values between that form and an SVLObject.
 * setStructureModel must run first: it lays out one row per non-list parameter, keeps group
 * members on adjacent rows and records each input in _componentMap. setDelegate then fills those
 * inputs from an SVLObject, and saveFieldsToSVLObject parses them back, throwing when text cannot
 * be parsed. Right-clicking a field opens a shared popup menu whose actions write into the static
 * _currentSelected field: they insert the current date or time, or the nullify marker that saving
 * turns into the type's null value.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.GroupInfo;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.func.ect.ComponentException;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class SVLObjectPanel extends JPanel {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/SVLObjectPanel.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021"; 

    /**
     * Set by setStructureModel and read by the fill and save paths to look up each parameter's
     * type, length and key flags.
     */
    private ParameterList _paramList             = null;
    /**
     * Maps each displayed parameter name to its input component, a JTextField or, for booleans, a
     * JComboBox; it is created by setStructureModel, so calling setDelegate or
     * saveFieldsToSVLObject before it runs dereferences null.
     */
    private HashMap<String, JComponent> _componentMap;

    /**
     * Caps only the visible width of string fields; the typed length limit comes from the
     * parameter's own length.
     */
    private static final int MAX_TEXTFIELD_LENGTH = 40;

    /**
     * Medium style for the default locale; initializeActions makes this and the date-time format
     * non-lenient, so an impossible day is rejected instead of rolled over into the next month.
     */
    public final DateFormat _dateFormat     = DateFormat.getDateInstance(DateFormat.MEDIUM);
    public final DateFormat _dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private static final String COMBO_VALUE_TRUE  = "True";
    private static final String COMBO_VALUE_FALSE = "False";
    private static final String COMBO_VALUE_UNSET = "Unset";
    
    /**
     * These indices must match the order in which setStructureModel adds the combo items (Unset,
     * False, True), because fillFieldsFromSVLObject selects by index.
     */
    private static final int COMBO_VALUE_TRUE_INDEX  = 2;
    private static final int COMBO_VALUE_FALSE_INDEX = 1;
    private static final int COMBO_VALUE_UNSET_INDEX = 0;
    /**
     * Used in two ways: as field text that saving maps to the type's null value, and as a document
     * property key that marks an empty field as nullified.
     */
    private static final String NULLIFY_VALUE = "#null#";
    
    /**
     * Shared by every panel: each right-click handler stores the clicked field here, and the popup
     * actions write into whichever field last opened a menu.
     */
    static JTextField _currentSelected;

    /**
     * Static, so each new panel's constructor replaces these menus, and fields on every panel then
     * run the latest panel's actions.
     */
    private static JPopupMenu _svlDateMenu;
    private static JPopupMenu _svlDateTimeMenu;
    private static JPopupMenu _svlObjectMenu;

    /**
     * The popup menus are built here, so a field's right-click handler relies on at least one
     * panel having been constructed.
     */
    public SVLObjectPanel() {
        super();
        initializeActions();
    }

    /**
     * Walks every displayed input and sets it from the matching attribute; a parameter with no
     * value in svlObject keeps whatever text or selection it already had.
     */
    private void fillFieldsFromSVLObject(SVLObject svlObject) throws ComponentException {
        Iterator<String> paramNamesIter = _componentMap.keySet().iterator();

        while (paramNamesIter.hasNext()) {
            String paramName = paramNamesIter.next();
            Component comp = (Component) _componentMap.get(paramName);
            // The type comes from the ParameterList, not from the stored value, so the component
            // cast below follows the layout that setStructureModel built.
            int svlType = _paramList.getDataType(paramName).value();
            if (svlObject.hasValue(paramName)) {

                switch (svlType) {

                case SVLType._SVL_DATETIME: // date/time
                    SVLDateTime svlDateTime = svlObject.getDateTimeValue(paramName);
                    
                    // A null-convention date-time leaves the field unchanged rather than printing
                    // a sentinel value.
                    if (svlDateTime != null && !SVLNullConversion.isNull(svlDateTime)) {
                        String text = _dateTimeFormat.format(svlDateTime.getDateTime());
                        ((JTextField)comp).setText(text);
                    }
                    break;

                case SVLType._SVL_DATE: // date
                    SVLDate svlDate = svlObject.getDateValue(paramName);

                    if (svlDate != null && !SVLNullConversion.isNull(svlDate)) {
                        String text = _dateFormat.format(svlDate.getDate());
                        ((JTextField) comp).setText(text);
                    }
                    break;
                    
                case SVLType._SVL_BOOLEAN: // boolean
                    // Boolean values are matched by their string form, ignoring case, so any value
                    // whose text is neither true nor false falls back to Unset.
                    Object obj = svlObject.getValue(paramName);
                    if (obj == null) {
                        ((JComboBox) comp).setSelectedIndex(COMBO_VALUE_UNSET_INDEX);
                        break;
                    }
                    if (SVLObjectPanel.COMBO_VALUE_TRUE.equalsIgnoreCase(obj.toString())) {
                        ((JComboBox) comp).setSelectedIndex(COMBO_VALUE_TRUE_INDEX);
                        break;
                    }
                    if (SVLObjectPanel.COMBO_VALUE_FALSE.equalsIgnoreCase(obj.toString())) {
                        ((JComboBox) comp).setSelectedIndex(COMBO_VALUE_FALSE_INDEX);
                        break;
                    }
                    ((JComboBox) comp).setSelectedIndex(COMBO_VALUE_UNSET_INDEX);
                    break;
                    
                case SVLType._SVL_FLOAT: // floating point
                    // The value passes through Double, so its full precision is kept.
                    String floatText = Double.valueOf(svlObject.getValue(paramName).toString()).toString();
                    ((JTextField) comp).setText(floatText);
                    break;
                    
                case SVLType._SVL_MONEY: // money
                    SVLMoney svlMoney = svlObject.getMoneyValue(paramName);
                    // Writes the amount with the default locale's grouping and the currency after
                    // one space, for example 1234.5 EUR as "1,234.5 EUR" in an English locale;
                    // processSVLObject splits at the last space to read it back.
                    String moneyText = NumberFormat.getNumberInstance().format(svlMoney.getAmount()) + " " + svlMoney.getCurrencyCode();
                    ((JTextField) comp).setText(moneyText);
                    break;
                    
                default:
                    try {
                        // Any failure here, such as a component that is not a text field, is
                        // printed and skipped so the remaining fields are still filled.
                        if (svlObject.hasValue(paramName)) {
                            ((JTextField) comp).setText(svlObject.getValue(paramName).toString());
                        }
                    }
                    catch (Exception e) {
                        System.out.println("problem filling field: " + paramName);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null object is ignored and the current field contents stay as they are.
     */
    public void setDelegate(SVLObject pSVLObject) throws ComponentException {
        if (pSVLObject != null) {
            fillFieldsFromSVLObject(pSVLObject);
        }
    }

    /**
     * Rebuilds the whole form; a null list only clears the panel, leaving the previous _paramList
     * and _componentMap in place.
     */
    public void setStructureModel(ParameterList paramList) throws ComponentException {
        removeAll();
        if (paramList == null) {
            revalidate();
            repaint();
            return;
        }
        _paramList = paramList;
        _componentMap = new HashMap<String, JComponent>();
        GridBagLayout gbl = new GridBagLayout();
        // Each row gets 2 pixels above and below; key labels also get 5 pixels on the left, and
        // the group frames use no insets.
        Insets verticalInsets = new Insets(2, 0, 2, 0);
        Insets noInsets = new Insets(0, 0, 0, 0);
        Insets leftVertical = new Insets(2, 5, 2, 0);
        // This one constraints object is reused for every cell, so each step sets gridx and gridy
        // before placing a component.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.WEST;
        constraints.ipadx = 10;
        constraints.ipady = 2;
        constraints.insets = verticalInsets;
        setLayout(gbl);

        // we have to sort the parameters by the group named they belong to
        String[] paramNames = _paramList.getParameterNames();
        ArrayList<String> nvParamNames = new ArrayList<String>();
        for (int i = 0; i<paramNames.length;i++){
        	SVLType paramType = _paramList.getDataType(paramNames[i]);
        	// List and list-of-list parameters get no row at all, so they are neither filled nor
        	// saved by this panel.
        	if (paramType.value()!=SVLType._SVL_LIST&&paramType.value()!=SVLType._SVL_LISTLIST){
        		nvParamNames.add(paramNames[i]);	
        	} // close if
        } // close for
        // Names start in plain alphabetical order; the loop below only pulls group members forward
        // to join their group.
        Collections.sort(nvParamNames);
        
       
        // check groups
        Set<String> alreadyChecked = new HashSet<String>();
        // Pulls every other member of the current parameter's group up to sit directly after it,
        // so each group occupies consecutive rows. A member is moved only when the name just
        // before it is neither the parameter itself nor an already placed member of the same
        // group. Example: sorted [a, b, c] with a and c grouped gives
        // [a, c, b].
        for(int i=0;i<nvParamNames.size();i++){
			String currParamName = nvParamNames.get(i);			
			if(!alreadyChecked.contains(currParamName)){
				ParameterInfo currParam = _paramList.getParameterInfo(currParamName);
				if(currParam.getGroupInfo()!=null){
					if(currParam.getGroupInfo().getMembers()!=null){
						List<ParameterInfo> currMembers = currParam.getGroupInfo().getMembers();					
						int lSize = currMembers.size();
						for(int m=0;m<lSize;m++){
							ParameterInfo currGroupMember = currMembers.get(m);
							String currGroupMemberName = currGroupMember.getName();
							if(!alreadyChecked.contains(currGroupMemberName)&&!currParamName.equals(currGroupMemberName)){
								int currMembGlblInd = nvParamNames.indexOf(currGroupMemberName);
								// A member at index 0 is never moved, and neither is a member
								// already placed directly after the parameter or after another
								// placed member of the group.
								if(currMembGlblInd>0){
									String elBeforeCurrMember = nvParamNames.get(currMembGlblInd-1);								
									if(!containsMember(currMembers,elBeforeCurrMember)||!(elBeforeCurrMember.equals(currParamName)||alreadyChecked.contains(elBeforeCurrMember))){
										if(Logger.getLogger("SystemLog").isLoggable(Level.FINE)) Logger.getLogger("SystemLog").fine("Parameter name '" + currGroupMemberName + "' isn't alphabetically sorted in group: " + elBeforeCurrMember + "," + currGroupMemberName );
										nvParamNames.remove(currMembGlblInd);
										nvParamNames.add(i+1,currGroupMemberName);
									} // close if
								} // close if
								// Marking the member as handled stops the outer loop from
								// regrouping around it when it reaches that member's row.
								alreadyChecked.add(currGroupMemberName);
							} // close if
						} // close for
					} // close if
				} // close if
			} // close if
        } // close for
		alreadyChecked=null;
        
        // now we have the SORTED parameter names. So, put it in JComponents
        Map<String, Integer> namesToIndex = new HashMap<String, Integer>();
        // Row i+1 is used so row 0 stays empty; the group frames later look up these row numbers
        // through namesToIndex.
        for (int i = 0; i < nvParamNames.size(); i++) {
            String paramName = nvParamNames.get(i);
            
            // add parameter name as label, show if field is mandatory
            JLabel label = new JLabel(paramName);
            if (_paramList.isMandatory(paramName)) {
                label.setForeground(Color.red);
            }

            // add type dependent input field         
            JComponent inputField = null;
            
            // Every type except boolean gets the text field created here, so the switch mostly
            // sets its width and right-click menu.
            int svlType = _paramList.getDataType(paramName).value();
            JTextField textField = new JTextField();
            inputField = textField;
            
            switch (svlType) {
            case SVLType._SVL_FLOAT: // floating point
            case SVLType._SVL_INTEGER: // integer
            case SVLType._SVL_LONG: // long
            case SVLType._SVL_MONEY: // money
                textField.addMouseListener(SVLOBJECT_MOUSEADAPTER);
                textField.setColumns(10);
                break;
                
            case SVLType._SVL_STRING: // string
                // The filter enforces the full declared length while the visible width is capped
                // below, for example length 100 gives 40 columns but accepts 100 characters.
                int length = _paramList.getLength(paramName);
                AbstractDocument doc = (AbstractDocument)textField.getDocument();
                doc.setDocumentFilter(new FixedSizeFilter(length));

                textField.addMouseListener(SVLOBJECT_MOUSEADAPTER);
                
                if (length > MAX_TEXTFIELD_LENGTH) {
                    length = MAX_TEXTFIELD_LENGTH;
                }
                textField.setColumns(length);
                break;
            case SVLType._SVL_CHAR: // char
                textField.addMouseListener(SVLOBJECT_MOUSEADAPTER);
                textField.setColumns(1);
                break;
                
            case SVLType._SVL_DATE: // date

                // Date and date-time fields get their own menus, which offer the current date or
                // time as well as nullify.
                textField.setColumns(8);
                textField.addMouseListener(SVLDATE_MOUSEADAPTER);
                break;
                
            case SVLType._SVL_DATETIME: // date/time
                
                textField.setColumns(8);
                textField.addMouseListener(SVLDATETIME_MOUSEADAPTER);
                break;
                
            case SVLType._SVL_BOOLEAN: // boolean
                
                inputField = new JComboBox();
                // Items are added by index 0 to 2, giving the combo the order Unset, False, True
                // that the index constants expect.
                for (int k = 0; k < 3; k++) {
                    if (COMBO_VALUE_FALSE_INDEX == k) {
                        ((JComboBox) inputField).addItem(COMBO_VALUE_FALSE);
                    }
                    if (COMBO_VALUE_TRUE_INDEX == k) {
                        ((JComboBox) inputField).addItem(COMBO_VALUE_TRUE);
                    }
                    if (COMBO_VALUE_UNSET_INDEX == k) {
                        ((JComboBox) inputField).addItem(COMBO_VALUE_UNSET);
                    }
                }
                break;
            default:
                // Any other type gets a plain text field with no right-click menu.
                textField.setColumns(8);
            	break;
            }

            // add input data type (with length, if necessary)
            String  typeText = _paramList.getDataType(paramName).toString();
            // String types show their length, so a length of 12 appears as the type name followed
            // by [12].
            if (_paramList.getDataType(paramName).value() == SVLType._SVL_STRING) {
                typeText += "[" + _paramList.getLength(paramName) + "]";
            }
            JLabel typeLabel = new JLabel(" " + typeText);

            // Columns are: 2 for the key marker, 3 for the name, 4 for the input and 5 for the
            // type; columns 0 to 5 are also spanned by the group frames.
            constraints.gridy = i+1;        
        	constraints.gridx = 2;
        	JLabel keyLabel = null;
        	if (_paramList.isPublicKey(paramName)) {
        		keyLabel = new JLabel("pub");
        	} // close if
        	// Checked after the public test, so a parameter flagged as both shows "priv".
        	if (_paramList.isPrivateKey(paramName)) {
        		keyLabel = new JLabel("priv");
        	} // close if
        	if(keyLabel!=null){
        		// Only the key label gets the left inset; the shared insets are restored at once
        		// so later cells in the row are unaffected.
        		constraints.insets = leftVertical;
        		gbl.setConstraints(keyLabel, constraints);
        		constraints.insets = verticalInsets;
        		add(keyLabel);
        	} // close if
           	
           	constraints.gridx = 3;
            gbl.setConstraints(label, constraints);
            add(label);

            // save the current row
            namesToIndex.put(paramName, Integer.valueOf(constraints.gridy));
            
            constraints.gridx = 4;

            gbl.setConstraints(inputField, constraints);
            add(inputField);
           
            
            constraints.gridx = 5;
            gbl.setConstraints(typeLabel, constraints);
            add(typeLabel);
            
            // add component to component map
            _componentMap.put(paramName, inputField);

        } // close for
        // Frames are added after all row components, so Swing paints them beneath the labels and
        // inputs.
        drawGroups(gbl,noInsets , namesToIndex);
        
        revalidate();
		repaint();
    }

    /**
     * Draws a bordered panel around the rows of each group that has at least two members, red for
     * a mandatory group and black otherwise.
     */
    protected void drawGroups(GridBagLayout gbl, Insets noInsets,
			Map<String, Integer> namesToIndex) {
		List<GroupInfo> myGroups = _paramList.getGroups();
		if (myGroups != null) {
			int size = myGroups.size();
			for (int i = 0; i < size; i++) {
				GroupInfo curGrp = myGroups.get(i);
				List<ParameterInfo> curMembers = curGrp.getMembers();
				if (curMembers != null && curMembers.size()>=2) {
					// find the first and the second member position
					ParameterInfo firstMember = curMembers
							.get(0);
                    ParameterInfo secondMember = curMembers
							.get(1);
					// A member that is not displayed has no entry in namesToIndex and is skipped.
					int firstPosition = Integer.MAX_VALUE;
					int shownCount = 0;
					for (ParameterInfo member : curMembers) {
						// namesToIndex holds only displayed parameters, so a list-typed or unknown
						// member adds no row to the frame.
						Integer position = member == null ? null : namesToIndex.get(member.getName());
						if (position != null) {
							firstPosition = Math.min(firstPosition, position.intValue());
							shownCount++;
						}
					}
					if(firstMember != null && secondMember != null && shownCount > 0){
	                	GridBagConstraints grpConstraints = new GridBagConstraints();		    
						grpConstraints.anchor = GridBagConstraints.CENTER;		  
						// The frame starts at the earliest displayed member's row and is as tall as
						// the displayed member count. Example: members on rows 3, 4 and 5 of a
						// three-member group cover rows 3 to 5.
						grpConstraints.gridy = firstPosition;
						grpConstraints.gridx = 0;
						grpConstraints.ipadx = 20;
						grpConstraints.insets = noInsets;
						// Spans all six columns so the border encloses the key, name, input and
						// type cells of each covered row.
						grpConstraints.gridwidth = 6;
						grpConstraints.gridheight = shownCount;
						
						grpConstraints.fill = GridBagConstraints.BOTH;
						
						JPanel grpLabel = new JPanel();
						if (curGrp.isMandatory()){		
							grpLabel.setBorder(BorderFactory.createLineBorder(Color.RED));
							
						}else{
							grpLabel.setBorder(BorderFactory.createLineBorder(Color.black));
						} // close if
						gbl.setConstraints(grpLabel, grpConstraints);
						add(grpLabel);
						
					} // close if					
				} // close if
			} // close for
		} // close if

	}

	/**
	 * Linear scan by name; it returns false for an empty member list.
	 */
	protected boolean containsMember(List<ParameterInfo> currMembers, String elBeforeCurrMember) {
		int lSize = currMembers.size();
		for(int i=0;i<lSize;i++){
			ParameterInfo lParameterInfo = currMembers.get(i);
			if(lParameterInfo.getName().equals(elBeforeCurrMember)){
				return true;
			} // close if
		} // close for		
		return false;
	}

	/**
	 * Parses every input into svlObject; the first field that fails to parse throws, and
	 * attributes already written before it stay written.
	 */
	public void saveFieldsToSVLObject(SVLObject svlObject) throws ComponentException, ParseException {
        processSVLObject(svlObject);
    }
    
    void processSVLObject(SVLObject svlObject) throws ComponentException, ParseException {
        Iterator<Entry<String, JComponent>> paramNamesIter = _componentMap.entrySet().iterator();
        while (paramNamesIter.hasNext()) {
            Entry<String, JComponent> lEntry = paramNamesIter.next();
            String paramName = lEntry.getKey();
            Component comp = lEntry.getValue();
            // Combo boxes skip the text handling, so value stays empty for boolean rows.
            String value="";
            if (comp instanceof JTextField) {
            	value = ((JTextField) comp).getText();
            	if (value.length()<=0){
                    // An empty field removes the attribute, unless NULLIFY_ACTION tagged its
                    // document, in which case the field is saved as if it held the marker.
                    if (((JTextField) comp).getDocument().getProperty(NULLIFY_VALUE)==null){
                    	svlObject.removeAttribute(paramName);
                        continue;                           		
                    }else{
                    	value=NULLIFY_VALUE;
                    } // close if
            	} // close if
            } // close if
            int svlType = _paramList.getDataType(paramName).value();
            switch (svlType) {
            case SVLType._SVL_CHAR: // char
                char ch=SVLNullConversion.CHAR_NULL_VALUE;
                // Any text that is not exactly one character, including the marker, stores the
                // char null value.
                if(value.length() == 1) {
                    ch = value.charAt(0);
                }
                svlObject.setValue(paramName, ch);
                break;

            case SVLType._SVL_STRING: // string
                svlObject.setValue(paramName, value);
                // The marker is first stored as text and then replaced by an empty string, so a
                // nullified string ends as "".
                if (NULLIFY_VALUE.equals(value)){
                	svlObject.setValue(paramName,"");
                } // close if
                break;

            case SVLType._SVL_INTEGER: // integer
                int lIntegerValue = SVLNullConversion.INTEGER_NULL_VALUE;                
                value = value.trim();
                // Surrounding spaces are trimmed before parsing; the marker fails to parse and
                // leaves the integer null value, while any other bad text rethrows.
                try {
                    lIntegerValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    if(!NULLIFY_VALUE.equals(value)){
                        throw e;
                    }
                }
                svlObject.setValue(paramName, lIntegerValue);
                break;

            case SVLType._SVL_LONG: // long
                long lLongValue = SVLNullConversion.LONG_NULL_VALUE;
                value = value.trim();
                try {
                    lLongValue = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    if(!NULLIFY_VALUE.equals(value)){
                    	throw e;
                    }
                }
                svlObject.setValue(paramName, lLongValue);
                break;

            case SVLType._SVL_DATETIME: // date/time
                // On the marker the fresh date-time is stored without a value set; on any other
                // parse failure the exception propagates.
                SVLDateTime svlDateTime = ExchangeFormatFactory.instance().createSVLDateTime();
                try {
                    // Parsing is strict, so the text must match the medium date-time style of the
                    // default locale.
                    svlDateTime.setDateTime(_dateTimeFormat.parse(value));
                }
                catch (ParseException e) {
                    if(!NULLIFY_VALUE.equals(value)){
                    	throw e; 
                	}
                }
                svlObject.setValue(paramName, svlDateTime);
                break;

            case SVLType._SVL_DATE: // date
                SVLDate svlDate = ExchangeFormatFactory.instance().createSVLDate();
                try {
                    svlDate.setDate(_dateFormat.parse(value));
                }
                catch (ParseException e) {
                    if(!NULLIFY_VALUE.equals(value)){
                    	throw e;
               		}
                }
                svlObject.setValue(paramName, svlDate);
                break;

            case SVLType._SVL_BOOLEAN: // boolean
                JComboBox triBoolBox = (JComboBox) comp;
                if (triBoolBox == null) {
                    break;
                }
                // The selected item is one of the three fixed strings; Unset removes the attribute
                // instead of storing a value.
                String tempString = triBoolBox.getSelectedItem().toString(); 
                if (COMBO_VALUE_FALSE.equalsIgnoreCase(tempString)) {
                    svlObject.setValue(paramName, false);
                    break;
                }
                if (COMBO_VALUE_TRUE.equalsIgnoreCase(tempString)) {
                    svlObject.setValue(paramName, true);
                    break;
                }
                if (COMBO_VALUE_UNSET.equalsIgnoreCase(tempString)) {
                    svlObject.removeAttribute(paramName);
                }
                break;

            case SVLType._SVL_FLOAT: // floating point
                double lParseDouble = SVLNullConversion.DOUBLE_NULL_VALUE;
                value = value.trim();
                try {
                    lParseDouble = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    if(!NULLIFY_VALUE.equals(value)){
                        throw e;
                    }
                }
                svlObject.setValue(paramName, lParseDouble);
                break;
                
            case SVLType._SVL_MONEY: // money
                SVLMoney money = ExchangeFormatFactory.instance().createSVLMoney();
                try {
                	value = value.trim();
                	// NumberFormat parses only the leading number, so "1,234.5 EUR" gives 1234.5
                	// in an English locale and the text after the last space becomes the currency;
                	// with no space the currency is "".
                	money.setAmount(NumberFormat.getNumberInstance().parse(value).doubleValue());
                    String currency = "";
                    int n = value.lastIndexOf(' ');
                    if (n > 0 && n < value.length()){
                    	currency = value.substring(n+1,value.length());
                    } // close if
                    money.setCurrencyCode(currency);
                }
                catch (ParseException e) {
                    // The marker does not parse as a number, so a nullified money field stores a
                    // money object with no amount set.
                    if(!NULLIFY_VALUE.equals(value)){
                    	throw e;
                    } // close if
                }
                svlObject.setValue(paramName, money);
                break;
                
            default:
                // Types with no case here are logged and left untouched in svlObject.
                Logger.getLogger("SystemLog").info("Unknown SVLType " + svlType + ". Value " + value + " can not be stored.");
                break;
            }
        }
    }
    
    // add actions to MouseEvents on SVLDate and SVLDateTime
    protected static MouseAdapter  SVLDATE_MOUSEADAPTER = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            SVLObjectPanel.mousePressedEventOnSVLDate(me);
        }
    };

    protected static MouseAdapter  SVLDATETIME_MOUSEADAPTER = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            SVLObjectPanel.mousePressedEventOnSVLDateTime(me);
        }
    };

    protected static MouseAdapter  SVLOBJECT_MOUSEADAPTER = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            SVLObjectPanel.mousePressedEventOnSVLObject(me);
        }
    };
    
    protected static Action  NULLIFY_DATE_ACTION = new AbstractAction("nullify date") {
		public void actionPerformed(ActionEvent ae) {
            // Date fields have no length filter, so the marker always fits and saving maps it to
            // an unset date.
            _currentSelected.setText(NULLIFY_VALUE);
        }
    };
    protected static Action  NULLIFY_TIME_ACTION = new AbstractAction("nullify time") {
        public void actionPerformed(ActionEvent ae) {
            _currentSelected.setText(NULLIFY_VALUE);
        }
    };
    
    protected static Action  NULLIFY_ACTION = new AbstractAction("nullify") {
    	private static final long serialVersionUID = 1L;
        public void actionPerformed(ActionEvent ae) {
        	// Text shorter than the marker is cleared and the document is tagged instead;
        	// processSVLObject reads that tag on the empty field as the marker. Longer text is
        	// replaced by the marker itself.
        	if (_currentSelected.getDocument().getLength()<NULLIFY_VALUE.length()){
        		_currentSelected.setText("");
        		_currentSelected.getDocument().putProperty(NULLIFY_VALUE, NULLIFY_VALUE);
        	}else{
        		_currentSelected.setText(NULLIFY_VALUE);
        	} // close if
        }
    };

     
    /**
     * Captures this panel's date formats in the insert actions, so the static menus built here
     * format with this panel's instances.
     */
    private void initializeActions(){
        _dateFormat.setLenient(false);
        _dateTimeFormat.setLenient(false);
        
        Action svlDateAction = new AbstractAction("insert current date") {
            public void actionPerformed(ActionEvent ae) {
                // java.sql.Date is a java.util.Date subclass, so the shared medium date format
                // prints it directly.
                StringBuffer lBuffer = new StringBuffer(_dateFormat.format(new Date(System.currentTimeMillis())));
                _currentSelected.setText(lBuffer.toString());
            }
        };
        
        Action svlNullDateAction = NULLIFY_DATE_ACTION;
        
        
        Action svlDateTimeAction = new AbstractAction("insert current time") {
            public void actionPerformed(ActionEvent ae) {
                StringBuffer lBuffer = new StringBuffer(_dateTimeFormat.format(new Timestamp(System.currentTimeMillis())));
                _currentSelected.setText(lBuffer.toString());
            }
        };
        
        Action svlNullDateTimeAction = NULLIFY_TIME_ACTION;

        Action svlNullAction = NULLIFY_ACTION;
        
        _svlDateMenu     = new JPopupMenu();
        _svlDateMenu.add(svlDateAction);
        _svlDateMenu.add(svlNullDateAction);

        _svlDateTimeMenu = new JPopupMenu();
        _svlDateTimeMenu.add(svlDateTimeAction);
        _svlDateTimeMenu.add(svlNullDateTimeAction);

        _svlObjectMenu = new JPopupMenu();
        _svlObjectMenu.add(svlNullAction);
    }

    /**
     * Only presses with the right button, as shown by the modifier mask, select the field and open
     * the menu; other presses pass through unchanged.
     */
    static void mousePressedEventOnSVLDate(MouseEvent me) {
        int filter = me.getModifiers() & InputEvent.BUTTON3_MASK;
        if (filter == InputEvent.BUTTON3_MASK) {
            _currentSelected = (JTextField)me.getComponent();
            _svlDateMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    /**
     * Same right-button check as the date handler, showing the date-time menu instead.
     */
    static void mousePressedEventOnSVLDateTime(MouseEvent me) {
        int filter = me.getModifiers() & InputEvent.BUTTON3_MASK;
        if (filter == InputEvent.BUTTON3_MASK) {
            _currentSelected = (JTextField)me.getComponent();
            _svlDateTimeMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    /**
     * Used by numeric, string and char fields, whose menu holds only the nullify action.
     */
    static void mousePressedEventOnSVLObject(MouseEvent me) {
        int filter = me.getModifiers() & InputEvent.BUTTON3_MASK;
        if (filter == InputEvent.BUTTON3_MASK) {
            _currentSelected = (JTextField)me.getComponent();
            _svlObjectMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }
    
    //
    // Helper
    //
    static class FixedSizeFilter extends DocumentFilter {
        /**
         * Upper bound on the document's total length, taken from the parameter's declared length.
         */
        int maxSize;

        public FixedSizeFilter(int maxSize) {
            this.maxSize = maxSize;
        }

        public void insertString(DocumentFilter.FilterBypass fb, int offset,
                String str, AttributeSet attr) throws BadLocationException {
            // Routed through replace with no removed characters so both paths share one length
            // check.
            replace(fb, offset, 0, str, attr);
        }

        public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
                String str, AttributeSet attrs) throws BadLocationException {
            // Rejects the whole edit when it would exceed the limit rather than cutting it: with
            // maxSize 5 and "abc" present, inserting "xyz" gives 6 and nothing is added. This also
            // drops a setText whose new value is longer than the limit, leaving the old text.
            int newLength = fb.getDocument().getLength() - length + str.length();
            if (newLength <= maxSize) {
                fb.replace(offset, length, str, attrs);
            }
        }
    }

    /**
     * Gives the pattern of the date format that date fields must follow when typed, or fixed
     * placeholder text when the format is not a SimpleDateFormat.
     */
    public String getDateFormatPattern() {
    	if (_dateFormat instanceof SimpleDateFormat) {
    		return ((SimpleDateFormat) _dateFormat).toPattern();
    	} else {
    		return "<Unknown date pattern>";
    	}
    }

}
