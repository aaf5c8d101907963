/*
 * Lists the report files found under the transfer assistant's report base path and lets the user
 * export one selected report, all of them, or the newest. beforeFirstShow builds the list model,
 * finds the newest report and enables the commands; setData tracks the list selection;
 * executeCommand picks the reports, fires the close and then hands them to the transfer assistant.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;

import java.util.Enumeration;
import java.util.Vector;

public class KvtTransferReportDialogController extends KvtAbstractXmlDialogController {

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
     * Appends to entries the names starting with "STAREP_", ignoring case, and returns the same
     * vector. A listing that exists but holds no files is retried with "c:" put in front of the
     * path, so "/rep" becomes "c:/rep".
     */
    private Vector createReportList (String path, boolean local, Vector entries) {
        KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(
                path, local);
        // if the directory is empty, look for it on drive c:
        info  = (info == null || info.getFileInfoCount() != 0 ) ? info
                : KvtFileAccessFactory.getImplementation().getDirInfo("c:" + path, local);
        if (info != null) {
        	for (int i = 0; i < info.getFileInfoCount(); i++) {
        		KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
        		String report = fileInfo.getName();
        		if (report.toLowerCase().startsWith(("STAREP_").toLowerCase())) {
        			entries.addElement(report);
        		}
        	}
        }
        
        return entries;
    }
    
    public void beforeFirstShow() {
        int oldest, no;
        String reportPath = KvtTransferAssistant.getReportBasePath();
        // List model:
        m_reportListModel = new KvDefaultListModel();

        reportList = createReportList(reportPath, false, new Vector());
        oldest = -1;
        newestReport = null;
        for (Enumeration e = reportList.elements(); e.hasMoreElements();) {
            String elem = (String) e.nextElement();
            m_reportListModel.addData(elem);
            // The report number is the text between the last '_' and the last '.', so
            // STAREP_12.txt gives 12; without a '.' the number runs to the end of the name.
            int beg = elem.lastIndexOf('_');
            if (beg < 0) {
                beg = 0;
            }
            int end = elem.lastIndexOf('.');
            if (end < 0) {
                end = elem.length();
            }
            no = -1;
            // A number part that does not parse counts as -1, which is never chosen, because
            // oldest starts at -1 and only a strictly greater number replaces it; of equal
            // numbers, the first one listed stays newest.
            try {
                no = Integer.parseInt(elem.substring(beg + 1, end));
            } catch (Exception ne) {
                no = -1;
            }
            if (no > oldest) {
            	oldest = no;
            	newestReport = elem;
            }
        }
        m_selReportListModelElem = null;
        getCommandModel().setCommandEnabled(MENU_OK, false);
        // Save all needs at least one report and save newest needs one parsed number; OK waits for
        // a selection in setData.
        getCommandModel().setCommandEnabled(MENU_SAVEALL, !reportList.isEmpty());
        getCommandModel().setCommandEnabled(MENU_SAVENEWEST, newestReport !=null);
    }

    public Object getData(final KvtVisItem item) {
        return super.getData(item);
    }

    public void setData(final KvtVisItem item, final Object data) {
    	if (item.getKey().equals(ITEM_REPORT_LIST)) {
    		int sel = -1;
    		// Only a KvtSelection with an index of 0 or more is stored and enables OK; any other
    		// value disables OK but keeps the previous selection.
    		if (data instanceof KvtSelection) {
    			sel = ((KvtSelection)data).getSel();
    		}
    		if (sel >= 0) {
    			getCommandModel().setCommandEnabled(MENU_OK, data != null);
    			m_selReportListModelElem = data;
    		} else {
    			getCommandModel().setCommandEnabled(MENU_OK, false);
    		}
    	}
    }

    public Object getDataModel(final KvtVisItem data) {
    	if (data.getKey().equals(ITEM_REPORT_LIST)) {
    		return m_reportListModel;
    	} else {
    		return null;
    	}
    }

    public void executeCommand(final String commandKey) {
        boolean wantCloseDialog = false;
        Vector reports = null;

        if (commandKey.equals(MENU_OK)) {
            if (m_selReportListModelElem != null) {
            	// The stored index is mapped back to a report name through the list model filled
            	// in beforeFirstShow.
            	int pos = ((KvtSelection) m_selReportListModelElem).getSel();
                String rep = (String) m_reportListModel.getElementAt(pos);
                reports = new Vector();
                reports.addElement(rep);
                wantCloseDialog = true;
            }
        } else if (commandKey.equals(MENU_CANCEL)) {
            wantCloseDialog = true;
        } else if (commandKey.equals(MENU_SAVEALL)) {
            // Save all passes the vector built in beforeFirstShow itself.
            reports = reportList;
            wantCloseDialog = true;
        } else if (commandKey.equals(MENU_SAVENEWEST)) {
            reports = new Vector();
            reports.addElement(newestReport);
            wantCloseDialog = true;
        } 

        if (wantCloseDialog) {
            super.fireCloseController(this);
        }
        // Cancel leaves reports null, so nothing is exported.
        if (reports != null) {
		KvtTransferAssistant.getInstance().exportReports(this, reports);
        }
    }
}
