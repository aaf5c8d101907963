/*
 * Callback receiving the active recipe name each time it is set.
 */
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventListener;

public interface FilenameChangedListener extends EventListener {    
    public void filenameChanged(FilenameChangedEvent  event);
}
