/*
 * Lists the STAREP_ transfer report files under the transfer assistant's report path and lets the
 * user export one selected report, the newest one, or all of them. beforeFirstShow fills both the
 * report Vector and the list model with the same file-info objects and picks the newest report by
 * the number in its name. setData tracks the list selection. executeCommand closes the dialog and
 * then hands the chosen reports to KvtTransferAssistant.exportReports.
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

public class KvtTransferReportDialogController 
  extends 	KvtAbstractXmlDialogController 
{
 
  private static final String MENU_CANCEL           = "General.menu.cancel";
  private static final String MENU_SAVENEWEST       = "TransferReportDialog.menu.saveNewest";
  private static final String MENU_SAVEALL          = "TransferReportDialog.menu.saveAll";
  private static final String MENU_OK               = "General.menu.ok";
  private static final String ITEM_REPORT_LIST      = "TransferReportDialogReportList";
  
  private Object            m_selReportListModelElem;  
  
  private KvDefaultListModel m_reportListModel;
  /**
   * File-info entries in listing order. Save-all passes this Vector itself to the export.
   */
  private Vector reportList;
  /**
   * The entry with the highest parsed number, or null if no entry's number parses.
   */
  private Object newestReport;
  

  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#beforeFirstShow()
   */
  public void beforeFirstShow() {
    
    final String reportPath = KvtTransferAssistant.getReportBasePath();
    m_reportListModel = new KvDefaultListModel();
    
    reportList = createReportList(reportPath, false, new Vector());
        
    // oldest holds the highest report number seen so far. Starting it at -1 means an entry whose
    // number fails to parse, which gives -1, is never picked.
    int oldest = -1;
    newestReport = null;
    Enumeration e = reportList.elements();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      String elem = obj.toString();
      m_reportListModel.addData(obj);
      // Takes the text between the last '_' and the last '.' of the entry's toString. For example,
      // "STAREP_17.txt" gives "17", which parses to 17.
      int beg = elem.lastIndexOf('_');
      beg = beg < 0 ? 0 : beg; 
      int end = elem.lastIndexOf('.');
      end = end < 0 ? elem.length() : end; 
      int no = -1;
      try {
        no = Integer.parseInt(elem.substring(beg + 1, end));
      }
      catch (Exception ne) {
        no = -1;
      }
      // The comparison is strict, so on equal numbers the earlier entry stays the newest.
      if (no > oldest) {
        oldest = no;
        newestReport = obj;
      }
    }
    
    m_selReportListModelElem = null;
    getCommandModel().setCommandEnabled(MENU_OK, false);
    // Save-all needs at least one report, and save-newest needs a parsed newest entry.
    getCommandModel().setCommandEnabled(MENU_SAVEALL, !reportList.isEmpty());
    getCommandModel().setCommandEnabled(MENU_SAVENEWEST, newestReport != null);

  } 
  
  private Vector createReportList(String path, boolean local,
                                    Vector entries) {

    KvtFileAccessFactory.KvtDirInfo info =
        KvtFileAccessFactory.getImplementation().getDirInfo(path, local);
    
    // Leeres Verzeichnis: mit vorangestelltem "c:" nochmals versuchen
    if (info == null || info.getFileInfoCount() != 0) {
    }
    else {
    	info =
            KvtFileAccessFactory.getImplementation().getDirInfo("c:" + path, local);
    }
    
    if (info == null) {
      return entries;
    }

    for (int i = 0; i < info.getFileInfoCount(); i++) {
      KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
      String report = fileInfo.getName();
      // The prefix match ignores case. Matches are appended to the passed Vector, which is
      // returned.
      if (report.toLowerCase().startsWith("STAREP_".toLowerCase())) {
        entries.addElement(fileInfo);
      }
    }
    return entries;
  }

  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
   */
  public Object getData(KvtVisItem item) {
    return super.getData( item );
  }

  
  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#setData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem, java.lang.Object)
   */
  public void setData(KvtVisItem item, Object value) {
    if( item.getKey().equals(ITEM_REPORT_LIST) ) {
      // A non-null selection enables OK. A null one disables it and clears the stored selection.
      getCommandModel().setCommandEnabled(MENU_OK, value != null);      
      m_selReportListModelElem = value;
  }
  
  }

  
  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#getDataModel(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
   */
  public Object getDataModel(KvtVisItem item) {
    if (item.getKey().equals(ITEM_REPORT_LIST)) {
      return m_reportListModel;
    }
    return null;
  }


  /** 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#executeCommand(java.lang.String)
   */
  public void executeCommand(String commandKey) {
    boolean wantCloseDialog = false;
    Vector reports = null;

    if( commandKey.equals(MENU_OK) ) {
      if (m_selReportListModelElem != null) {
        // The selection value is a KvtSelection whose getSel index picks the element from the list
        // model. An element that is not a file info exports nothing and leaves the dialog open.
        int pos = ((KvtSelection)m_selReportListModelElem).getSel();
        Object obj = m_reportListModel.getElementAt(pos);
        if (obj instanceof KvtFileAccessFactory.KvtFileInfo) {
          reports = new Vector();
          reports.addElement(obj);
          wantCloseDialog = true;
        }
      }
    }
    else if( commandKey.equals(MENU_CANCEL) ) { 
      wantCloseDialog = true;
    }
    else if( commandKey.equals(MENU_SAVEALL) ) { 
      reports = reportList;
      wantCloseDialog = true;
    }
    else if( commandKey.equals(MENU_SAVENEWEST) ) { 
      reports = new Vector();
      reports.addElement(newestReport);
      wantCloseDialog = true;
    }
    
    if (wantCloseDialog) {
      // The dialog closes before the export starts. Cancel leaves reports null, so nothing is
      // exported.
      fireCloseController(this);
    }    
    if (reports != null) {
      KvtTransferAssistant.getInstance().exportReports(this, reports);
    }
  }
}
