package com.garravan.kemro.kvs.diag.perfmon;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Utilities;

import rentaria.awt.item.TextItem;

import java.util.Vector;

/**
 * TC task data model for the performance monitor table
 */
public class PMTableModelTC extends PMAbstractTableModel {

  /**
   * The four header keys serve both as column names and as header texts, and they match the four
   * cells built per row in initModel.
   */
  final protected static String[] headerKeys =
    new String[] { "hdrTaskname", "hdrTimeActive", "hdrTimeActiveRate", "hdrNrRoutines" };
  final private static String TIME_ACTIVE_TXT = "timeActive";
  private KCatGroup tcGroup;
  private int tcGroupId;
  /**
   * Parallel to TC_TASKS_TXT: the index of a task name is both its row index and the index of its
   * display text, so both arrays must keep the same order and length.
   */
  private static String[] TC_TASKS_NAMES = {
    "interpreter", "displacement", "administration", "prio0", "prio1",
    "prio2", "prio3", "prio4", "idle"
  };
  private static String[] TC_TASKS_TXT = {
    "Interpreter Task", "Displacement", "Administration", "Prio 0", "Prio 1",
    "Prio 2", "Prio 3", "Prio 4", "Idle"
  };

  /**
   * Create a new TC data model for the given TC performance item.
   * Refresh time can be specified using setRefreshTime()
   *
   * @param tcItem reference to TC.INFO.performance item
   */
  public PMTableModelTC(KCatBaseObj tcItem) {
    super(headerKeys, headerKeys, "PerfMonTcColWidth", new int[] {282, 120, 120, 140},
      new int[] {200, 50, 50, 50});
    // Stays -1 if initModel or addGroup throws, and activate and deactivate then pass -1 to the
    // service.
    tcGroupId = -1;
    tcGroup = new KCatGroup();
    tcGroup.setRefreshTime(2000L);
    tcGroup.addListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent evt) {
        // the service's refresh tells the group: each of its values tells its cell
        tcGroup.fireElementsChanged();
      }
    });
    try {
      HmiIOService hio = HmiIOService.getService();
      // The group is filled before addGroup registers it, so it is registered with its elements
      // already in place.
      initModel(tcItem);
      tcGroupId = hio.addGroup(tcGroup);
    }
    catch (Exception e){
      Category.getInstance(PMTableModelTC.class.getName()).kebaDebug(e.getLocalizedMessage());
    }
  }

  /**
   * Initializes TC-Routinen part of group. Creates row entries for each TC task.
   * @param tcItem reference to TC.INFO.performance Item.
   */
  public void initModel(KCatBaseObj tcItem) throws Exception {
    // remove all before new TCRoutines are added
    Vector group = tcGroup.getGroupElements();
    // Listeners are detached before removeAll so dropped objects stop writing values into the old
    // cells.
    for (int i=0; i<group.size(); i++) {
      KCatBaseObj element = (KCatBaseObj)group.elementAt(i);
      element.removeAllListener();
    }
    tcGroup.removeAll();

    HmiIOService hio = HmiIOService.getService();
    Vector subItems = hio.getSubItems(tcItem);
    KCatBaseObj rootSegObj = null;
    int subCount = subItems.size();

    // create rows for TC Routines Tasks
    Object[] rowObject;
    // One row per known TC task is always created, even if the PLC reports no entry for it, and
    // such a row keeps its empty cells. The rows are added in array order, so
    // getRowAt(isTCTaskEntry(name)) finds the right row only when the model held no rows before
    // this loop.
    for (int i=0; i<TC_TASKS_NAMES.length; i++) {
      rowObject = new Object[4];
      rowObject[0] = new TCCellItem(TC_TASKS_TXT[i]);
      ((TCCellItem)rowObject[0]).setJustification(0);
      rowObject[1] = new TCCellItem("");
      ((TCCellItem)rowObject[1]).setJustification(2);
      rowObject[2] = new TCCellItem("");
      ((TCCellItem)rowObject[2]).setJustification(2);
      rowObject[3] = new TCCellItem("");
      ((TCCellItem)rowObject[3]).setJustification(2);
      addRow(rowObject);
    }

    // add TC Information of each task to group
    for (int i=0; i<subCount; i++) {
      KCatBaseObj obj = (KCatBaseObj)subItems.elementAt(i);
      int row = isTCTaskEntry(obj.getName());
      if (row != -1) {
        Vector vElems = hio.getSubItems(obj);
        addToGroup(vElems,getRowAt(row));
      }
    }

  }

  /**
   * Gets the element of the model for a given object and column number.
   * This method is called when cell items are rendered on the table.
   *
   * @param obj   The current object in the model (a task object)
   * @param colNr The current column number of the table
   * @return An arbitrary object that will be checked by the table for its further handling
   * (e.g. for rendering on the table).
   */
  protected Object getElement(Object obj, int colNr) {
    // The lock is released in finally, so it is also released on the early returns and on a
    // failing cast.
    readBegin();
    try {
      String txt = "";
      TextItem retItem = null;
      KApplicationTask task = (KApplicationTask)obj;
      switch (colNr) {
        case 0:
          return task.getTaskname();
        case 1:
          txt = String.valueOf(task.getCodeRuntime());
          break;
        case 2:
          // The raw value is in hundredths, for example 1234 is shown as "12.34".
          txt = String.valueOf(task.getRuntime() / 100.0);
          break;
        case 3:
          txt = String.valueOf(task.getActivations());
          break;
        default:
          return task;
      }
      retItem = new KvTextItem(txt);
      retItem.setJustification(34);

      return retItem;
    }
    finally {
      readFinish();
    }
  }

  /**
   * Task arrays are always considered valid for the TC model.
   *
   * @param ifcData The task array to check
   * @return always <code>true</code>
   */
  protected boolean isValidTasks(KSystemTask[] ifcData) {
    return true;
  }

  /**
   * Adds all entries of TC Information to group
   *
   * @param vElems vector of TC information entries
   * @param row row runtime numbers.
   */
  private void addToGroup(Vector vElems, Object[] row) {
    int nrOfelems = vElems.size();
    TCCellItem runtimeItem;

    // Only timeActive and timeActiveRate have their own columns, and every other element goes to
    // column 3. If several other elements exist, they share that cell and the last value written
    // wins.
    for (int i=0; i<nrOfelems; i++) {
      KCatSInt32Obj obj = (KCatSInt32Obj) vElems.elementAt(i);
      String objName = obj.getName();
      if (objName.equals(TIME_ACTIVE_TXT)) {
        runtimeItem = ((TCCellItem)row[1]);
      }
      else
      if (objName.equals("timeActiveRate")) {
        runtimeItem = ((TCCellItem)row[2]);
      }
      else {
        runtimeItem = ((TCCellItem)row[3]);
      }
      // The current value is shown at once, without waiting for the first group refresh to fire
      // valueChanged.
      runtimeItem.setName(String.valueOf(obj.getValue()));
      obj.addListener(runtimeItem);
      tcGroup.add(obj);
    }
  }

  /**
   * Check if object is a TC-Task object
   * @param objName name of TCTask.
   * @return index of the TC task, or -1 if it is no TC task.
   */
  private int isTCTaskEntry(String objName) {
    int nrOfTC = TC_TASKS_NAMES.length;
    for (int i=0;i<nrOfTC; i++) {
      if (TC_TASKS_NAMES[i].equals(objName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * starts groups
   */
  public void activate() {
    HmiIOService hio = HmiIOService.getService();
    hio.startGroup(tcGroupId);
  }

  /**
   * stops groups
   */
  public void deactivate() {
    HmiIOService hio = HmiIOService.getService();
    hio.stopGroup(tcGroupId);
  }

  /**
   * Changes cpu and information for table model
   * @param plcId kernel id
   */
  public void changeCpu(int plcId) {
    try {
      // remove all before new TCRoutines are added
      Vector group = tcGroup.getGroupElements();
      for (int i=0; i<group.size(); i++) {
        KCatBaseObj element = (KCatBaseObj)group.elementAt(i);
        element.removeAllListener();
      }
      tcGroup.removeAll();

      HmiIOService hio = HmiIOService.getService();
      KCatBaseObj obj = hio.getIOItemWithoutRead(plcId, "TC.INFO.performance");
      Vector subItems = hio.getSubItems(obj);
      KCatBaseObj rootSegObj = null;
      int subCount = subItems.size();

      // remove listener and group items for Tc tasks
      for (int i=0; i<subCount; i++) {
        KCatBaseObj taskObj = (KCatBaseObj)subItems.elementAt(i);
        int row = isTCTaskEntry(taskObj.getName());
        if (row != -1) {
          Vector vElems = hio.getSubItems(taskObj);
          removeElement(vElems,getRowAt(row));
        }
      }
      // Rows are cleared before initModel so the new task rows start again at index 0.
      this.removeAll();
      initModel(obj);
    }
    catch (Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Removes all entries of TC Information to group
   *
   * @param vElems vector of TC information entries
   * @param row    runtime numbers.
   */
  private void removeElement(Vector vElems, Object[] row) {
    int nrOfelems = vElems.size();
    TCCellItem runtimeItem;

    for (int i = 0; i < nrOfelems; i++) {
      KCatSInt32Obj obj = (KCatSInt32Obj)vElems.elementAt(i);
      String objName = obj.getName();
      if (objName.equals(TIME_ACTIVE_TXT)) {
        runtimeItem = ((TCCellItem)row[1]);
      }
      else if (objName.equals("timeActiveRate")) {
        runtimeItem = ((TCCellItem)row[2]);
      }
      else {
        runtimeItem = ((TCCellItem)row[3]);
      }
      // Listener entfernen
      obj.removeListener(runtimeItem);
    }
  }

  public int getGroupId(){
    return tcGroupId;
  }

  /**
   * Sets the refresh time of table model inner group.
   *
   * @param refreshInterv new refresh time to set [ms]
   */
  public void setRefreshTime(int refreshInterv){
    tcGroup.setRefreshTime(refreshInterv);
  }


  /**
   * A table cell that follows one KCatSInt32Obj value: it keeps the text in its name and the
   * number as its cell value.
   */
  class TCCellItem extends CellItem implements ValueChangedListener {

    TCCellItem(String name) {
      super(name);
      // The cell shows 0 until the first value arrives.
      setCellValue(new Integer(0));
    }

    public void valueChanged(ValueChangedEvent evt) {
      KCatSInt32Obj obj = (KCatSInt32Obj)evt.getSource();
      this.setName(String.valueOf(obj.getValue()));
      setCellValue(new Integer(obj.getValue()));
      // The change handler is deferred through Utilities.invokeLater instead of being run inside
      // the listener call.
      Utilities.invokeLater(changeHandler);
    }
  }

}
