/*
 * Edits a KvAreaImages value made of one whole area and a list of image elements, each with its
 * own area and filename. The central KvsAreaImagesDesignPanel shows the areas and calls back
 * through areaImageSelected and areaImageChanged, which fill the right-hand fields for the
 * selected element kept in currElem. Focus loss, Enter and both accept buttons all route a field
 * into textFieldChanged. That method parses the field and clamps element values into the whole
 * area, asking for confirmation when a value was clamped or when a new whole area no longer
 * contains every element. It then updates the model and the design panel and fires the owning
 * property editor's change event.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvArea;
import com.garravan.kemro.kv.widgets.KvAreaImageElem;
import com.garravan.kemro.kv.widgets.KvAreaImages;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class KvsAreaImagesEditorPanel extends Panel implements KvsAreaImageListener, ActionListener {
    protected static final Category CAT = Category.getInstance(KvsAreaImagesDesignPanel.class.getName());

    private PropertyEditorSupport editor;
    private static String KEY_PREFIX = "AreaImagesEditorPanel";
    /**
     * Buttons report their label as action command, so actionPerformed tells them apart by
     * comparing the command with these looked-up texts.
     */
    private String acceptTxt = KvBeanEditorTexts.getStringResource(KEY_PREFIX+"accept");
    private String acceptAllTxt = KvBeanEditorTexts.getStringResource(KEY_PREFIX+"acceptAll");
    private String newAreaTxt = KvBeanEditorTexts.getStringResource(KEY_PREFIX+"newArea");
    private String delAreaTxt = KvBeanEditorTexts.getStringResource(KEY_PREFIX+"delArea");
    private String dotsTxt = KvBeanEditorTexts.getStringResource(KEY_PREFIX+"dots");

    private Button acceptCurrFieldButton = new Button(acceptTxt);
    private Button acceptAreaFieldButton = new Button(acceptAllTxt);
    private Button newButton = new Button(newAreaTxt); 
    private Button deleteButton = new Button(delAreaTxt); 
    /**
     * The whole-area fields are written with Double.toString and read back with Double.valueOf,
     * independent of locale.
     */
    private TextField areaXField = new TextField(10);
    private TextField areaYField = new TextField(10);
    private TextField areaWidthField = new TextField(10);
    private TextField areaHeightField = new TextField(10);
    /**
     * The current-element fields are written and parsed with the locale-dependent nf, so they must
     * stay paired with nf.
     */
    private TextField currXField = new TextField(10);
    private TextField currYField = new TextField(10);
    private TextField currWidthField = new TextField(10);
    private TextField currHeightField = new TextField(10);
    private TextField currFilenameField = new TextField(15);
    private Button selectFilenameButton = new Button(dotsTxt);
    private KvsImageViewer imgViewer = new KvsImageViewer();
    private KvsAreaImagesDesignPanel designPanel;
    /**
     * Stays null until the design panel reports a selection; the file-chooser and delete branches
     * check it before use.
     */
    private KvAreaImageElem currElem = null; 
    private KvAreaImages areaImages;
    /**
     * Re-entry guard: textFieldChanged sets it false while it works, including while a
     * confirmation dialog is open, and back to true at the end, so calls arriving in between
     * return without effect.
     */
    private Boolean bProcessTextFieldChanged = new Boolean(true);
    private NumberFormat nf;
    
    KvsAreaImagesEditorPanel(PropertyEditorSupport editor) {
        this.editor = editor;
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        // The support assigns its editorPanel only after this constructor returns, so getValue
        // here yields the value stored in PropertyEditorSupport.
        KvAreaImages areaImages = (KvAreaImages) editor.getValue();
        // The design panel receives this same instance, so both sides read and change one shared
        // model.
        this.areaImages = new KvAreaImages(areaImages.area, areaImages.imageList);;
        this.designPanel = new KvsAreaImagesDesignPanel(this.areaImages);

        // set Layout
        setBackground(Color.lightGray);
        setLayout (new BorderLayout(2,2));

        add("Center", designPanel);


        Panel panelAreaFields = new Panel(new GridLayout(2,2));
        Panel panelAreaX = new Panel( new FlowLayout ());
        panelAreaX.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"XLabel")));
        panelAreaX.add(areaXField);
        panelAreaFields.add (panelAreaX);
        Panel panelAreaWidth = new Panel( new FlowLayout ());
        panelAreaWidth.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"width")));
        panelAreaWidth.add(areaWidthField);
        panelAreaFields.add (panelAreaWidth);
        Panel panelAreaY = new Panel( new FlowLayout ());
        panelAreaY.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"YLabel")) );
        panelAreaY.add(areaYField);
        panelAreaFields.add (panelAreaY);
        Panel panelAreaHeight = new Panel( new FlowLayout ());
        panelAreaHeight.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"height")));
        panelAreaHeight.add(areaHeightField);
        panelAreaFields.add (panelAreaHeight);

        // Gesamtbereich
	Panel areaPanel = new Panel(new BorderLayout(2,2));
	areaPanel.add("Center", panelAreaFields);
	Panel acceptAreaPanel = new Panel(new FlowLayout());
	acceptAreaPanel.add(acceptAreaFieldButton);
	areaPanel.add("South", acceptAreaPanel);
        Panel panelWholeArea = new Panel( new FlowLayout ());
        panelWholeArea.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"wholearea") ));
	areaPanel.add("North", panelWholeArea);
	areaPanel.add("Center", panelAreaFields);

	// Image-Bereich
	Panel rightPanel = new Panel(new BorderLayout(2,2));
	rightPanel.add("North", acceptCurrFieldButton);
	Panel currFieldsGridPanel = new Panel(new GridLayout(7,2));
        currFieldsGridPanel.add (new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"actualarea") ));
	Panel currPanelX = new Panel(new FlowLayout(FlowLayout.LEFT));
	currPanelX.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"XLabel")));
	currPanelX.add(currXField);
	currFieldsGridPanel.add (currPanelX);
	Panel currPanelY = new Panel(new FlowLayout(FlowLayout.LEFT));
	currPanelY.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"YLabel")));
	currPanelY.add(currYField);
	currFieldsGridPanel.add (currPanelY);
	Panel currPanelWidth = new Panel(new FlowLayout(FlowLayout.LEFT));
	currPanelWidth.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"width")));
	currPanelWidth.add(currWidthField);
	currFieldsGridPanel.add (currPanelWidth);
	Panel currPanelHeight = new Panel(new FlowLayout(FlowLayout.LEFT));
	currPanelHeight.add(new Label(	KvBeanEditorTexts.getStringResource(KEY_PREFIX+"height")));
	currPanelHeight.add(currHeightField);
	currFieldsGridPanel.add (currPanelHeight);
	Panel panelFilename = new Panel(new FlowLayout(FlowLayout.LEFT));
	panelFilename.add(new Label(KvBeanEditorTexts.getStringResource(KEY_PREFIX+"filename")));
	currFieldsGridPanel.add (panelFilename);
	Panel currPanelFilename = new Panel(new FlowLayout());
	currPanelFilename.add(currFilenameField);
	currPanelFilename.add(selectFilenameButton);
	currFieldsGridPanel.add (currPanelFilename);
	Panel currPanel = new Panel(new BorderLayout(2,2));
	currPanel.add("North", currFieldsGridPanel);
	currPanel.add("Center", imgViewer);
	rightPanel.add("Center", currPanel);
	Panel panelButtons = new Panel();
	panelButtons.setLayout (new GridLayout(2,1));
	panelButtons.add(newButton);
	panelButtons.add(deleteButton);
	rightPanel.add("South", panelButtons);

	add("South", areaPanel);
	add("East", rightPanel);

	// Selections and drags in the design panel now reach areaImageSelected and areaImageChanged.
	designPanel.addAreaImageListener(this);

	// listeners Registrieren
	FocusAdapter focusListener = new FocusAdapter() {
		public void focusLost(FocusEvent e) {
		    if (e.getSource() instanceof TextField)
			textFieldChanged((TextField) e.getSource());
		}
	    };
	areaXField.addFocusListener(focusListener);
	areaYField.addFocusListener(focusListener);
	areaWidthField.addFocusListener(focusListener);
	areaHeightField.addFocusListener(focusListener);
	currXField.addFocusListener(focusListener);
	currYField.addFocusListener(focusListener);
	currWidthField.addFocusListener(focusListener);
	currHeightField.addFocusListener(focusListener);
	currFilenameField.addFocusListener(focusListener);

	// Enter in a TextField sends its current text as the command, which normally matches no button
	// label and reaches the last branch of actionPerformed.
	areaXField.addActionListener(this);
	areaYField.addActionListener(this);
	areaWidthField.addActionListener(this);
	areaHeightField.addActionListener(this);
	currXField.addActionListener(this);
	currYField.addActionListener(this);
	currWidthField.addActionListener(this);
	currHeightField.addActionListener(this);
	currFilenameField.addActionListener(this);
	selectFilenameButton.addActionListener(this);
	newButton.addActionListener(this);
	deleteButton.addActionListener(this);
	acceptCurrFieldButton.addActionListener(this);
	acceptAreaFieldButton.addActionListener(this);

	// Element fields stay disabled until a selection arrives; the filename can only be set through
	// the file chooser button.
	enableCurrentElemEdit (false);
	currFilenameField.setEditable(false);

        areaXField.setText(Double.toString(this.areaImages.area.x));
        areaYField.setText(Double.toString(this.areaImages.area.y));
        areaWidthField.setText(Double.toString(this.areaImages.area.width));
        areaHeightField.setText(Double.toString(this.areaImages.area.height));
    }

    /**
     * Replaces the working model and clears the element fields and image preview; currElem and the
     * enabled state are left as they are.
     */
    public void setAreaImages(KvAreaImages areaImages) {
        this.areaImages = new KvAreaImages(areaImages.area, areaImages.imageList);;
        areaXField.setText(Double.toString(this.areaImages.area.x));
        areaYField.setText(Double.toString(this.areaImages.area.y));
        areaWidthField.setText(Double.toString(this.areaImages.area.width));
        areaHeightField.setText(Double.toString(this.areaImages.area.height));
        designPanel.setAreaImages(this.areaImages);
	currXField.setText("");
	currYField.setText("");
	currWidthField.setText("");
	currHeightField.setText("");
	currFilenameField.setText("");
	imgViewer.setFilename("");
    }

    public Insets getInsets ()
    {
	return (new Insets(5,5,5,5));
    }

    /**
     * Returns the working model with every applied edit; once the panel exists, the support's
     * getValue returns this.
     */
    public KvAreaImages getAreaImages() {
        return this.areaImages;
    }

    /**
     * Fills the element fields with nf-formatted values, for example 3.14159 shown as 3.14, then
     * remembers the element and enables its editing.
     */
    public void areaImageSelected(KvAreaImageElem elem) {
        String s = nf.format(elem.area.x);
	currXField.setText(s);
        s = nf.format(elem.area.y);
	currYField.setText(s);
        s = nf.format(elem.area.width);
	currWidthField.setText(s);
        s = nf.format(elem.area.height);
	currHeightField.setText(s);
	currFilenameField.setText(elem.filename);
	imgViewer.setFilename(elem.filename);
	this.currElem = elem;
	enableCurrentElemEdit (true);
    }

    /**
     * Refreshes only the four numbers, such as after a drag in the design panel; filename, preview
     * and currElem stay unchanged.
     */
    public void areaImageChanged(KvAreaImageElem elem) {
        String s = nf.format(elem.area.x);
	currXField.setText(s);
        s = nf.format(elem.area.y);
	currYField.setText(s);
        s = nf.format(elem.area.width);
	currWidthField.setText(s);
        s = nf.format(elem.area.height);
	currHeightField.setText(s);
    }

    /**
     * Climbs the parent chain recursively until it reaches a Frame or Dialog.
     */
    static Window getWindowForComponent(Component parentComponent){
        if (parentComponent == null)
            return (Window) SwingUtilities.getRoot(null);
        if (parentComponent instanceof Frame || parentComponent instanceof Dialog)
            return (Window)parentComponent;
        return getWindowForComponent(parentComponent.getParent());
    }

    /**
     * Dispatches on the command string; any exception thrown in a branch is logged at debug level
     * and swallowed.
     */
    public void actionPerformed (ActionEvent e) {
	try {
	    String cmd = e.getActionCommand();
	    if (cmd.equals(dotsTxt) && currElem!=null) {
		KvIconFileDialog dialog = new KvIconFileDialog();

                final String optionNames[] = {
                            KvBeanEditorTexts.getStringResource("okTxt"),
                            KvBeanEditorTexts.getStringResource("cnclTxt")
                        };
                // The options are the localized OK and Cancel labels, so getValue later returns
                // the chosen label object.
                JOptionPane optionPane = new JOptionPane(null,
                                                   JOptionPane.PLAIN_MESSAGE,
                                                   JOptionPane.OK_CANCEL_OPTION,
                                                   null,
                                                   optionNames,
                                                   null);

                JDialog dlg = optionPane.createDialog(this,KvBeanEditorTexts.getStringResource("chooseImg"));
                // The icon chooser's custom editor is placed above the option buttons in the same
                // modal dialog.
                dlg.getContentPane().add(dialog.getCustomEditor(), BorderLayout.NORTH);
                dlg.pack();
                // The dialog from createDialog is modal, so this call blocks until the user closes
                // it.
                dlg.show();
                // The file is taken only when the chosen option is the localized OK label.
                if (optionNames[0].equals(optionPane.getValue())) {
		    String newFilename = (String) dialog.getValue();
		    // Path separators become dots, so "img/a.gif" on a system using '/' is stored as
		    // "img.a.gif".
		    currElem.filename = newFilename.replace (File.separatorChar, '.');
		    designPanel.changeAreaImageElem(currElem);
		    currFilenameField.setText(currElem.filename);
		    imgViewer.setFilename(currElem.filename);
		    editor.firePropertyChange();
                }
	    }
	    else if (cmd.equals (newAreaTxt)) {
		// new area: half the size, shifted by a quarter to the right and down

		KvArea area = new KvArea (areaImages.area.x + areaImages.area.width/4,
					  areaImages.area.y + areaImages.area.height/4,
					  areaImages.area.width/2,
					  areaImages.area.height/2);
		// Example: whole area (0,0,100,80) gives the element (25,20,50,40), with an empty filename
		// and not selected.
		KvAreaImageElem elem = new KvAreaImageElem (area,"");
		designPanel.addAreaImageElem(elem);
		areaImages.imageList.addElement (elem);
		editor.firePropertyChange();
	    }
	    else if (cmd.equals (delAreaTxt) && currElem!=null) {
		// The element leaves both the design panel and the list, then the cleared fields are
		// disabled.
		designPanel.removeAreaImageElem(currElem);
		areaImages.imageList.removeElement(currElem);
		currXField.setText("");
		currYField.setText("");
		currWidthField.setText("");
		currHeightField.setText("");
		currFilenameField.setText("");
		imgViewer.setFilename("");
		enableCurrentElemEdit (false);
		editor.firePropertyChange();
	    }
	    else if (cmd.equals (acceptTxt)) {
		// X, Y, width and height are applied in this order, and each later call clamps against the
		// element as already updated by the earlier ones.
		textFieldChanged(currXField);
		textFieldChanged(currYField);
		textFieldChanged(currWidthField);
		textFieldChanged(currHeightField);
    	    }
	    else if (cmd.equals (acceptAllTxt)) {
		textFieldChanged(areaXField);
		textFieldChanged(areaYField);
		textFieldChanged(areaWidthField);
		textFieldChanged(areaHeightField);
    	    }
	    else {
		// Enter pressed in a field lands here and commits only that field.
		if (e.getSource() instanceof TextField)
		    textFieldChanged((TextField) e.getSource());
	    }
	}
	catch (Exception ex) {
		CAT.debug (null, ex);
	}
    }

    /**
     * Toggles only the element editing controls and the delete button; new and both accept buttons
     * stay enabled.
     */
    public void enableCurrentElemEdit (boolean enable) {
	currXField.setEnabled(enable);
	currYField.setEnabled(enable);
	currWidthField.setEnabled(enable);
	currHeightField.setEnabled(enable);
	currFilenameField.setEnabled(enable);
	selectFilenameButton.setEnabled(enable);
	deleteButton.setEnabled(enable);
    }

    /**
     * The filename field is ignored here because it changes only through the chooser. Parse errors
     * leave both field and model untouched.
     */
    final void textFieldChanged (TextField tf) {
	if (tf != currFilenameField) {
		double value=0;
		try {
		    // nf.parse reads a leading number and may stop before the end of the text, while
		    // Double.valueOf needs the whole text to be a number.
		    if (tf == currXField || tf == currYField || tf == currWidthField || tf == currHeightField)
			value = nf.parse(tf.getText()).doubleValue();
		    else
			value = java.lang.Double.valueOf(tf.getText()).doubleValue();
		}
		catch (NumberFormatException e) {
		    CAT.debug (null, e);
		    return;
		}
		catch (ParseException e) {
		    CAT.debug (null, e);
		    return;
		}
		// If another call is already running, this one is dropped.
		synchronized (bProcessTextFieldChanged) {
		    if (bProcessTextFieldChanged.booleanValue() == false)
			return;
		    bProcessTextFieldChanged = new Boolean(false);
		}
		KvArea area = null;
		boolean isElemEdit = true;
		boolean isInBounds = false;
		double oldvalue=0, newvalue=0;
		// A copy is clamped, so the element changes only once the value is accepted or confirmed.
		if (currElem != null)
		    area = new KvArea (currElem.area);
		// Example with whole area x=0, width=100 and element width 30: input -5 gives 0, input 80
		// gives 70, and input 40 stays 40 and counts as in bounds.
		if (tf == currXField) {
		    if (value < areaImages.area.x) {
			area.x = areaImages.area.x;
		    }
		    else if (value+currElem.area.width > areaImages.area.x+areaImages.area.width) {
			area.x = areaImages.area.x + areaImages.area.width - currElem.area.width;
		    }
		    else {
			area.x = value;
			isInBounds = true;
		    }
		    newvalue = area.x;
		    oldvalue = currElem.area.x;
		}
		else if (tf == currYField) {
		    if (value < areaImages.area.y) {
			area.y = areaImages.area.y;
		    }
		    else if (value+currElem.area.height > areaImages.area.y+areaImages.area.height) {
			area.y = areaImages.area.y + areaImages.area.height - currElem.area.height;
		    }
		    else {
			area.y = value;
			isInBounds = true;
		    }
		    newvalue = area.y;
		    oldvalue = currElem.area.y;
		}
		else if (tf == currWidthField) {
		    // Only the right edge is checked: with element x=70 in whole area x=0, width=100,
		    // input 50 becomes 30.
		    if (currElem.area.x+value > areaImages.area.x+areaImages.area.width) {
			area.width = areaImages.area.x + areaImages.area.width - currElem.area.x;
		    }
		    else {
			area.width = value;
			isInBounds = true;
		    }
		    newvalue = area.width;
		    oldvalue = currElem.area.width;
		}
		else if (tf == currHeightField) {
		    if (currElem.area.y+value > areaImages.area.y+areaImages.area.height) {
			area.height = areaImages.area.y + areaImages.area.height - currElem.area.y;
		    }
		    else {
			area.height = value;
			isInBounds = true;
		    }
		    newvalue = area.height;
		    oldvalue = currElem.area.height;
		}
		else {
		    // Whole-area edits are never clamped; whether they still contain every element is
		    // checked below.
		    area = new KvArea(areaImages.area);
		    isElemEdit = false;
		    isInBounds = true;
		    if (tf == areaXField) {
			oldvalue = area.x;
			area.x = value;
		    }
		    else if (tf == areaYField) {
			oldvalue = area.y;
			area.y = value;
		    }
		    else if (tf == areaWidthField) {
			oldvalue = area.width;
			area.width = value;
		    }
		    else if (tf == areaHeightField) {
			oldvalue = area.height;
			area.height = value;
		    }
		}

		if (isElemEdit) {
		    // An unclamped value is applied directly and the change is published.
		    if (isInBounds) {
			currElem.area.x = area.x;
			currElem.area.y = area.y;
			currElem.area.width = area.width;
			currElem.area.height = area.height;
			designPanel.changeAreaImageElem(currElem);
			editor.firePropertyChange();
		    }
		    else {
			// A clamped value needs confirmation; result 0 is YES_OPTION and applies the clamped
			// area.
			int result = JOptionPane.showConfirmDialog (null,
                            KvBeanEditorTexts.getStringResource(KvsAreaImagesEditorPanel.class.getName() + "posError"),
			    KvBeanEditorTexts.getStringResource("errMsgTitle"),
			    JOptionPane.YES_NO_OPTION);
			if (result == 0) {
			    currElem.area.x = area.x;
			    currElem.area.y = area.y;
			    currElem.area.width = area.width;
			    currElem.area.height = area.height;
			    designPanel.changeAreaImageElem(currElem);
			    // show the value limited to the whole area
			    tf.setText(nf.format(newvalue));
			    editor.firePropertyChange();
			}
			else
			    tf.setText(nf.format(oldvalue));  // reset to old value
		    }
		}
		else {
		    // check if new area includes all elements
		    boolean valid = true;
		    // Every element must lie fully inside the proposed area; one element sticking out on
		    // any side makes it invalid.
		    for (Enumeration e=areaImages.imageList.elements(); e.hasMoreElements();) {
			KvArea elemArea = ((KvAreaImageElem) e.nextElement()).area;
			if ((elemArea.x < area.x) || (elemArea.y < area.y) ||
			   (elemArea.x+elemArea.width > area.x+area.width) ||
			   (elemArea.y+elemArea.height > area.y+area.height))
			       valid = false;
		    }
		    if (valid) {
			// The new KvArea object replaces the old one, and the design panel gets the same
			// reference.
			areaImages.area = area;
			designPanel.setArea(area);
			editor.firePropertyChange();
		    }
		    else {
			int result = JOptionPane.showConfirmDialog (null,
                            KvBeanEditorTexts.getStringResource(KvsAreaImagesEditorPanel.class.getName() + "areaError"),
			    KvBeanEditorTexts.getStringResource("errMsgTitle"),
			    JOptionPane.YES_NO_OPTION);
			// Confirming keeps the new area even though some elements then reach outside it.
			if (result == 0) {
			    areaImages.area = area;
			    designPanel.setArea(area);
			    editor.firePropertyChange();
			}
			else
			    tf.setText(java.lang.Double.toString(oldvalue));  // reset to old value
		    }
		}
		// Re-armed here only after a normal run; the early returns above happen before the flag
		// was cleared.
		synchronized (bProcessTextFieldChanged) {
		    bProcessTextFieldChanged = new Boolean(true);
		}
	    }
    }
}
