/*
 * Lists click recordings (.txt) or test logs (.log) from the recorder directory, shows the
 * selected file in one of three tabs, and starts recording or playback from menu commands. The two
 * flags m_showRec and m_showLog pick the mode. fillRecordingsList filters by these flags, and
 * updateRecView and the tab listener read them to decide which view to fill. Related files are
 * matched by name: "<case>.txt" for a recording, "<case>_logging…log" for its logs and
 * "<case>_result…res" for its results. onFirstShow must run buildGUI before menu commands or
 * selection events arrive, because the menu controller and list listener are created there.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Registered as a user-change listener in onFirstShow, but userChanged has an empty body, so user
 * changes have no effect on the mask.
 */
public class ClickRecorderMask extends KvsMask  implements UserChangedListener {
	private static final String BASE_NAME_GENERAL = "com.garravan.kemro.kvs";
	private static final String BASE_NAME = BASE_NAME_GENERAL + ".diag.clickrecorder.text.clickRecorderMaskTx";
    /**
     * Used when the "ClickRecorderPath" setting is missing. The constructor overwrites m_recPath
     * with the directory RecorderUtils ends up holding.
     */
    private static final String RECORD_DEFAULT_PATH = "c:/recordings";
    private static final String RECORDER_IMAGE = "file32.gif";
    private static Category CAT_RecorderMask = 
        Category.getInstance(ClickRecorderMask.class.getName());
    /**
     * Joins the lines returned by RecorderUtils.readFile, and the names of matching files, into
     * the text shown in the views.
     */
    private static final String LINE_WRAP = "\r\n";
    /**
     * Action command strings. RecorderMaskMenuController routes each one to actionPerformed, which
     * tells them apart with equals.
     */
    private static final String CMD_RUN_SCRIPT = "runScript";
    private static final String CMD_START_RECORD = "startRecord";
    private static final String CMD_STOP_RECORD  = "stopRecord";
    private static final String CMD_RECORDING_FILE = "recordingFile";
    private static final String CMD_TEST_LOG_FILE = "testLogFile";
    private static final String CMD_FILE = "file";
	  private static final String CMD_NEW = "new";
	  private static final String CMD_SAVE = "save";
	  private static final String CMD_DELETE = "delete";
    /**
     * Extensions are compared with the text after the last dot, without the dot. For example,
     * "a.b.txt" gives "txt".
     */
    private static final String REC_EXTENSION = "txt";
    private static final String LOG_EXTENSION = "log";    
    private static final String RES_EXTENSION = "res";

    // GUI- components
    private KvTextArea recordView = new KvTextArea(false, -1);
    private KvTextArea logView= new KvTextArea(false, -1);
    private KvTextArea resultView = new KvTextArea(false, -1);
    private KvList recordingsList = new KvList();
    private KvDefaultListModel recordingsListModel = new KvDefaultListModel();
    private KvTitledBorder listBorder = new KvTitledBorder();
    private KvTextFieldStd viewTitle = new KvTextFieldStd();
    private RecorderMaskMenuController m_menuController;
    private MenuBarInterface m_menuBar;

    // Fields
    private String fileName;
    private Player player; 
    private Recorder recorder;
    /**
     * Mode flags. Only the recording-file and test-log-file commands change them, and they always
     * set one true and the other false. The mask starts in recording mode.
     */
    private boolean m_showLog = false;
    private boolean m_showRec = true;
    /**
     * Start directory for the file chooser in newFile.
     */
    private String m_recPath = RECORD_DEFAULT_PATH;

	KvTabPanel tabbedPane = new KvTabPanel();
	KvTabPanel listtabPane = new KvTabPanel();

	/**
	 * Tab positions. They must match the order of the adds in buildGUI, and updateRecView selects
	 * tabs by the literals 0 and 1, which correspond to these values.
	 */
	private static final int INDEX_REC_VIEW = 0;
	private static final int INDEX_LOG_VIEW = 1;
	private static final int INDEX_RES_VIEW = 2;
	
