/*
 * Shows one byte-array data item as a short name beside an icon, or above it in compact mode, with
 * the long name as the border title and as the short label's tip. The object acts as its own
 * LayoutManager and tip source. layoutContainer and setBounds apply the same placement, and
 * getPreferredSize and preferredLayoutSize compute the same size, both zero while hidden. No value
 * is shown: valueChanged does nothing, and createDelegator always returns a ByteArrayDelegator
 * holding the model. Presses over the short label are dispatched to that label instead of this
 * component's listeners.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.diag.iomon.util.ByteArrayDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.diag.iomon.util.KvsItemBorder;
import com.garravan.kemro.plc.catalog.KCatBAData;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.util.ImageLoader;

import rentaria.awt.ETipSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

public class IOMonComponentBA extends IOMonComponent implements LayoutManager, ETipSource {
	private KvLabel m_longLabel;

	private KvLabel m_shortLabel;

	private KvLabel iconLabel;

	private KvTitledBorder tborder = new KvTitledBorder();

	private KvEtchedBorder m_etchedBorder;

	/**
	 * The labels used below are assigned only in createVisItems, or in updateValue for the short
	 * label, so they must exist before this body runs.
	 */
	public IOMonComponentBA(KCatBAData baObj) {
		super(baObj);
		KvPanel panel = new KvPanel();
		m_etchedBorder = new KvEtchedBorder();

		Image icon = ImageLoader.loadStdIcon("dioba.gif");
		String longName = IOMonUtil.formatLongName(baObj);
		m_shortLabel.setText(IOMonUtil.formatShortName(baObj.getName()));
		tborder.setTitleString(longName);
		m_shortLabel.setJustification(0);
		m_longLabel.setJustification(0);
		iconLabel.setIcon(icon);
		m_shortLabel.setTip(longName);
		relativeWidth = 6;
		validate();
	}

	/**
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent e) {
	}

	/**
	 * Only makes sure the short label exists; a value update changes nothing on screen.
	 */
	protected void updateValue(KCatEndpoint e) {
		if(m_shortLabel==null)
			m_shortLabel = new KvLabel();
		
	}

	/**
	 * Method invertColor.
	 */
	public void invertColor() {
	}

	protected void createVisItems() {
		m_shortLabel = new KvLabel();
		m_longLabel = new KvLabel();
		iconLabel = new KvLabel();
	}

	/**
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#createDelegator(java.lang.Object)
	 */
	protected IODelegator createDelegator(Object src) {
		// The delegator does not depend on which part was clicked; it wraps the whole model.
		IODelegator delegator = new ByteArrayDelegator();
		delegator.setData(m_model);
		return delegator;
	}

	/**
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#addMouseListener(java.awt.event.MouseListener)
	 */
	public synchronized void addMouseListener(MouseListener l) {
		// The short label is left out, because processMouseEvent routes presses over it to the
		// label itself.
		super.addMouseListener(l);
		m_longLabel.addMouseListener(l);
		iconLabel.addMouseListener(l);
	}

	/**
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
	 */
	public void addLayoutComponent(String arg0, Component arg1) {
	}

	/**
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	public void layoutContainer(Container parent) {
		// Compact: the short label spans the top at its preferred height, with the icon below at
		// its preferred height plus 2. Otherwise the short label sits at its preferred width one
		// field height plus 4 down, and the icon fills the rest to its right from one field height
		// down. With width 200, gap 4 and a label 40 wide, the label spans x 4 to 44 and the icon
		// starts at 48 with width 148, ending 4 short of the edge. setBounds repeats this
		// placement.
		Dimension size = parent.getSize();
		int space = KvsItemBorder.getInstance().getGap();
		if (m_compact) {
			int left = m_shortLabel.getPreferredSize().height;
			m_shortLabel.setBounds(space, 0, size.width - space, left);
			iconLabel.setBounds(space, left, size.width - space,
			      iconLabel.getPreferredSize().height + 2);
		} else {
			int left = m_shortLabel.getPreferredSize().width;
			m_shortLabel.setBounds(space, KvConstants.DEF_FIELD_H + 4, left, KvConstants.DEF_FIELD_H);
			iconLabel.setBounds(2 * space + left, KvConstants.DEF_FIELD_H, size.width - (3 * space)
			      - left, size.height - KvConstants.DEF_FIELD_H);
		}
	}

	/**
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// The parent is ignored; the minimum equals this component's preferred size, which is zero
		// while hidden.
		return getPreferredSize();
	}

	/**
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Dimension ret = new Dimension(0, 0);
		// A hidden item reports zero size, so layouts give it no room.
		if (!isVisible()) {
			return ret;
		}
		if (m_compact) {
			Dimension d = m_shortLabel.getPreferredSize();
			Dimension i = iconLabel.getPreferredSize();
			ret.width = Math.max(d.width, i.width);
			ret.height = d.height + i.height + 8;
		} else {
			// max(a, a + b) equals label plus icon width whenever the icon width is not negative.
			ret.width = Math.max(m_shortLabel.getPreferredSize().width,
			      m_shortLabel.getPreferredSize().width + iconLabel.getPreferredSize().width);
			ret.height = KvConstants.DEF_FIELD_H + iconLabel.getPreferredSize().height + 8;
		}
		return ret;
	}

	/**
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	public void removeLayoutComponent(Component comp) {
	}

	public void changeLocale(Locale newLocale) {
		super.changeLocale(newLocale);
		// Rebuilds the long-name border title for the new locale.
		tborder.setTitleString(IOMonUtil.formatLongName(getModel()));
	}

	/**
	 * Method setCompactMode.
	 * 
	 * @param compact
	 */
	public void setCompactMode(boolean compact) {
		super.setCompactMode(compact);
		m_shortLabel.setJustification(compact ? 2 : 0);
		m_longLabel.setJustification(compact ? 2 : 0);
		iconLabel.setJustification(compact ? 2 : 1);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		Dimension ret = new Dimension(0, 0);
		if (!isVisible()) {
			return ret;
		}
		if (m_compact) {
			Dimension d = m_shortLabel.getPreferredSize();
			Dimension i = iconLabel.getPreferredSize();
			ret.width = Math.max(d.width, i.width);
			ret.height = d.height + i.height + 8;
		} else {
			ret.width = Math.max(m_shortLabel.getPreferredSize().width,
			      m_shortLabel.getPreferredSize().width + iconLabel.getPreferredSize().width);
			ret.height = KvConstants.DEF_FIELD_H + iconLabel.getPreferredSize().height + 8;
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		// The titled border is drawn only in normal mode, so compact items show no long-name
		// title.
		if (!isCompact()) {
			tborder.paint(this, g);
		}
		Point p;
		p = m_shortLabel.getLocation();
		g.translate(p.x, p.y);
		m_shortLabel.paint(g);
		g.translate(-p.x, -p.y);

		p = iconLabel.getLocation();
		g.translate(p.x, p.y);
		// The etched border is drawn in the icon label's own coordinates, around its bounds,
		// before the icon itself.
		m_etchedBorder.paint(iconLabel, g);
		iconLabel.paint(g);
		g.translate(-p.x, -p.y);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		int space = KvsItemBorder.getInstance().getGap();
		if (m_compact) {
			int left = m_shortLabel.getPreferredSize().height;
			m_shortLabel.setBounds(space, 0, width - space, left);
			iconLabel.setBounds(space, left, width - space, iconLabel.getPreferredSize().height + 2);
		} else {
			int left = m_shortLabel.getPreferredSize().width;
			m_shortLabel.setBounds(space, KvConstants.DEF_FIELD_H + 4, left, KvConstants.DEF_FIELD_H);
			iconLabel.setBounds(2 * space + left, KvConstants.DEF_FIELD_H, width - (3 * space) - left,
			      height - KvConstants.DEF_FIELD_H);
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		Point p;

		p = e.getPoint();
		// Event points are in this component's coordinates, the same space as the short label's
		// bounds.
		if (m_shortLabel.getBounds().contains(p)) {
			m_shortLabel.dispatchEvent(e);
		} else {
			super.processMouseEvent(e);
		}
	}

	//     *****************  ETipSource methods *****************
	/**
	 * @see rentaria.awt.ETipSource#getTipDataFor(int)
	 */
	public Object getTipDataFor(int tipID) {
		Object tip = null;
		
		// Tip id 0 is the short label, whose tip is the long name set in the constructor; every
		// other id yields no tip.
		if(tipID==0){
			tip = m_shortLabel.getTip();
		}

		return tip;
	}

	/**
	 * @see rentaria.awt.ETipSource#getTipGroup()
	 */
	public Object getTipGroup() {
		return null;
	}

	/**
	 * @see rentaria.awt.ETipSource#getTipID(int, int)
	 */
	public int getTipID(int x, int y) {
		int tipID = -1;

		// Only points inside the short label produce a tip; -1 means no tip.
		if (m_shortLabel.getBounds().contains(x, y)) {
			tipID = 0;
		}

		return tipID;
	}

}
