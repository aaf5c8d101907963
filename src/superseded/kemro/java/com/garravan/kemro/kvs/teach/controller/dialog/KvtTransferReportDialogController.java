package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This controller creates the Transfer-Report dialog, offering all available Transfer-Reports
 * filed in a specific directory. The selected report, the newest report or all reports may be saved.
 *
 */
public class KvtTransferReportDialogController extends KvtAbstractXmlDialogController
{
	private static final String MENU_CANCEL = "General.menu.cancel";
	private static final String MENU_SAVENEWEST = "TransferReportDialog.menu.saveNewest";
	private static final String MENU_SAVEALL = "TransferReportDialog.menu.saveAll";
	private static final String MENU_OK = "General.menu.ok";
	private static final String ITEM_REPORT_LIST = "TransferReportDialogReportList";

	private Object m_selReportListModelElem;
	private KvDefaultListModel m_reportListModel;

	
	private Vector reportList;
	private String newestReport;
	
	
	/**
	 * Check for report files in a specific directory.
	 * All entries beginning with "STAREP_" are entered into a Vector.
	 * Eventually already existing entries of the input Vector are retained and also returned.
	 * @param path The directory to check for report files.
	 * @param local True (local file), False (hmi-system file).
	 * @param entries All available already known report files.
	 * @return All existing report files in specific path.
	 */
	private Vector createReportList(String path, boolean local, Vector entries)
	{
		// The result is null when the HMI service is unavailable; in that case the caller's vector
		// is returned unchanged.
		KvtFileAccessFactory.KvtDirInfo info = 
			KvtFileAccessFactory.getImplementation().getDirInfo(path, local);
		// if no files were found, try the path on drive c:
		info = (info != null && info.getFileInfoCount() == 0) ? KvtFileAccessFactory.getImplementation().getDirInfo("c:"+path, local) : info;

		if(info != null)
		{
			String report;
			for(int i = 0; i < info.getFileInfoCount(); i++)
			{
				KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
				report = fileInfo.getName();
			
				// The prefix match ignores case, so "starep_3.txt" is accepted.
				if(report.toLowerCase().startsWith("STAREP_".toLowerCase()))
				{
					// Names are appended to the caller's vector without checking for duplicates.
					entries.addElement(report);
				}
			}
			return entries;
		}
		
		return entries;
	}
	
	
	/**
	 * Collects the available reports and enables the save commands accordingly.
	 *
	 */
	public void beforeFirstShow()
	{
		//Search reportfiles at the given reportbase path
		//and offer them to save

		String reportPath = KvtTransferAssistant.getReportBasePath();
		
		m_reportListModel = new KvDefaultListModel();

		//Create list of available reports.
		reportList = 
			createReportList(reportPath, false, new Vector());

		// Despite its name, this holds the highest report number seen so far. It starts at -1 so
		// any number of 0 or more wins.
		int oldest = -1;
		newestReport = null;
		//Fill model list with reports and detect newest one.
		Enumeration e = reportList.elements();
		while(e.hasMoreElements())
		{
			String elem = (String) e.nextElement();
			m_reportListModel.addData(elem);

			//Determine the number of the current report (between the last '_' and the last '.')
			//If it is not a number, the report is ignored for the detection of the newest one
			int beg = elem.lastIndexOf('_');
			if (beg < 0)
			{
				beg = 0;
			}
			int end = elem.lastIndexOf('.');
			if (end < 0)
			{
				end = elem.length();
			}
			
			//If current report is the newest yet, save in member
			int no = -1;
			try
			{
				no = Integer.parseInt(elem.substring(beg+1, end));
			}
			catch(Exception e2)
			{
				no = -1;
			}
			// The comparison is strict, so with equal numbers the entry listed first stays the
			// newest.
			if(no > oldest)
			{
				oldest = no;
				newestReport = elem;		
			}
		}
		
		// The dialog starts with no selection, so OK stays disabled until setData receives one.
		m_selReportListModelElem = null;
		// Deactivate menu ok as long as no entry is selected in model list. 
		getCommandModel().setCommandEnabled(MENU_OK, false);
		//Activate buttons for saving, reports exist... 
		getCommandModel().setCommandEnabled(MENU_SAVEALL, !(reportList.isEmpty()));
		//Activate "Save newest" button, newest report exists...
		getCommandModel().setCommandEnabled(MENU_SAVENEWEST, (newestReport != null));
	}


	public Object getData(KvtVisItem item)
	{
		// Delegate to the default implementation.
		return super.getData(item);
	}

	public void setData(KvtVisItem item, Object value)
	{
		// Store the selection of the report list and enable menu ok
		// if an entry is selected.
		if(item.getKey().equals(ITEM_REPORT_LIST))
		{
			// OK is enabled only while the list reports a non-null selection.
			getCommandModel().setCommandEnabled(MENU_OK, value != null);
			m_selReportListModelElem = value;
		}
	}

	public Object getDataModel(KvtVisItem item)
	{
		// Return the data model of the report list.
		if(item.getKey().equals(ITEM_REPORT_LIST))
		{
			return m_reportListModel;
		}
		return null;
	}

	public void executeCommand(String commandKey)
	{
		// Callback, when a menu is triggered.
		// Menu-OK
		// - save the report selected in the list.

		// Menu-Cancel 
		// Close dialog without saving data.

		boolean wantCloseDialog = false;
		Vector reports = null;
		
		if (commandKey.equals(MENU_OK))
		{
			if(m_selReportListModelElem != null)
			{
				// The stored selection is cast to KvtSelection, and its index addresses the report
				// list model.
				int pos = ((KvtSelection) m_selReportListModelElem).getSel();
				String rep = (String) m_reportListModel.getElementAt(pos);
				reports = new Vector();
				reports.addElement(rep);
				wantCloseDialog = true;
			}
		}
		else if(commandKey.equals(MENU_CANCEL))
		{
			// close without saving
			wantCloseDialog = true;
		}
		else if(commandKey.equals(MENU_SAVEALL))
		{
			//Save all report files of member "reportlist" 
			reports = reportList;
			wantCloseDialog = true;
		}
		else if(commandKey.equals(MENU_SAVENEWEST))
		{
			//Save newest report file of member "newestReport" 
			reports = new Vector();
			reports.addElement(newestReport);
			wantCloseDialog = true;
		}	
		
		// The dialog is closed before the export is started.
		if (wantCloseDialog)
		{
			fireCloseController(this);
		}
		
		if(reports != null)
		{
			KvtTransferAssistant.getInstance().exportReports(this, reports);
		}
	}
}