    public ClickRecorderMask() {
		super();
		this.setTitle(MultiResourceBundle.getStringResource(BASE_NAME,"recordMaskTitle"));
	  	this.setIcon(ImageLoader.loadStdIcon(RECORDER_IMAGE));
	  	
	  	// The recording directory is the one the click recorder's command line gave, else the
	  	// "ClickRecorderPath" setting, falling back to RECORD_DEFAULT_PATH, handed to RecorderUtils.
	  	// All file paths below are built from getLogDir().
	  	if (RecorderUtils.getLogDir().length() == 0)
	  	    RecorderUtils.setLogDir(Config.getStringProperty("ClickRecorderPath", RECORD_DEFAULT_PATH));
	  	m_recPath = RecorderUtils.getLogDir();
	}

    /**
     * Used in log mode to show the recording a log belongs to. It takes the text before the first
     * "_logging" as the test case name. For example, "case1_logging2.log" gives "case1", so
     * "case1.txt" is read into recordView.
     */
    private void updateRecTabView() {
        fileName = (String) recordingsList.getSelectedValue();
        if(fileName != null) {
			int cropSet = fileName.indexOf("_logging");
			// Set name of testcase
			String testCaseName = fileName.substring(0,cropSet);
			String name = testCaseName + "." + REC_EXTENSION;	
			
			Vector v = RecorderUtils.readFile(RecorderUtils.getLogDir() + name);			
			if(v != null) {
			    StringBuffer text = new StringBuffer();
			    for (int i = 0; i < v.size(); ++i) {
				text.append(v.elementAt(i));
				text.append(LINE_WRAP);		    
			    }
			    recordView.setText(text.toString());
			}
			else {
			    recordView.setText("");
			}
	    }    
    }
	
	/**
	 * Empties all three tabs so that content from the previous mode does not stay visible after a
	 * mode switch.
	 */
	private void clearView() {
		recordView.setText("");
		logView.setText("");
		resultView.setText("");
	}

	/**
	 * Used in recording mode. It lists, but does not read, the names of .log files whose part
	 * before "_logging" equals the selected recording's base name. With "case1.txt" selected,
	 * "case1_logging2.log" is listed, but "case10_logging.log" is not, because "case10" differs
	 * from "case1".
	 */
	private void getLogFiles() {
		fileName = (String)recordingsList.getSelectedValue();
		if(fileName != null){
			// name is the selection without its extension, e.g. "case1.txt" becomes "case1". A
			// selection without a dot gives -1 and substring throws.
			int pos = fileName.lastIndexOf('.');
			String name = fileName.substring(0, pos);
			File logDir = new File(RecorderUtils.getLogDir());
			if(!logDir.isDirectory()) {
		    	CAT_RecorderMask.error("ClickRecorderPath is no directory");
			}
			else {
		    	// File objects are built from bare names. Only getName is used afterwards, so the
		    	// directory prefix is not needed.
		    	String[] fileNames = logDir.list();
		    	File[] files = new File[fileNames.length];
		    	for(int i=0; i<fileNames.length; i++) {
					files[i] = new File(fileNames[i]);
		    	}
				StringBuffer text = new StringBuffer();
		    	for(int k=0; k<files.length; k++) {
					String name2 = files[k].getName();
					String suffix = "";
					int lastPointIndex = name2.lastIndexOf('.');
				   if(lastPointIndex >= 0){
					suffix = name2.substring(lastPointIndex + 1, name2.length());
				   }		
				   // Only .log files reach the "_logging" cut, so other files in the directory are
				   // skipped here.
				   if(suffix.equals(LOG_EXTENSION)){		    	   			 
					   int cropPos = name2.indexOf("_logging");
					   String tmpName = name2.substring(0, cropPos);
	
					   if(tmpName.equals(name)){
						   text.append(name2);
						   text.append(LINE_WRAP);										
					   }
				   }
		    	}
		    	logView.setText(text.toString());  			     			    
			} 	
		}
		else {
			logView.setText("");
		}
	}

