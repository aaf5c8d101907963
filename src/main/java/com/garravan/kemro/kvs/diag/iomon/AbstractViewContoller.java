/*
 * Holds a list of detail views and passes each lifecycle call (locale, filter, force, reconnect,
 * connection loss, card add and select) on to all of them. It also keeps one refresh group per I/O
 * card registered with HmiIOService. addIOCard creates a card's group unstarted. selectIOCard
 * marks the group selected and starts or stops it only while the controller is active.
 * activateView and deactivateView start or stop every selected group when the detail area is shown
 * or hidden. Subclasses fill the view list in initViews and handle valueChanged. setViewPanel must
 * be called before showView, or before activateView with a current view, since both use the card
 * panel.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.diag.iomon.util.IDetailView;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOStateReadable;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.CardLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

abstract public class AbstractViewContoller implements ValueChangedListener {

	private Vector m_view = new Vector();
	/**
	 * Maps each card object to its GroupInfo. Keys are the objects passed to addIOCard, so a
	 * second call for the same card replaces the entry, and its earlier group id is no longer
	 * started or stopped from here.
	 */
	private Hashtable m_refreshGroups = new Hashtable();
	protected IOMenuController m_menuController;
	protected IOMon m_mask;
	private KvPanel m_viewPanel;
	protected IDetailView m_currentView;

	private boolean m_active;
	private IOMonFilter m_filter;

	protected AbstractViewContoller(IOMon mask, IOMenuController menuCtrl) {
		m_menuController = menuCtrl;
		m_mask = mask;

		// Runs during this constructor, before any subclass field initializers, so an override
		// must not depend on fields its own class initializes.
		initViews();
	}

	/* template methode */
	abstract protected void initViews();

	public final void addView(IDetailView view) {
		m_view.addElement(view);
	}

	public final void connectionLost() {
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).connectionLost();
		}
		// Drops the table without stopping any groups. Afterwards selectIOCard only forwards to
		// the views for old cards, activate and deactivate start or stop nothing, and
		// getAvailableTypes adds no endpoints until cards are added again.
		m_refreshGroups = new Hashtable();
	}
	
	/* registers a refresh group for the card's endpoints and passes the card to all views */
	public final void addIOCard(KCatBaseObj obj, Vector endpoints) {
		KCatGroup g = new KCatGroup();
		int len = endpoints.size();
		// Each endpoint adds two members, itself and its state readable. Three endpoints give six
		// members, or seven when the card's type is 7 and its own state readable is added below.
		for (int i = 0; i < len; ++i) {
			KCatIOBaseObj ep = (KCatIOBaseObj) endpoints.elementAt(i);
			g.add( ep );
			g.add( new KCatIOStateReadable(ep) );
		}
		if (obj.getType() == 7) { 
			g.add( new KCatIOStateReadable((KCatIOBaseObj)obj) );
		}
		g.addListener(this);
		int size = getViewCount();
		int id = HmiIOService.getService().addGroup(g);
		GroupInfo ginfo = new GroupInfo();
		ginfo.id = id;
		// New groups start unselected and are not started; only selectIOCard, or a later
		// activateView with this flag set, starts them.
		ginfo.active = false;
		ginfo.endpoints = endpoints;
		m_refreshGroups.put(obj, ginfo);
		for(int i=0;i<size;i++) {
			getViewAt(i).addIOCard(obj, endpoints);
		}
	}

	public final void selectIOCard(KCatBaseObj obj, boolean selected) {
		int size = getViewCount();
		GroupInfo ginfo = (GroupInfo) m_refreshGroups.get(obj);
		if ( ginfo != null ) {
			ginfo.active = selected;
			// The selection is recorded even while inactive so activateView can start the group
			// later; the service is told now only while the detail area is showing.
			if ( isActive() ) {
				if (selected) {
					HmiIOService.getService().startGroup(ginfo.id);
				} else {
					HmiIOService.getService().stopGroup(ginfo.id);
				}
			}
		}

		for(int i=0;i<size;i++) {
			getViewAt(i).selectIOCard(obj,selected);
		}
	}
	
	public final int getViewCount() {
		return m_view.size();
	}
	public final IDetailView getViewAt(int i) {
		return (IDetailView) m_view.elementAt(i);
	}
	
	
	
	public final void changeLocale(Locale l) {
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).changeLocale(l);
		}
	}
	
	public final void setFilter(IOMonFilter filter) {
		m_filter = filter;
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).setFilter(filter);
		}
	}
	
	public final void enableFilter(boolean enable) {
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).enableFilter(enable);
		}
	}
	
	public final void setForceEnabled(boolean enable) {
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).setForceEnabled(enable);
		}
	}
	
	/* view is shown 
	 * activate all subviews */
	public final void activateView() {
		m_active = true;
		if ( m_currentView != null ) {
			showView(m_currentView);
		}
		// Starts every group whose card is selected, while unselected groups stay stopped; a
		// Hashtable enumeration has no set order.
		Enumeration el = m_refreshGroups.elements();
		HmiIOService srv = HmiIOService.getService();
		while(el.hasMoreElements()) {
			GroupInfo ginfo = (GroupInfo) el.nextElement();
			if ( ginfo.active) {
				srv.startGroup(ginfo.id);
			}
		}
	}
	
	/* view is hidden
	 * deactivate all subviews
	 */
	public final void deactivateView() {
		m_active = false;
		if ( m_currentView != null ) {
			// m_currentView is kept so the next activateView shows the same view again.
			m_currentView.setActive(false);
		}
		Enumeration el = m_refreshGroups.elements();
		HmiIOService srv = HmiIOService.getService();
		while(el.hasMoreElements()) {
			GroupInfo ginfo = (GroupInfo) el.nextElement();
			if ( ginfo.active) {
				srv.stopGroup(ginfo.id);
			}
		}
	}
	
	public final void showView(IDetailView newview) {
		CardLayout cl = (CardLayout) m_viewPanel.getLayout();
		// Deactivates the previous view only when it differs, so showing the current view again
		// just reactivates it. A null argument deactivates the current view but leaves it current.
		if ( m_currentView != null && m_currentView != newview ) {
            m_currentView.setActive(false);
		} 
        if ( newview != null ) {
			// The card name must match the one this view was added under in setViewPanel.
			cl.show(m_viewPanel, newview.getViewName());
			m_currentView = newview;
            newview.setActive(true);
        }
	}
	
	public final void setViewPanel(KvPanel panel) {
		m_viewPanel = panel;
		// Only views added before this call become cards, so a view added later cannot be brought
		// up by showView.
		for(int i=0,s=getViewCount();i<s;i++) {
			IDetailView view = getViewAt(i);
			m_viewPanel.add(view.getViewPanel(), view.getViewName());
		}
	}
	
	public final boolean isActive() {
		return m_active;
	}
	
	abstract public void valueChanged(ValueChangedEvent ev);
	
	public final void reconnect() {
		for(int i=0,s=getViewCount();i<s;i++) {
			getViewAt(i).reconnect();
		}	
	}
	
	public final boolean[] getAvailableTypes() {
		IOMonFilter avTypes = new IOMonFilter();
		Enumeration keys = m_refreshGroups.keys();
		while( keys.hasMoreElements()) {
			KCatBaseObj obj = (KCatBaseObj) keys.nextElement();
			GroupInfo ginfo = (GroupInfo) m_refreshGroups.get(obj);
			// Only selected cards count. The union of their endpoint types is built, and the loop
			// stops once every type is present because further cards cannot add any.
			if ( !ginfo.active ) continue;
			avTypes.addElements( ginfo.endpoints );
			if ( avTypes.allElementsSelected() ) break;
		}
		return avTypes.getFilter();
	}

	
	public final IOMonFilter getFilter() { return m_filter; }

	/**
	 * Per-card record of the service group id, whether the card is selected, and the endpoint
	 * vector that getAvailableTypes reads.
	 */
	class GroupInfo {
	    int id;
	    boolean active;
		Vector endpoints;
	}
	
	
}
