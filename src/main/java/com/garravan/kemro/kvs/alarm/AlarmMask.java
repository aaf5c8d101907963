/*
 * Builds an alarm display that shows live alarms from HmiAlarmService either in one table or, when
 * configuration defines several alarm tabs, in a tab panel with one table per tab. The constructor
 * uses a given model or calls createModels, which reads column visibility, column widths and
 * per-tab filters and builds one KvsAlarmTableModel per tab. Each model gets a TablePane that
 * wraps it in an AlarmSorter, registers with the service for updates and shows a detail line under
 * its table. Menu commands go through AlarmMenuController to the pane of the selected tab, or to
 * the sole pane, which confirms alarms, opens help or edits column visibility. Pushed alarm
 * changes reach each model through fireAlarmModelChanged, and reconnect and dispose move or drop
 * these registrations.
 */
package com.garravan.kemro.kvs.alarm;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvTabItem;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.table.KvTableSetupDialog;
import com.garravan.kemro.kv.widgets.table.KvTableSorter;
import com.garravan.kemro.kvs.alarm.event.AlarmModelListener;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.kemro.plc.alarm.AlarmUpdateListener;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;
import rentaria.awt.borders.BaseBorder;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.TableColumn;
import rentaria.util.NSVector;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class AlarmMask extends KvsMask
{
  static private final Category CATEGORY = Category.getInstance
      (AlarmMask.class.getName());

  /**
   * Default widths for the five source columns, indexed by source column number; createModels
   * copies the entries of visible columns into defColWidth, and print passes this full array
   * unchanged.
   */
  protected static final int[] COLUMN_WIDTH= {60, 140, 65, -1, 200};

  private HmiAlarmService alarmService;

  /**
   * One table model per table, in the same order as tablePanes and the tabs; print indexes it with
   * the selected tab index.
   */
  private KvsAlarmTableModel[] model;

  protected String columnPropertyWidths;
  protected String titleKey;
  protected KvTabPanel tabPanel;
  /**
   * Help ID of the alarm in a single selected row, set by TablePane.updateTable and cleared when
   * the selection is not exactly one row; the helpBut action shows help for it.
   */
  protected String helpID;

  /**
   * Filled only when there is more than one model and so a tab panel; with a single table it stays
   * null.
   */
  protected KvTable[] tables;

  int listeners = 0;

  /**
   * Built from the runtime class name, so a subclass gets the menu configured for its own class
   * name.
   */
  MenuBarInterface m_menuBar= MenuBuilder.getInstance().buildMenu
      (getClass().getName());

  protected MenuController m_controller;
  protected TablePane tablePane; //could be in a tab or in the frame itself
  protected TablePane[] tablePanes;
  /**
   * Widths of the visible columns only, in display order; createModels fills it and trims it to
   * the visible count.
   */
  protected int[] defColWidth;

  public AlarmMask() {
    // A null model makes the other constructor build its tables from configuration through
    // createModels.
    this(null);
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    addComponentListener(new ComponentListener() {
      public void componentHidden(ComponentEvent evt) {}
      public void componentMoved(ComponentEvent evt) {}
      public void componentResized(ComponentEvent evt) {}
      public void componentShown(ComponentEvent evt) {}
    });
  }

  /** Creates a new alarm mask */
  public AlarmMask (KvsAlarmTableModel model){
    super(null, new BorderLayout(0, 5));
    m_controller= createAlarmMenuController(m_menuBar);

    //sleep 800 ms
    try {
      Thread.sleep(800);
    }
    catch (InterruptedException ex) {
    }

    setStdIconName("alarmmask32.gif");

    alarmService= HmiAlarmService.getService();

    TablePane tp= null;
    AlarmTabModel[] models;

    // A model passed in gives exactly one table with no tab icon path, so no tab panel is created
    // below.
    if (model != null) {
      models= new AlarmTabModel[1];
      models[0]= new AlarmTabModel();
      models[0].imagePath= null;
      models[0].model= model;
      this.model= new KvsAlarmTableModel[] {model};
    } else {
      models= createModels();
      this.model= new KvsAlarmTableModel[models.length];
    }

    tablePanes= new TablePane[models.length];

    // A tab panel is used only for two or more models; with one model the pane is added directly
    // and tablePane points to it, so tablePane is null whenever tabPanel is set.
    if (this.model.length > 1) {
      tables= new KvTable[this.model.length];

      tabPanel= new KvTabPanel();
      add(tabPanel);
    }

    for(int i= 0; i < this.model.length; i++) {
      this.model[i]= models[i].model;
      tp= new TablePane(this, this.model[i]);

      if (tabPanel != null) {
        tabPanel.addTabAt(getTabIcon(this.model[i].getFilter(), tp,
                                     models[i].imagePath), tp, i);
        tp.addComponentListener(tp);
        tables[i]= tp.getTable();
      }
      else {
        tp.addComponentListener(tp);
        add(tablePane= tp);
      }

      tablePanes[i]= tp;
      final TablePane tp2= tp;

      // Registration with the alarm service is deferred to Utilities.invokeLater, so the pane
      // receives no service updates until that runnable has run.
      Utilities.invokeLater(new Runnable() {
        public void run() {
          alarmService.addAlarmUpdateListener(tp2);
        }
      });

      // Detaches the model from the frame's language manager; the pane registered itself in its
      // constructor and passes language changes on to the model in TablePane.languageChanged,
      // after saving the selection.
      kvsFrame.getLanguageManager().removeLanguageChangedListener(this.model[i]);
    }

    BaseBorder bb= new BaseBorder();
    bb.setInnerInsets(5,5,5,5);

    m_controller.disableMenu("helpBut");
    m_controller.disableMenu("alarmConfirm");

    add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

    // The service receives the mask's component events, in addition to the explicit componentShown
    // and componentHidden calls from onShow and onHide.
    addComponentListener(alarmService);
    KvsShutDownManager.getInstance().addReconnectAppListener(this);

    changeLocale(Locale.getDefault());
  }

  /**
   * After a reconnect the panes take the new alarm service (the old one is closed) and are fed
   * by it as before.
   */
  public void reconnect() {
    removeComponentListener(alarmService);
    alarmService= HmiAlarmService.getService();
    addComponentListener(alarmService);
    for (int i= 0; i < tablePanes.length; i++) {
      alarmService.addAlarmUpdateListener(tablePanes[i]);
    }
    // The new service is told the mask is shown only when it is the frame's current mask, matching
    // what onShow would have done for the old service.
    if (kvsFrame.getCurrentMask() == this) {
      alarmService.componentShown(null);
    }
  }

  protected MenuController createAlarmMenuController
      (final MenuBarInterface mbi) {
    return new AlarmMenuController(this, mbi);
  }

  protected boolean isHelpEnabled() {
    return KvHelpBroker.getInstance().isHelpMapSet();
  }

  /**
   * With an explicit image path the tab gets that single icon; otherwise it gets one icon per
   * entry of the tab's filter, each entry passed to AbstractAlarm.getClassIcon.
   */
  private KvTabItem getTabIcon(Vector classIds, Component c, String imagePath) {
    Image[] arrIcons;

    if (imagePath != null) {
      arrIcons= new Image[] {ImageLoader.loadIcon(imagePath)};
    } else {
      arrIcons= new Image[classIds.size()];
      //load image from AlarmClass
      for(int i= 0; i < classIds.size(); i++) {
        arrIcons[i]=
        AbstractAlarm.getClassIcon(((Number)classIds.elementAt(i)).intValue());
      }
    }
    return new KvTabItem(arrIcons, c);
  }

  /**
   * Reads AlarmTableColsVisible, AlarmColWidth and AlarmTab1 to AlarmTab10 and returns one
   * AlarmTabModel per configured tab, the first tab always included; all tables share the same
   * column layout.
   */
  protected AlarmTabModel[] createModels() {
    columnPropertyWidths= Config.getStringProperty("AlarmColWidth", null);
    StringBuffer newColumnPropertyWidths= new StringBuffer();

    StringTokenizer st;
    String tab, imagePath= null;
    Vector tab1Filter= new Vector();
    Vector tmpModel= new Vector();

    AlarmTabModel atm= null;
    KvsAlarmTableModel akt;
    boolean showCol1= true;
    boolean showCol2= true;
    boolean showCol3= true;
    boolean showCol4= true;
    boolean showCol5= true;
    boolean showColumn[] = { showCol1, showCol2, showCol3, showCol4, showCol5 };
    boolean taskFilter= false;
    // default column filter
    int[] colFilter= {0,1,2,3,4};
    int colId= -1;

    String colVisible= Config.getStringProperty("AlarmTableColsVisible",
                                                "on|on|on|on|on");
    st= new StringTokenizer(colVisible, "|");
    int colCount= 0;

    defColWidth= (int[])COLUMN_WIDTH.clone();
    String[] colTitle=(String[])KvsAlarmTableModel.headerKeys.clone();

    // Walks the five source columns; colId counts visible ones, so for "on|off|on|on|on" the
    // visible columns 0, 2, 3, 4 go to slots 0 to 3, giving colFilter {0,2,3,4,...} and
    // defColWidth {60,65,-1,200}.
    while ((showColumn.length > colCount) && st.hasMoreElements()) {
      tab= st.nextToken();
      showColumn[colCount]= tab.equalsIgnoreCase("on") ||
                                    tab.equalsIgnoreCase("true");

      if (showColumn[colCount])
        ++colId;

      // Consumes one '|'-terminated width per source column and keeps it only for visible columns;
      // with "50|120|60|300|180" and column 1 hidden the result is "50|60|300|180".
      if (columnPropertyWidths != null) {
        int pos= columnPropertyWidths.indexOf('|');

        String s= null;

        if (pos > -1) {
          s= columnPropertyWidths.substring(0, pos + 1);
          columnPropertyWidths= columnPropertyWidths.substring(pos + 1);
        } else if (columnPropertyWidths.length() > 0) {
          s= columnPropertyWidths;
          columnPropertyWidths= "";
        }

        if(showColumn[colCount])
          newColumnPropertyWidths.append(s);
      }

      if (showColumn[colCount]) {
        defColWidth[colId]= COLUMN_WIDTH[colCount];
        colTitle[colId]= KvsAlarmTableModel.headerKeys[colCount];
        colFilter[colId]= colCount;
      }

      ++colCount;
    }
    String tmp= newColumnPropertyWidths.toString();

    if (columnPropertyWidths != null) {
      // Drops the '|' left after the last kept width, which happens when the last visible column
      // was not the final entry.
      if (tmp.endsWith("|")) {
        columnPropertyWidths= tmp.substring(0, tmp.length() - 1);
      } else {
        columnPropertyWidths= tmp;
      }
    }

    // colId is the last visible slot, so incrementing gives the visible count used to trim titles
    // and widths; if every column is off the arrays stay full and all five source columns are
    // used.
    if (colId > -1) {
      ++colId;

      int newDC[] = new int[colId];
      String newCN[]= new String[colId];
      System.arraycopy(colTitle, 0, newCN, 0, colId);
      colTitle= newCN;
      System.arraycopy(defColWidth, 0, newDC, 0, colId);
      defColWidth= newDC;
    } else {
      colId= showColumn.length;
    }
    akt= createTableModel(columnPropertyWidths, defColWidth, colTitle);
    akt.setColFilter(colFilter, colId);
    akt.setModelName("AlarmTab1"); // for colVis
    tab= Config.getStringProperty("AlarmTab1", null);

    // With no AlarmTab1 property the first tab starts with IDs 1 to 10 and taskFilter is set, so
    // each later tab removes its IDs from it and the first tab keeps only the IDs no other tab
    // shows.
    if (tab == null) {
      taskFilter= true;

      int i= 1;

      while((i < 11)) {
        tab1Filter.addElement(new Integer(i++));
      }
    } else {
      st= new StringTokenizer(tab, "|");

      // A leading '*' also gives IDs 1 to 10, but with taskFilter false the later tabs do not
      // remove anything from the first tab.
      if (tab.trim().indexOf('*') == 0) {
        int i= 1;

        while(i < 11) {
          tab1Filter.addElement(new Integer(i++));
        }
      } else {
        tab1Filter= createTableFilter(null, st);
      }

      // Everything after the first ';' is the tab's icon path; "3|4;icons/a.gif" gives IDs 3 and 4
      // and path "icons/a.gif", and a ';' at the end gives no path.
      int pos= tab.indexOf(';') + 1;

      if ((pos > 0) && (pos < tab.length()))
        imagePath= tab.substring(pos);
    }
    atm= new AlarmTabModel(); //first tab / table
    atm.imagePath= imagePath;
    atm.model= akt;
    tmpModel.addElement(atm);

    // separate tables for the further tabs
    for(int i= 2; i < 11; i++) {
      try {
        String tabName= "AlarmTab" + i;
        // Any exception while reading or parsing a tab, such as a non-numeric ID, is logged at
        // debug level and that tab is skipped; IDs already removed from the first tab's filter
        // before the failure stay removed.
        tab= Config.getStringProperty(tabName);
        st= new StringTokenizer(tab, "|");
        // Only tabs with at least one token are added, so a gap in AlarmTab2 to AlarmTab10
        // collapses and the model index is not the number in the property name.
        if (st.hasMoreTokens()) {
        KvsAlarmTableModel tabModel= createTableModel(columnPropertyWidths, defColWidth, colTitle);
        tabModel.setColFilter(colFilter, colId);
        tabModel.setModelName(tabName);
        tabModel.setFilter(createTableFilter(taskFilter?tab1Filter:null, st));
        imagePath= null;

        int pos= tab.indexOf(';') + 1;
        if ( (pos > 0) && (pos < tab.length()))
          imagePath= tab.substring(pos);
        atm= new AlarmTabModel();


        atm.model= tabModel;
        atm.imagePath= imagePath;

        tmpModel.addElement(atm);



        }
      }
      catch (Exception ex) {
        CATEGORY.debug(null, ex);
      }
    }

    // Applied only after the loop because the later tabs may still remove IDs from tab1Filter.
    akt.setFilter(tab1Filter);

    AlarmTabModel[] atabModels= new AlarmTabModel[tmpModel.size()];
    tmpModel.copyInto(atabModels);

    return atabModels;
  }

  protected KvsAlarmTableModel createTableModel
      (String pColumnPropertyWidths, int[] pDefColWidth, String[] pColumnTitles) {
    return new KvsAlarmTableModel(pColumnPropertyWidths, pDefColWidth, pColumnTitles);
  }

  /**
   * Turns each '|'-separated token into an Integer with Integer.decode, so "0x10" gives 16,
   * ignoring text after a ';'; each ID is also removed from classFilter when it is not null.
   */
  protected Vector createTableFilter(Vector classFilter, StringTokenizer st) {
    int colId;
    Vector filter= new Vector();
    String tab;

    while (st.hasMoreTokens()) {
      tab= st.nextToken();
      colId= tab.indexOf(';');
      if (colId > -1)
        tab= tab.substring(0, colId);

      Integer newTaskId= Integer.decode(tab);

      if (classFilter != null) {
        classFilter.removeElement(newTaskId);
      }

      filter.addElement(newTaskId);
    }

    return filter;
  }


  /**
   * Undoes the constructor's and reconnect's registrations for every pane before the superclass
   * disposes the mask.
   */
  public void dispose() {
    for (int i= 0; i < tablePanes.length; i++) {
      alarmService.removeListener(AlarmUpdateListener.class, tablePanes[i]);
      kvsFrame.getLanguageManager().removeLanguageChangedListener(tablePanes[i]);
    }
    KvsShutDownManager.getInstance().removeReconnectAppListener(this);
    super.dispose();
  }

  protected void changeLocale(Locale locale) {
    setTitle(MultiResourceBundle.getStringResource
    ("com.garravan.kemro.kv.control.text.controlTx", "alarmMask"));

    m_menuBar.languageChanged(null);
  }

  public void languageChanged(LanguageChangedEvent le) {
    super.languageChanged(le);
  }

  /**
   * Targets the table of the selected tab, or the sole table when there is no tab panel.
   */
  protected void setFocusOnAlarmTable(){
    KvTable t= null;

    if (tabPanel != null) {
      TablePane tpTable = null;
      tpTable=(TablePane)tabPanel.getSelectedTabComponent();
      t=tpTable.getTable();
    } else {
      t= tablePane.getTable();
    }

    if (t!=null)
      ((KvFocusManagerInterface)FocusManager.getManager()).requestFocusOnComponent(t);
  }

  /**
   * Prints a clone of the selected tab's model flagged for printing, so the model shown on screen
   * keeps its flags.
   */
  public void print(Page _page) {
    int tabIndex= (tabPanel != null) ? tabPanel.getSelectedIndex() : 0;

    try {
      KvsAlarmTableModel tm= (KvsAlarmTableModel)model[tabIndex].clone();
      tm.setPrint(true);
      _page.addTable(tm, COLUMN_WIDTH, 1);
    }
    catch (CloneNotSupportedException ex) {
      CATEGORY.debug(null, ex);
    }
  }

  public void onHide() {
    super.onHide();

    alarmService.componentHidden(null);
  }

  public void onShow() {
    super.onShow();

    alarmService.componentShown(null);
  }

  /**
   * All columns default to visible; missing tokens keep true, so "off" makes only the first column
   * hidden and leaves the rest visible.
   */
  private boolean[] loadColFilter(String modelName, int colSize) {
    boolean[] colFilter= new boolean[colSize];

    for (int i= 0; i < colSize; i++) {
      colFilter[i]= true;
    }

    if (modelName == null) {
      return colFilter;
    }

    String colVisible= Config.getStringProperty(modelName,
                                                "on|on|on|on|on");
    StringTokenizer st= new StringTokenizer(colVisible, "|");

    int cnt= 0;
    while ((cnt < colSize) && st.hasMoreElements()) {
      String visible= st.nextToken();
      colFilter[cnt]= visible.equalsIgnoreCase("on") ||
                                    visible.equalsIgnoreCase("true");
      ++cnt;
    }
    return colFilter;
  }

  /**
   * Writes "on|off|...|" under the model name, such as "AlarmTab1ColsVisible" (setModelName adds
   * the suffix). loadColFilter reads it back, and the tokenizer ignores the trailing '|'.
   */
  private void saveColFilter(String modelName, boolean[] colVisible) {
    if (modelName == null) {
      return;
    }

    StringBuffer colStr= new StringBuffer();

    for (int i= 0; i < colVisible.length; i++) {
      colStr.append(colVisible[i] ? "on" : "off");
      colStr.append('|');
    }

    Config.writeProperty(modelName, colStr.toString());
  }

  /**
   * When the selected model column is the one showing source column 4, its own text is returned;
   * otherwise the text of the column showing source column 3, or a blank when that column is not
   * among the visible ones.
   */
  protected String createInfoText(int index, int stateIndex, int pClassIndex, Object[] oTableItem) {
    String s;

    if (index == stateIndex) {
      s= (String)oTableItem[index];
    } else {
      if (pClassIndex > -1) {
        s= (String)oTableItem[pClassIndex];
      } else {
        s= " ";
      }
    }
    return s;
  }

  protected void confirmAlarm() {
    if (tabPanel != null) {
      ((TablePane)tabPanel.getSelectedTabComponent()).actionPerformed(
        new ActionEvent(this, 0, "alarmConfirm"));
    } else {
      tablePane.actionPerformed(new ActionEvent(this, 0, "alarmConfirm"));
    }
  }

  protected AbstractAlarm[] getSelectedAlarms() {
    TablePane tp= null;

    if (tabPanel != null) {
      tp= (TablePane)tabPanel.getSelectedTabComponent();
    } else {
      tp= this.tablePane;
    }

    return getSelectedAlarms(tp);
  }

  /**
   * Selected rows are view rows of the sorter; each is mapped through its index array to a model
   * row, so view row 0 with indexes[0] = 7 yields the model's alarm 7.
   */
  private AbstractAlarm[] getSelectedAlarms(TablePane tp) {
    int[] tmpIdx= tp.kvsTable.getSelectedRows();
    AbstractAlarm[] alarms= new AbstractAlarm[tmpIdx.length];
    AlarmSorter tableModel= (AlarmSorter)tp.kvsTable.getModel();

    int[] indexes= tableModel.getIndexes();

    for (int i= 0; i < tmpIdx.length; i++) {
      alarms[i]= ((KvsAlarmTableModel)tableModel.getModel()).
          getAlarm(indexes[tmpIdx[i]]);
    }

    return alarms;
  }

  /**
   * A row of -1 clears the selection of the current table instead of selecting a row.
   */
  protected void selectRow(int selectedRow) {
    TablePane tp= null;

    if (tabPanel != null) {
      tp= (TablePane)tabPanel.getSelectedTabComponent();
    } else {
      tp= tablePane;
    }

    if (selectedRow == -1) {
      tp.kvsTable.clearSelection();
    } else {
      tp.kvsTable.selectRow(selectedRow);
    }
  }

  /**
   * Sorter used by every pane; besides the default comparison it orders alarm image and date cells
   * numerically.
   */
  class AlarmSorter extends KvTableSorter {
    AlarmSorter(KvsAlarmTableModel model) {
      super(new String[] {});
      setModel(model);
    }

    /**
     * Null cells sort first; image cells compare by alarm class when the first cell has one,
     * otherwise by alarm state; date cells compare by milliseconds; every other cell goes to the
     * superclass comparison.
     */
    public int compareRowsByColumn(int row1, int row2, int column) {
      Object item1 = m_model.getValueAt(row1, column);
      Object item2 = m_model.getValueAt(row2, column);

      int result;

      // Define null is lower than any non-null.
      if ( (item1 == null) && (item2 == null)) {
        result = 0;
      }
      else if (item1 == null) {
        result = -1;
      }
      else if (item2 == null) {
        result = 1;
      }
      else if (item1 instanceof KvsAlarmImageItem) {

        // Otherwise, try to compare the items
        // using their natural order.

        Integer iClass= ((KvsAlarmImageItem)item1).getAlarmClass();

        if (iClass != null) {
          int i= iClass.intValue();
          int c= ( (KvsAlarmImageItem) item2).getAlarmClass().intValue();

          if (i < c) {
            result = -1;
          }
          else if (i > c) {
            result = 1;
          }
          else {
            result = 0;
          }
        } else {
          int i= ((KvsAlarmImageItem)item1).getAlarmState();
          int c= ((KvsAlarmImageItem) item2).getAlarmState();

          if (i < c) {
            result = -1;
          }
          else if (i > c) {
            result = 1;
          }
          else {
            result = 0;
          }
        }
      }
      else if (item1 instanceof KvsAlarmDateItem) {
        long d1= ((KvsAlarmDateItem)item1).getDate().getTime();
        long d2= ((KvsAlarmDateItem)item2).getDate().getTime();

        if (d1 < d2) {
          result= -1;
        } else if (d1 > d2) {
          result= 1;
        } else {
          result= 0;
        }
      }
      else {
        result= super.compareRowsByColumn(row1, row2, column);
      }

      return result;
    }
  }

  public class AlarmTabModel {
    KvsAlarmTableModel model;
    String imagePath;
  }

  /**
   * Routes the four registered menu commands to the pane of the selected tab, or to the sole pane,
   * through processEvent.
   */
  public static class AlarmMenuController extends MenuController {

    private final AlarmMask mask;

    public AlarmMenuController(final AlarmMask mask,
                               final MenuBarInterface menuBar) {
      super(menuBar);
      this.mask = mask;
      registerMenuListener(this, "alarmConfirm", "processEvent");
      registerMenuListener(this, "helpBut", "processEvent");
      registerMenuListener(this, "alarmConfirmAll", "processEvent");
      registerMenuListener(this, "setup", "processEvent");
    }

    public void processEvent(ActionEvent _e) {
      if (mask.tabPanel != null) {
        ((TablePane)mask.tabPanel.getSelectedTabComponent()).actionPerformed(
          _e);
      } else {
        mask.tablePane.actionPerformed(_e);
      }
    }
  }


  public static class TablePane extends KvPanel implements
      KvTableSelectionListenerInterface, DataSourceListener,
      ActionListener,
      MouseMotionListener, ComponentListener, LanguageChangedListener,
      KvDialogInfoInterface, AlarmUpdateListener {

    private KvTable kvsTable;
    private KvTableHeader tableHeader;
    private KvTextArea detailInfo;
    private KvsAlarmTableModel model;
    private boolean dialogConfirmed= false;

    /**
     * Holds either one AlarmModelListener or an NSVector of them, so the common single-listener
     * case needs no vector.
     */
    protected transient Object m_listeners;
    private final AlarmMask mask;

    TablePane(final AlarmMask mask, KvsAlarmTableModel model) {
      super(new BorderLayout(0, 5));
      this.mask = mask;
      kvsTable= new KvTable();
      detailInfo= new KvTextArea(true, -1);
      dialogConfirmed= false;

      this.model= model;

      mask.kvsFrame.getLanguageManager().addLanguageChangedListener(this);

      // The table shows the sorter rather than the model, so table row numbers are view rows that
      // must go through getIndexes to reach model rows.
      AlarmSorter sorter= mask.new AlarmSorter(model);
      sorter.setPermanentSorting(true);
      kvsTable.setModel(sorter); //normal view

      sorter.addActionListenerToHeaderInTable(kvsTable);
      sorter.addDataSourceListener(this);

      kvsTable.setMultipleSelect(true);
      kvsTable.addTableSelectionListener(this);

      TableColumn[] ktci= model.getColumnInfo();

      // A minimum width of 0 becomes -1 in the preferred widths passed to the table.
      int[] w= new int[ktci.length];
      for (int i= 0; i < ktci.length; i++) {
        w[i]= ktci[i].getMinWidth();

        if (w[i] == 0)
          w[i]= -1;
      }
      kvsTable.setPreferredWidths(w);

      // The pane's own model is its alarm model listener, so fireAlarmModelChanged feeds service
      // updates into it.
      addAlarmModelListener(model);

      KvDefaultDataRenderer defaultRenderer= KvToolkit.getRenderingToolkit().
          getDefaultDataRender();

      defaultRenderer.setCentered(true);

      int[] colFilter= model.getColFilter();
      int full= model.getVisCnt();

      // Only columns whose source column is 0, 1 or 2 get the centered default renderer.
      for(int j= 0; j < full; j++) {
        if ( (colFilter[j] >= 0) && (colFilter[j] < 3)) {
          kvsTable.setColumnDataRenderer(defaultRenderer, j);
        }
      }

      kvsTable.setColumnVisible(mask.loadColFilter(model.getModelName(), full));

      kvsTable.addMouseMotionListener(this);
      tableHeader= kvsTable.getTableHeader();
      tableHeader.addActionListener(this);

      detailInfo.setBackgroundRendererActive(false);
      detailInfo.setEditable(false);
      detailInfo.setFocusingEnabled(false);
      detailInfo.setPreferredRows(2);

      KvScrollPanel alarmTableScrollPane = mask.createScrollPane();

      kvsTable.setScrollPane(alarmTableScrollPane);
      alarmTableScrollPane.setView(kvsTable);

      KvPanel infoPanel= new KvPanel(new BorderLayout());
      infoPanel.add(detailInfo);

      add(infoPanel, BorderLayout.SOUTH);
      add(alarmTableScrollPane, BorderLayout.CENTER);
      alarmTableScrollPane.addAncestorListener(alarmTableScrollPane);
    }

    public KvTable getTable() {
      return kvsTable;
    }

    public void mouseDragged(MouseEvent E) {
    }

    public void mouseMoved(MouseEvent E) {
    }

    public void actionPerformed(ActionEvent ae) {
      if (ae.getActionCommand().equals("helpBut")) {
        KvHelpBroker.getInstance().showHelp(mask.helpID);
      } else if (ae.getActionCommand().equals("alarmConfirm")) {
        int[] selectedRows= kvsTable.getSelectedRows();
        confirmRows(selectedRows);

        updateTable();
      } else if (ae.getActionCommand().equals("setup")) {
        // A dialog result of 0 applies the chosen visibility to the table and stores it under the
        // model name, so loadColFilter restores it for the next pane.
        KvTableSetupDialog kvtcd= new KvTableSetupDialog(model.getHeaderText(), kvsTable.getColumnVisible());
        kvtcd.setColumnStates(kvsTable.getColumnVisible());
        kvtcd.showDialog();
        if (kvtcd.getValue() == 0) {
          boolean colFilter[] = kvtcd.getColumnStates();
          kvsTable.setColumnVisible(colFilter);
          mask.saveColFilter(model.getModelName(), colFilter);
        }
      } else if (ae.getActionCommand().equals("alarmConfirmAll")) {
        // Confirm all treats every row of the sorter as selected, from 0 to the row count minus 1.
        int[] selectedRows= new int[kvsTable.getModel().getRowCount()];
        for (int i= 0; i < selectedRows.length; i++) {
          selectedRows[i]= i;
        }
        confirmRows(selectedRows);

        updateTable();
      }
    }

    private void confirmRows(int[] selectedRows) {
      if (selectedRows.length > 0) {
        // A single row is confirmed without asking; several rows are confirmed only after the
        // confirm dialog is accepted, and the selection is cleared only when rows were confirmed.
        if ((selectedRows.length == 1) || dialogConfirmed()){
          for (int i= 0; i < selectedRows.length; i++) {
            AbstractAlarm alarm= null;
            AlarmSorter tableModel= (AlarmSorter) kvsTable.getModel();

            int[] indexes= tableModel.getIndexes();
            alarm= ( (KvsAlarmTableModel) tableModel.getModel()).getAlarm(
                indexes[selectedRows[i]]);
            alarm.confirmAlarm();
            KvsInputLogService.writeLog(alarm.getHelpID()+ " "+
                "confirmed");
          }
          kvsTable.clearSelection();
        }
      }
    }

    /**
     * The flag is read right after showConfirmDialog returns, so the answer counts only if
     * getPressedOption has been called back by then.
     */
    private boolean dialogConfirmed() {
      KvMessageDialog.showConfirmDialog(MultiResourceBundle.
                                        getStringResource(
                          "com.garravan.kemro.kv.control.text.controlTx",
                          "alarmConfirm"), mask.getTitle(), 3, true, this);
      return dialogConfirmed;
    }

    /**
     * Option 0 counts as confirmation, any other option clears the flag; true is returned in both
     * cases.
     */
    public boolean getPressedOption(int value) {
      if (value == 0) {
        dialogConfirmed= true;
        return true;
      } else {
        dialogConfirmed= false;
      }
      return true;
    }

    /**
     * The selection is saved as alarms before the model reloads its texts, then the first saved
     * alarm is looked up again and its current view row is selected.
     */
    public void languageChanged(LanguageChangedEvent e){
      model.setTableHeader((model.getHeaderText()));
      AbstractAlarm[] alarms= mask.getSelectedAlarms(this);
      kvsTable.clearSelection();
      model.languageChanged(e);

      if (alarms != null && alarms.length > 0) {
        int tmpIdx= model.getIndexOfAlarm(alarms[0]);
        if(tmpIdx >-1){
          int[] indexes= ((AlarmSorter) kvsTable.getModel()).getIndexes();
          for (int i= 0; i < indexes.length; i++) {
            if (indexes[i] == tmpIdx) {
              kvsTable.selectRow(i);
              break;
            }
          }
        }
      }
    }

    public void contentsChanged(int index, DataSource source) {
      updateTable();
    }

    public void dataRemoved(Object object, DataSource source) {
    }


    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * While hidden the pane stops listening to the sorter, and when shown again it listens and
     * refreshes once so the menus and detail line match the current data.
     */
    public void componentHidden(ComponentEvent e) {
      uninstallListeners();
    }

    public void componentShown(ComponentEvent e) {
      installListeners();
    }

    void uninstallListeners() {
      kvsTable.getModel().removeDataSourceListener(this);
    }

    void installListeners() {
      kvsTable.getModel().addDataSourceListener(this);
      updateTable();
    }

    private void updateTable() {
      int selectedRow= kvsTable.getSelectedRow();
      int selectedColumn= kvsTable.getSelectedColumn();
      int selectedRowCount= kvsTable.getSelectedRowCount();
      String info= "";

      // Confirm needs a selection, confirm all needs rows while the pane is showing, and help
      // needs a help map and exactly one selected row.
      if (selectedRowCount > 0){
        mask.m_controller.enableMenu("alarmConfirm");
      } else {
        mask.m_controller.disableMenu("alarmConfirm");
      }
      if (kvsTable.getModel().getRowCount() > 0 && isShowing()) {
        mask.m_controller.enableMenu("alarmConfirmAll");
      } else {
        mask.m_controller.disableMenu("alarmConfirmAll");
      }
      if (mask.isHelpEnabled() && selectedRowCount==1) {
        mask.m_controller.enableMenu("helpBut");
      } else {
        mask.m_controller.disableMenu("helpBut");
      }

      AlarmSorter sorter= (AlarmSorter)kvsTable.getModel();
      int[] colFilter= ((KvsAlarmTableModel)sorter.getModel()).getColFilter();
      int visCnt= ((KvsAlarmTableModel)sorter.getModel()).getVisCnt();
      Object oTableItem[];

      int stateIndex= -1;
      int pClassIndex= -1;

      // The detail line is built only for a single selection inside the sorter's row range;
      // otherwise help ID and text are reset.
      if ((selectedRowCount == 1) &&
          (selectedRow >= 0) && (selectedRow < sorter.getRowCount())) {

          oTableItem= sorter.getRowAt(selectedRow);
          boolean[] colVisible= kvsTable.getColumnVisible();
          // count the hidden columns in front of the selected one
          int toAdd= 0, cnt2= -1;

          // selectedColumn counts only shown columns, so hidden columns before it are added back;
          // with colVisible {true,false,true,true} and selectedColumn 1, toAdd is 1 and cnt2
          // becomes model column 2.
          for(int _i= 0; _i < visCnt; _i++) {
            if (!colVisible[_i] && cnt2 < selectedColumn)
              toAdd++;
            else
              cnt2++;
            // The same loop finds which model columns show source columns 4 and 3, which
            // createInfoText needs.
            if (colFilter[_i] == 4) {
              stateIndex= _i;
            } else if (colFilter[_i] == 3){
              pClassIndex= _i;
            }
          }

          cnt2= selectedColumn + toAdd;

          if (selectedRowCount > 0) {
            int rowIndex= model.indexOf(oTableItem);
            AbstractAlarm alarm= model.getAlarm(rowIndex);
            mask.helpID= alarm.getHelpID();
          }

          info= mask.createInfoText(cnt2, stateIndex, pClassIndex, oTableItem);
          int modelIndex= model.indexOf(oTableItem);

          // An alarm in state 2 disables confirm even though a row is selected.
          if (model.getAlarm(modelIndex).getState() == 2) {
            mask.m_controller.disableMenu("alarmConfirm");
          }
      } else {
        mask.helpID= null;
        info= " ";
      }
      detailInfo.setText(info);

      // The text area's grandparent is the pane, which is revalidated so a changed text height is
      // laid out again.
      detailInfo.getParent().getParent().validate();
      detailInfo.repaint();
    }

    public void valueChanged(KvTableSelectionEvent E) {
      updateTable();
    }

    /**
     * The event source is the array of alarms pushed by the service; the selection is saved as
     * alarms, the model listeners are updated, and the first saved alarm is re-selected at its new
     * view row.
     */
    public void stateChanged(KChangeEvent C) {
      AbstractAlarm[] events= (AbstractAlarm[])C.getSource();
      AbstractAlarm[] alarms= mask.getSelectedAlarms(this);
      kvsTable.clearSelection();

      fireAlarmModelChanged(events);

      if (alarms != null && alarms.length > 0) {
        int tmpIdx2= model.getIndexOfAlarm(alarms[0]);

        if (tmpIdx2 > -1) {
          int[] indexes= ((AlarmSorter) kvsTable.getModel()).getIndexes();

          for (int i= 0; i < indexes.length; i++) {
            if (indexes[i] == tmpIdx2) {
              kvsTable.selectRow(i);
              break;
            }
          }
        }
      }
    }


    /**
     * The first listener is stored directly; the second turns the field into an NSVector holding
     * both.
     */
    public void addAlarmModelListener(AlarmModelListener listener) {
      if(m_listeners == null) {
        m_listeners= listener;
      } else {
        if(!(m_listeners instanceof NSVector)) {
          NSVector nv= new NSVector();
          nv.addElement(m_listeners);
          m_listeners= nv;
        }
        ((NSVector)m_listeners).addElement(listener);
      }
    }

    /**
     * A single stored listener is cleared only when it is the one given; a vector is dropped once
     * its last listener is removed.
     */
    public void removeAlarmModelListener(AlarmModelListener listener) {
      if(m_listeners != null) {
        if(m_listeners == listener) {
          m_listeners= null;
        } else {
          if(m_listeners instanceof NSVector) {
            NSVector nsv= (NSVector)m_listeners;
            if ( (nsv.removeElement(listener)) && (nsv.size() == 0)) {
              m_listeners= null;
            }
          }
        }
      }
    }

    protected void fireAlarmModelChanged(AbstractAlarm[] filter) {
      if(m_listeners != null) {
        if(m_listeners instanceof NSVector) {
          NSVector nv= (NSVector)m_listeners;
          int size= nv.size();

          for(int i= 0; i < size; i++) {
            ((AlarmModelListener)nv.elementAt(i)).alarmModelChanged(filter);
          }
        } else {
          ((AlarmModelListener)m_listeners).alarmModelChanged(filter);
        }
      }
    }
  }
}
