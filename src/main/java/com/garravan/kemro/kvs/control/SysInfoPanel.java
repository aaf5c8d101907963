/*
 * Shows a read-only summary of the HMI system: current user and user level, HMI version, print
 * spooler job count, device IP and host name, next to a setup image. The constructor builds the
 * rows, fills the values once, then calls changeLocale to set the label texts. Language changes
 * rerun changeLocale. User-change and print-job-table events rewrite only their own fields. The
 * spooler row exists only when hideSpooler is false, and every spooler access checks that flag or
 * runs only as a listener registered under it.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.print.PrintJobTableModel;
import com.garravan.kemro.kvs.print.UnsupportedSystemException;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Class for displaying system information. 
 */
class SysInfoPanel extends KvPanel implements LanguageChangedListener, 
        UserChangedListener, DataSourceListener {

    /**
     * Border whose title is set in changeLocale, so it follows language switches.
     */
    protected KvTitledBorder sysInfoBorder = new KvTitledBorder();
    private static final String SETUP_IMAGE_PATH = "/";
    private static final String SETUP_IMAGE = "setupimage.gif";

    /**
     * The labels get their text only in changeLocale; spoolerLabel stays null when hideSpooler is
     * true.
     */
    private KvLabel userLabel, versionLabel, spoolerLabel, deviceIpLabel, hostIpLabel;
    /**
     * All of these fields are disabled in the constructor and shown in the disabled background
     * colour, so they only display values.
     */
    private KvTextFieldStd userTextField = new KvTextFieldStd(), 
                           userLevelTextField = new KvTextFieldStd(),
                           versionTextField =  new KvTextFieldStd(),
                           spoolerTextField = new KvTextFieldStd(),
                           deviceIpTextField = new KvTextFieldStd(),
                           hostIpTextField = new KvTextFieldStd();

    // needed for adding the word "Documents" after the number.
    private String dokumentText = "Dokumente";
    /**
     * Decided once in the constructor; it fixes the grid row count and whether spooler widgets are
     * created, labelled or updated.
     */
    protected boolean hideSpooler = false;

    /**
     * Whether the print job table may be queried: on VxWorks only if PrinterSpooler's native
     * methods are available, on other systems always.
     */
    boolean m_printAvaileable;
	/**
	 * Last row count read from the print job table, shown as "<count> <documents word>".
	 */
	protected int printJobs = 0;

    protected SysInfoPanel(SetupMask mask) {	    
        
	    // Registered first, so languageChanged can call changeLocale on this panel later.
	    LanguageManager.sharedInstance().addLanguageChangedListener(this);

	    if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
            m_printAvaileable = SystemInfo.nativeNativeMethodsAvailable(PrinterSpooler.class);
        } else {
             m_printAvaileable = true;
        }
        // The spooler row is hidden on HT hardware and on any system KvToolkit does not report as
        // VxWorks.
        hideSpooler = (SystemInfo.getHWType() == SystemInfo.HW_HT || !KvToolkit.isVxWorks());
	    // The listener is registered only in this case, so contentsChanged and dataRemoved never
	    // touch the spooler field when it is hidden.
	    if (!hideSpooler && m_printAvaileable) {
	        try {
	            printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
	            
	            PrintJobTableModel.getPrintJobTableModel().addDataSourceListener(this);
	        } catch (UnsupportedSystemException e) {
	            // A failure is only logged; printJobs stays 0 and the panel is built anyway.
	            KvsMask.CAT.debug("Problem getting PrintJobTableModel");
	        }
	    }

        // LAYOUT
        setLayout(new GridLayout(1, 2));
	    KvPanel mPanel = new KvPanel(new BorderLayout());
        GridLayout mGridLayout;

	    if (!hideSpooler) {
            // Five rows (user, version, spooler, device IP, host IP) or four without the spooler,
            // with 8 pixels between rows.
            mGridLayout = new GridLayout(5, 1, 0, 8);
        } else {
            mGridLayout = new GridLayout(4, 1, 0, 8);
        }
	    Container panelUser = new KvPanel(mGridLayout);
	    
        userLabel = new KvLabel();
        // Justification 0 is applied to every label in this panel.
        userLabel.setJustification(0);
        
	    // user name and user level in one row
	    Container p1 = new KvPanel(new KvGridBagLayout());
	    KvLabel abstand = new KvLabel(" ");
        // One shared constraints object is reused below: its grid position, width, weight and
        // anchor are changed before each add.
        GridBagConstraints gc = new GridBagConstraints2(0, 0, 6, 1, 0.8, 1.0, GridBagConstraints.WEST,GridBagConstraints.BOTH,
                                                SetupMask.NULL_INSETS, 0, 0);
        p1.add(userTextField, gc);        
        gc.gridx = 7;
        gc.gridwidth = 1;
        // The spacer and the level field each get weight 0.1, so the name field takes most of the
        // extra width.
        gc.weightx = 0.1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        p1.add(abstand, gc);
        gc.gridx = 8;
        gc.anchor = GridBagConstraints.EAST;
        p1.add(userLevelTextField, gc);
        
        panelUser.add(new RowPanel(userLabel, p1));
        userTextField.setEnabled(false);
        userTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userTextField.setForeground(KvConstants.COL_FONT);
        userLevelTextField.setEnabled(false);
        userLevelTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userLevelTextField.setForeground(KvConstants.COL_FONT);
        
        versionLabel = new KvLabel();
        versionLabel.setJustification(0);
        versionTextField.setEnabled(false);
	    versionTextField.setBackground(KvConstants.COL_BG_DISABLED);
	    versionTextField.setForeground(KvConstants.COL_FONT);
        panelUser.add(new RowPanel(versionLabel, versionTextField));

        if (!hideSpooler) {
            spoolerLabel = new KvLabel();
            spoolerLabel.setJustification(0);
            spoolerTextField.setEnabled(false);
            spoolerTextField.setBackground(KvConstants.COL_BG_DISABLED);
            spoolerTextField.setForeground(KvConstants.COL_FONT);
            panelUser.add(new RowPanel(spoolerLabel, spoolerTextField));
        }
        
	    deviceIpLabel = new KvLabel();
        deviceIpLabel.setJustification(0);
        deviceIpTextField.setEnabled(false);
	    deviceIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
	    deviceIpTextField.setForeground(KvConstants.COL_FONT);
	    panelUser.add(new RowPanel(deviceIpLabel, deviceIpTextField));
	
	    hostIpLabel = new KvLabel();
        hostIpLabel.setJustification(0);
        hostIpTextField.setEnabled(false);
	    hostIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
	    hostIpTextField.setForeground(KvConstants.COL_FONT);
	    panelUser.add(new RowPanel(hostIpLabel, hostIpTextField));
	    
	    // SETZE WERTE
	    versionTextField.setText(Config.getVersionInfo("kemro.kvs"));
	
	    // A read failure is only logged; the address lookup below still runs.
	    try {
	        NativeNetConfig.readConfiguration();
	    } catch(IOException ex) {
	        KvsMask.CAT.info("Network configuration couldn't be read.");        
	    }
	    // Stays at this value only if native networking is unavailable and the local host lookup
	    // also fails.
	    String ip = "0.0.0.0";
        if(SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
	        ip= NativeNetConfig.getIpAddress();
	    } else {
	        try {
	            ip = InetAddress.getLocalHost().getHostAddress();
	        } catch (UnknownHostException ex1) {
	            KvsMask.CAT.debug("Couldn't get local ip address!");
	        }
	    }
	    deviceIpTextField.setText(ip);
		hostIpTextField.setText(HmiSystemService.getService().getHostName());


        if (!hideSpooler) {
            // dokumentText still holds its initial value here; changeLocale at the end of the
            // constructor rewrites this text with the localized word.
            String printJobString = printJobs + " " + dokumentText;
            
            spoolerTextField.setText(printJobString);
        }

	    // SET USER AND LEVEL
	    AbstractUser u =  HmiUserService.getService().getCurrentUser();
	    // With no current user, both user fields stay empty until userChanged supplies one.
	    if(u != null)
	    {
	        userTextField.setText(u.getName());
	        userLevelTextField.setText(String.valueOf(u.getUserLevel()));
	    }
	     
		KvLabel pictureLabel = new KvLabel();
	    // IMAGE
	    if(this.getClass().getResource(SETUP_IMAGE_PATH + SETUP_IMAGE) != null) {
		    pictureLabel.setIcon(ImageLoader.loadIcon(SETUP_IMAGE_PATH + SETUP_IMAGE));
		}
		mPanel.add(pictureLabel, BorderLayout.CENTER);		
	    mPanel.setBorder(new KvEmptyBorder(0, 30, 0, 0));
	    
	    add(panelUser);
	    add(mPanel);
	    
	    this.setBorder(sysInfoBorder);
	    sysInfoBorder.setInnerInsets(5, 5, 5, 5);

	    // Must run after all labels exist, because changeLocale sets their text.
	    changeLocale(Locale.getDefault());
    }
    
    public void languageChanged(LanguageChangedEvent e) {
        changeLocale(e.getLocale());
    }

    /**
     * Reads every label text from the controlTx bundle, adds a trailing colon, and invalidates
     * each label so its new width is laid out again.
     */
    protected void changeLocale(Locale l) {
        sysInfoBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
                "titleSysInfo"));
        userLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                "btnUsr") + ":");
        userLabel.invalidate();
        versionLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                "lblHmiVersion") + ":");
        versionLabel.invalidate();
        if (!hideSpooler) {
            spoolerLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                "lblSpooler") + ":");
            spoolerLabel.invalidate();
        }
        deviceIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
            "lblDeviceIp") + ":");
        deviceIpLabel.invalidate();
        hostIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                "lblHostIp") + ":");
        hostIpLabel.invalidate();
        
        // The documents word is refreshed before the count is rebuilt below, e.g. 3 jobs gives "3
        // " plus the localized word.
        dokumentText = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                "lblDocuments");
        try {
            if (!hideSpooler)
            {
                if (m_printAvaileable)
                {
                    printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
                    String printJobString = printJobs + " " + dokumentText;
                    spoolerTextField.setText(printJobString);
                }
    
            }
        } catch (UnsupportedSystemException e) {
            KvsMask.CAT.debug("Problem getting PrintJobTableModel");
            
        }
        
        // Invalidate, validate and repaint so that longer or shorter label texts resize the rows
        // at once.
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * @see com.garravan.kemro.plc.event.UserChangedListener#userChanged(UserChangedEvent)
     */
    public void userChanged(UserChangedEvent uce)
    {
        // A null user leaves the current name and level shown.
        AbstractUser u = uce.getUser();
        if(u != null)        
        {
            userTextField.setText(u.getName());

            String userlevel = Integer.toString(u.getUserLevel());
            userLevelTextField.setText(userlevel);
        }
    }

    /**
     * @see rentaria.datasource.DataSourceListener#contentsChanged(int, DataSource)
     */
    public void contentsChanged(int newSize, DataSource dataSource) {
        // The size is read again from the print job table instead of using newSize, so the text
        // matches the table's current row count.
        try {
            printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
            String printJobString = printJobs + " " + dokumentText;
            
            spoolerTextField.setText(printJobString);
        } catch (UnsupportedSystemException e) {
            KvsMask.CAT.debug("Problem getting PrintJobTableModel");
        }
    }

    /**
     * @see rentaria.datasource.DataSourceListener#dataRemoved(Object, DataSource)
     */
    public void dataRemoved(Object source, DataSource dataSource) {
        try {
            // Same refresh as contentsChanged; the removed object itself is not used.
            printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
            String printJobString = printJobs + " " + dokumentText;
            
            spoolerTextField.setText(printJobString);
        } catch (UnsupportedSystemException e) {
            KvsMask.CAT.debug("Problem getting PrintJobTableModel");
        }
    }
}
