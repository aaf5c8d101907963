package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import rentaria.awt.borders.LineBorder;

import java.awt.BorderLayout;

/**
 * The <code>KvtGroup</code> class implements the group <code>KvtWidget</code>
 * 
 * @see com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem
 */
public class KvtGroup extends KvtPanel implements KvtVisItemControl {

	/**
	 * The border keeps 2 pixels outside the line. The inner inset is the group inset minus that,
	 * so the total still equals the group inset. With the default 5 this is 3 inner plus 2 outer.
	 */
	private static final int OUTER_INSET_TOP = 2;

	private static final int OUTER_INSET_LEFT = 2;

	private static final int OUTER_INSET_BOTTOM = 2;

	private static final int OUTER_INSET_RIGHT = 2;

	/**
	 * Specifies if this group has a border.
	 * 
	 * @see #setVisItem
	 */
	private boolean m_showBorderTitle = true;

	/**
	 * Specifies if the header description is shown or not. If this attribute is
	 * true we use a KvTitledBorder otherwise we use a line border.
	 * 
	 * @see #showHeader
	 */
	private boolean m_showHeader = true;

	/**
	 * Only stores the values. The border uses them at the next setVisItem.
	 */
	public void setInsets(int top, int left, int bottom, int right) {
		this.m_insetTop = top;
		this.m_insetLeft = left;
		this.m_insetBottom = bottom;
		this.m_insetRight = right;
	}

	/**
	 * Constructs a new <code>KvtGroup</code>.
	 */
	public KvtGroup() {
		this.setLayout(new BorderLayout());

		setInsets(5, 5, 5, 5);
	}

	/**
	 * Creates a titled border which is used for this group.
	 * 
	 * @return The titled border.
	 */
	protected KvTitledBorder createTitledBorder() {
		return new KvTitledBorder();
	}

	/**
	 * Determines, if the border of this group shows a title.
	 * 
	 * @param showHeader
	 *            <code>true</code> shows the title, <code>false</code> hides
	 *            the title.
	 */
	public void showHeader(boolean showHeader) {
		// Read only in setVisItem, so a change shows after the next bind or full rebind.
		this.m_showHeader = showHeader;
	}

	/**
	 * Binds this group to a visualization item and its properties.
	 * 
	 * @param visItem
	 *            The visualization item to bind.
	 */
	public void setVisItem(KvtVisItem visItem) {
		if (visItem instanceof KvtGroupVisItem) {
			this.m_visItem = (KvtGroupVisItem) visItem;
			this.setVisible(visItem.isVisible());
			this.setBackground(this.m_visItem.getBackgroundColor());

			// A border is only set when the item asks for one. A border set by an earlier bind
			// stays otherwise.
			this.m_showBorderTitle = ((KvtGroupVisItem) this.m_visItem)
					.getShowBorder();
			if (this.m_showBorderTitle) {
				if (this.m_showHeader) {
					KvTitledBorder border = createTitledBorder();
					// The item's data is used as the title text.
					border.setTitleString((String) this.m_visItem.getData());

					/* use our inset */
					border.setInnerInsets(
							m_insetTop - KvtGroup.OUTER_INSET_TOP,
							m_insetLeft - KvtGroup.OUTER_INSET_LEFT,
							m_insetBottom - KvtGroup.OUTER_INSET_BOTTOM,
							m_insetRight - KvtGroup.OUTER_INSET_RIGHT);
					border.setOuterInsets(KvtGroup.OUTER_INSET_TOP,
							KvtGroup.OUTER_INSET_LEFT,
							KvtGroup.OUTER_INSET_BOTTOM,
							KvtGroup.OUTER_INSET_RIGHT);
					this.setBorder(border);
				} else {
					LineBorder border = new LineBorder();
					/* use our inset */
					border.setInnerInsets(
							m_insetTop - KvtGroup.OUTER_INSET_TOP,
							m_insetLeft - KvtGroup.OUTER_INSET_LEFT,
							m_insetBottom - KvtGroup.OUTER_INSET_BOTTOM,
							m_insetRight - KvtGroup.OUTER_INSET_RIGHT);
					border.setOuterInsets(KvtGroup.OUTER_INSET_TOP,
							KvtGroup.OUTER_INSET_LEFT,
							KvtGroup.OUTER_INSET_BOTTOM,
							KvtGroup.OUTER_INSET_RIGHT);
					this.setBorder(border);
				}
			}

			this.repaint();
		} else {
			// Unbinding keeps the current border, visibility and colors.
			this.m_visItem = null;
		}

	}

	/**
	 * Event type 0 rebinds everything, 1 updates the title, and 4 updates visibility and colors.
	 * Every event on a bound group repaints.
	 */
	public void visItemChanged(KvtChangedEvent ev) {

		if (this.m_visItem != null) {

			switch (ev.getEventType()) {
			case 0:
				// rebind to the whole item
				setVisItem(this.m_visItem);

				break;

			case 1:
				// here we update just the description
				if (m_showBorderTitle && getBorder() instanceof KvTitledBorder)
					((KvTitledBorder) getBorder()).setTitleString((String) this.m_visItem.getData());
				this.repaint();
				break;
			case 4:
				// visibility and colors
				this.setVisible(this.m_visItem.isVisible());
				this.setBackground(this.m_visItem.getBackgroundColor());

				break;
			}
			this.repaint();
		}
	}
}
