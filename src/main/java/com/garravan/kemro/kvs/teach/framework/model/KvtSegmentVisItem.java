package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Class for configuring a new Segment Item.
 *
 *@see com.garravan.kemro.kvs.teach.framework.view.KvtSegmentView
 */
public class KvtSegmentVisItem extends KvtVisItem {

	/**
	 * The default of 3 matches what getSegments documents.
	 */
	private int m_segmentCount = 3;

    /**
     *	The constructor.
     *
     * @param controller the kemro controller to handle the items.
     *
     */
    public KvtSegmentVisItem(KvtControllerInterface controller) {
        super(controller);
    }

    /**
     *	Gets the number of segments of the view. The default is 3.
	 *
	 *  @return count of segments (3 = default)
     */
    public int getSegments() {
    	return m_segmentCount;
    }

    /**
     *	Sets the number of segments of the view; negative values become 0.
	 *
     *	@param segments   number of segments
     */
    public void setSegments(int segments) {
    	// Negative counts are clamped, e.g. -2 becomes 0. Zero itself is accepted.
    	m_segmentCount = Math.max(0, segments);
    }
}
