/*
 * Checked exception with a fixed message, thrown when no rows are selected.
 */
package com.garravan.kemro.kvs.recipe.framework;

public class NoSelectionException extends Exception{

    public NoSelectionException(){
    	super("NoFilesSelected");
    }
}
