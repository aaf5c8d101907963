/*
 * A diagnostic mask that shows controller task performance in three tabbed tables: application
 * tasks, system tasks and, when the controller offers the "TC.INFO.performance" item, TC tasks. It
 * also shows a total-usage bar with a peak value, a CPU selector, a cycle-time field and an
 * auto-update checkbox, and can print or save the current tab as text. The constructor takes the
 * task service and stops it. onFirstShow builds the UI and registers both table models and the
 * mask as task listeners. onShow lists the CPUs, sets the refresh cycle and starts the service.
 * onHide may stop it. connectionLost and reconnect tear down and rebuild the service link and the
 * TC refresh group.
 */
package com.garravan.kemro.kvs.diag.perfmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvProgressBar;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.table.KvTableSorter;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.event.TaskChangeListener;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements its listener interfaces itself, so one object receives tab and combo actions, task
 * updates, checkbox changes, application-table selection and virtual-keyboard input.
 */
public class PerfMon extends KvsMask
                     implements ActionListener, TaskChangeListener, ItemListener, KvTableSelectionListenerInterface, KvVirtualKeyboardListener
{
    /** Name of the string resource class with display texts of the performance masks. */
	private static final String PROFILENAME   = "com.garravan.kemro.kvs.diag.perfmon.text.PerfmonTx";
	
	/**
	 * In seconds: onFirstShow puts 3 in the field and stores 3 * 1000 = 3000 in cycleTime.
	 */
	private final static int    defaultCycleTime   = 3;
	private final static boolean defaultUpdateState = true;
	/**
	 * Given to the cycle-time field in jbInit as its plausibility range string.
	 */
	private final static String plausCycleUpdate = "1;10";
	
	/**
	 * These tab indices follow the order in which jbInit adds the tabs: application first, system
	 * second, TC third, and TC only when initTCPanel runs.
	 */
	private final static int INDEX_APPLICATION_TASKS = 0;
	private final static int INDEX_SYSTEM_TASKS = 1;
	private final static int INDEX_TC_TASKS = 2;
	
	private KvPanel mainPanel = new KvPanel(); 
	private KvPanel cycleUpdatePanel = new KvPanel();
	private KvPanel totalPerfPanel   = new KvPanel();

	private HmiTaskService hts = null;
	private KvTabPanel tabbedTaskPane       = new KvTabPanel();
    private KvTable    sysTable = new KvTable();
    private KvTable    appTable = new KvTable();
    /**
     * Created only by initTCPanel; elsewhere a null value means there is no TC tab at index 2.
     */
    private KvTable    tcTable;
	private PMTableModelSystem      sysModel;
	private PMTableModelApplication appModel;
	/**
	 * Created lazily by initTCTaskModel on the first switch to the TC tab, so it stays null until
	 * then.
	 */
	private PMTableModelTC          tcModel;
	
	private KvLabel lblUpdate          = new KvLabel();
	private KvLabel lblSec             = new KvLabel();
	private KvLabel lblTotalPerf       = new KvLabel();
	private KvLabel lblTotalPerfRel    = new KvLabel();
	private KvLabel lblPeakPerf        = new KvLabel();
	private KvLabel lblCycleTime    = new KvLabel();
	private KvLabel lblTimeLimit     = new KvLabel();
	private KvLabel lblCycleTimeValue  = new KvLabel();
	private KvLabel lblTimeLimitValue  = new KvLabel();
    private KvDialogCheckBox chkBoxActval = new KvDialogCheckBox();
	private KvNumFieldStd fldCycleTime    = new KvNumFieldStd();
	private KvProgressBar bar	             = new KvProgressBar();
	private KvPopupComboListBox selectionBox = new KvPopupComboListBox();
	/**
	 * Set in onShow from the service. It bounds the CPU selection index and the size of
	 * m_cpuUsage.
	 */
	private int maxCpuCount   = 0;
    /**
     * Peak total usage shown in lblPeakPerf. The reset button sets it to 0, and a CPU change sets
     * it to that CPU's stored peak.
     */
    private int maxperfvalue  = 0;
	// Target of the file storage
	private File currentDir;
	/**
	 * Filled by FileDialogInfo from the chosen file when saving.
	 */
	private String currentFilename;
	/**
	 * Refresh cycle in milliseconds; fldCycleTime_actionPerformed converts the field's seconds
	 * into it.
	 */
	private int cycleTime;
	/**
	 * Built on the first application-table selection and then reused for every later single-task
	 * dialog.
	 */
	private PMSingleTaskPanel dialogPanel;
	
	/**
	 * Set by btnSave_actionPerformed and set back to null by FileDialogInfo once the user has
	 * chosen.
	 */
	KvFileChooserDialog fileDialog;

	/** String tags for the action commands. */
    static final String CMD_RESET          = "btnReset";
    static final String CMD_SAVE           = "btnSave";
    static final String CMD_PRINT          = "btnPrint";
    static final String CMD_UPDATE         = "btnUpdate";
    
	/** PerfMon menu. */
    private MenuBarInterface m_menuBar;
	/**
	 * Maps the menu commands to this mask's handler methods and enables or disables CMD_UPDATE.
	 */
	private PerfMonMenuController m_menuController;
	
	/** Refresh group for the TC values */
	private KCatGroup tcRefreshGrp;
	/** ID of TC group */
	private int tcRefreshId = -1;
	
	/** Adapters for values changed events */
	private ValueChangedAdapter cycleTimeAdapter;
	/**
	 * One adapter per summary label. changeTCTasks removes them from the old CPU's items and
	 * attaches them to the new CPU's items.
	 */
	private ValueChangedAdapter timeLimitAdapter;
	
	/** Flag inidcating if the TC tab was initialized */
	private boolean m_tcInit = false;
	/** Used to indicate if we should stop, flag is set after assertion box. */
	private boolean m_stopRec = false;

	/**
	 * Per-CPU peak usage, indexed by CPU number. onShow recreates it with maxCpuCount entries,
	 * which drops earlier peaks.
	 */
	private int[] m_cpuUsage;

    /**
     * Stops the service right after setInit, so no task updates arrive before onShow starts it.
     * The reconnect registration lets reconnect and connectionLost be called on this mask.
     */
    public PerfMon()
    {
    	hts = HmiTaskService.getService();
        hts.setInit();
        hts.stop();
        setTitle(MultiResourceBundle.getStringResource(PROFILENAME, "PerfMon.title"));

        setStdIconName("perfmonmask32.gif");
        KvsShutDownManager.getInstance().addReconnectAppListener(this);
    }

    /**
     * Builds the whole UI once; onFirstShow calls it. The application and system tabs are added
     * before initTCPanel, so the index constants hold.
     */
    void jbInit()
    {
    	// Auto update starts on. This matches the update menu entry being disabled a few lines
    	// below.
    	chkBoxActval.setState(true);
    	chkBoxActval.addItemListener(this);
    	fldCycleTime.setPreComma(2);
        fldCycleTime.setPostComma(0);
        fldCycleTime.setPreferredColumns(6);
        fldCycleTime.setPlausibilityRangesString(plausCycleUpdate);
        fldCycleTime.addVirtualKeyboardListener(this);

        // The bar shows percent, so its range is 0 to 100.
        bar.setOrientation(0);
        bar.setMin(0);
        bar.setMax(100);

        selectionBox.setModel(new KvDefaultListModel());
                                
        sysModel = new PMTableModelSystem();
        initTable(sysTable, sysModel);
        
        appModel = new PMTableModelApplication();
        initTable(appTable, appModel);
        // Only the application table reacts to row selection, by opening the single-task dialog in
        // valueChanged.
        appTable.addTableSelectionListener(this);
        
        tabbedTaskPane.add(createTabPane(appTable));
        tabbedTaskPane.add(createTabPane(sysTable));
        
        KCatBaseObj obj = null;
        
        HmiIOService service = HmiIOService.getService();
        
        try
        {
            // Probes CPU 0 for the TC item. On an exception the error is logged, obj stays null
            // and no TC tab is built.
            obj = service.getIOItemWithoutRead(0, "TC.INFO.performance");            
        }
        catch (Exception e)
        {
            Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
        }
        
        if (obj != null) {
            initTCPanel(service);
        }
                                
        cycleUpdatePanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,5));
        cycleUpdatePanel.add(selectionBox);
        cycleUpdatePanel.add(lblUpdate);
        cycleUpdatePanel.add(fldCycleTime);
        cycleUpdatePanel.add(lblSec);
        cycleUpdatePanel.add(chkBoxActval);
        
        // The menu is built from this class's name. It must exist before setElementTxt, which
        // calls m_menuBar.languageChanged.
        m_menuBar = MenuBuilder.getInstance().buildMenu(this.getClass().getName());
        m_menuController = new PerfMonMenuController(this, m_menuBar);
        m_menuController.disableMenu(CMD_UPDATE);
        
        totalPerfPanel.setLayout(new FlowLayout());
        totalPerfPanel.add(lblTotalPerf);
        totalPerfPanel.add(bar);
        totalPerfPanel.add(lblTotalPerfRel);
        totalPerfPanel.add(lblPeakPerf);

        // These listeners route CPU selection and tab switches to actionPerformed.
        selectionBox.addActionListener(this);
        tabbedTaskPane.addActionListener(this);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(totalPerfPanel, BorderLayout.SOUTH);
        mainPanel.add(tabbedTaskPane, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        
        add(cycleUpdatePanel, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
        add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);
                
        // firstInit true skips the title and table headers and sets only the tab, label and menu
        // texts.
        setElementTxt(true);        
    }
    
    /**
     * Initializes the components on the TC Tab.
     * @param service the HmiIOService 
     */
    private void initTCPanel(HmiIOService service) {
        
    	tcTable = new KvTable();
        Container temp = createTabPane(tcTable);
        
        Container summaryPanel = new KvPanel(new GridLayout(1,2));
        
        Container cycleTimePanel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
        
        try
        {            
            // Assumes the item is a KCatSInt32Obj; a wrong type ends up in the catch below.
            KCatSInt32Obj cycleTime = (KCatSInt32Obj) service.getIOItem(0, "TC.INFO.performance.cycleTime");
            
            lblCycleTimeValue.setText(String.valueOf(cycleTime.getValue()));
            cycleTimeAdapter = new ValueChangedAdapter(lblCycleTimeValue);
            cycleTime.addListener(cycleTimeAdapter);
            
            tcRefreshGrp = new KCatGroup();
            tcRefreshGrp.setRefreshTime(1000L);
            tcRefreshGrp.add(cycleTime);
            // The group also gets cycleTimeAdapter. On a group event the adapter calls
            // fireElementsChanged, so each element then updates its own label.
            tcRefreshGrp.addListener(cycleTimeAdapter);
            
            KCatSInt32Obj tlObj = (KCatSInt32Obj)service.getIOItem(0, "TC.INFO.performance.timeLimit");
            
            lblTimeLimitValue.setText(String.valueOf(tlObj.getValue()));
            timeLimitAdapter = new ValueChangedAdapter(lblTimeLimitValue);
            tlObj.addListener(timeLimitAdapter);
            
            tcRefreshGrp.add(tlObj);
            
            // The returned id is what later calls use to start, stop and initialize this group.
            tcRefreshId = service.addGroup(tcRefreshGrp);
            
        }
        catch (Exception e)
        {
            Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
        }
        
        lblCycleTime.setJustification(0);
        cycleTimePanel.add(lblCycleTime);
        cycleTimePanel.add(lblCycleTimeValue);
        summaryPanel.add(cycleTimePanel);
        
        Container timeLimitPanel = new KvPanel(new FlowLayout(FlowLayout.LEFT));
        lblTimeLimit.setJustification(0);
        
        timeLimitPanel.add(lblTimeLimit);
        timeLimitPanel.add(lblTimeLimitValue);
        
        summaryPanel.add(timeLimitPanel);
                
        temp.add(summaryPanel, BorderLayout.SOUTH);
        
        tabbedTaskPane.add(temp);
    }

    /**
     * Initializes the TC-task model.
     */
    private void initTCTaskModel() {
        m_tcInit = true;
        
        HmiIOService service = HmiIOService.getService();
        KCatBaseObj obj = null;
        
        try
        {
            obj = service.getIOItemWithoutRead(0, "TC.INFO.performance");            
        }
        catch (Exception e)
        {
            Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
        }
        
        if (obj != null) {
            tcModel = new PMTableModelTC(obj);
            initTable(tcTable, tcModel);
        }
    }
    
    /**
     * Creates a scroll pane where the table view can be set.
     * 
     * @param table
     *            the table to be added to the scrollPane.
     * @return the panel which was added to the tabbedTaskPane.
     */
    private KvPanel createTabPane(KvTable table)
    {
     
        // The scroll pane is registered as its own ancestor listener, and the table is told about
        // its scroll pane before being set as the view.
        KvScrollPanel scrollPane = createScrollPane();
        table.setScrollPane(scrollPane);
        scrollPane.setView(table);
        scrollPane.addAncestorListener(scrollPane);
        
        KvPanel temp = new KvPanel(new BorderLayout());
        temp.add(scrollPane, BorderLayout.CENTER);                
        return temp;
    }
    
    
    /**
     * With firstInit false, a language change also updates the title, the table headers and the
     * single-task panel. In both cases the tab titles, labels and menu are updated.
     */
    private void setElementTxt(boolean firstInit)
    {
    	if (!firstInit) {
    	    
    	    setTitle(MultiResourceBundle.getStringResource(PROFILENAME, "PerfMon.title"));
    	    
    	    if (appModel != null) {
    	        
    	        appTable.setHeaderValue(appModel.getHeaderText());
    	        sysTable.setHeaderValue(sysModel.getHeaderText());
                
    		    if (dialogPanel != null) {
    		        dialogPanel.updateStrings();
    		    }
    	    }
    	    
    	    if (tcModel != null) {
    	        tcTable.setHeaderValue(tcModel.getHeaderText());
    	    }
    	    
    	}
    	
        tabbedTaskPane.setTitleAt(INDEX_APPLICATION_TASKS, MultiResourceBundle.getStringResource(PROFILENAME, "tabApplicationTasks"));
        tabbedTaskPane.setTitleAt(INDEX_SYSTEM_TASKS, MultiResourceBundle.getStringResource(PROFILENAME, "tabSystemTasks"));
        
        // Index 2 exists only when the TC tab was built, so its title is set only then.
        if (tcTable != null) {
        	tabbedTaskPane.setTitleAt(INDEX_TC_TASKS, MultiResourceBundle.getStringResource(PROFILENAME, "tabTCTasks"));
        }
        
    	m_menuBar.languageChanged(null);
        lblUpdate.setText(MultiResourceBundle.getStringResource(PROFILENAME, "lblUpdate"));
        lblSec.setText(MultiResourceBundle.getStringResource(PROFILENAME, "lblsec"));
        lblTotalPerf.setText(MultiResourceBundle.getStringResource(PROFILENAME, "lblTotalPerformance"));
        
        if ((appModel != null) && (dialogPanel != null)) {
            dialogPanel.updateStrings();
        }
        
        if (tcTable != null) {
            lblCycleTime.setText(MultiResourceBundle.getStringResource(PROFILENAME, "lblCycleTimeTc"));
            lblTimeLimit.setText(MultiResourceBundle.getStringResource(PROFILENAME, "lblTimeLimit"));
            // The new text can change the label width, so the parent is laid out again.
            lblCycleTime.getParent().invalidate();
            lblCycleTime.getParent().validate();
        }
    }

    
    protected void changeLocale(Locale locale)
    {
    	setElementTxt(false);
    }

    /**
     * Handles three cases: a tab switch, the update command from the menu, and anything else. The
     * last case is taken to be a CPU selection from the combo box.
     */
    public void actionPerformed(ActionEvent e)
    {
    	if (e.getSource() == tabbedTaskPane)
    	{    	    
    		if (tabbedTaskPane.getSelectedIndex() == INDEX_APPLICATION_TASKS) {
    			// Task type 1 is used for the application tab and 0 for the system tab. Leaving
    			// the TC tab deactivates its model so it stops refreshing.
    			hts.setTaskType(1);
    			if (tcModel != null) {
                    tcModel.deactivate();    			    
    			}
    		} else if (tabbedTaskPane.getSelectedIndex() == INDEX_SYSTEM_TASKS) {
    			hts.setTaskType(0);
    			if (tcModel != null) {
    			    tcModel.deactivate();
    			}
    		} else {
    		    // Any other tab is the TC tab. Its model is created on first use and then
    		    // activated along with the summary refresh group.
    		    if (!m_tcInit) {
    		        initTCTaskModel();
    		    }
    		    if(tcModel != null && tabbedTaskPane.getSelectedIndex() == INDEX_TC_TASKS) {
    		    	tcModel.activate();
    		    	HmiIOService.getService().startGroup(tcRefreshId);
    		    }
    		}
    		
    		// Requests fresh data right away instead of waiting for the next cycle.
    		update();
    	}
    	else if (e.getActionCommand().equals(CMD_UPDATE))
    	{
    		update();
    	}
    	else
    	{
    		// Out-of-range indices fall back to CPU 0; for example, with maxCpuCount 2, index -1
    		// becomes 0. The TC items move from the service's current CPU to idx before the
    		// service switches, and the peak shown becomes that CPU's stored peak.
    		int idx = selectionBox.getSelectedIndex();
                  
            if (idx < 0 || idx >= maxCpuCount) {
                idx = 0;
            }
            
            changeTCTasks(hts.getCpu(), idx);
            maxperfvalue = m_cpuUsage[idx];
            hts.setCpu(idx);
            update();
    	}
    }
    
    /**
     * Switches the TC tasks model to a new cycle task (different CPUs).
     * @param oldID the number of the current cpu
     * @param newID the number of the new cpu
     */
    private void changeTCTasks(int oldID, int newID) {
        if (tcModel == null) {
            return;
        }
        
        try
        {
            HmiIOService service = HmiIOService.getService();
            
            // Removes both adapters from every element, since each element carries one of them.
            // The group is then emptied and refilled with the new CPU's items. The group keeps its
            // registered id, so no new addGroup is needed. A failure part way is logged and can
            // leave the group partly filled.
            Vector elements = tcRefreshGrp.getGroupElements();
            int count = elements.size();
            
            for (int i = 0; i < count; i++) {
                KCatSInt32Obj obj = (KCatSInt32Obj) elements.elementAt(i);
                obj.removeListener(timeLimitAdapter);
                obj.removeListener(cycleTimeAdapter);
            }
            
            tcRefreshGrp.removeAll();
            
            KCatSInt32Obj tlObj = (KCatSInt32Obj)service.getIOItem(newID, "TC.INFO.performance.timeLimit");
            tlObj.addListener(timeLimitAdapter);
            tcRefreshGrp.add(tlObj);
            
            KCatSInt32Obj cycleTime = (KCatSInt32Obj) service.getIOItem(newID, "TC.INFO.performance.cycleTime");
            cycleTime.addListener(cycleTimeAdapter);
            tcRefreshGrp.add(cycleTime);
            
            tcModel.changeCpu(newID);
            
        }
        catch (Exception e)
        {
            Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
        }
    }
    
    /**
     * Clears the shown peak, the service's task statistics for the current task type and the
     * current CPU's stored peak. Failures are logged. It then pauses about one second by waiting
     * on this object's monitor before requesting an update.
     */
    public void btnReset_actionPerformed(ActionEvent e)
    {
        try
         {
    		maxperfvalue = 0;
    		hts.resetTasks(hts.getTaskType());
            m_cpuUsage[hts.getCpu()] = 0;
         }
         catch (Exception ex) { 
             CAT.error("Error while resetting task-list", ex);
         }
         try
         {
         	synchronized(this)
    		{
                 wait(1000L);
    		}
         }
    	 catch(Exception ex) { /* do nothing */ }
         update();
    }

    /**
     * Shows the printer dialog and goes on only when its option is 0. It then copies the visible
     * tab's table with print headers and widths into a page, adds the TC cycle time on the TC tab,
     * and adds the total usage. Any tab index other than 0 or 1 is treated as the TC tab. When
     * createPrintJob returns null, nothing is printed.
     */
    public void btnPrint_actionPerformed(ActionEvent e)
    {
    	PrinterConfigurator conf = (PrinterConfigurator)PrinterSettings.getSettings().getConfigurator();
    	conf.startInterrupted(true);
    	conf.setImagePrintEnabled(false);
    	conf.showDialog();

    	if(conf.getOption() != 0)
    		return;
    	
        KPrintJob printJob;
		Page p = new Page();
		
		PrintService printService = PrintService.getService();
		String headline = null;
		KvDefaultTableModel printTable = null;
		int[] width = null;
		if (tabbedTaskPane.getSelectedIndex() == INDEX_APPLICATION_TASKS){ 
			printJob = printService.createPrintJob(MultiResourceBundle.getStringResource(PROFILENAME, "tabApplicationTasks"));
			printTable = createModel(appTable.getModel(),appModel.getPrintHeaderText());
			width = appModel.getWidthTabPrint();
		} else if (tabbedTaskPane.getSelectedIndex() == INDEX_SYSTEM_TASKS){ 
			printJob = printService.createPrintJob(MultiResourceBundle.getStringResource(PROFILENAME, "tabSystemTasks"));
			printTable =  createModel(sysTable.getModel(),sysModel.getPrintHeaderText());
			width = sysModel.getWidthTabPrint();
		} else { 
			printJob = printService.createPrintJob(MultiResourceBundle.getStringResource(PROFILENAME, "tabTCTasks"));
			printTable =  createModel(tcTable.getModel(),tcModel.getPrintHeaderText());
			width = tcModel.getWidthTabPrint();
		}
		if (printJob != null) {
            p.addTable(printTable, width);
            
            if (tabbedTaskPane.getSelectedIndex() == INDEX_TC_TASKS) {
                p.addText("\n" + lblCycleTime.getText() +" "+ lblCycleTimeValue.getText());
            }
            
			p.addText("\n"+ MultiResourceBundle.getStringResource(PROFILENAME, "lblTotalPerformance")+" "+bar.getValue()+" %");
			printService.printPage(p, printJob);
		}
    }

    /**
     * Only opens the chooser. Writing the file happens in FileDialogInfo.getPressedOption.
     */
    public void btnSave_actionPerformed(ActionEvent ae)
    {
    	fileDialog = new KvFileChooserDialog(1, (String)null, new FileDialogInfo());

    	
		fileDialog.showDialog();
    }
    
	/**
	 * Builds the text that is saved: the tab name and selected CPU name, the rows formatted by
	 * PMPrintModel under fixed English headers, the TC cycle time and time limit on the TC tab,
	 * and finally the total usage from the bar.
	 */
	private String getString()
	{
        String str      = null;
        PMPrintModel printModel = null;
        
        if (tabbedTaskPane.getSelectedIndex() == INDEX_APPLICATION_TASKS) {
            str = MultiResourceBundle.getStringResource(PROFILENAME, "tabApplicationTasks");
            String head[] = {"Taskname","  TRun","mTRun","CRun","mCRun","Activ","Status","Prior","Cycle","Stack","Use"};
            printModel = new PMPrintModel((KvAbstractTableModel) appTable.getModel(), head);
        }
        else if (tabbedTaskPane.getSelectedIndex() == INDEX_SYSTEM_TASKS) {
            str = MultiResourceBundle.getStringResource(PROFILENAME, "tabSystemTasks");
            String head[] = {"Taskname","Run","Prior","Stack","Use","Status"};
            printModel = new PMPrintModel((KvAbstractTableModel) sysTable.getModel(), head);
        } else {
            str = MultiResourceBundle.getStringResource(PROFILENAME, "tabTCTasks");
            String head[] = {"Taskname","Run","relRun","Routines"};
            printModel = new PMPrintModel((KvAbstractTableModel) tcTable.getModel(), head);
        }
        
        // If no CPU is selected, getSelectedItem can be null, and string concatenation then writes
        // "null".
        str = str + " - "+selectionBox.getSelectedItem()+"\n\n";
        
		str = str + printModel.getString();
		
		if (tabbedTaskPane.getSelectedIndex() == INDEX_TC_TASKS) {
		    str = str + "\n" + lblCycleTime.getText() +" "+ lblCycleTimeValue.getText();
		    str = str + "\n" + lblTimeLimit.getText() +" "+ lblTimeLimitValue.getText(); 
		}
		
		// Add total performance...
        str = str+"\n\n"+ MultiResourceBundle.getStringResource(PROFILENAME, "lblTotalPerformance")+" "+bar.getValue()+"%\n";
                
		return str;
	}
    
    /**
     * Copies the first head.length columns of every row, read through the given model, into a new
     * default model. With 6 headers and 10 rows the result holds 10 rows of 6 values. The source
     * must have at least head.length columns.
     */
    private KvDefaultTableModel createModel(KvTableModelInterface tableModel, String[] head ) {
        int headSize = head.length;
        int numRows = tableModel.getRowCount();
        KvDefaultTableModel defModel = new KvDefaultTableModel(head);
        
        Object[] tempData = null;
        
        for (int i = 0; i < numRows; i++) {
            tempData = new Object[headSize];
            for (int j = 0; j < headSize; j++) {
                tempData[j] = tableModel.getValueAt(i,j);
            }
            
            defModel.addRow(tempData);
        }
        
        return defModel;
    }
       
    /**
     * wakeUp asks the task service for an immediate refresh. Once the TC model exists, the TC
     * table group and the summary group are initialized as well.
     */
    private void update()
    {
		hts.wakeUp();
		if (tcModel != null) {		    
		    HmiIOService.getService().initializeGroup(tcModel.getGroupId());
		    HmiIOService.getService().initializeGroup(tcRefreshId);
		}
    }
    
    /**
     * Checked means auto update: the update menu entry is disabled, the field is enabled, the
     * stored cycle time goes to the service and TC refresh resumes. Unchecked means the cycle
     * becomes Integer.MAX_VALUE, so updates come only from the update menu, and TC refresh stops.
     */
    private void chkBoxActval_actionPerformed()
    {
    	boolean rc = chkBoxActval.isSelected();
    	if (rc)
    	{
    		m_menuController.disableMenu(CMD_UPDATE);
    	}
    	else
    	{
    		m_menuController.enableMenu(CMD_UPDATE);
    	}
    	fldCycleTime.setEnabled(rc);
    	fldCycleTime.repaint();
    	if (rc)
    	{
    		hts.setCycleTime(cycleTime);
    		
    		if (tcModel != null) {
    		    tcModel.activate();
    		}
    		
    		HmiIOService.getService().startGroup(tcRefreshId);
    	}
    	else
    	{
    		hts.setCycleTime(Integer.MAX_VALUE);
    		
    		if (tcModel != null) {
    		    tcModel.deactivate();
    		}
    		
    		HmiIOService.getService().stopGroup(tcRefreshId);
    	}
    }

    private void fldCycleTime_actionPerformed(ActionEvent e)
    {
    	double dValue = fldCycleTime.getDoubleValue();
    	// The seconds value is truncated before scaling, so 2.7 becomes 2 and then 2000 ms.
    	int newCycleTime = ((new Double (dValue)).intValue())*1000;
    	// The service gets the new cycle only when it changed and auto update is on. cycleTime is
    	// always stored, so re-checking the box later restores it.
    	if((newCycleTime != cycleTime) && chkBoxActval.isSelected())
    		hts.setCycleTime(newCycleTime);
    	cycleTime = newCycleTime;
    	
    	if (tcModel != null) {
    		tcModel.setRefreshTime(newCycleTime);
    		tcRefreshGrp.setRefreshTime(newCycleTime);
    	}
    }

    /**
     * Called by the virtual keyboard after input; the event is ignored and the field is simply
     * re-read.
     */
    public void stateChanged(KChangeEvent e)
    {
    	fldCycleTime_actionPerformed(null);
    }

    public void itemStateChanged(ItemEvent e)
    {
    	if (e.getSource() == chkBoxActval)
    	{
    		chkBoxActval_actionPerformed();
    	}
    }

    /**
     * jbInit must run first because it creates the models and the menu controller used below. The
     * service itself is started later by onShow.
     */
    public void onFirstShow()
    {
    	jbInit();
    	m_menuController.disableMenu(CMD_UPDATE);
    	fldCycleTime.setValue((double) defaultCycleTime);
    	cycleTime = defaultCycleTime*1000;
    	hts.addTaskListener(sysModel);
    	hts.addTaskListener(appModel);
    	hts.addTaskListener(this);
    }

    /**
     * The TC tab counts as type 0 here. Re-reading the field brings cycleTime up to date before
     * the service is started.
     */
    public void onShow()
    {
    	if (tabbedTaskPane.getSelectedIndex() == INDEX_APPLICATION_TASKS) {
    		hts.setTaskType(1);
    	} else {
    		hts.setTaskType(0);
    	}
    	fldCycleTime_actionPerformed(null);
    	
    	/* 
    	 * Request CPU-Count and CPU-Names here from server and hide 
    	 * selectionBox if CPU-Count = 1 
    	 */
	int prevIdx = selectionBox.getSelectedIndex();
	selectionBox.getModel().writeBegin();
	try
	{
            selectionBox.getModel().removeAll();
            try
            {
            	// If the count cannot be read, a single CPU is assumed.
            	maxCpuCount = hts.getCpuCount();
            }
            catch (Exception e)
            {
	            maxCpuCount = 1;
            }
            m_cpuUsage = new int[maxCpuCount];
            for (int i=0; i<maxCpuCount; i++)
            {
        		// For each CPU: adds its name, selects it, takes its current usage as the starting
        		// peak and resets both task types. A failure shows an exception dialog, and the
        		// loop goes on with the next CPU.
        		try
        		{
	        		selectionBox.getModel().addData(hts.getCpuName(i));
	        		hts.setCpu(i);
	        		m_cpuUsage[i] = hts.getCpuUsage(i);
	        		hts.resetTasks(1);
	        		hts.resetTasks(0);
        		}
        		catch(Exception e)
        		{
        			KvMessageDialog.showException(e, true, null);
        		}
            }
            try
            {
                synchronized(this)
                {
                    // Waits about one second on this object's monitor, which releases it during
                    // the wait, before the list write ends.
                    wait(1000L);
                }
            }
        	catch(Exception e) { /* do nothing */ }
	}
	finally
	{
            selectionBox.getModel().writeFinish();
	}
        
        // Falls back to CPU 0 when the old selection no longer exists, for example after fewer
        // CPUs are reported.
        if (prevIdx < 0 || prevIdx >= maxCpuCount)
        {
        	prevIdx = 0; // fall back to the first CPU
        }

        hts.setCpu(prevIdx);
        selectionBox.setSelectedIndex(prevIdx);
        // The CPU selector is shown only when there is more than one CPU.
        selectionBox.setVisible(maxCpuCount > 1); 
                
    	if ( !(chkBoxActval.isSelected()) )
        {
    		hts.setCycleTime(Integer.MAX_VALUE);
    	}
    	else
    	{
    		hts.setCycleTime(cycleTime);
    	}

    	hts.start();
    	
    	if (tcModel != null && tabbedTaskPane.getSelectedIndex() == INDEX_TC_TASKS) {
    	    tcModel.activate();
    	    HmiIOService.getService().startGroup(tcRefreshId);
    	}
    }
    
    
    
    /**
     * Asks whether recording should stop; AssertionInfo stops the service only for option 0. TC
     * refresh is stopped in any case.
     */
    public void onHide()
    {
        LanguageManager lm = LanguageManager.sharedInstance();

        KvMessageDialog.showQuestionMessage
           (lm.getString("msgStopRecAssertion"),
            lm.getString("hdrPerfAssertion"),
            true, new AssertionInfo());
        
        if (tcModel != null) {
            tcModel.deactivate();
            HmiIOService.getService().stopGroup(tcRefreshId);
        }
    }
    
	/**
	 * Answer handler for the stop question: option 0 stops the task service, and every option
	 * returns true.
	 */
	private class AssertionInfo
		implements KvDialogInfoInterface
	{
		public boolean getPressedOption(int i)
		{
			if(i == 0)
			{
				m_stopRec = true;
        		hts.stop();
			}
			
			return true;
		}
	}

	/**
	 * Takes a fresh service, initializes and stops it. If the mask has already been built, it
	 * registers the listeners again and probes the TC item again. If the item is missing, the TC
	 * tab is removed. If it exists without a tab, the tab is built. If both exist, the adapters
	 * and refresh group are rebuilt, a new group id is fetched and the model is re-initialized.
	 * Finally onShow runs when the mask is visible.
	 */
	public void reconnect()
    {
        hts = HmiTaskService.getService();
        hts.setInit();
        hts.stop();
        
        if(isCompleted())
        {
            hts.addTaskListener(sysModel);
            hts.addTaskListener(appModel);
            hts.addTaskListener(this);
               
            HmiIOService service = HmiIOService.getService();            
            KCatBaseObj obj = null;
            
            try
            {
                obj = service.getIOItemWithoutRead(0, "TC.INFO.performance");            
            }
            catch (Exception e)
            {
                Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
            }
            
            // The TC item may no longer exist on the new connection, and then the TC tab and
            // its table, model and groups are dropped; the labels are kept for a later rebuild.
            if (obj == null) {
                if (tcTable != null) {
                    tabbedTaskPane.remove(INDEX_TC_TASKS);
                    
                    tcTable = null;
                    tcModel = null;
                    cycleTimeAdapter = null;
                    tcRefreshGrp = null;
                    timeLimitAdapter = null;
                    m_tcInit = false;
                }
            } else {
                if (tcTable == null) {
                    initTCPanel(service);
                } else {
                    try
                    {            
                        KCatSInt32Obj cycleTime = (KCatSInt32Obj) service.getIOItem(0, "TC.INFO.performance.cycleTime");
                        
                        lblCycleTimeValue.setText(String.valueOf(cycleTime.getValue()));
                        cycleTimeAdapter = new ValueChangedAdapter(lblCycleTimeValue);
                        cycleTime.addListener(cycleTimeAdapter);
                        
                        tcRefreshGrp = new KCatGroup();
                        tcRefreshGrp.setRefreshTime(1000L);
                        tcRefreshGrp.add(cycleTime);
                        tcRefreshGrp.addListener(cycleTimeAdapter);
                        
                        KCatSInt32Obj tlObj = (KCatSInt32Obj)service.getIOItem(0, "TC.INFO.performance.timeLimit");
                        
                        lblTimeLimitValue.setText(String.valueOf(tlObj.getValue()));
                        timeLimitAdapter = new ValueChangedAdapter(lblTimeLimitValue);
                        tlObj.addListener(timeLimitAdapter);
                        
                        tcRefreshGrp.add(tlObj);
                        
                        tcRefreshId = service.addGroup(tcRefreshGrp);
                    }
                    catch (Exception e)
                    {
                        Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
                    }
                    
                    try
                    {
                        obj = service.getIOItemWithoutRead(0, "TC.INFO.performance");            
                    }
                    catch (Exception e)
                    {
                        Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
                    }
                    
                    try {
                        tcModel.initModel(obj);
                    } 
                    catch (Exception e) 
                    {
                        Category.getInstance(PerfMon.class.getName()).kebaDebug(e.getLocalizedMessage());
                    }
                }
            }
            
        }
        // Set to true here and to false in connectionLost.
        m_initAfterReconnect = true;
        
        // issue onShow()
        if (isShowing()) {
            onShow();
            repaint();
        }
    }
	
    /**
     * Stops the service, removes every listener this mask added and empties the TC model and
     * refresh group. hts stays null until reconnect assigns it again.
     */
    public void connectionLost()
    {
        m_initAfterReconnect = false;
        
		hts.stop();
        
        if (isCompleted()) 
        {
        	hts.removeTaskListener(sysModel);
            hts.removeTaskListener(appModel);
            hts.removeTaskListener(this);
                           
            if (tcModel != null) 
            {
                tcModel.deactivate();
                tcModel.removeAll();
                Vector elements = tcRefreshGrp.getGroupElements();
                int count = elements.size();
                
                for (int i = 0; i < count; i++) 
                {
                    KCatBaseObj obj = (KCatBaseObj) elements.elementAt(i);
                    // Removes every listener from each group element, both the value adapters and
                    // any others.
                    obj.removeAllListener();
                }
                
                tcRefreshGrp.removeAll();
            }
        }
        
        hts = null;
    }

    public static String getProfileName()
    {
    	return PROFILENAME;
    }
    
    /**
	 * This method is an interface for subclasses affiliated with this
	 * class to obtain the strings of this profile.
	 * @return String The value of the queried key.
	 */
	public static String getString(String key)
	{
		return MultiResourceBundle.getStringResource(getProfileName(), key);
	}

	
	/**
	 * Called by the service for each refresh. The event's usage is the bar value and can raise the
	 * shown peak; for example, peak 40 and usage 55 give "(Peak: 55 %)". Each CPU is then polled
	 * to keep its own stored peak, and read errors are ignored.
	 */
	public void tasksChanged(TaskChangeEvent evt)
	{
    	int perfvalue = evt.getUsage();
        if(perfvalue > maxperfvalue)
            maxperfvalue = perfvalue;

        /* keep track of the peak usage of every cpu */
        for (int i=0; i<maxCpuCount; i++) {
        	try {
        		int tempUsage = hts.getCpuUsage(i);
        		if (tempUsage > m_cpuUsage[i]) {
        			m_cpuUsage[i] = tempUsage;
        		}
        	} catch (IOException ex) {
        		//ignore
        	} catch (NetworkException ex) {
        		//ignore
        	}
        }

        bar.setValue(perfvalue);
        lblTotalPerfRel.setText(evt.getUsage()+" %");
        lblTotalPerfRel.repaint();
        lblPeakPerf.setText("(Peak: "+maxperfvalue+" %)");
        lblPeakPerf.repaint();
        totalPerfPanel.doLayout();
        bar.repaint();
	}

	/**
	 * Turns a task state (TaskNetworkClient's TASK_READY 0 to TASK_DEAD 4, as the task clients set
	 * it) into text.
	 */
	public static String taskstatusToString(int taskstatus)
	{
	    String status = "";
	    if(taskstatus == 0)
	        return "ready";
	    else
	    {
	        if(taskstatus == 1)
	        {
	            status = "suspend";
	        }
	        if(taskstatus == 2)
	        {
	            status += "pending";
	        }
	        if(taskstatus == 3)
	        {
	            status += "delayed";
	        }
	        // Only bit 4 is tested here. So 4, 5, 6 and 7 give "dead", while 1, 2 and 3 match
	        // exactly; values such as 8 return an empty string.
	        if((taskstatus&4) != 0)
	        {
	            status += "dead";
	        }
	    }
	    return status;
	}

	/**
	 * Column -1 of the application model is read as the row's whole KApplicationTask. The panel
	 * gets task updates from registration until showDialog returns. The selection is cleared in
	 * every case, including row < 0.
	 */
	public void valueChanged(KvTableSelectionEvent evt)
	{
		int row = appTable.getSelectedRow();
        
		if (row >= 0) {
		    KApplicationTask currentTask = (KApplicationTask) appTable.getModel().getValueAt(row, -1); 

			if (dialogPanel == null) {
			    dialogPanel = new PMSingleTaskPanel();
			    
                dialogPanel.updateStrings();
			}
			
			dialogPanel.setValues(currentTask);
			
			KvDialog dialog = new KvDialog(0, currentTask.getTaskname(), true);
			dialog.add(dialogPanel);
			
			hts.addTaskListener(dialogPanel);
			dialog.startInterrupted(true);
			dialog.pack();
			dialog.showDialog();
			hts.removeTaskListener(dialogPanel);
		}
		
		appTable.clearSelection();
	}
  
    /**
     * Wraps the model in a sorter with permanent sorting and sorting by header click. The table
     * shows the sorter, so table.getModel() returns the sorter, not the PM model.
     */
    private void initTable(KvTable table, PMAbstractTableModel model) {
        KvTableSorter kvSorter = new TableSorter(new String[0]);
        kvSorter.setPermanentSorting(true);
        kvSorter.addActionListenerToHeaderInTable(table);
        kvSorter.setModel(model);
        table.setModel(kvSorter);
        table.setPreferredWidths(model.getWidthTab(this));
        table.setFont(KvConstants.SMALL_TABLE_FONT);
        table.getTableHeader().setFont(KvConstants.SMALL_TABLE_FONT);
    }
    
    /**
     * Sorts by the value inside each CellItem. Nulls come first, and non-String values are
     * compared as Numbers, so both cells in a column must be Numbers. Strings are compared with
     * String.compareTo, so "B" sorts before "a".
     */
    class TableSorter extends KvTableSorter{
		
		/** Constructor passing the header strings to the sorter. */
		TableSorter(String[] strArr){
			super(strArr);			
		}
		
		public int compareRowsByColumn(int row1, int row2, int column)
		{
		    Object value1 = ((CellItem) m_model.getValueAt(row1, column)).getCellValue();
		    Object value2 = ((CellItem) m_model.getValueAt(row2, column)).getCellValue();
		    
		    if(value1 ==null && value2==null) return 0;
		    else if(value1 ==null) return -1;
		    else if(value2 ==null) return 1;

		    if(!(value1 instanceof String)) {
				double d1 =  ((Number) value1).doubleValue();
				double d2 =  ((Number) value2).doubleValue();
				if(d1 < d2) return -1;
				else if( d1 > d2) return 1;
				else return 0;
			} 
			else
			{
				String cs1 = (String) value1;
				if(cs1 == null) return 0;
				
				int intVali = cs1.compareTo(value2.toString());
				if( intVali  < 0 ) return -1;
				else if( intVali > 0 ) return 1;
				else return 0;
			}		

		}    
    }
    
    /**
     * Shows the value of a KCatSInt32Obj in its label and lays out the label's parent again. The
     * label must already have a parent.
     */
    class ValueChangedAdapter implements ValueChangedListener {
        
        private KvLabel label;
        
        ValueChangedAdapter(KvLabel label) {
            this.label = label;
        }
        
        public void valueChanged(ValueChangedEvent event) {
            // The group's own event is turned into one event per element, which then reaches this
            // method again with the element as source.
            if (event.getSource() instanceof KCatGroup) {
                // the service's refresh tells the group: each of its values tells its label
                ((KCatGroup) event.getSource()).fireElementsChanged();
                return;
            }
            KCatSInt32Obj obj = (KCatSInt32Obj) event.getSource();
            label.setText(String.valueOf(obj.getValue()));
            label.getParent().invalidate();
            label.getParent().validate();
            label.repaint();
        }        
    }
    
    /**
     * Names, as strings, the PerfMon methods the menu commands go to. CMD_UPDATE goes to
     * actionPerformed, which recognizes it by its action command.
     */
    public static class PerfMonMenuController extends MenuController {
        
    	private final PerfMon perfMon;
    	
        public PerfMonMenuController(PerfMon perfMon, MenuBarInterface menuBar) {
        	super(menuBar);
            this.perfMon = perfMon;
            registerMenuListener(perfMon, CMD_RESET, "btnReset_actionPerformed");
            registerMenuListener(perfMon, CMD_SAVE, "btnSave_actionPerformed");
            registerMenuListener(perfMon, CMD_UPDATE, "actionPerformed");
            registerMenuListener(perfMon, CMD_PRINT, "btnPrint_actionPerformed");
        }
    }
        
    /**
     * Option 0 writes getString to the chosen file and replaces any old content. FileWriter uses
     * the platform's default charset. The writer is closed even when writing fails, and errors are
     * shown in a dialog. The chooser reference is cleared for every option.
     */
    class FileDialogInfo implements KvDialogInfoInterface
    {
        public boolean getPressedOption(int option)
        {
          if(option == 0)
          {
              currentDir = fileDialog.getSelectedDirectory();
              currentFilename = fileDialog.getSelectedFile().getAbsolutePath();
        	  try
              {	
        		  BufferedWriter writer = new BufferedWriter(new FileWriter(currentFilename,false));
        		  try
        		  {
        		      writer.write(getString());
        		  }
        		  finally
        		  {
        		      writer.close();
        		  }
              }
              catch(Exception e)
              {
                  KvMessageDialog.showException(e, false, null);
              }
          }

        fileDialog = null;
        
        return true;
        }
    }
}
