/*
 * Builds a modal load-or-save file chooser on top of the directory chooser. It reuses the shared
 * drive box and directory list in the header and center, and adds a file-name field and a
 * file-type box below the list. Clicking a file in the list lets the parent record it as the
 * selected file, and its name is then copied into the field. Typing in the field instead rebuilds
 * the selected file from the current directory and the typed text. OK is passed on only while a
 * selected file is set and is not a directory.
 */
package com.garravan.kemro.kv.dialog.flat;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

/*************************************
 *  A modal dialog for file choosing.
 *
 *************************************/ 
public class  KvFileChooserDialogFlat 
extends KvDirectoryChooserDialogFlat
implements TextListener 
{	


	/**
	 * Each instance owns its own field, filter model and filter box, unlike the static drive box
	 * and list it shares with every other chooser.
	 */
	private KvTextFieldStd ftextfld;
	private KvDefaultListModel filterModel;
	private KvPopupComboListBox filterBox;


	/******************************************
	 *  Constructs a KvFileChooseDialogFlat.
	 *
	 ******************************************/ 
	public KvFileChooserDialogFlat(int saveLoadType, KvDialogInfoInterface dialogInfo)
	{
		// The three-argument parent constructor only reaches KvDialog, so none of the parent's
		// layout runs and this constructor must build the whole dialog itself.
		super(2, "Save", true);

		// Created here rather than at the declaration so they exist before the layout code below
		// uses them.
		ftextfld = new KvTextFieldStd();
		filterModel = new KvDefaultListModel();
		filterBox = new KvPopupComboListBox();


		setDialogInfoInterface(dialogInfo);
		startInterrupted(true);
	    setSize(DEF_CHOOSE_DIAG_W, DEF_CHOOSE_DIAG_H);
	    KvButton okButton = getOkButton();

	    // Six slots make loadTexts fill the file name, file type and filter labels too; if any
	    // resource is missing, all six get the English fallbacks instead.
	    String[] texts = new String[6];
		loadTexts(texts);

		if (saveLoadType==SAVE)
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
		selectBox.setPreferredSize(350,40);			
		// Detaches the previously built chooser from the shared boxes before this one registers,
		// so selectBox and listBox events reach only the newest dialog.
		takeOverSharedBoxes();
		selectBox.addActionListener(this);
		// Fills the drive box from the file system roots and loads the list for the chosen root,
		// which also sets the shared selected directory that textValueChanged relies on.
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
		// Routes list clicks to the itemStateChanged override below, not straight to the parent.
		listBox.addItemListener(this);
			
		centerPan.add(listBox.getScrollPanel(), BorderLayout.CENTER);	
		KvPanel southPan = new KvPanel(new BorderLayout(5,2));
		BaseBorder border = new BaseBorder();
		border.setOuterInsets(15, 5, 0, 5);
		southPan.setBorder(border);

		KvPanel labelPan = new KvPanel(new BorderLayout(5,2));
		KvPanel fieldPan = new KvPanel(new BorderLayout(5,2));

		LabelDef filenameLabel = new KvLabel(texts[3]);
		LabelDef filetypeLabel = new KvLabel(texts[4]);
		
		ftextfld.addTextListener(this);
		// Integer division runs first: a width of 600 gives 150*3 = 450, and 602 also gives 450
		// because 602/4 truncates to 150.
		ftextfld.setPreferredSize(DEF_CHOOSE_DIAG_W/4*3, ftextfld.getPreferredSize().height);
		
		// File Filter
		filterBox.setPreferredSize(DEF_CHOOSE_DIAG_W/4*3, filterBox.getPreferredSize().height);
		// The catch-all entry is added before the model is attached, so index 0 exists when it is
		// selected two lines below.
		addFilterItem(texts[5]);
		filterBox.setModel(filterModel);
		filterBox.setSelectedIndex(0);
		
		KvPanel fieldNorthPan = new KvPanel(new KvGridBagLayout());
		fieldNorthPan.add(ftextfld,
			new GridBagConstraints2(   
			0,0, 1,1, 1.0,1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		fieldPan.add(fieldNorthPan,BorderLayout.NORTH);
		KvPanel filterPan = new KvPanel(new KvGridBagLayout());
		filterPan.add(filterBox,
			new GridBagConstraints2(   
			0,0, 1,1, 1.0,1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0,0,0,0), 0,0));
		fieldPan.add(filterPan,BorderLayout.SOUTH);

		filenameLabel.setJustification(32);
		filetypeLabel.setJustification(32);

		KvPanel filenamelabelPan = new KvPanel(new KvGridBagLayout());
		filenamelabelPan.add(filenameLabel,
			new GridBagConstraints2(   
			0,0, 1,1, 1.0,0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5,0,0,0), 0,0));
		labelPan.add(filenamelabelPan,BorderLayout.NORTH);

		KvPanel filetypelabelPan = new KvPanel(new KvGridBagLayout());
		filetypelabelPan.add(filetypeLabel,
			new GridBagConstraints2(   
			0,0, 1,1, 1.0,0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
			new Insets(0,0,5,0), 0,0));
		labelPan.add(filetypelabelPan,BorderLayout.SOUTH);
		

		southPan.add(labelPan,BorderLayout.WEST);
		southPan.add(fieldPan,BorderLayout.CENTER);
		centerPan.add(southPan,BorderLayout.SOUTH);
		// Applies the same 10-pixel inset on every side of the content panel.
		setContentInsets(10, 10, 10, 10);

		// ***** Layout borders
		BaseBorder border2 = new BaseBorder();
		// The zero bottom inset leaves the space between the header and the list to the north
		// panel's own layout.
		border2.setOuterInsets(10, 10, 0, 10);
		northPan.setBorder(border2);
	}

	/**
	 *  Add an entry to file-filter 
	 */
	public void addFilterItem(String name)
	{
		// Fixed height keeps every filter row the same size regardless of its text.
		KvTextItem item = new KvTextItem(name); 
		item.setFixHeight(true);

		// Additions are wrapped in writeBegin and writeFinish, with the finish in a finally block
		// so the model is released even if addData throws.
		filterModel.writeBegin();
		try
		{
			filterModel.addData(item);
		}
		finally
		{
			filterModel.writeFinish();
		}		
	}
	
	/*****************************************************************
	 * ItemListener implement
	 *
	 *****************************************************************/ 
	public void itemStateChanged(ItemEvent e)
	{
		// The parent runs first so that selectedFile, or the directory step for a folder click, is
		// already updated before this method reads it.
		super.itemStateChanged(e);
		if (e.getSource()==listBox && getSelectedFile()!=null)
		{
			ftextfld.setText(getSelectedFile().getName());
			ftextfld.repaint();
		}
		
	}


	/*****************************************************************
	 * TextListener implement
	 *
	 *****************************************************************/ 
	public void textValueChanged(TextEvent e)
	{
		if (e.getSource()==ftextfld)
		{
			// Runs on every text change; e.g. directory "/data" and text "a.txt" give
			// "/data/a.txt". Empty text names the directory itself, which OK then refuses.
			selectedFile = new File(getSelectedDirectory()+File.separatorChar+ftextfld.getText());
			KvToolkit.out("Selected new File is: "+getSelectedFile().getPath()); 
		}
	}

	/*****************************************************************
	 * ActionListener implement: OK is refused with an error while no
	 * file is named, so typing is not interrupted.
	 *
	 *****************************************************************/ 
	public void actionPerformed(ActionEvent event)
	{
		// selectedFile is static and is not reset when a dialog is built, so a file chosen in an
		// earlier chooser still satisfies this check until it is replaced.
		if (event.getSource()==getOkButton() && (selectedFile==null||selectedFile.isDirectory()))
		{
			KvMessageDialog.showErrorMessage("File "+ftextfld.getText()+" doesn't be a valid file.", "No valid file name", true, null);
			return;
		}
		// Everything else, including a valid OK, drive box, up and home events, goes to the
		// parent, which delegates the rest to KvDialog.
		super.actionPerformed(event);
	}
}
