/*
 * Event carrying a recipe file name and a change type. The type is stored unchecked, and
 * KvsRecipeManager.setRecipeName passes 0, which matches neither TYPE_NEW nor TYPE_LOAD.
 */
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventObject;

public class FilenameChangedEvent extends EventObject {
    private String filename;
    private int type;
    
    public static final int TYPE_NEW    = 1;
    public static final int TYPE_LOAD   = 2;
    
    public FilenameChangedEvent(Object source, String newFileName,int type) {
        super(source);
        
        filename = newFileName;
        this.type = type;
    }
    
    public String getNewFileName() {
        return filename;
    }
    
    public int getChangedType(){
    	return this.type;
    }
}
