/*
 * Builds a scroll view from an EScrollPanel in the center and two separate scrollbars placed east
 * and south, each linked to the panel. validateScrollPane lays everything out again, then scrolls
 * back to the scrollbar values.
 */
package com.garravan.kemro.kv.help.pagerenderer;

import rentaria.awt.EScrollPanel;
import rentaria.awt.EScrollbar;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

/**
 * ScrollPane-Klasse für den Fall wenn Espresso verwendet wird
 */
public class EspressoScrollPane extends ScrollPane {
	
	/** 
	 * Original-Scrollfenster 
	 */
	private EScrollPanel scrollPanel;
	/** 
	 * Vertikale Scrollbar 
	 */
	private EScrollbar vScrollbar;
	/** 
	 * Horizontale Scrollbar
	 */
	private EScrollbar hScrollbar;
	/** 
	 * zu scrollende Komponente 
	 */
	private Component scrollComponent;

	/**
	 * Konstruktor
	 */
	public EspressoScrollPane(Component c) {
		this.scrollComponent = c;
		this.scrollPanel = new EScrollPanel();
		setLayout(new BorderLayout());
		vScrollbar = new EScrollbar(Adjustable.VERTICAL);
		hScrollbar = new EScrollbar(Adjustable.HORIZONTAL);
		// Both bars move by 10 for each unit step and each block step.
		vScrollbar.setBlockIncrement(10);
		hScrollbar.setBlockIncrement(10);
		vScrollbar.setUnitIncrement(10);
		hScrollbar.setUnitIncrement(10);
		scrollPanel.setVerticalScrollbar(vScrollbar);
		scrollPanel.setHorizontalScrollbar(hScrollbar);
		scrollPanel.add(c);
		add(scrollPanel, BorderLayout.CENTER);
		add(vScrollbar, BorderLayout.EAST);
		add(hScrollbar, BorderLayout.SOUTH);
	}

	/**
	 * @see ScrollPane#scrollTo(int, int)
	 */
	public void scrollTo(int x, int y) {
		// A target area of zero size asks the panel to bring just the point x,y into view.
		this.scrollPanel.relocateViewToShow(x, y, 0, 0);
	}
	
	/**
	 * @see ScrollPane#validateScrollPane()
	 */
	public void validateScrollPane() {
		// Every part is invalidated first, so the following validate lays out the whole tree
		// again, the scrolled component included.
		invalidate();
		scrollPanel.invalidate();
		vScrollbar.invalidate();
		hScrollbar.invalidate();
		scrollComponent.invalidate();
		validate();
		// Scrolls to the values the bars hold after layout; for example, values 0 and 120 bring
		// point 0,120 into view again.
		scrollTo(hScrollbar.getValue(), vScrollbar.getValue());
	}
	
	/**
	 * @see ScrollPane#getViewportSize()
	 */
	public Dimension getViewportSize() {
		return scrollPanel.getViewportSize();
	}
	
}