	/**
	 * Same as getLogFiles, but it collects .res names cut at "_result" and puts them into
	 * resultView.
	 */
	private void getResFiles() {
	fileName = (String)recordingsList.getSelectedValue();
	if(fileName != null){
		int pos = fileName.lastIndexOf('.');
		String name = fileName.substring(0, pos);
		File resDir = new File(RecorderUtils.getLogDir());
		if(!resDir.isDirectory()){
		   CAT_RecorderMask.error("ClickRecorderPath is no directory");
		}
		else{
		   String[] fileNames = resDir.list();
		   File[] files = new File[fileNames.length];
		   for (int i = 0; i < fileNames.length; ++i){
			files[i] = new File(fileNames[i]);
		   }
			StringBuffer text = new StringBuffer();
			for (int k = 0; k < files.length; k++){
				String name2 = files[k].getName();
				String suffix = "";
				int lastPointIndex = name2.lastIndexOf('.');
				if(lastPointIndex >= 0){
					suffix = name2.substring(lastPointIndex + 1, name2.length());
				}				
				if(suffix.equals(RES_EXTENSION)){					
					int cropPos = name2.indexOf("_result");
					String tmpName = name2.substring(0,cropPos);
					if(tmpName.equals(name)){
						text.append(name2);
			    		text.append(LINE_WRAP);										
					}
				}
			}
			resultView.setText(text.toString());  			     			    
		} 	
	}
	else {
		resultView.setText("");
	}
}


	/**
	 * Used in log mode. It reads the content of the result file that belongs to the selected log
	 * into resultView.
	 */
	private void getLogResFile() {
		fileName = (String) recordingsList.getSelectedValue();
		if(fileName != null){
			// "<case>_logging<rest>.log" becomes "<case>_result<rest>.res"
			int cropSetTmp = fileName.lastIndexOf('.');
			int cropSet = fileName.indexOf("_logging");
			// The 8 skips the eight characters of "_logging". For "case1_logging2.log" this gives
			// "case1_result2.log". The replacement is one character shorter, so cutting at the old
			// dot position (14) keeps "case1_result2.", and appending "res" gives
			// "case1_result2.res".
			String name2 = fileName.substring(0,cropSet) + "_result" +
			fileName.substring((cropSet + 8),fileName.length());
			String name =	name2.substring(0,cropSetTmp) + RES_EXTENSION;		
			Vector v = RecorderUtils.readFile(RecorderUtils.getLogDir() + name);			
			if(v != null){
			   StringBuffer text = new StringBuffer();
			   for (int i = 0; i < v.size(); ++i){
				text.append(v.elementAt(i));
				text.append(LINE_WRAP);		    
			   }
			   resultView.setText(text.toString());
			}
			else{
			   resultView.setText("");
			}
		}   
	}


