package com.garravan.kemro.kvs.explorer;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.FlowLayout;

/**
* Dialog asking for the name of a new folder.
*
*/
public class KvNewFolderDialog extends KvDialog {
    private KvsLabel        pathLabel = new KvsLabel();
    private KvTextFieldStd  newDir    = new KvTextFieldStd();
    private KvPanel         panel;
    private Object          value;
    
    
    /**
    * Constructor for the KvNewFolderDialog object
    *
    *@param title         the dialog title
    *@param currentFolder the folder in which the new folder is created
    */
    public KvNewFolderDialog(String title, String currentFolder ) {
        super(1, title, true);
        newDir.setPreferredColumns(20);
        // Folder names are capped at 255 characters.
        newDir.setMaxChars(255);
        panel = new KvPanel(new FlowLayout());
        // The label only carries the parent folder for getDirectoryPath; jbInit adds just the text
        // field to the panel.
        pathLabel.setText(currentFolder);
        jbInit();
    }
    
    
    private void jbInit() {
        panel.add(newDir);
        add(panel);
        pack();
    }
    
    
    /**
    * Stores the chosen option if a folder name was entered or the option is 2.
    *
    *@param opt the chosen option
    */
    public void setValue(Object opt) {
        // An empty name is ignored unless the option is 2, so the previously stored value stays in
        // place.
        if((newDir.getText() != null && !newDir.getText().equals("")) || opt.equals(new Integer(2))) {
          setNewValue(opt);
        }
    }
    
    
    /**
    * Returns the current folder path followed by the entered folder name.
    *
    *@return The dirPath value
    */
    public String getDirectoryPath() {
        // Plain concatenation with no separator. "/data/" plus "new" gives "/data/new", so
        // currentFolder must already end with a separator.
        return pathLabel.getText() + newDir.getText();
    }
    
    
    
    /**
    * Sets the newValue attribute of the KvNewFolderDialog object
    *
    *@param newValue The new newValue value
    */
    private void setNewValue(Object newValue) {
        value = newValue;
    }
    
    
    /**
    * Gets the newValue attribute of the KvNewFolderDialog object
    *
    *@return The newValue value
    */
    private Object getNewValue() {
        return value;
    }
    
    
    /**
    * Gets the dirName attribute of the KvNewFolderDialog object
    *
    *@return The dirName value
    */
    public String getDirName() {
        return newDir.getText();
    }
    
    
    /**
    * Sets the name attribute of the KvNewFolderDialog object
    *
    *@param name The new name value
    */
    public void setName(String name) {
        // Prefills the entry; getDirName and getDirectoryPath return this text until the user
        // edits it.
        this.newDir.setText(name);
    }
    
}
