package com.garravan.kemro.kv.widgets;

import java.util.EventListener;

/**
 * <code>ImageChangedListener</code> is an interface for image change 
 * events.
 */
public interface ImageChangedListener extends EventListener
{
    /**
     * Called when a image has been changed.
     *
     * @param e A <code>ImageChangedEvent</code> object.
     */
    public void imageChanged(ImageChangedEvent e);    
}
