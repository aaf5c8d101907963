/*
 * A file chooser dialog built on top of the directory chooser. The top row has a directory combo
 * with up and home buttons, the centre holds the file list, and the bottom has a file-name field
 * and a filter combo. A click in the list copies a name into the field. Edits to the field and
 * directory changes recheck whether OK is enabled, and getSelectedFile resolves the field text
 * against the selected directory through the file system view. m_type switches between a mode that
 * only accepts existing files (0) and modes that accept any non-directory name. Filters go both to
 * the shared static directory filter and to the local combo model.
 */
package com.garravan.kemro.kv.dialog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvFilterItem;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.guidef.LabelDef;
import rentaria.awt.item.ImageItemConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

public class KvFileChooserDialog extends KvDirectoryChooserDialog implements TextListener {

    /**
     * Holds the file name; getSelectedFile reads this text, not the list selection.
     */
    private KvTextFieldStd ftextfld;
    /**
     * Backs filterBox; setFilter clears and refills it.
     */
    private KvDefaultListModel filterModel;
    private KvPopupComboListBox filterBox;

    /**
     * 0 accepts only files that already exist and clears the name field on directory changes; 1
     * takes its OK label and title from txt[0]; any other value takes them from txt[1].
     */
    private int m_type;
    private static Category CATfchooser = Category.getInstance(KvFileChooserDialog.class.getName());

    /**
     * Delegates with a fresh KvFileSystemView.
     */
    public KvFileChooserDialog(int type, String roots, KvDialogInfoInterface dialoginfointerface) {
        this(type
             , roots
             , dialoginfointerface
             , new KvFileSystemView() );
    }

    public KvFileChooserDialog(int type, String roots, KvDialogInfoInterface dialoginfointerface, KvFileSystemView fileSystemView ) {
        // These arguments are fixed regardless of type and roots. The title is replaced from txt
        // below.
        super(2, "Save", true, fileSystemView );
        // These must exist before the setFilter call further down, which fills filterModel and
        // selects in filterBox.
        filterModel = new KvDefaultListModel();
        filterBox = new KvPopupComboListBox();
        ftextfld = new KvTextFieldStd();
        ftextfld.setEnabled(true);

        isDirChooser = false;
        restrictedRoots = KvFileSystemView.getRestrictedRoots(roots, null);
        setDialogInfoInterface(dialoginfointerface);
        startInterrupted(true);
        setSize(KvConstants.DEF_CHOOSE_DIAG_W, KvConstants.DEF_CHOOSE_DIAG_H);
        KvButton okButton = getOkButton();
        // OK stays disabled until valueChanged or updateSelectedFile finds a usable name.
        okButton.setEnabled(false);
        // txt entries 0 and 1 feed the OK label and title, 2 the directory label, 8 and 9 the
        // field labels and 10 the first filter.
        txt = new String[NOF_LABS_FILE];
        loadTexts(txt);
        m_type = type;
        if(m_type == 1) {
            // The button text is only replaced when icons are off or text is wanted as well.
            if(!KvConstants.DIAG_ICONS || KvConstants.DIAG_TEXT)
                okButton.setText(txt[0]);
            setTitle(txt[0]);
        } else {
            if(!KvConstants.DIAG_ICONS || KvConstants.DIAG_TEXT)
                okButton.setText(txt[1]);
            setTitle(txt[1]);
        }
        // With both icon and text shown, the image sits left of the text.
        if(KvConstants.DIAG_ICONS && KvConstants.DIAG_TEXT)
           okButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);

