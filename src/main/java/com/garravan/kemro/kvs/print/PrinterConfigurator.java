/*
 * Builds a dialog for choosing between sending output to a printer and writing an image file,
 * filling its controls from a PrinterSettings object and keeping their enabled state consistent.
 * The constructor lays out the widgets, lets a subclass fill the printer list, and loads localized
 * texts, which also fills the image-type list. Only after that does it create the inner mediator,
 * whose setup copies the settings into the controls and relies on that list already having a
 * selection. The mediator receives checkbox, list, button and printer events and recomputes which
 * controls are usable, and its checkInput validates the current choice and reports problems in
 * error dialogs. Image types appear in the list as MimeTypeModel entries, each pairing a MIME
 * string with its localized label.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.hmi.print.Printer;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvDirectoryChooserDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import com.garravan.kemro.kvs.util.KvsConstants;

/**
 * This is the printer configuration dialog.
 *
 */
public abstract class PrinterConfigurator extends KvDialog {
	protected static Category CAT = Category.getInstance(PrinterConfigurator.class.getName());
	protected ConfiguratorMediator mediator;
	protected PrinterSettings settings;
	protected static final String TXT_FILE = "com.garravan.kemro.kvs.print.text.printTx";
	/**
	 * Directory for image output: set from the settings in the constructor, replaced when the user
	 * accepts a directory in the chooser, and checked by checkInput instead of the text shown in
	 * dirField.
	 */
	protected File imageDir;
	protected static final Number[] RESOLUTION_PLAUSIBILITIES = { new Integer(100), new Integer(2000) };
	/**
	 * Value of the PrintSaveRoots configuration property, or null if it is not set; passed
	 * unchanged to the directory chooser as its roots argument.
	 */
	protected String saveRoots = Config.getStringProperty("PrintSaveRoots", null);

	/**
	 * Error title and messages used by checkInput; they are loaded in updateTexts, so they follow
	 * language changes.
	 */
	protected String errorTitle;
	protected String errorMsgDir;
	protected String errorMsgFile;
	protected String errorMsgPrinter;

