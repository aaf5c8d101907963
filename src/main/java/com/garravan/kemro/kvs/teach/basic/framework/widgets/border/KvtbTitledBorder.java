package com.garravan.kemro.kvs.teach.basic.framework.widgets.border;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTitledBorderRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem;

import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Insets;

/**
 *  Implements a Teach Basic titled (text) border.
 */
public class KvtbTitledBorder extends KvTitledBorder {
	
	public KvtbTitledBorder() 	{
		// The (Item) cast picks the Item constructor; a bare null would match both four-argument
		// constructors.
		this(null, (Item) null, true, true);
	}	
	
	public KvtbTitledBorder(Object filler) {
		this(filler, (Item) null, true, true);
	}

	public KvtbTitledBorder(String title) {
		this(null, title);
	}

	public KvtbTitledBorder(Item title) {
		this(null, title, true, true );		
	}

	public KvtbTitledBorder(Object filler, String title) {
		// A String title is always wrapped in a KvtbTextItem.
		this(filler, new KvtbTextItem(title), true, true);
	}

	public KvtbTitledBorder(Object filler, String title, boolean drawTitle, boolean drawBorder) {
		this(filler, new KvtbTextItem(title), drawTitle, drawBorder);
	}
	
	public KvtbTitledBorder(Object filler, Item title, boolean drawTitle, boolean drawBorder) {
		super(filler, title, drawTitle, drawBorder);
		// Teach Basic border
		this.setBorderRenderer(new KvtbTitledBorderRenderer());
		
		// Runs after super; the renderer and the zero spacing replace what the superclass
		// constructor set.
		this.setInnerInsets(0, 0, 0, 0);
		this.setOuterInsets(0, 0, 0, 0);
	}
	
	/**
	 * Creates the TextItem to be drawn. Overridden by teach basic to generate
	 * KvtbTextItem instead of KvTextItem.
	 * @param title title of the border (default value).
	 * @return created KvTextItem.
	 */
	@Override
	protected KvTextItem createTextItem(String title) {
		return new KvtbTextItem(title);
	}
	
	/**
	 * @return the Insets instance of this object.
	 */
	public Insets getInsets(Component comp) {
		
		int cWidth = 8;
		int cHeight = 16;

		// Each side is rounded down to whole 8 x 16 cells, e.g. top 20 becomes 16. Unlike the line
		// border, no extra cell is added.
		Insets insets = super.getInsets(comp);

		// Assure the inset has the dimension of the character width
		insets.left = (insets.left / cWidth) * cWidth;
		insets.right = (insets.right / cWidth) * cWidth;
		insets.top = (insets.top / cHeight) * cHeight;
		insets.bottom = (insets.bottom / cHeight) * cHeight;
		
		return insets;
	}
	
    /**
     * This method responds with The BorderRenderer for this TitledBorder.
     *
     * @return the BaseBorderRenderer
     */
	public BaseBorderRenderer getBorderRenderer(){
		BaseBorderRenderer renderer = super.getBorderRenderer();
		// Any renderer other than a KvtbTitledBorderRenderer, including one set later, is replaced
		// and stored on the next call.
		if(!(renderer instanceof KvtbTitledBorderRenderer)) {
			renderer = new KvtbTitledBorderRenderer();
			this.setBorderRenderer(renderer);
		}

		return renderer;
	}

}
