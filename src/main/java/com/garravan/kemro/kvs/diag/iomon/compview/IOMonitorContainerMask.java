/*
 * Shows the monitor panels of the selected I/O cards stacked in a scrollable strip, and prints
 * them. addIOCard records each card in allCards with its panel, endpoints and selected flag. A
 * panel joins the strip only at the next component show after selectIOCard set selectionChanged;
 * that show rebuilds the strip and initialises panels that were never shown. Filter, minimize and
 * force settings are kept in fields and pushed to the recorded panels, so cards added later
 * inherit them.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.diag.iomon.util.IDetailView;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.catalog.KCatBaseObj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Locale;
import java.util.Vector;

public class IOMonitorContainerMask
	extends KvPanel
	implements ComponentListener,ActionListener, IDetailView
{

	private KvScrollPanel   scrollPanel;
	private Vector          allCards = new Vector();
	private boolean         selectionChanged = true;
	private ScrollBox		stripPanel = new ScrollBox(this);
	private IOMonFilter		m_filter;
	private boolean			m_enableFilter;
	private boolean			m_forceEnabled = true;
	private boolean			m_minimize;

	public IOMonitorContainerMask(KvsMask toplevel)
	{
		scrollPanel = toplevel.createScrollPane();

		// The strip sits in the north and an empty filler takes the centre, so the strip keeps its
		// preferred height at the top and the filler absorbs spare viewport space.
		KvPanel vport = new KvPanel(new BorderLayout());
		vport.add(stripPanel,BorderLayout.NORTH);
		vport.add(new KvPanel(), BorderLayout.CENTER);
		scrollPanel.setView(vport);

		scrollPanel.addAncestorListener(scrollPanel);

		// A block scroll moves one viewport height; componentResized and componentShown reset this
		// because the viewport size changes.
		scrollPanel.getVScrollbar().setBlockIncrement(scrollPanel.getViewPortSize().height);


		jbInit();

		addComponentListener(this);
	}

    public void connectionLost()
    {
        // Each panel is cleaned up and its card reference dropped before the list and strip are
        // emptied, leaving an empty strip after relayout.
        for (int i = 0; i < allCards.size(); i++)
        {
            Struct card = (Struct)allCards.elementAt(i);
            card.card = null;

            card.panel.cleanup();
        }

        allCards.removeAllElements();
        stripPanel.removeAll();

        invalidate();
        validate();
        repaint();
    }

	void jbInit()
	{
		this.setLayout(new BorderLayout());
		this.add(scrollPanel,BorderLayout.CENTER);
	}

	/**
	 * The new record starts unselected and is not put in the strip yet; minimize state reaches the
	 * panel only at its first show.
	 */
	public void addIOCard(KCatBaseObj card, Vector vec)
	{
		IOMonContainer panel = new IOMonContainer(vec,card);
        panel.setForceEnabled(m_forceEnabled);

		Struct d = new Struct();
		d.panel = panel;
		d.endpoints = vec;
		d.card = card;
		panel.setFilter(m_filter);
		panel.updateFilterState(m_enableFilter);
		allCards.addElement(d);
	}
	
	/**
	 * Matches by reference and stops at the first match; an unknown card changes nothing. Any
	 * match marks the strip for a rebuild on the next show.
	 */
	public void selectIOCard(KCatBaseObj card, boolean select)
	{
		for (int i = 0; i < allCards.size(); i++)
		{
			Struct d = (Struct)allCards.elementAt(i);
			if (d.card == card)
			{
				d.isSelected = select;
				selectionChanged = true;
				break;
			}
		}
	}

	/**
	 * Merges the endpoints of the selected cards into a fresh filter, stopping once every type is
	 * present because later cards cannot add more.
	 */
	public boolean[] getAvailableTypes()
	{
		IOMonFilter filter = new IOMonFilter();
		
		for (int i=0; i < allCards.size(); i++)
		{
			Struct d = (Struct)allCards.elementAt(i);
			if (d.isSelected)
			{
				filter.addElements(d.endpoints);
				if (filter.allElementsSelected()) break;			
			}
		}		
		
		return filter.getFilter() ;
	}	

	private class Struct
	{
		boolean isSelected=false;
		boolean firstShow=true;
		IOMonContainer panel;
		Vector endpoints;
		KCatBaseObj card;
	}

	public void actionPerformed(ActionEvent e)
	{
		PrinterConfigurator pc = (PrinterConfigurator) PrinterSettings.getSettings().getConfigurator();
		pc.startInterrupted(true);
		pc.setImagePrintEnabled(false);

	   	pc.showDialog();

		// Only option 0 from the printer dialog goes on to print.
		if (pc.getOption() != 0) return;

		PrintService ps = PrintService.getService();

		KPrintJob pj = ps.createPrintJob("");

		if ( pj != null )
		{
			Page page = new Page();

			int nIOInst = allCards.size();
			IOMonContainerPrint isp = new IOMonContainerPrint();
			// All selected cards go onto one page in list order, each followed by a line break;
			// one print helper is re-pointed at each card.
			for (int i = 0; i < nIOInst; i++)
			{
				Struct d = (Struct)allCards.elementAt(i);

				if (!d.isSelected)
					continue;

				isp.setComponents(d.endpoints,d.panel.getContainerNode(),m_filter,m_enableFilter);
				isp.printComponents(page);

				page.addText("\n");
			}

			ps.printPage(page, pj);
		}

	}

	/**
	 * Tracks the viewport width but not its height, so panels fit the visible width and the strip
	 * scrolls vertically, one pixel per unit step.
	 */
	static class ScrollBox extends KvPanel
	{
		private final IOMonitorContainerMask mask;

		ScrollBox(IOMonitorContainerMask mask)
		{
			this.mask = mask;
			this.setLayout(new BoxLayout(this,1));
		}

		public Dimension getPreferredScrollableViewportSize()
		{
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return 1;
		}

		public boolean getScrollableTracksViewportWidth()
		{
		 return true;
		}

		public boolean getScrollableTracksViewportHeight()
		{
			return false;
		}
	}

	public void componentHidden(ComponentEvent e)
	{
		for (int i = 0; i < allCards.size(); i++)
		{
			Struct d = (Struct)allCards.elementAt(i);
			if (d.isSelected)
				d.panel.onHide();
		}
		
	}

	public void componentMoved(ComponentEvent e)
	{
		//do nothing
	}

	public void componentResized(ComponentEvent e)
	{
		scrollPanel.getVScrollbar().setBlockIncrement(scrollPanel.getViewPortSize().height);
	}

	public void componentShown(final ComponentEvent e)
	{
		
		// Without a selection change the existing panels stay and only onShow is repeated below
		// for each selected card.
		if (selectionChanged)
		{
			stripPanel.removeAll();
			selectionChanged = false;
	
			for (int i = 0; i < allCards.size(); i++)
			{
				Struct d = (Struct)allCards.elementAt(i);
				if (d.isSelected)
				{
					// Minimize state and filter are applied here because minimizeComponents skips
					// cards that were never shown; the filter state once onFirstShow built the
					// content it hides. The strip width at this moment is passed to onFirstShow.
					if (d.firstShow)
					{
						d.firstShow = false;
						d.panel.minimizeComponents(m_minimize);
						d.panel.setFilter(m_filter);
						d.panel.onFirstShow(stripPanel.getSize().width);
						d.panel.updateFilterState(m_enableFilter);
					}
					stripPanel.add(d.panel);
				}
			}
		}
		
		for (int i = 0; i < allCards.size(); i++)
		{
			Struct d = (Struct)allCards.elementAt(i);
			if (d.isSelected)
			d.panel.onShow();
		}
		
		validate();
		scrollPanel.getVScrollbar().setBlockIncrement(scrollPanel.getViewPortSize().height);
	}
	
	public IOMonFilter getFilter()
	{
		return m_filter;
	}
	
	/**
	 * Stored for panels shown for the first time later; the current enable state is re-applied to
	 * every recorded panel.
	 */
	public void setFilter(IOMonFilter filter)
	{
		m_filter = filter;
		updateCardsFilter();
	}

	private void updateCardsFilter()
	{
		int len = allCards.size();
		for(int i=0;i<len; i++)
		{
			((Struct)allCards.elementAt(i)).panel.updateFilterState(m_enableFilter);
		}
		invalidate();
		validate();
	}


	public void enableFilter(boolean enable)
	{
		m_enableFilter = enable;
		updateCardsFilter();
	}

	public void changeLocale(Locale loc)
	{
		int len = allCards.size();
		for(int i=0;i<len; i++)
		{
			((Struct)allCards.elementAt(i)).panel.changeLocale(loc);
		}
		repaint();
	}

	/**
	 * Cards never shown are skipped; componentShown applies the stored state to them at their
	 * first show. Force state is re-sent before minimizing.
	 */
	public void minimizeComponents(boolean minimize){
		m_minimize = minimize;
		
		int len = allCards.size();
		for(int i=0;i<len; i++){
			if(((Struct)allCards.elementAt(i)).firstShow) continue;
			((Struct)allCards.elementAt(i)).panel.setForceEnabled(m_forceEnabled);
			((Struct)allCards.elementAt(i)).panel.minimizeComponents(minimize);
		}
		invalidate();
		validate();
	}
	public void setForceEnabled(boolean enable){	
		m_forceEnabled = enable;
		
		int len = allCards.size();
		for(int i=0;i<len; i++){
			((Struct)allCards.elementAt(i)).panel.setForceEnabled(m_forceEnabled);
		}
		
	}

	/**
	 * Fixed key for this view; the menu, activation and reconnect hooks below do nothing.
	 */
	public String getViewName()
	{
		return "containermask";
	}

	public void setMenuController(MenuController controller)
	{
	}

	public void setActive(boolean active)
	{
	}

	public void reconnect()
	{
	}

	public KvPanel getViewPanel()
	{
		return this;
	}
}