	/**
	 * jbInit reassigns this field to getContent(), and the whole layout is built on that panel.
	 */
	protected KvPanel contentPanel = new KvPanel();
	protected KvPanel jPanel1 = new KvPanel();
	protected KvPanel jPanel2 = new KvPanel();
	protected BorderLayout borderLayout1 = new BorderLayout();
	protected KvTitledBorder printerBorder = new KvTitledBorder("");
	protected KvTitledBorder fileBorder = new KvTitledBorder("");
	protected KvTitledBorder formatBorder = new KvTitledBorder("");
	protected KvCheckBox selPrinterRB = new KvCheckBox();
	protected BorderLayout borderLayout2 = new BorderLayout();
	protected BorderLayout borderLayout3 = new BorderLayout();
	protected KvPanel jPanel10 = new KvPanel();
	protected KvLabel printerSelLabel = new KvLabel();
	protected KvPanel jPanel11 = new KvPanel();
	protected GridLayout gridLayout4 = new GridLayout();
	protected Component component1;
	protected BorderLayout borderLayout5 = new BorderLayout();
	protected KvPanel imgConfPanel = new KvPanel();
	protected KvPanel jPanel6 = new KvPanel();
	protected KvTextSelectListStd printerSelList = new KvTextSelectListStd();
	protected GridLayout gridLayout3 = new GridLayout();
	protected KvPanel jPanel4 = new KvPanel();
	protected BorderLayout borderLayout4 = new BorderLayout();
	protected KvCheckBox selImgFileRB = new KvCheckBox();
	protected KvPanel jPanel3 = new KvPanel();
	protected BorderLayout borderLayout6 = new BorderLayout();
	protected Component component2;
	protected KvBooleanGroup buttonGroup = new KvBooleanGroup();
	protected KvPanel formatPanel = new KvPanel();
	protected KvPanel jPanel7 = new KvPanel();
	protected KvPanel jPanel8 = new KvPanel();
	protected KvPanel jPanel9 = new KvPanel();
	protected BorderLayout borderLayout7 = new BorderLayout();
	protected GridLayout gridLayout1 = new GridLayout();
	protected BorderLayout borderLayout8 = new BorderLayout();
	protected GridLayout gridLayout2 = new GridLayout();
	protected KvLabel imgTypeLabel = new KvLabel();
	protected KvTextSelectListStd mimeSelList = new KvTextSelectListStd();
	protected KvLabel baseDirLabel = new KvLabel();
	protected KvPanel jPanel12 = new KvPanel();
	protected KvTextFieldStd dirField = new KvTextFieldStd();
	protected BorderLayout borderLayout9 = new BorderLayout();
	protected KvButton dirSelButton = new KvButton();
	protected KvLabel fileNameLabel = new KvLabel();
	protected KvTextFieldStd fileNameField = new KvTextFieldStd();
	protected Component component3;
	protected BorderLayout borderLayout10 = new BorderLayout();
	protected KvPanel jPanel13 = new KvPanel();
	protected KvPanel jPanel14 = new KvPanel();
	protected KvPanel jPanel15 = new KvPanel();
	protected BorderLayout borderLayout11 = new BorderLayout();
	protected GridLayout gridLayout5 = new GridLayout();
	protected BorderLayout borderLayout12 = new BorderLayout();
	protected KvPanel jPanel16 = new KvPanel();
	protected GridLayout gridLayout6 = new GridLayout();
	protected KvLabel paperFmtLabel = new KvLabel();
	protected KvTextSelectListStd formatSelList = new KvTextSelectListStd();
	protected KvLabel resolutionLabel = new KvLabel();
	protected KvPanel jPanel17 = new KvPanel();
	protected KvNumFieldStd xValField = new KvNumFieldStd();
	protected KvLabel timesLabel = new KvLabel();
	protected KvNumFieldStd yValField = new KvNumFieldStd();
	protected FlowLayout flowLayout1 = new FlowLayout();
	protected KvPanel jPanel18 = new KvPanel();
	protected KvsBitmap arrowToFormat = new KvsBitmap();
	protected KvsBitmap arrowToRes = new KvsBitmap();
	protected GridLayout gridLayout7 = new GridLayout();
	protected KvPanel jPanel19 = new KvPanel();
	protected KvsBitmap kBitmap1 = new KvsBitmap();
	protected KvLabel arrowExplaination = new KvLabel();
	protected int m_option;
	/**
	 * Passed to settings.getImageTypes to choose which image types are offered; changed through
	 * setImagePrintEnabled.
	 */
	private boolean m_imagePrint=true;
	/**
	 * Creates a new configurator for <code>settings</code>.
	 * @param settings a settings object stating the current configuration
	 */
	protected PrinterConfigurator(PrinterSettings settings) {
		// Order matters: settings must be assigned before updateTexts, which builds the image-type
		// list from it. The mediator must come last, because its setup ends in checkUIState, which
		// reads the selected entry of that list.
		super(2,"", true);
		this.settings = settings;
		try {
			// If building the layout throws, the stack trace is printed and construction still
			// goes on with the remaining steps.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		createPrinterList(printerSelList);
		updateTexts();
		imageDir = settings.getImageDir();
		mediator = new ConfiguratorMediator();
		formatPanel.setVisible(false);
	}

	/**
	 * Rebuilds the image-type list for the current m_imagePrint flag and selects the entry
	 * matching settings.getImageType(). The model is changed between writeBegin and writeFinish,
	 * and the finally block makes sure writeFinish runs even if filling the list fails.
	 */
	protected void createImageTypes(KvTextSelectListStd list) {
		int selIndex = 0;
		list.getModel().writeBegin();
		try {
			list.getModel().removeAll();
			String[] types = settings.getImageTypes(m_imagePrint);
			String currentType = settings.getImageType();
			KvDefaultListModel model = (KvDefaultListModel)list.getModel(); 
			// types are added in reverse order
			for (int i = types.length - 1; i >= 0; i--) {
				model.addData(new MimeTypeModel(types[i], MultiResourceBundle.getStringResource(TXT_FILE, types[i])));
				if (types[i].equals(currentType)) {
					// Converts the array index to the list position: with types {a, b, c} added as
					// c, b, a and current type a (i = 0), selIndex is 3 - 1 - 0 = 2. Because the
					// loop runs downward, the lowest array index wins among duplicates; with no
					// match, the first list entry (the last array element) stays selected.
					selIndex = types.length - 1 - i;
				}
			}
		} finally {
			list.getModel().writeFinish();
		}
		list.setSelectedIndex(selIndex);
	}

	/**
	 * Implemented by subclasses to fill the given list with printers; called from the constructor
	 * before the mediator exists, and again by the mediator whenever printers are added or
	 * deleted.
	 */
	protected abstract void createPrinterList(KvTextSelectListStd list);
		
	/**
	 * Reloads every localized text from TXT_FILE; runs once in the constructor and again on each
	 * language change. Besides labels and titles, it refreshes the error strings that checkInput
	 * shows.
	 */
	protected void updateTexts() {
		printerBorder.setTitleString(
			MultiResourceBundle.getStringResource(TXT_FILE, "printerBorder"));
		fileBorder.setTitleString(
			MultiResourceBundle.getStringResource(TXT_FILE, "fileBorder"));
		formatBorder.setTitleString(
			MultiResourceBundle.getStringResource(TXT_FILE, "formatBorder"));
		fileNameLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "fNameLabel"));
		printerSelLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "printerSelLabel"));
		imgTypeLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "imgTypeLabel"));
		resolutionLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "resLabel"));
		paperFmtLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "paperFmtLabel"));
		baseDirLabel.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "baseDirLabel"));
		selImgFileRB.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "printToFileOption"));
		selPrinterRB.setText(
			MultiResourceBundle.getStringResource(TXT_FILE, "printToPrinterOption"));
		setName(MultiResourceBundle.getStringResource(TXT_FILE, "printerSetupTitle"));
		String title = MultiResourceBundle.getStringResource(TXT_FILE, "printerSettingsTitel");
		errorTitle = MultiResourceBundle.getStringResource(TXT_FILE, "printerSettingsErrorTitle");
		errorMsgFile = MultiResourceBundle.getStringResource(TXT_FILE, "fileErrorMsg");
		errorMsgDir = MultiResourceBundle.getStringResource(TXT_FILE, "dirErrorMsg");
		errorMsgPrinter = MultiResourceBundle.getStringResource(TXT_FILE, "printerErrorMsg");
		setTitle(title);
		arrowExplaination.setText(MultiResourceBundle.getStringResource(TXT_FILE, "arrowExplaination"));
		// Label widths depend on the texts just set, so sizes are recomputed only after all labels
		// have been filled.
		calcLabelSizes();
		
		// Rebuilding the type list gives the entries their new-language labels; the selection is
		// restored from settings.getImageType(), not from the entry that was selected in the list
		// before.
		createImageTypes(mimeSelList);
	}
	
	/**
	 * Gives all six row labels one preferred size so the label columns of the printer, file and
	 * format sections line up. The width is the largest preferred width and the height comes from
	 * resolutionLabel alone; for widths 80, 120 and 95, every label gets width 120.
	 */
	protected void calcLabelSizes() {
		int width = resolutionLabel.getPreferredSize().width;
		int height = resolutionLabel.getPreferredSize().height;
		width = Math.max(width, printerSelLabel.getPreferredSize().width);
		width = Math.max(width, baseDirLabel.getPreferredSize().width);
		width = Math.max(width, fileNameLabel.getPreferredSize().width);
		width = Math.max(width, paperFmtLabel.getPreferredSize().width);
		width = Math.max(width, imgTypeLabel.getPreferredSize().width);
		Dimension dim = new Dimension(width, height);
		resolutionLabel.setPreferredSize(dim);
		printerSelLabel.setPreferredSize(dim);
		baseDirLabel.setPreferredSize(dim);
		fileNameLabel.setPreferredSize(dim);
		paperFmtLabel.setPreferredSize(dim);
		imgTypeLabel.setPreferredSize(dim);
	}
	

	/**
	 * Building dialog ui.
	 */
	private void jbInit() {
		// Lays out the printer section at the top, the image-file section in the center and the
		// format section at the bottom. In each section, labels sit in a one-column grid beside a
		// grid of fields with the same row count and gap, so each label lines up with its field.
		contentPanel = getContent();
		contentPanel.setLayout(borderLayout1);
		// The inset object is changed and then set back, widening the left inner margin of each
		// section border by 5.
		Insets in = printerBorder.getInnerInsets();
		in.left += 5;
		printerBorder.setInnerInsets(in);
		jPanel1.setBorder(printerBorder);
		jPanel1.setLayout(borderLayout2);
		in = fileBorder.getInnerInsets();
		in.left += 5;
		fileBorder.setInnerInsets(in);
		jPanel2.setBorder(fileBorder);
		jPanel2.setLayout(borderLayout3);
		jPanel10.setLayout(borderLayout5);
		jPanel11.setLayout(gridLayout4);
		gridLayout4.setColumns(1);
		borderLayout5.setHgap(10);
		gridLayout3.setColumns(1);
		jPanel4.setLayout(gridLayout3);
		jPanel6.setLayout(borderLayout4);
		jPanel3.setLayout(borderLayout7);
		imgConfPanel.setLayout(borderLayout6);
		jPanel8.setLayout(gridLayout1);
		jPanel7.setLayout(borderLayout8);
		jPanel9.setLayout(gridLayout2);
		imgTypeLabel.setJustification(0);
		borderLayout7.setHgap(10);
		baseDirLabel.setJustification(0);
		// Three rows with gap 5, matching jPanel9, which holds the type list, the directory row
		// and the file name field in the same order as the three labels added to jPanel8.
		gridLayout1.setRows(3);
		gridLayout1.setVgap(5);
		gridLayout2.setRows(3);
		gridLayout2.setVgap(5);
		jPanel12.setLayout(borderLayout9);
		dirSelButton.setText("...");
		// The directory field only displays the path; it changes only through the chooser opened
		// by dirSelButton.
		dirField.setEditable(false);
		fileNameLabel.setJustification(0);
		formatPanel.setBorder(formatBorder);
		printerSelLabel.setJustification(0);
		formatPanel.setLayout(borderLayout10);
		jPanel13.setLayout(borderLayout11);
		jPanel15.setLayout(gridLayout5);
		jPanel14.setLayout(borderLayout12);
		jPanel16.setLayout(gridLayout6);
		paperFmtLabel.setJustification(0);
		borderLayout11.setHgap(10);
		gridLayout5.setRows(2);
		gridLayout5.setVgap(5);
		resolutionLabel.setJustification(0);
		gridLayout6.setRows(2);
		gridLayout6.setVgap(5);
		timesLabel.setText(" X ");
		xValField.setMinColumns(5);
		xValField.setPreComma(4);
		xValField.setPostComma(0);
		yValField.setMinColumns(5);
		yValField.setPreComma(4);
		yValField.setPostComma(0);
		yValField.setPlausibilityRangesString("");
		jPanel17.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		jPanel18.setLayout(gridLayout7);
		gridLayout7.setRows(2);
		gridLayout7.setVgap(5);
		arrowToFormat.setIconName("com.garravan.images.arrow_left.gif");
		arrowToRes.setIconName("com.garravan.images.arrow_left.gif");
		borderLayout12.setHgap(5);
		jPanel19.setBorder(new KvEtchedBorder());
		kBitmap1.setIconName("com.garravan.images.arrow_left.gif");
		contentPanel.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(selPrinterRB, BorderLayout.NORTH);
		jPanel1.add(jPanel10, BorderLayout.CENTER);
		jPanel11.add(printerSelLabel, null);
		jPanel10.add(jPanel11, BorderLayout.WEST);
		jPanel10.add(jPanel6, BorderLayout.CENTER);
		jPanel6.add(jPanel4, BorderLayout.CENTER);
		jPanel4.setBorder(new KvEmptyBorder(0,0,5,0));
		jPanel4.add(printerSelList, null);
		contentPanel.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(imgConfPanel, BorderLayout.CENTER);
		imgConfPanel.add(jPanel3, BorderLayout.NORTH);
		jPanel3.add(jPanel8, BorderLayout.WEST);
		imgTypeLabel.setJustification(32);
		jPanel8.add(imgTypeLabel, null);
		jPanel3.add(jPanel7, BorderLayout.CENTER);
		jPanel7.add(jPanel9, BorderLayout.CENTER);
		KvPanel mimePanel = new KvPanel(new VFlowLayout(1, 0, 0, 0));
		mimePanel.add(mimeSelList, BorderLayout.NORTH);
		jPanel9.add(mimePanel, null);
		jPanel2.add(selImgFileRB, BorderLayout.NORTH);
		contentPanel.add(formatPanel, BorderLayout.SOUTH);
		formatPanel.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jPanel15, BorderLayout.WEST);
		jPanel15.add(paperFmtLabel, null);
		jPanel13.add(jPanel14, BorderLayout.CENTER);
		jPanel14.add(jPanel16, BorderLayout.CENTER);
		jPanel16.add(formatSelList, null);
		// Joining both checkboxes to one group links the two output options; the rest of the code
		// treats an unselected selImgFileRB as printer mode.
		selImgFileRB.setBooleanGroup(buttonGroup);
		selPrinterRB.setBooleanGroup(buttonGroup);
		baseDirLabel.setJustification(32);
		jPanel8.add(baseDirLabel, null);
		jPanel9.add(jPanel12, null);
		KvPanel dirPanel = new KvPanel();
		dirPanel.add(dirField, BorderLayout.NORTH);
		KvPanel dirPanelWrapper = new KvPanel(new VFlowLayout(1, 0, 0, 0));
		dirPanelWrapper.add(dirPanel);
		jPanel12.add(dirPanelWrapper, BorderLayout.CENTER);
		jPanel12.add(dirSelButton, BorderLayout.EAST);
		fileNameLabel.setJustification(32);
		jPanel8.add(fileNameLabel, null);
		KvPanel fileNamePanel = new KvPanel(new VFlowLayout(1, 0, 0, 0));
		fileNamePanel.add(fileNameField, BorderLayout.NORTH);
		jPanel9.add(fileNamePanel, null);
		jPanel15.add(resolutionLabel, null);
		jPanel16.add(jPanel17, null);
		jPanel17.add(xValField, null);
		jPanel17.add(timesLabel, null);
		jPanel17.add(yValField, null);
		jPanel14.add(jPanel18, BorderLayout.EAST);
		jPanel18.add(arrowToFormat, null);
		jPanel18.add(arrowToRes, null);
		jPanel13.add(jPanel19, BorderLayout.SOUTH);
		jPanel19.add(kBitmap1, null);
		jPanel19.add(arrowExplaination, null);
		setHelpID(KvsConstants.HELP_ID_PRINT_SETUP);
	}

	public int getOption() {
		return m_option;
	}

	/**
	 * Rebuilds the type list right away so the offered types follow the new flag; if the settings'
	 * current type is not among them, the first list entry is selected. Control states are not
	 * recomputed here.
	 */
	public void setImagePrintEnabled(boolean enabled){
		m_imagePrint=enabled;
		createImageTypes(mimeSelList);		
	}
	
	/**
	 * Class for transporting image information.
	 *
	 */
	public class MimeTypeModel {
		/**
		 * The list displays toString(), so users see the localized text, while checkUIState reads
		 * the MIME string.
		 */
		private String mimeString;
		private String text;

		protected MimeTypeModel(String mimeType, String text) {
			mimeString = mimeType;
			this.text = text;
		}

		/**
		 * @return mime type text
		 */
		public String toString() {
			return text;
		}
		/**
		 * Changing the text also changes hashCode and equals results, so an instance must not be
		 * altered while it serves as a key in a hashed collection.
		 */
		public void setText(String text){
			this.text=text;
		}
		/**
		 * @return mime type
		 */
		public String getMimeString() {
			return mimeString;
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			// Combines both fields, matching equals, which requires both the text and the MIME
			// string to be equal.
			return text.hashCode() + mimeString.hashCode();
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o instanceof MimeTypeModel)
				return (((MimeTypeModel)o).text.equals(text) && ((MimeTypeModel)o).mimeString.equals(mimeString));
			else
				return false;
		}

	}

	/**
	 * This class handles all GUI events.
	 *
	 */
	public class ConfiguratorMediator implements ActionListener, PrinterListener, LanguageChangedListener, ItemListener {
		private boolean updatingPrinterList; // set while the printer list is being rebuilt

		protected ConfiguratorMediator() {
			// initUI runs before the listeners are attached, so setting the checkbox states there
			// does not call back into this mediator; it still needs mimeSelList filled, since it
			// ends in checkUIState.
			initUI();
			selImgFileRB.addItemListener(this);
			selPrinterRB.addItemListener(this);
			printerSelList.addActionListener(this);
			mimeSelList.addActionListener(this);
			dirSelButton.addActionListener(this);
			fileNameField.addActionListener(this);
		}
		/**
		 * @see PrinterListener#printerStateChanged(com.garravan.kemro.hmi.print.Printer[], int[])
		 */
		public void printerStateChanged(Printer printer[], int[] changes) {
			// Each entry of changes is handed to the printer list so that list entry refreshes
			// itself.
			for (int i = 0; i < changes.length; i++) {
				printerSelList.updateControl(changes[i]);
			}
		}
		/**
		 * @see PrinterListener#printerDeleted(com.garravan.kemro.hmi.print.Printer[], int[])
		 */
		public void printerDeleted(Printer del[], int[] indexes) {
			// The flag stops any checkUIState call made during the rebuild from treating an empty
			// list as having no printers, which would disable the printer option and force file
			// output; the checkUIState call after the rebuild then uses the real count.
			updatingPrinterList = true;
			createPrinterList(printerSelList);
			updatingPrinterList = false;
			checkUIState();
		}
		/**
		 * @see PrinterListener#newPrinter(com.garravan.kemro.hmi.print.Printer[], int[])
		 */
		public void newPrinter(Printer del[], int[] indexes) {
			// Same sequence as printerDeleted: rebuild with the flag set, clear it, then recompute
			// the control states.
			updatingPrinterList = true;
			createPrinterList(printerSelList);
			updatingPrinterList = false;
			checkUIState();
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Only the directory button opens a chooser; every action from the printer list, type
			// list, file name field or button ends in checkUIState.
			if (e.getSource() == dirSelButton) {
				// Final so the anonymous callback can read the selected directory from it.
				final KvDirectoryChooserDialog fileChooser = 
					new KvDirectoryChooserDialog(1, saveRoots, null);
				fileChooser.setDialogInfoInterface(new KvDialogInfoInterface() {
					public boolean getPressedOption(int pressedOption) {
						// Option 0 accepts: a non-null selected directory replaces both the shown
						// path and imageDir, while a null one leaves both unchanged. Option 1
						// closes without changes, and any other option keeps the chooser open.
						if (pressedOption == 0) {
							File newDir = fileChooser.getSelectedDirectory();
							if (newDir != null) {
								dirField.setText(newDir.getAbsolutePath());
								imageDir = newDir;
							}
							return true; // close after dialog
						} else if (pressedOption == 1) {
							return true; // close after dialog
						}
						return false;    // ignore
					}
				});
				fileChooser.setHelpID(KvsConstants.HELP_ID_PRINT_SETUP_FILE_CHOOSER);
				fileChooser.startInterrupted(true);
				fileChooser.showDialog();
			}
			checkUIState();
		}

		/**
		 * Copies the settings into the controls: the output mode, the file name and directory
		 * (null becomes an empty field), and the resolution width and height into the two number
		 * fields.
		 */
		private void initUI() {
			if (settings.getPrintToFile()) {
				selImgFileRB.setState(true);
			} else {
				selPrinterRB.setState(true);
			}
			String imageFileName = settings.getImageFileName();
			if (imageFileName != null) {
				fileNameField.setText(imageFileName);
			} else {
				fileNameField.setText("");
			}
			// A null directory also leaves imageDir null, so file output fails checkInput until a
			// directory is chosen.
			if (settings.getImageDir() != null) {
				dirField.setText(settings.getImageDir().getAbsolutePath());
			} else {
				dirField.setText("");
			}
			Dimension resolution = settings.getResolution();
			xValField.setValue(resolution.width);
			yValField.setValue(resolution.height);
			checkUIState();
		}

		/**
		 *  Checks if settings are right and shows an error dialog, if not.
		 *  @return whether settings are valid
		 */
		public boolean checkInput() {
			// File mode checks the file name first and the directory second, stopping at the first
			// failure and moving focus to the control that fixes it. The directory check uses
			// imageDir, which must exist and be a directory. Printer mode only needs a selected
			// printer.
			if (selImgFileRB.isSelected()) {
				// image file option: check filename and directory
				if (!KvFileUtils.checkFilename(fileNameField.getText())) {
					KvMessageDialog.showErrorMessage(errorMsgFile, errorTitle, true, null);
					fileNameField.requestFocus();
					return false;
				}
				else if ((imageDir == null) || (!imageDir.isDirectory())) {
					KvMessageDialog.showErrorMessage(errorMsgDir, errorTitle, true, null);
					dirSelButton.requestFocus();
					return false;
				}
			}
			else if (printerSelList.getSelectedItem() == null) {
				// printer option: check if printer is selected
				KvMessageDialog.showErrorMessage(errorMsgPrinter, errorTitle, true, null);
				return false;
			}
			return true;
		}
		
		/**
		 * 	Enables the UI members according to their necessity.
		 */
		private void checkUIState() {
			// With no printers and no rebuild in progress, the printer option is disabled and file
			// output is forced; otherwise the printer option is enabled again.
			if (printerSelList.getModel().getDataCount() == 0 && !updatingPrinterList) {
				selPrinterRB.setEnabled(false);
				selImgFileRB.setState(true);
			}
			else {
				selPrinterRB.setEnabled(true);
			}
			selPrinterRB.repaint();
			selImgFileRB.repaint();
			// The printer list is usable only in printer mode; the directory button, type list and
			// file name field only in file mode.
			boolean printToFile = selImgFileRB.isSelected();
			printerSelList.setEnabled(!printToFile);
			dirSelButton.setEnabled(printToFile);
			mimeSelList.setEnabled(printToFile);
			fileNameField.setEditable(printToFile);
			printerSelList.repaint();
			dirSelButton.repaint();
			mimeSelList.repaint();
			fileNameField.repaint();
			// The && short-circuits, so the selected type is read only in file mode, where a
			// selected MimeTypeModel is required. Printer mode, or file mode with
			// application/postscript, gives false and shows arrowToFormat; file mode with any
			// other type gives true and shows arrowToRes.
			boolean notPostScript = printToFile && !((MimeTypeModel)mimeSelList.getSelectedItem()).getMimeString().equals("application/postscript");
			arrowToFormat.setVisible(!notPostScript);
			arrowToRes.setVisible(notPostScript);
		}
		/**
		 * @see com.garravan.util.LanguageChangedListener#languageChanged(com.garravan.util.LanguageChangedEvent)
		 */
		public void languageChanged(LanguageChangedEvent e) {
			// Reloads every text, which also rebuilds the image-type list and resets its selection
			// from the settings.
			updateTexts();
		}

		/**
		 * This mediator is an <code>ItemListener</code>, too.
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			// Any state change of either output checkbox recomputes which controls are enabled.
			checkUIState();
		}
	}
}
