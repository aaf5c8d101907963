package com.garravan.kemro.kv.dialog.flat;

import com.garravan.espresso.awt.config.rtk.KvComboListBoxRenderer;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.item.IconicItem;
import rentaria.awt.item.TextItem;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/****************************************************************
 *  class: KvDirectoryChooserDialogFlat
 *
 *  description:  A modal dialog for directory choosing.
 *
 ****************************************************************/ 
public class KvDirectoryChooserDialogFlat 
extends KvDialog 
implements ActionListener, ItemListener, KvConstants
{
	/*************************************
	 *  LOAD: 0=Load-dialog
	 *  SAVE: 1=Save-dialog
     ***********************************/ 
	public static final int LOAD = 0;
	/**
	 * Any dialogType other than SAVE is treated as LOAD by the constructor.
	 */
	public static final int SAVE = 1;
	
	/*************************************
	 * Define the gap of the layout
     ***********************************/ 
	private static final int GAP = 10;
	
	/*************************************
	 * If the directory is sorted
     ***********************************/ 
	private static final boolean IS_SORTED = true;

	/***** Layout-Panels *****/
	protected KvPanel northPan = new KvPanel(new BorderLayout(30, GAP));		
	/**
	 * Field initializers run after the KvDialog constructor, so getContent() already returns the
	 * dialog's content panel here.
	 */
	protected KvPanel centerPan = getContent();

	/** A ComboListBox to show all available drives or the current selected directory */	 
	protected static KvPopupComboListBox selectBox = new KvPopupComboListBox();
	
	/***** A simple KvDefaultListModel saves all the items to be shown in the list */
	protected static KvDefaultListModel model = new KvDefaultListModel();
	
	/** A List to show all the content of the current directory */
	protected static KvList listBox = new KvList("East");		

	/***** Buttons to jump to the upper directory and the home directory */
	protected KvButton upBut = new KvButton(ImageLoader.loadStdIcon("upfolder24.gif"));
	protected KvButton homeBut = new KvButton(ImageLoader.loadStdIcon("home24.gif"));

	/***** Icons/pictures to be shown in file or directory */
	protected static Image drive_img = ImageLoader.loadStdIcon("harddrive24.gif"); 
	protected static Image file_img = ImageLoader.loadStdIcon("file24.gif"); 
	protected static Image cfolder_img = ImageLoader.loadStdIcon("closedfolder24.gif"); 
	protected static Image ofolder_img = ImageLoader.loadStdIcon("openfolder24.gif"); 

	/**
	 * Set only by a click on a file row or by the file text field; it keeps its value while
	 * navigating folders.
	 */
	protected static File selectedFile = null;
	
	private static File selectedDir = null;
	/**
	 * Element i is the File behind row i of selectBox; every insert or remove on the combo model
	 * must be mirrored here.
	 */
	private static Vector selectBoxFiles = null;
	/**
	 * fchilds and isDir are parallel, so isDir[j] belongs to fchilds[j]; they are not indexed like
	 * the list rows, because folders are listed before files.
	 */
	private static File[] fchilds = null;
	private static boolean[] isDir = null;

	/**
	 * Depth of opened folder rows in selectBox; a row is indented by curLevel*10, e.g. depth 3
	 * gives 30.
	 */
	private static int curLevel = 0;

	/**
	 * The dialog that listens to selectBox and listBox; the next dialog built takes them over.
	 */
	private static KvDirectoryChooserDialogFlat listening = null;


    /**
   	 * Constructs a modal dialog without parent dialog
   	 */
	public KvDirectoryChooserDialogFlat()
	{
		// Default dialog is a SAVE dialog without dialog info.
		this(SAVE, null);
	}


	/**
	 *	Constructs a KvDialog with given parameters.
	 * 
	 */
	public KvDirectoryChooserDialogFlat(int dialogType, String title, boolean modal)
	{
		super(dialogType, title, modal);
	}
	/**
	 *  Constructs a load or save dialog.
	 *
	 */
	public KvDirectoryChooserDialogFlat(int dialogType, KvDialogInfoInterface dialogInfo)
	{
		// Only dialogType chooses the texts below; the superclass is always built with type 2 and
		// title "Save".
		super(2, "Save", true);

		setDialogInfoInterface(dialogInfo);
		startInterrupted(true);
	    setSize(DEF_CHOOSE_DIAG_W, DEF_CHOOSE_DIAG_H);
		
	    KvButton okButton = getOkButton();

	    // Three slots: save text, load text and the "Look in:" label.
	    String[] texts = new String[3];
		loadTexts(texts);

		if (dialogType==SAVE)
		{
			if (!DIAG_ICONS)
			{
				okButton.setText(texts[0]);
			}
			setTitle(texts[0]);
		}
		else // LOAD
		{
			if (!DIAG_ICONS)
			{
				okButton.setText(texts[1]);
			}			
			setTitle(texts[1]);
		}
		setButtonWidths();
		

		// ***** Layout north panel
		KvPanel headerPan = new KvPanel(new BorderLayout());
		KvPanel selectPan,	buttonPan;
		KvLabel label;
			
		label = new KvLabel();
		label.setText(texts[2]);

		selectPan = new KvPanel(new KvGridBagLayout());
			
		// ***** Layout Select Box
		selectBox.setBackground(new Color(205,205,235));
		selectBox.setListBackground(Color.orange);
		selectBox.setPreferredSize(350,40);			
		KvComboListBoxRenderer renderer = new KvComboListBoxRenderer();
		selectBox.setComboBoxRenderer(renderer);
		takeOverSharedBoxes();
		selectBox.addActionListener(this);
		// Fills the combo with the roots and the list with the selected root's content, and sets
		// selectedDir.
		initRoots();
	
		selectPan.add(selectBox,	new GridBagConstraints2(
								0,0, 1,1, 1.0,0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0,0,0,0), 0,0));

		upBut.setPreferredSize(40,40);
		homeBut.setPreferredSize(40,40);
		upBut.addActionListener(this);
		homeBut.addActionListener(this);
		upBut.setJustification(34);
		homeBut.setJustification(34);

		headerPan.add(selectPan, BorderLayout.CENTER);
			
		// ***** Layout buttons
		buttonPan = new KvPanel(new FlowLayout(FlowLayout.RIGHT, 5,5));
		buttonPan.add(upBut);
		buttonPan.add(homeBut);
		headerPan.add(buttonPan, BorderLayout.EAST);

		// ***** add components
		northPan.add(label, BorderLayout.WEST);
		northPan.add(headerPan, BorderLayout.CENTER);
	    add(northPan, BorderLayout.NORTH);
			
		// ***** Layout centerPan
		listBox.setModel(model);
		listBox.setMultipleSelect(false);	// no-multi-choice-list
		listBox.addItemListener(this);
			
		centerPan.add(listBox.getScrollPanel());

		setContentInsets(GAP, GAP, GAP, GAP);
		// ***** Layout borders
		BaseBorder border = new BaseBorder();
		border.setOuterInsets(GAP, GAP, 0, GAP);
		northPan.setBorder(border);
	}
    
    /**
     * 	Load some texts for the buttons and labels from the message-properties
     *
	 * @param texts a String array of texts to be loaded
     */
    protected static void loadTexts(String[] texts)
	{
		try
		{
			// Arrays shorter than 3 are left untouched; lengths 3 to 5 get only the first three
			// texts, 6 or more get all six.
			if (texts.length>=3)
			{
			    texts[0] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "saveBut");
			    texts[1] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "loadBut");
			    texts[2] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "chooseLabel");
			}
			if (texts.length >=6)
			{
			    texts[3] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "filename");
			    texts[4] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "filetype");
			    texts[5] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "filefilter");
			}
		}
		catch(MissingResourceException e)
		{
			CAT.debug(null,e);
			// A single missing key replaces every slot for this length with the English defaults,
			// including texts already loaded.
			if (texts.length>=3)
			{
			    texts[0]= "Save";
			    texts[1]= "Load";
			    texts[2]= "Look in:";
			}
			if (texts.length>=6)
			{
			    texts[3]= "File name:";
			    texts[4]= "Files of type:";
			    texts[5]= "All Files (*.*)";
			}
		}
		
	}

	/**
	 * Takes the shared selectBox and listBox over from the dialog built before, which then no
	 * longer listens to them and is let go.
	 */
	protected void takeOverSharedBoxes()
	{
		if (listening!=null)
		{
			selectBox.removeActionListener(listening);
			listBox.removeItemListener(listening);
		}
		listening = this;
	}

	/**
	 * Builds a new dialog on each call, without dialog info.
	 */
	public static void showDirectoryDialog(int saveLoadType)
	{
		(new KvDirectoryChooserDialogFlat(saveLoadType, null)).showDialog();
	}

	/*****************************************************************
	 * Returns the selected directory
	 *
	 *****************************************************************/ 
	public String getSelectedDirectory()
	{
		// selectedDir is set while the constructor runs, by initRoots and changeListContent.
		return selectedDir.getPath();
	}

	/** Returns the selected file */
	public File getSelectedFile()
	{
		return selectedFile;
	}


	/*****************************************************************
	 * init the comboList with available roots (disks)
	 *
	 *****************************************************************/ 
	protected static void initRoots()
	{ 
		// This local model is the combo model and hides the static list model of the same name.
		KvDefaultListModel model = (KvDefaultListModel) selectBox.getModel();
		TextItem item = null;
		
		model.removeAll();
		File[] roots = KvUtilities.getRoots();
		int j, selectIndex=-1;

		if (roots!=null)
		{
			// Rebuilt with only the roots, so any opened folder rows are dropped with the combo
			// rows.
			selectBoxFiles = new Vector(roots.length);
			curLevel = 0;
			model.writeBegin();
			try
			{
				for (j=0; j<roots.length; j++)
				{
					selectBoxFiles.addElement(roots[j]);
					item = new IconicItem(new ImageBundle(drive_img), roots[j].getPath());
					model.addData(item);  // Add a new item
					// Only an exact match between the remembered directory and a root path
					// preselects that root.
					if (KvToolkit.getLastSelectedDirectory().equals(roots[j].getPath()))
					{
						selectedDir = roots[j];
						selectIndex = j;
					}
				}
			}
			finally
			{
				model.writeFinish();
			}
			// The remembered root is preselected only if getJavaVersion() is non-zero and a match
			// was found; otherwise the first root is used.
			if (((KvUtilities)KvUtilities.getSharedInstance()).getJavaVersion()!=0 && selectIndex>-1)
			{
				selectBox.setSelectedIndex(selectIndex);
			}
			else
			{
				selectBox.setSelectedIndex(0);
				selectedDir = roots[0];
			}
		}
		changeListContent((File)selectBoxFiles.elementAt(selectBox.getSelectedIndex()));
	} 


	/*****************************************************************
	 * ActionListener implement
	 *
	 *****************************************************************/ 
	public void actionPerformed(ActionEvent event)
	{
		if  (event.getSource() == selectBox)
		{
			TextItem item = (IconicItem)selectBox.getSelectedItem();
			int index = selectBox.getSelectedIndex();

			// The list is reloaded only if the full path of the selected row differs from the
			// remembered one.
			File rowFile = (File)selectBoxFiles.elementAt(index);
			if (!rowFile.getPath().equals(KvToolkit.getLastSelectedDirectory()))
			{
				changeListContent(rowFile);
				KvToolkit.setLastSelectedDirectory(rowFile.getPath());
			}
		}
		else if (event.getSource() == upBut)
		{
			File previousDir = selectedDir;
			
			String parentDirName = selectedDir.getParent();
			// A root has no parent; then selectedDir is restored and the combo stays unchanged.
			if (parentDirName!=null)
			{
				selectedDir = new File(parentDirName);
			}
			else
			{
				selectedDir=null;
			}
			if (selectedDir!=null)
			{
				// Removes the current folder row and selects the row above it.
				changeBoxContent(previousDir, selectBox.getSelectedIndex(), false);		
			}
			else
			{
				selectedDir = previousDir;
			}
		}
		else if (event.getSource() == homeBut)
		{
			// Resets the combo to the roots and lists the selected root again.
			initRoots();
		}
		else
		{
			// Every other source, e.g. the OK button, is handled by KvDialog.
			super.actionPerformed(event);
		}
	}

	/*****************************************************************
	 * ItemListener implement
	 *
	 *****************************************************************/ 
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource()==listBox)
		{
			TextItem item = (TextItem)((IconicItem)e.getItem());

			int selectIndex = -1;
			// List rows are matched by name, because folders are listed first and row positions
			// differ from fchilds positions; if a name repeats, the last match wins.
			for (int j=0; j<fchilds.length; j++)
			{
				if (fchilds[j].getName().equals(item.getName()))
				{
					selectIndex = j; 
				}
			}
			if (selectIndex!=-1)
			{
				if (isDir[selectIndex])	// if the item is a directory
				{
					// Opening a folder inserts it as a new row directly below the current one.
					changeBoxContent(fchilds[selectIndex], selectBox.getSelectedIndex(), true);
				}
				else
				{
					selectedFile = fchilds[selectIndex];
				}					
			}
		}		
	}

	/*****************************************************************
	 * Changes the content of the selectBox
	 *
	 *  @param file is the file to deal with
	 *  @param index is the index of the position, the file should be shown, if there is need to insert; or removed, if there is need to remove
	 *  @param d is a boolean, which shows whether should the item at index insert or remove 
	 *
	 *****************************************************************/ 
	protected static void changeBoxContent(File file, int index, boolean d)
	{
		IconicItem item;
		KvDefaultListModel model = (KvDefaultListModel) selectBox.getModel();

		// true opens file as a row after index; false removes the row at index and selects
		// index-1.
		if (d)
		{
			curLevel++;
			item = new IconicItem(new ImageBundle(ofolder_img), file.getName(), curLevel*10, 7);
			model.writeBegin();
			try
			{
				// The write is closed in finally so the model is always released, even if addData
				// throws.
				model.addData(item, index+1);
			}
			finally
			{
				model.writeFinish();
			}
			// Keeps selectBoxFiles aligned with the combo rows.
			selectBoxFiles.insertElementAt(file, index+1);
			selectBox.setSelectedIndex(index+1);
		}
		else
		{	
			curLevel--;
			model.writeBegin();
			try
			{
				model.removeData(index);
			}
			finally
			{
				model.writeFinish();
			}
			File parentFile;	
			String parentDirName = file.getParent();
			if (parentDirName!=null)
			{
				parentFile = new File(parentDirName);
			}
			else
			{
				parentFile = null;
			}
			selectBoxFiles.removeElementAt(index);
			selectBox.setSelectedIndex(index-1);
		}
	}


	/*****************************************************************
	 * Change the content of the directory (List)
	 *
	 * @param dir is the current selected directory
	 *
	 *****************************************************************/ 
	protected static void changeListContent(File dir)
	{
		KvToolkit.out("selectedDir = "+dir.getPath());
		selectedDir = dir;
		
		Vector v;
		fchilds = KvFileSystemView.getChildrenFiles(dir, null);
		IconicItem item;
		v = new Vector();
		// The list is cleared even when dir cannot be listed.
		model.removeAll();
		if (fchilds!=null)
		{
			isDir = new boolean[fchilds.length];

			for (int j=0; j< fchilds.length; j++)
			{
				// Folders are added at once; files are collected in v and appended afterwards, so
				// all folders come before all files.
				if (fchilds[j].isDirectory())
				{
					item = new IconicItem(new ImageBundle(cfolder_img), fchilds[j].getName());
					isDir[j] = true;
					model.addData(item);
				}
				else
				{
					item = new IconicItem(new ImageBundle(file_img), fchilds[j].getName());
					isDir[j] = false;
					v.addElement(item);
				}
			}
			
			// With IS_SORTED false the collected files would never be added, and only folders
			// would be shown.
			if (IS_SORTED)
			{
				for (Enumeration e=v.elements(); e.hasMoreElements(); )
				{
					model.addData((IconicItem)e.nextElement());
				}
			}
		}
		else
		{
			// A listing that fails leaves isDir null together with fchilds.
			isDir = null;
		}
	}

}
