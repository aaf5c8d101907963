/*
 * Mask for the I/O monitor that switches a card area between an overview tree and the detail views
 * of a view controller. jbInit builds the UI lazily on the first show, and menu items call the
 * public handler methods by name through IOMenuController. Showing and hiding the mask, and the
 * loss or return of the connection, are passed on to the tree and the view controller. The
 * filter's on flag and value are kept in Config across sessions. A one-second repeating timer runs
 * while the mask is visible and makes the statistics menu button blink while any CPU has a bus
 * statistic active.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.util.Config;
import com.garravan.util.KTimer;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class IOMon extends KvsMask implements ActionListener {
    // content
    protected AbstractViewContoller m_viewController;
    private KvPanel tabbedPane = new KvPanel();
    private CardLayout tabLayout = new CardLayout();
    IOMonTreePanel treePanel;

    // menu stuff
    private MenuBarInterface m_menuBar;
    private IOMenuController m_menuController;
    private KvButton m_buttonIconState;
    private KTimer m_StatisticsTimer;
    private boolean m_StatisticsRunning = true;
    
    // filter
    private boolean m_forceEnabled = true;
	private IOMonFilter m_filter;
	
    public IOMon() {
        setStdIconName("iomontreemask32.gif");
        setTitle(getString("IOMon.title"));
        KvsShutDownManager.getInstance().addReconnectAppListener(this);
        // Errors from buffering the catalog tree are ignored here so the mask can still be built.
        try {
            KvsBrowseCat.bufferTree(IOMonUtil.types);
        } catch (Exception e) {
        }
        setLayout(new BorderLayout());
    }

    private void jbInit() {
        setLayout(new BorderLayout());
        m_menuBar = MenuBuilder.getInstance().buildMenu(IOMon.class.getName());
        m_menuController = new IOMenuController(this, m_menuBar);
        // init VIEWS
        m_viewController = createViewController(m_menuController);
        treePanel = createOverview(createScrollPane(), m_menuController, m_viewController);
        if (treePanel != null) {
            m_menuController.registerMenuListener(treePanel, "btnShowInfo", "actionPerformed");
            m_menuController.registerMenuListener(this, "btnSelectStatistics", "cpuSelection");
        }
        tabbedPane.setLayout(tabLayout);
        tabbedPane.add(treePanel, "overview");

        m_viewController.setViewPanel(tabbedPane);
        
		// When Config has no entry, the filter defaults to off and the filter value to 255.
		boolean filterOn = Config.getBooleanProperty("ioFilterOn", false);
		m_filter = new IOMonFilter();
		m_filter.setFilterValue( Config.getIntProperty("ioFilter", 255 ) );
		// Hands m_filter itself to the controller, so later edits through showSetup change this
		// same object.
		m_viewController.setFilter(m_filter);
		m_viewController.enableFilter(filterOn);
		m_menuController.disableMenu("btnShowDetail"); 
		// The setup item is enabled only while the filter is off, and filterAction keeps this
		// rule.
		if ( filterOn ) {
		    m_menuController.setMenuItemState("btnFilterOn",1);
		    m_menuController.disableMenu("btnSetup");
		} else {
		    m_menuController.enableMenu("btnSetup");
		}
		
		m_menuController.enableMenu("btnShowInfo");
        m_menuController.enableMenu("btnShowInfo2");
		m_menuController.enableMenu("btnSelectStatistics");
		m_buttonIconState = m_menuBar.getMenuAction("btnSelectStatistics");
		
		// Calls actionPerformed every 1000 ms once onShow starts it; onHide and connectionLost
		// stop it.
		m_StatisticsTimer = new KTimer(1000, this);
		m_StatisticsTimer.setRepeats(true);
		
        this.add(tabbedPane, BorderLayout.CENTER);
        this.add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);
		// Reapplies the force flag now that the menu and view controller exist, since earlier
		// calls skipped them.
		setForceEnabled(m_forceEnabled);
	   
        // Needs m_viewController, so changeLocale must not run before jbInit.
        changeLocale(Locale.getDefault());

    }
    protected IOMonTreePanel createOverview(KvScrollPanel scrollPane, IOMenuController menuCtrl, AbstractViewContoller viewCtrl) {
        return new IOMonTreePanel(scrollPane,menuCtrl,viewCtrl);
    }
    protected AbstractViewContoller createViewController(IOMenuController menuCtrl) {
        return new ViewController(this,menuCtrl);
    }
    protected void changeLocale(Locale l) {
        setTitle(getString("IOMon.title"));
        if (m_menuBar != null) {
            m_menuBar.languageChanged(null);
        }
        m_viewController.changeLocale(l);
        if ( treePanel != null) {
            treePanel.changeLocale(l);
        }
    }
    public void onFirstShow() {
        try {
            jbInit();
        } catch(Exception e) {
            CAT.debug(null,e);
            KvMessageDialog.showException(e,true,null);
        }
        if (treePanel != null ) {
            tabLayout.show(tabbedPane, "overview");
            treePanel.onFirstShow();
            firstshow = true;
        }
    }
    public void onHide() {
        if (m_viewController.isActive() ) {
            m_viewController.deactivateView();
        } else {
            if ( treePanel != null) {
                treePanel.onHide();
            }
        }
        if(m_StatisticsTimer != null){
            m_StatisticsTimer.stop();
        }
    }
    private boolean firstshow;
    private boolean overViewVis = true;
    public void onShow() {
        super.onShow();
        // The first show after onFirstShow always opens the overview and clears firstshow. After
        // that the mask returns to whichever area was showing when it was hidden: hiding it while
        // in detail leaves overViewVis false, so the next show calls showDetail.
        if (!firstshow && !overViewVis) {
            showDetail(null);
        } else {
            firstshow = false;
            showOverview(null);
        }
        if(m_StatisticsTimer != null){
            m_StatisticsTimer.start();
        }
    }
    /* utility method */
    String getString(String key) {
        return MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", key);
    }
    public void showDetail(ActionEvent ev) {
        treePanel.onHide();
        // Shows the last current view again and starts the groups of the selected cards.
        m_viewController.activateView();
        overViewVis = false;
    }
    public void showOverview(ActionEvent ev) {
        m_viewController.deactivateView();
        treePanel.onShow();
        tabLayout.show(tabbedPane, "overview");
        overViewVis = true;
    }
    
    public void filterAction(ActionEvent ev) {
        // Any action command other than btnFilterOn turns the filter off. The result is stored so
        // the next session starts with it.
        boolean filterOn = ev.getActionCommand().equals("btnFilterOn");
        m_viewController.enableFilter(filterOn);
        if ( filterOn ) {
            m_menuController.disableMenu("btnSetup");
        } else {
            m_menuController.enableMenu("btnSetup");
        }
        Config.writeBooleanProperty("ioFilterOn", filterOn);
    }
    public void showSetup(ActionEvent ev) {
        FilterSetupDialog setup = new FilterSetupDialog();
        boolean[] avtypes = m_viewController.getAvailableTypes();
        IOMonFilter filter = m_viewController.getFilter();
        setup.setFilter(filter);
        setup.setAvailableTypes(avtypes);
        setup.showDialog();
        // Only option 0 applies the edits. The controller holds m_filter, so the value written to
        // Config is that of the edited filter.
        if (setup.getOption() == 0) {
            setup.getFilter(filter);
            m_viewController.setFilter(filter);
            Config.writeIntProperty("ioFilter",m_filter.getFilterValue());
        }
    }
    public void actionPerformed(ActionEvent e) {
        updateStatisticsButton();
    }
    /* lets the statistics button blink while a bus statistic is active on any cpu */
    private void updateStatisticsButton() {
        if(m_buttonIconState != null){
            boolean oneCpuRunning = false;
            try {
                int cpuCount = HmiTaskService.getService().getCpuCount();
                for (int i = 0; i < cpuCount; i++) {
                    // Checks every CPU index from 0 to cpuCount minus one. If a call throws, CPUs
                    // already found active still make the button blink.
                    if(HmiIOService.getService().isBusStatisticActive(i)){
                        oneCpuRunning = true;
                    }
                }
            } catch (Exception ex) {
                CAT.kebaDebug("", ex);
            }
            if(oneCpuRunning){
                // Each tick toggles between the start icon and no icon, so with the one-second
                // timer the icon is on for one second and off for the next.
                if(m_buttonIconState.getImage() == null){
                    //start to blink
                    m_buttonIconState.setIconName("com.garravan.images.pdpstart32.gif");
                } else {
                    //make the icon invisible
                    m_buttonIconState.setIcon(null);
                }
                m_StatisticsRunning = true;
                m_buttonIconState.repaint();
            } else {
                // m_StatisticsRunning starts true, so the first idle tick sets the stop icon once.
                // Later idle ticks do nothing until a statistic runs again.
                if(m_StatisticsRunning){
                    //stop to blink
                    m_StatisticsRunning = false;
                    m_buttonIconState.setIconName("com.garravan.images.pdpstop32.gif");
                    m_buttonIconState.repaint();
                }
            }
        }
    }
    
    /**
     * forces all endpoints to release
     */
    public void unforceAll(ActionEvent e) {
        String title = getString("UnforceDlgTitle");
        KvMessageDialog.showModal(getString("MsgUnforce"),
                3, 
                10, 
                title, true, // button state interuptable, main thread
                new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {
                        // Option 0 unforces each CPU in turn, and an exception skips the remaining
                        // CPUs. Returns true for every option.
                        if (option == 0) {
                            try {
                            int cpuCount = HmiTaskService.getService().getCpuCount();
                            for (int i = 0; i < cpuCount; i++) {
                                HmiIOService.getService().unforceAll(i);
                            }
                            } catch (Exception ex) {
                                CAT.debug("unforce error", ex);
                            }
                        }
                        return true;
                    }});
    }
    
    public void cpuSelection(ActionEvent e) {
        String title = getString("TitleCpuSelection");
        new IOMonCpuSelectionDialog(title).showDialog();
    }
    /* update menuitems */
    public void setForceEnabled(boolean enabled) {
        m_forceEnabled = enabled;
        // Null checks allow calls before jbInit; the flag is kept and jbInit applies it.
        if ( m_menuController != null ) {
            if (enabled ) {
                m_menuController.enableMenu("btnUnforce");
            } else {
                m_menuController.disableMenu("btnUnforce");
            }
        }
        if (m_viewController != null) {
            m_viewController.setForceEnabled(m_forceEnabled);
        }
    }
    public boolean isForceEnabled() {
        return m_forceEnabled;
    }
    public void reconnect() {
        // Before the UI is complete only the flag is set. The tree and views are reconnected only
        // once it is complete.
        if ( isCompleted() ) {
            treePanel.reconnect();
            m_viewController.reconnect();
        }
        m_initAfterReconnect = true;
        repaint();
    }
    public void connectionLost() {
        m_initAfterReconnect = false;
        if ( isCompleted() ) {        
            // Clears the controller's refresh groups first, so the deactivateView inside
            // showOverview below has no groups left to stop.
            m_viewController.connectionLost();
            if ( treePanel != null) {
                treePanel.onHide();
            }
            if(m_StatisticsTimer != null){
                m_StatisticsTimer.stop();
            }
            treePanel.connectionLost();
            KvsBrowseCat.cleanup();
            showOverview(null);
            // Switches the menu bar back to its overview menu to match the overview now shown.
            m_menuBar.getSwitchMenuController().show("overviewmenu"); //$non-NLS-1$
        }
    }

}
