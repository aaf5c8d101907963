package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *	This VisItem is used to draw a rectangle over the size of (x,y) to (w,h).
 *
 * @see com.garravan.kemro.kvs.teach.framework.view.KvtRectangleView
 */
public class KvtRectangleVisItem extends KvtVisItem {

	/**
	 * The default is 1. setLineWidth stores any value, including zero or negative, without
	 * clamping.
	 */
	private int lineWidth=1;
    /**
     *	The constructor.
     *
     *@param controller controller to handle the Item
     */
    public KvtRectangleVisItem(KvtControllerInterface controller) {
        super(controller);
    }

	/**
     *	Get the line width - default is 1.
	 *
     *@return int   the line width
     */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
     *	Set the line width.
     *
	 *@param Plw   the new line width
     */
	public void setLineWidth(int Plw) {
		lineWidth = Plw;
	}
}