	/**
	 * Builds the layout, the menu bar with its controller and the list listener. onFirstShow calls
	 * it once, so it is not rebuilt when the mask is shown again.
	 */
	private void buildGUI() {
		// Default Container
	      Container content = new KvPanel();

	      // List-Panel
	      Container leftPanel = new KvPanel();

		// Text-Panel
		Container rightPanel = new KvPanel();

		// List Label
		listBorder.setTitleString("Recordings");
		viewTitle.setText("View");
		viewTitle.setEnabled(false);

		// List
	  	KvScrollPanel scrollListPanel = new KvScrollPanel(recordingsList);
	  	recordingsList.setScrollPane(scrollListPanel);
	  	// The list must use recordingsListModel, because fillRecordingsList writes into the model
	  	// and never touches the list directly.
	  	recordingsList.setModel(recordingsListModel);
		recordingsList.setMultipleSelect(false);
		scrollListPanel.setPreferredSize(200, 600);

		//	Use specific ListBorder
		scrollListPanel.setBorder(listBorder);
		leftPanel.add(scrollListPanel);

		KvScrollPanel scrollRecordPanel = new KvScrollPanel(recordView);
		recordView.setScrollPanel(scrollRecordPanel);

		KvScrollPanel scrollLogPanel = new KvScrollPanel(logView);
		logView.setScrollPanel(scrollLogPanel);

		KvScrollPanel scrollResultPanel = new KvScrollPanel(resultView);
		resultView.setScrollPanel(scrollResultPanel);

		// Adds the tabs in the order given by the INDEX constants.
		tabbedPane.add(scrollRecordPanel, getString("tabbedPaneRec"), INDEX_REC_VIEW);
		tabbedPane.add(scrollLogPanel, getString("tabbedPaneLog"), INDEX_LOG_VIEW);
		tabbedPane.add(scrollResultPanel, getString("tabbedPaneRes"), INDEX_RES_VIEW);
		
		// Fills the other tabs lazily when the user switches to them. In recording mode, the log
		// and result tabs list the names of matching files. In log mode, the recording tab shows
		// the source recording and the result tab shows the result file's content. The tab that
		// matches the current mode is filled by updateRecView instead.
		tabbedPane.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {				
				int index = tabbedPane.getSelectedIndex();
				switch (index) {
					case INDEX_REC_VIEW: 
						if(m_showLog) updateRecTabView(); 
						break;
					case INDEX_LOG_VIEW:
						if(m_showRec) getLogFiles();
						break;
					case INDEX_RES_VIEW:
						if(m_showRec) getResFiles();
						else {
							if(m_showLog) getLogResFile();
						}
						break;
					default:
					    break;
				}
			}
		});
		
		// Right panel
		rightPanel.add(viewTitle, BorderLayout.NORTH);
		rightPanel.add(tabbedPane, BorderLayout.CENTER);
			
	    // All together
	    content.add(leftPanel, BorderLayout.WEST);
	    content.add(rightPanel, BorderLayout.CENTER);
	    this.add(content, BorderLayout.CENTER);

	    // MenuBar
	    m_menuBar = MenuBuilder.getInstance().buildMenu(this.getClass().getName());
	    LanguageManager.sharedInstance().addLanguageChangedListener(m_menuBar);
	    m_menuController = new RecorderMaskMenuController(ClickRecorderMask.this, m_menuBar);
		// Initial state: stop is disabled because no recorder exists yet, while start, run and the
		// mode switches are enabled.
		m_menuController.enableMenu(CMD_RUN_SCRIPT);
		m_menuController.enableMenu(CMD_START_RECORD);
		m_menuController.disableMenu(CMD_STOP_RECORD);
		m_menuController.enableMenu(CMD_RECORDING_FILE);
		m_menuController.enableMenu(CMD_TEST_LOG_FILE);
		m_menuController.enableMenu(CMD_FILE);
		this.add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

		// Selection Listener
		recordingsList.addListSelectionListener(new KvListSelectionListenerInterface(){
			   public void valueChanged(KvListSelectionEvent lse){
				   updateRecView();
			   }
		});
	}

	/**
	 * Reads the whole selected file, either a recording or a log, into the recording tab or the
	 * log tab according to the mode. It brings that tab to the front and shows the file name as
	 * the title. When readFile returns null, it clears only recordView and the title.
	 */
	private void updateRecView() {
		fileName = (String) recordingsList.getSelectedValue();
		Vector v = RecorderUtils.readFile(RecorderUtils.getLogDir() + fileName);			
		if(v != null){
			StringBuffer text = new StringBuffer();
			for(int i = 0; i < v.size(); ++i){
				text.append(v.elementAt(i));
				text.append(LINE_WRAP);
			}
			if(m_showRec){
				recordView.setText(text.toString());
				tabbedPane.setSelectedIndex(0);
			}
			else{
				if(m_showLog){
					logView.setText(text.toString());
					tabbedPane.setSelectedIndex(1);
				}
			}
			viewTitle.setText(fileName);
		}
		else{
			recordView.setText("");				
			viewTitle.setText("");
		}
	}
    
  
	/**
	 * Order matters: the GUI and menu must exist before the mask listens for user changes and
	 * applies the locale.
	 */
	public void onFirstShow() throws Exception {
		super.onFirstShow();
		buildGUI();
		UserManager.getSharedInstance().addUserChangedListener(this);
		// set the right language
		this.changeLocale(Locale.getDefault());
	}

	/**
	 * Refills the list each time the mask is shown, so files added outside the mask appear. It
	 * then preselects the first entry if there is one.
	 */
	public void onShow() {
		super.onShow();
		fillRecordingsList();
		if(recordingsListModel.getSize() > 0) {
			recordingsList.setSelectedIndex(0);
		}
	}

	/**
	 * Only the window title is refreshed. Tab labels and the list title keep the text they were
	 * given in buildGUI.
	 */
	protected void changeLocale(Locale newLocale) {
		this.setTitle(MultiResourceBundle.getStringResource(BASE_NAME,"recordMaskTitle"));			
	}

	/**
	 * Returns false for a missing path or a directory, and also when Sequence.isFileSequence
	 * throws.
	 */
	private boolean isSequence (String path) {
	    boolean exists;
	    boolean sequence = false;
	    File file = new File(path);
	    exists = file.exists() && !file.isDirectory();
	    try {
		if (exists)
		    sequence = Sequence.isFileSequence(file);
	    } catch (Exception e) {
		sequence = false;
	    }
	    return sequence;
	}
	
	// MenuController
	public void actionPerformed(ActionEvent ae) {
	  String cmd = ae.getActionCommand();
	  if (cmd.equals(CMD_RUN_SCRIPT)) {
	      // Sequence files run through Sequence with outputs that discard everything. Any other
	      // file is replayed by a Player.
	      String path = RecorderUtils.getLogDir() + fileName;
	      if (isSequence(path))
		  new Sequence(path, new DefaultNoOutput("Total: "), new DefaultNoOutput("Action: "), true);
	      else
	    player = new Player(RecorderUtils.getLogDir() + fileName, null);
	  } else if (cmd.equals(CMD_START_RECORD)) {
	    // Records into the selected file. Start and run stay disabled until stop, so stop is only
	    // enabled while recorder is non-null.
	    recorder = new Recorder(RecorderUtils.getLogDir() + fileName, null);
	    m_menuController.disableMenu(CMD_START_RECORD);
	    m_menuController.disableMenu(CMD_RUN_SCRIPT);
	    m_menuController.enableMenu(CMD_STOP_RECORD);
	  } else if (cmd.equals(CMD_STOP_RECORD)) {
	      // Clearing recorder lets the mode switch re-enable start. updateRecView then shows what
	      // was just recorded.
	      recorder.stopRecord();
	      recorder = null;
	      m_menuController.enableMenu(CMD_START_RECORD);
	      m_menuController.enableMenu(CMD_RUN_SCRIPT);
	      m_menuController.disableMenu(CMD_STOP_RECORD);
	      updateRecView();
	  }  
	  else if(cmd.equals(CMD_RECORDING_FILE)) {
			m_showRec = true;
			m_showLog = false;
			fillRecordingsList();
			recordingsList.clearSelection();
			clearView();
			//	Set Listtitle
			listBorder.setTitleString("Recordings");			
			tabbedPane.setSelectedIndex(0);				
			// Keeps start disabled while a recording is still running.
			if (recorder == null)
				m_menuController.enableMenu(CMD_START_RECORD);
			updateRecView();
	  } else if(cmd.equals(CMD_TEST_LOG_FILE)){
		  	m_showLog = true;
			m_showRec = false;
			fillRecordingsList();
			recordingsList.clearSelection();
			clearView();
			//	Set Listtitle
			listBorder.setTitleString("Loggings");				
			tabbedPane.setSelectedIndex(1);
			// Log mode disables start. Only a later switch back to recording mode re-enables it.
			m_menuController.disableMenu(CMD_START_RECORD);
			updateRecView();
	  } else if (cmd.equals(CMD_FILE)) {
//		Do nothing
	  } else if (cmd.equals(CMD_NEW)) {
		// newFile may create the file empty. The list is refilled and the new name selected, but
		// it only appears if its extension matches the current mode.
		File newFile=newFile();
	    if (newFile != null && newFile.exists()) {
	      this.fillRecordingsList();
	      this.recordingsList.setSelectedValue(newFile.getName(), false);
	    }
	  } else if (cmd.equals(CMD_SAVE)) {
	  } else if (cmd.equals(CMD_DELETE)) {
		// Deletes the selected entry from the log directory and logs a failure instead of
		// throwing. It then refreshes the list and views.
		String selItem=(String)recordingsList.getSelectedValue();
		String absPath=RecorderUtils.getLogDir()+selItem;
		File deleteFile = new File(absPath);
		if(!deleteFile.delete())
		    CAT_RecorderMask.error("Could not delete File "+deleteFile);
	    this.fillRecordingsList();
	    recordingsList.clearSelection();
	    updateRecView();
	   }	  
	}

	/**
	 * Returns a File only when the option recorded by InfoInterface is 0 and the chooser returned
	 * a file. A missing file is created empty by opening and closing a FileOutputStream. The File
	 * is returned even if that creation fails.
	 */
	private File newFile(){
		String itemName="";
   		InfoInterface info = new InfoInterface();
  	    KvFileChooserDialog chooser = new KvFileChooserDialog(1, m_recPath, info);
  	    chooser.setTitle("ClickRecorder: ");
  	    chooser.showDialog();

  	    if (info.getOption() == 0) {
		  	File recordFile=chooser.getSelectedFile();
	 	  	String abSPath=null;
				   if(recordFile!=null)
		  	abSPath=recordFile.getAbsolutePath();
		  				    
		  	else 
		  	return null;
		  	File res=new File(abSPath);
			   if(!res.exists()){
			try { 
				new FileOutputStream(res).close(); 
				
			} catch (IOException e) {
				CAT_RecorderMask.error("Could not create File "+res);
			}
		}
		  return res;
	    }
	    return null;
	  }


	// --- UserChangedListener -------------------------------------------------
	public void userChanged(UserChangedEvent e) {
	}
 
    /**
     * Rebuilds the model from the log directory, keeping .txt names in recording mode and .log
     * names in log mode. The finally block ensures writeFinish follows writeBegin even if listing
     * fails. If the path is not a directory, the model is left unchanged, but a change is still
     * fired.
     */
    private void fillRecordingsList () {
		File logDir = new File(RecorderUtils.getLogDir());
		if(!logDir.isDirectory()) {
			CAT_RecorderMask.error("ClickRecorderPath is no directory");
		}
		else{
		   recordingsListModel.writeBegin();
		   try {
		       recordingsListModel.removeAll();
		       String[] fileNames = logDir.list();
		       File[] files = new File[fileNames.length];
		       for (int i = 0; i < fileNames.length; ++i) {
			   files[i] = new File(fileNames[i]);
		       }
		       for (int k = 0; k < files.length; ++k) {
			   String suffix = "";
			   String name = files[k].getName();
	      		   int lastPointIndex = name.lastIndexOf('.');
	      		   if(lastPointIndex >= 0) {
		  	    suffix = name.substring(lastPointIndex + 1, name.length());
		       	}
			   if (m_showRec && suffix.equals(REC_EXTENSION)) {
			       recordingsListModel.addData(files[k].getName());
			   }
			   else if (m_showLog && suffix.equals(LOG_EXTENSION)) {
			       recordingsListModel.addData(files[k].getName());
			   }
		       }
		   }
		   finally {
		       recordingsListModel.writeFinish();
		   }
		}
		recordingsListModel.fireContentsChanged();
	}




	/**
	 * Returns "?" when the key is missing, so a tab label never fails to load.
	 */
	public static String getString(String key) {
		try {
			return MultiResourceBundle.getStringResource(BASE_NAME, key);
		} catch (MissingResourceException e) {
			return "?";
		}		
	}

    /**
     * Discards every print and progress call, so a sequence run from the mask produces no visible
     * output.
     */
    private static class DefaultNoOutput implements RecorderOutput {
	private String prefix;
	DefaultNoOutput(String prefix) {
	    this.prefix = prefix + ": ";
	}
	public void print(String str) {}
	public void progress(int i, int total, int actPos) {}
    }
    
	   /**
	    * Binds each command name to the mask's actionPerformed method by name, including save,
	    * which actionPerformed ignores.
	    */
	   static class RecorderMaskMenuController extends MenuController {
	 	    private final ClickRecorderMask mask;
	 	    RecorderMaskMenuController(ClickRecorderMask mask, MenuBarInterface menuController) {
	 			super(menuController);
		        this.mask = mask;
		        // Menu-Listeners
		        this.registerMenuListener(mask, CMD_RUN_SCRIPT, "actionPerformed");
		        this.registerMenuListener(mask, CMD_START_RECORD, "actionPerformed");
		        this.registerMenuListener(mask, CMD_STOP_RECORD, "actionPerformed");
		        this.registerMenuListener(mask, CMD_RECORDING_FILE, "actionPerformed");
		        this.registerMenuListener(mask, CMD_TEST_LOG_FILE, "actionPerformed");
		        this.registerMenuListener(mask, CMD_FILE, "actionPerformed");
		        this.registerMenuListener(mask, CMD_NEW, "actionPerformed");
		        
		        this.registerMenuListener(mask, CMD_SAVE, "actionPerformed");
			    this.registerMenuListener(mask, CMD_DELETE, "actionPerformed");
		  	}
		}
	   
	   /**
	    * Stores the option passed to getPressedOption and returns false only for option 2. newFile
	    * reads the stored value after the dialog closes.
	    */
	   class InfoInterface implements KvDialogInfoInterface {
			int m_option;
			public boolean getPressedOption(int option){
				m_option = option;
				if (option == 2) {
					return false;
				}
				return true;
			}

			public int getOption(){
				return m_option;
			}
		}
}
