/*
 * Declares what a list element supplies for display: an icon, a string form, a variable key and a
 * background.
 */
package com.garravan.kemro.kvs.teach.framework.model.list;

import java.awt.Image;

public interface KvtListIconElementInterface{

    public Image getIcon();
    public String getStringRepresentation();
    public String getVariableKey();
    public Object getBackground();

}
