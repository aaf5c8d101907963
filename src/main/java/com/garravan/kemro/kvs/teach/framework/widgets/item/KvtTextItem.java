/*
 * Text item that runs its stored text through KvtTranslation at draw time and leaves the rest of
 * the drawing to KvTextItem.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text item that draws the translated text.
 * 
 */
public class KvtTextItem extends KvTextItem {

	public KvtTextItem(){
		super();
	}
	
    public KvtTextItem(String text) {
        super(text);
    }


  //Overridden methods

    protected void drawText(Graphics g, String text, Rectangle fontBounds, boolean transparent, boolean enabled) {
    	// Translation runs on every draw, so the stored text stays as given.
    	super.drawText(g, KvtTranslation.getSourceTranslationText(text), fontBounds, transparent, !isEnabled());
    }
	
}