        init();
        Container selectRow = new KvPanel(new BorderLayout());
        Container selectBoxPanel = new KvPanel(new KvGridBagLayout());
        KvLabel selectLabel = new KvLabel();
        selectLabel.setText(txt[2]);
        selectBox.setPreferredSize(400, 40);
        selectBox.setModel(treeModel);
        selectBox.setTreeRenderer(renderer);
        // Called after the model and renderer are set on selectBox.
        initRoots(false);
        selectBoxPanel.add(selectBox, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        upBut.setPreferredSize(40, 40);
        homeBut.setPreferredSize(40, 40);
        upBut.addActionListener(this);
        homeBut.addActionListener(this);
        upBut.setJustification(34);
        homeBut.setJustification(34);
        selectRow.add(selectBoxPanel, "Center");
        Container selectButtonPanel = new KvPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        selectButtonPanel.add(upBut);
        selectButtonPanel.add(homeBut);
        selectRow.add(selectButtonPanel, "East");
        
        northPan.add(selectLabel, "West");
        northPan.add(selectRow, "Center");
        m_dirLabel.setJustification(0);
        northPan.add(m_dirLabel, "South");
        add(northPan, "North");
        listBox.setModel(model);
        listBox.setMultipleSelect(false);
        centerPan.add(listBox.getScrollPanel(), "Center");
        KvPanel filePanel = new KvPanel(new BorderLayout(5, 2));
        BaseBorder filePanelBorder = new BaseBorder();
        filePanelBorder.setOuterInsets(15, 5, 0, 5);
        filePanel.setBorder(filePanelBorder);
        Container labelPanel = new KvPanel(new BorderLayout(5, 2));
        Container fieldPanel = new KvPanel(new BorderLayout(5, 2));
        LabelDef fileNameLabel = new KvLabel(txt[8]);
        LabelDef filterLabel = new KvLabel(txt[9]);
        ftextfld.addTextListener(this);
        // Width is three quarters of the default dialog width, divided before multiplying: a width
        // of 502 gives 502 / 4 = 125, times 3 = 375.
        ftextfld.setPreferredSize((KvConstants.DEF_CHOOSE_DIAG_W / 4) * 3, ftextfld.getPreferredSize().height);

        filterBox.setPreferredSize((KvConstants.DEF_CHOOSE_DIAG_W / 4) * 3, filterBox.getPreferredSize().height);
        // Gives filterBox an entry at index 0 before the selection below; it is replaced at the
        // end of the constructor by the accept-all "*.*" filter.
        setFilter(new KvFilterItem[]{new KvFilterItem(txt[10])});

        filterBox.setModel(filterModel);
        filterBox.setSelectedIndex(0);
        // Stores the chosen filter and reloads the list, but only when selectBox holds a tree node
        // whose attribute is a File.
        filterBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_selectedFilter = (KvFilterItem) filterBox.getSelectedItem();
                Object obj = selectBox.getValue();

                if(obj instanceof KvDefaultTreeNode) {
                    KvDefaultTreeNode ktn = (KvDefaultTreeNode) obj;
                    Object attr = ktn.getAttribute();

                    if(attr instanceof File) { 
                        changeListContent((File) attr);
                    }
                }
            }
        });

        Container fileNameFieldPanel = new KvPanel(new KvGridBagLayout());
        fileNameFieldPanel.add(ftextfld, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        fieldPanel.add(fileNameFieldPanel, "North");

        Container filterBoxPanel = new KvPanel(new KvGridBagLayout());
        filterBoxPanel.add(filterBox, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        fieldPanel.add(filterBoxPanel, "South");

        fileNameLabel.setJustification(32);
        filterLabel.setJustification(32);

        Container fileNameLabelPanel = new KvPanel(new KvGridBagLayout());
        fileNameLabelPanel.add(fileNameLabel, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        labelPanel.add(fileNameLabelPanel, "North");

        Container filterLabelPanel = new KvPanel(new KvGridBagLayout());
        filterLabelPanel.add(filterLabel, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        labelPanel.add(filterLabelPanel, "South");
        
        filePanel.add(labelPanel, "West");
        filePanel.add(fieldPanel, "Center");
        centerPan.add(filePanel, "South");
        setContentInsets(10, 10, 10, 10);
        BaseBorder northBorder = new BaseBorder();
        northBorder.setOuterInsets(10, 10, 0, 10);
        northPan.setBorder(northBorder);
        // The single accept-all filter also replaces the static directory filter set by the
        // placeholder.
        setFilter(new KvFilterItem[]{new FileFilter("*.*")});
    }

    /**
     * The array always goes to the static setDirFilter, which is shared by instances. With null,
     * the combo keeps its old entries. Otherwise the model is rebuilt, skipping null entries, and
     * the first entry is selected. Each add is bracketed by writeBegin/writeFinish, with the
     * finish in a finally block so the bracket closes even if addData throws.
     */
    public void setFilter(KvFilterItem filters[]) {
        KvDirectoryChooserDialog.setDirFilter(filters);
        if(filters != null) {
            int count = filters.length;
            filterModel.removeAll();
            for(int j = 0; j < count; j++) {
                filterModel.writeBegin();
                try {
                    if(filters[j] != null)
                        filterModel.addData(filters[j]);
                } finally {
                    filterModel.writeFinish();
                }
            }

            filterBox.setSelectedIndex(0);
        }
    }

    /**
     * Only events from listBox are handled here. In type 0, selecting a directory or a missing
     * file clears the field. Other types copy the name of anything selected, directories included.
     * OK then depends only on whether the trimmed text is non-empty.
     */
    public void valueChanged(KvListSelectionEvent kvlistselectionevent) {
        super.valueChanged(kvlistselectionevent);
        if(kvlistselectionevent.getSource() == listBox) {
            File file = super.getSelectedFile();
            if(file != null) {
                if((!file.isDirectory() && file.exists()) || m_type != 0)
                    ftextfld.setText(file.getName());
                else
                    ftextfld.setText("");
                ftextfld.repaint();
            } else if(m_type == 0) {
                ftextfld.setText("");
                ftextfld.repaint();
            }
            getOkButton().setEnabled(ftextfld.getText().trim().length() > 0);
            getOkButton().repaint();
        }
    }

    public void textValueChanged(TextEvent textevent) {
        if(textevent.getSource() == ftextfld)
            updateSelectedFile();
    }

    /**
     * Returns null only for an empty field; unlike updateSelectedFile the text is not trimmed, so
     * a field of spaces still yields a File.
     */
    public File getSelectedFile() {
        File file = null;
        if(ftextfld.getText().length() == 0) 
            return null;
        file =  m_fileSystemView.createFileObject(getSelectedDirectory(), ftextfld.getText());
        return file;
    }

    /**
     * Recomputes OK from the field text. Blank text or a directory disables it. Type 0 enables it
     * only when the file exists; other types always enable it.
     */
    private void updateSelectedFile() {
        File file = null;
        if(ftextfld.getText().trim().length() > 0)
            file = m_fileSystemView.createFileObject(getSelectedDirectory()
                                                       , ftextfld.getText());
        if(file != null) {
            if(file.isDirectory()) {
                file = null;
                getOkButton().setEnabled(false);
            } else if(m_type == 0)
                // type 0 only accepts files that already exist
                getOkButton().setEnabled(file.exists());
            else
                getOkButton().setEnabled(true);
        } else {
            getOkButton().setEnabled(false);
        }
        getOkButton().repaint();
    }

    /**
     * Directories are ignored. Otherwise the parent directory is selected first. A missing file
     * only puts its name into the field. An existing file that passes the current filter selects
     * and scrolls to the first list item whose name matches case-insensitively. A null file, or
     * one without a parent (new File(null) throws), ends in the catch and is only logged at debug
     * level.
     */
    public void setSelectedFile(File file) {
        try {
            File file2 = file;
            if(file.isDirectory()) {
                return;
            }

            selectDir(new File(file.getParent()));
            if(!file.exists()) {
                ftextfld.setText(file.getName());
                return;
            }

            if(m_selectedFilter == null || m_selectedFilter.isValid(file)) {
                int i = model.getDataCount();
                String s = file.getName();
                for(int j = 0; j < i; j++)
                    if(((KvIconicItem) model.getData(j)).getName().equalsIgnoreCase(s)) {
                        listBox.selectRow(j);
                        listBox.showRow(j);
                        break;
                    }

            }
        } catch(Exception exception) {
            CATfchooser.kebaDebug("", exception);
        }
    }

    public void setFileFieldEnabled(boolean enabled) {
        ftextfld.setEnabled(enabled);
    }

    /**
     * In type 0 the old name is cleared because it belonged to the previous directory's listing.
     */
    protected void changeListContent(File file) {
        super.changeListContent(file);
        if(m_type == 0) {
            ftextfld.setText("");
            ftextfld.repaint();
        }
    }

    public void setFileFieldTxt(String text) {
        ftextfld.setText(text);
    }

    /**
     * A directory change through selectBox alters what the field text resolves to, so OK is
     * rechecked.
     */
    public void actionPerformed(ActionEvent actionevent) {
        super.actionPerformed(actionevent);
        if(actionevent.getSource() == selectBox)
            updateSelectedFile();
    }

    /**
     * Accept-all filter: isValid returns true for every file.
     */
    class FileFilter extends KvFilterItem {
        FileFilter(String s) {
            super(s);
        }

        public boolean isValid(File file) {
            return true;
        }
    }
}
