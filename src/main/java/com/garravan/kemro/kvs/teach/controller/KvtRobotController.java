/*
 * Builds and maintains a tree of PLC hosts, each with child robot (kinematic) entries, and lets
 * the operator switch the focused kinematic, possibly on another host. The host list from
 * KvtSystem fills m_root, and the Updater thread pings every PLC about once a second. For each
 * reachable PLC it hands the entry to a PlcDataFetcher thread, which reads catalog values over RPC
 * to set the PLC state and add robot children. Selection in the tree sets m_selectedRobot and
 * enables the connect command. Connecting writes "focusedKinematic" on the involved hosts and
 * requests a reconnect when the target is another host.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotAbstractEntry;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotEntry;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotNetPing;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotPLCEntry;
import com.garravan.kemro.kvs.teach.controller.robot.KvtSuspendabeThread;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.mask.KvtAbstractTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.IntResult;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.catalog.StringResult;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KMultikinematicListener;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.ShutDownListener;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class KvtRobotController extends KvtAbstractXmlController
  implements KvtTeachviewConnectionListener, KvtKeyDispatcherListener,
             KMultikinematicListener,ShutDownListener  {
  /**
   * Background poller that holds the listener list; it stays null when robot selection is
   * disabled, so addListener and removeListener then do nothing.
   */
  private Updater m_updater;

  private static final String ITEM_TREE= "KvtRobotTree";

  private static final String COMMAND_REFRESH = "KvtRobotController.menu.refresh";
  private static final String COMMAND_CONNECT = "KvtRobotController.menu.connect";

  /**
   * Invisible root of the tree whose children are PLC entries; it also serves as the lock that
   * rebuilds and the Updater's child lookups share.
   */
  protected KvtRobotAbstractEntry m_root;
  /**
   * Current tree selection; checkMenu may replace a selected single-kinematic PLC with its first
   * robot.
   */
  private KvtRobotAbstractEntry m_selectedRobot;

  /**
   * Seconds a PLC catalog check may take; with the default of 3 a fetch older than 3000 ms counts
   * as timed out.
   */
  private final int PLC_TIME_OUT= Config.getIntProperty("PlcTimeout",3);

  private KvtVisModel visModelDetails;

  /**
   * All registration and the background thread happen only when robot selection is enabled; a
   * failure to register the key listener is ignored.
   */
  public KvtRobotController() {
     unregisterController();
    if (KvtSystem.enableRobotSelection())
    {
      m_updater = new Updater(this);
      m_updater.startThread();

     try {
        KvtKeyDispatcher.getInstance().addKeyListener(this);
      } catch (Exception e) {
      }

      KvtSystemCommunicator.addConnectionListener(this);
      KvsShutDownManager.getInstance().addListener(this);

      // Pushes the current kinematic index to the local host and subscribes to kinematic changes
      // if a DFL connection already exists.
      kinematikChanged();
      teachviewConnected();

    }
  }

  /**
   * Clears the local host's focusedKinematic by writing -1; any write error is swallowed.
   */
  public void shutDownAndRestart() {
    try
    {
      writeFocusedEntry(-1,((HmiService)HmiSystemService.getService()).getHostName());
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Writes the current kinematic index to the local host; a negative index is not written.
   */
  public void kinematikChanged(){
    int kin=KvtMultiKinematikAdministrator.getKinematicIndex();
    if(kin>=0)
    {
      try
      {
        writeFocusedEntry(kin,((HmiService)HmiSystemService.getService()).getHostName());
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Subscribes to multi-kinematic changes of the DFL structure; it does nothing while getTcDfl
   * returns null.
   */
  public void teachviewConnected() {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null) {
      dfl.structure.addMultikinematikListener(this);
    }
  }

  public void teachviewDisconnected() {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null) {
      dfl.structure.removeMultikinematicListener(this);
    }
  }

  /**
   * The tree and its header are set up once; the host table is rebuilt on every call, including
   * when robot selection is disabled, because reloadHostTable checks m_root for null.
   */
  public void beforeFirstShow() {
    if (KvtSystem.enableRobotSelection()) {
      if (m_root == null) {
        // m_root is created before the superclass setup so that getDataModel returns a tree model
        // rather than null from then on.
        m_root = new KvtRobotAbstractEntry();
        super.beforeFirstShow();

        if (getVisItem(ITEM_TREE) != null) {
          ((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setHeader(getTableHeaders("RobotControlMask.table.header"));
          ((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths(
            "RobotControlMaskDetail.table.width"));
          ((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).showRoot(false);
          ((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).expandAll(true);
        }

      }
    }
    reloadHostTable();
  }

  /**
   * Clears the active robot and replaces all PLC children with fresh entries, one per host from
   * KvtSystem.getHostNames.
   */
  private void reloadHostTable() {
    KvtRobotEntry.resetActiveRobot();
    if (m_root != null) {
      // Locking m_root keeps Updater.childAt from reading children while the list is cleared and
      // refilled.
      synchronized (m_root) {
      m_root.removeAllElements();

      KvtSystem.Host next;
      for (Enumeration nextEnum = KvtSystem.getHostNames().elements(); nextEnum.hasMoreElements(); ) {
        next = (KvtSystem.Host) nextEnum.nextElement();
        m_root.addChild(KvtRobotPLCEntry.createRobotPLCEntry(next.getIP(), next.getHostName()));
      }
      }
    }
  }

  /**
   * The model is created once and cached, so repeated calls return the same instance.
   */
  protected KvtVisModel createVisModel() {
    if (visModelDetails == null) {
      visModelDetails = super.createVisModel();
    }
    return visModelDetails;
  }

  public void languageHasChanged() {
    if ((KvtTreeTableVisItem) getVisItem(ITEM_TREE) != null) {
      ((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setHeader(getTableHeaders("RobotControlMask.table.header"));
    }
    super.languageHasChanged();
  }

  public void addListener( KChangeListener listener) {
    if (m_updater != null) {
      m_updater.addListener(listener);
    }
  }

  public void removeListener( KChangeListener listener) {
    if (m_updater != null) {
      m_updater.removeListener(listener);
    }
  }

  /**
   * Rebuilds the host list, restarts polling and re-evaluates the connect command each time the
   * mask is shown.
   */
  public void onShowMask() {
    super.onShowMask();
    reloadHostTable();

    m_updater.resumeThread();
    kinematikChanged();

    checkMenu();
    fireVisItemChanged(ITEM_TREE, KvtChangedEvent.MODEL);
    m_root.getTreeModel().fireAllChanged();
  }

  public void onHideMask() {
    super.onHideMask();
    // Polling stops while the mask is hidden and resumes in onShowMask or reload.
    m_updater.suspendThread();
  }

  /**
   * Polls each PLC every 100 ms for up to 100 tries until it is online or ignored, so each PLC can
   * add about 10 s and the PLCs are waited on one after another.
   */
  private void waitUntilAllLoaded(){
    KvtRobotPLCEntry control;
    for (int i= 0; i < m_root.getChildCount(); i++) {
        control = (KvtRobotPLCEntry) m_root.getChildAt(i);
        int count=0;
        while (!control.ignore() && count<100 && !control.isOnline()){
            try {
                count++;
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }
  }

  /**
   * Runs on a separate thread started by handleKeyEvent after the host table was reloaded; it
   * first waits so that robot children and states exist before picking the next robot.
   */
  final void selectNextRobot(){
   try
   {
     waitUntilAllLoaded();

     // The progress monitor is closed here unless the switch goes to another host; then
     // connectToRobot re-enables commands and starts the reconnect.
     KvtRobotEntry nextBot= KvtRobotEntry.getNextActiveRobot();
     if(nextBot!=null && !nextBot.equals(KvtRobotEntry.getSelectedRobot()))
     {
       String host=((HmiService)HmiSystemService.getService()).getHostName();
       connectToRobot(nextBot);
       // Returning here leaves the progress monitor open on purpose, because the reconnect to the
       // other host follows.
       if (!host.equals(nextBot.getIp())) {
         return;
       }
     }
    KvtProgressMonitor.ignoreComands(false);
    KvtProgressMonitor.closeProgressMonitor();
   }
   catch (Exception e)
   {
    // On any error the monitor is closed and commands are accepted again, so the view never stays
    // blocked.
    KvtProgressMonitor.ignoreComands(false);
    KvtProgressMonitor.closeProgressMonitor();
   }
  }

  /**
   * When the target is the local host it only refocuses, and only if the robot's state is 0.
   * Otherwise it takes control rights, clears focus locally, writes the new focus on the target
   * and triggers a reconnect. Each write error is ignored separately.
   */
  private void connectToRobot (KvtRobotEntry entry) {
    if (entry != null) {
      String host=((HmiService)HmiSystemService.getService()).getHostName();
      String target=entry.getIp();
      int kinematik=-1;
      // A robot whose state is not 0 keeps kinematik at -1, so the target's focusedKinematic is
      // cleared rather than set.
      if (entry instanceof KvtRobotEntry && entry.getState()==0){
        kinematik=entry.getId();
      }

      if(host.equals(target))
      {
        if (kinematik>=0){
        try
        {
          writeFocusedEntry(kinematik,host);
        }
        catch (Exception e)
        {
        }
        }
        return;
      }

      // Control rights are taken before the local focus is cleared and the target written.
      KvtControlPermission.getControlRights(false,false);

      try
      {
        writeFocusedEntry(-1,host);
      }
      catch (Exception e)
      {
      }

      try
      {
        writeFocusedEntry(kinematik,target);
      }
      catch (Exception e)
      {
      }

      KvtProgressMonitor.ignoreComands(false);
      // Schedules the reconnect to the target host after both focus writes have been attempted.
      KvtSystem.setReconnectHostName(target,true);
    }

  }

  /**
   * Connect with a robot selected is handled here and not passed on. Refresh triggers a reload and
   * is still passed to the superclass, like every other command.
   */
  public void executeCommand(String commandKey) {
    if (commandKey.equalsIgnoreCase(COMMAND_REFRESH)) {
      reload();
    }
    else if (commandKey.equalsIgnoreCase(COMMAND_CONNECT) && m_selectedRobot instanceof KvtRobotEntry) {
      connectToRobot((KvtRobotEntry) m_selectedRobot);
      return;
    }
    super.executeCommand(commandKey);
  }


  /**
   * Wakes the Updater immediately instead of letting it finish its wait of up to 1 s, then
   * refreshes the tree view.
   */
  private void reload() {
    m_updater.resumeThread();
    // Both Updater waits (the 1 s cycle and the 100 ms fetch poll) use the Updater object as their
    // monitor, so notifyAll ends either one.
    synchronized (m_updater) {
      m_updater.notifyAll();
    }
    fireVisItemChanged(ITEM_TREE, KvtChangedEvent.MODEL);
  }


  public Object getData(KvtVisItem item) {
    if (ITEM_TREE.equals(item.getKey())) {
      return m_selectedRobot;
    }
    return super.getData(item);
  }

  public void setData(KvtVisItem item, Object val) {
    if (ITEM_TREE.equals(item.getKey())) {
      m_selectedRobot = (KvtRobotAbstractEntry) val;
      checkMenu();
    }
  }


  /**
   * Enables connect only for a PLC in state 4 (SystemState "Run"). For example, a robot on the
   * local host in state 1 stays disabled, while the same robot on another host is enabled.
   */
  private void checkMenu() {
    boolean enable = false;
    if (m_selectedRobot != null) {
      String host=((HmiService)HmiSystemService.getService()).getHostName();
      if (m_selectedRobot instanceof KvtRobotEntry) {
        enable = ((KvtRobotPLCEntry)m_selectedRobot.getParent()).getState() == 4;
        String target=m_selectedRobot.getIp();
        if (host.equals(target) && ((KvtRobotEntry)m_selectedRobot).getState()==1){
          enable=false;
        }
      }
      else if (m_selectedRobot instanceof KvtRobotPLCEntry) {
        enable = ((KvtRobotPLCEntry)m_selectedRobot).getState() == 4 &&
            ((KvtRobotPLCEntry)m_selectedRobot).isSingleKinematik();
        // a single-kinematic PLC selects its only robot directly
        if (enable && ((KvtRobotPLCEntry)m_selectedRobot).getChildCount() > 0) {
          String target=m_selectedRobot.getIp();
          // From here on connect targets this robot, because executeCommand only connects
          // KvtRobotEntry selections.
          m_selectedRobot = (KvtRobotEntry)((KvtRobotPLCEntry)m_selectedRobot).getChildAt(0);
          if (host.equals(target) && ((KvtRobotEntry)m_selectedRobot).getState()==1){
            enable=false;
          }
        }
      }
    }

    getCommandModel().setCommandEnabled(COMMAND_CONNECT, enable);

  }

  /**
   * Returns null until beforeFirstShow has created m_root.
   */
  public Object getDataModel(KvtVisItem item) {
    if (m_root != null) {
      return m_root.getTreeModel();
    }
    else {
      return null;
    }
  }

  // falls back to the "RC" catalog path if "Application.RC" is not available
  private void writeFocusedEntry(int id,String host)throws Exception{
    try
    {
      writeItem(host, "Application.RC", "focusedKinematic", id);
      // When "Application.RC" exists both paths are written; if that write fails only "RC" is
      // written, and an error from it reaches the caller.
      writeItem(host, "RC", "focusedKinematic", id);
    }
    catch (Exception ex)
    {
      writeItem(host, "RC", "focusedKinematic", id);
    }
  }

  /**
   * Resolves path under the catalog root of host; a directory handle of 0 means the path is
   * missing and raises KvtRobotInvalidEntryException, for example "RC.focusedKinematic does not
   * exist on" followed by the host.
   */
  private String getItem(String host, String path,String key) throws KvtRobotInvalidEntryException,IOException,RPCException {
    String ret=null;

    RpcCatalogClient client=UosService.getInstance().getCatalogClient(host);
    int root=client.uosCatGetRoot();

    DirInfo ainfo=client.uosDirGet(root,path);

    if(ainfo.getHdl()==0){
      throw new KvtRobotInvalidEntryException(this,
        path+'.'+key+" does not exist on "+host);
    }

    StringResult aResult=client.uosDirReadString(ainfo.getHdl(), key);
    ret=aResult.getValue();
    return ret;
  }

    /**
     * Same lookup as getItem but reads an int value.
     */
    public int getIntItem(String host, String path,String key) throws IOException,RPCException, KvtRobotInvalidEntryException {
    RpcCatalogClient client=UosService.getInstance().getCatalogClient(host);
    int root=client.uosCatGetRoot();

    DirInfo ainfo=client.uosDirGet(root,path);

    if(ainfo.getHdl()==0){
      throw new KvtRobotInvalidEntryException(this,
      path+'.'+key+" does not exist on "+host);
    }

    IntResult aResult=client.uosDirReadInt(ainfo.getHdl(), key);
    return aResult.getValue();
  }

  /**
   * Same lookup as getItem but writes an int value under key.
   */
  private void writeItem(String host, String path,String key,int value) throws IOException,RPCException, KvtRobotInvalidEntryException {
      RpcCatalogClient client=UosService.getInstance().getCatalogClient(host);
      int root=client.uosCatGetRoot();

      DirInfo ainfo=client.uosDirGet(root,path);

      if(ainfo.getHdl()==0){
        throw new KvtRobotInvalidEntryException(this,
        path+'.'+key+" does not exist on "+host);
      }
        client.uosDirWriteInt(ainfo.getHdl(), key, value);
  }

  /**
   * Acts only on an unconsumed key press while no dialog is on top. HT_MENU function key index 10
   * either opens the robot selection mask or, with the mask disabled, switches to the next robot
   * in the background.
   */
  public void handleKeyEvent (KeyEvent event) {
    if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED && KvtAbstractTeachView.getTopDialog() == null) {
      int index = KvtHTFunctionKeyStore.getFunctionKeyIndex("HT_MENU", event);
      if (index == 10) {
        Vector hostNames =KvtSystem.getHostNames() ;
        // Switching only makes sense with more than one host, or with a single host that runs
        // several kinematics.
        if ( (hostNames != null && hostNames.size() > 1) ||
            (hostNames != null && hostNames.size() == 1 && KvtMultiKinematikAdministrator.isMultiKinematik())) {
          if (KvtSystem.showRobotSelectionMask()) {
            KvtMask.closeOpenMaskMenu();
            KvToolkit.closePopup();
            KvToolkit.closePopupMenu();
            KvtMainTeachView.getMainTeachViewInstance().closeMainMenuPopup();
            fireOpenMask("Main.menu.robot");
            event.consume();
          }
          else {
            // Commands are blocked and a progress monitor is shown until selectNextRobot closes it
            // or the reconnect takes over.
            KvtProgressMonitor.showProgressMonitor(getTranslationText("Main.msg.changeKinematic"),getTranslationText("Main.msg.openMaskTitle"), 0, 5000);
            KvtProgressMonitor.ignoreComands(true);
            beforeFirstShow();
            m_updater.resumeThread();

            // selectNextRobot can wait seconds per PLC, so it runs off the key event thread; this
            // branch does not consume the event.
            Thread t = new Thread() {
              public void run() {
                selectNextRobot();
              }
            };
            t.start();
          }
        }
      }
    }
  }

  /**
   * Checks one PLC per resume: the Updater sets the entry, resumes the thread and polls isFinished
   * and isTimedOut. A fetcher that hangs is marked with markToGC and replaced.
   */
  private static class PlcDataFetcher extends KvtSuspendabeThread {
    private KvtRobotPLCEntry m_entryData;
    private boolean m_finished;
    private long m_startTime;
    private boolean m_active;
    private boolean m_markedForGC;
    private final KvtRobotController controller;


    protected PlcDataFetcher(KvtRobotController _controller) {
      super("PlcDataFetcher");
      controller = _controller;
      m_active= false;
    }

    /**
     * Resetting both flags makes isFinished false until a doUpdate that starts after this call
     * completes.
     */
    public void setPLCEntry(KvtRobotPLCEntry _control){
      m_entryData= _control;
      m_finished= false;
      m_active=false;
    }

    /**
     * Records the start time for isTimedOut, runs one check and then sets m_suspended so the next
     * check waits for another resume.
     */
    protected void doUpdate() {
      m_startTime= System.currentTimeMillis();
      m_active= true;

      if (m_entryData!=null) {
        checkPlc(m_entryData);
      }
      m_finished= true;

      // An abandoned fetcher ends its thread after its current check finishes.
      if (m_markedForGC){
        m_running= false;
      }

      m_suspended= true;
    }

    public boolean isFinished() {
      return m_finished && m_active;
    }

    /**
     * Only counts once doUpdate has started; elapsed time is compared in milliseconds, for example
     * 3 * 1000 = 3000 ms.
     */
    public boolean isTimedOut(){
      if (m_active && (System.currentTimeMillis()-m_startTime) > controller.PLC_TIME_OUT*1000) {
        return true;
      }
      return false;
    }

    public void markToGC() {
      m_markedForGC= true;
    }

    /**
     * Reading IO.componentVersionString serves as the reachability probe. On failure the PLC gets
     * state 1 with no children; otherwise SystemState maps "Init", "Stop" and "Run" to 2, 3 and 4,
     * and any other value or read error keeps 1.
     */
    private synchronized void checkPlc(KvtRobotPLCEntry control){
       int state;

       try
       {
         controller.getItem(control.getIp(),
             "IO",
           "componentVersionString");

         state=1;
       }
       catch (Exception e)
       {
         control.removeChildren();
         control.setAllowsChildren(false);
         control.setState(1);
         control.getTreeModel().fireNodeChanged(control);
         return;
       }

       try {
           String stateString=controller.getItem(control.getIp(), "System",
           "SystemState");

           if (stateString.equals("Init"))
             state=2;
           else if (stateString.equals("Stop"))
             state=3;
           else if (stateString.equals("Run"))
             state=4;
       } catch (Exception e) {
       }

       control.setState(state);

       // Only states 2 to 4 go on to load kinematics; a PLC in state 1 loses its robot children.
       if (state == 1 || state == 0) {
         control.removeChildren();
         control.setAllowsChildren(false);
         control.getTreeModel().fireNodeChanged(control);
       }
       else {
           try {
           int rcCnt = 0;
             try
             {
               // The kinematic count is read from "Application.RC" and falls back to "RC", as in
               // writeFocusedEntry.
               rcCnt= controller.getIntItem(control.getIp(),"Application.RC","nrOfKinematics");
             }
             catch (Exception ex)
             {
               rcCnt= controller.getIntItem(control.getIp(),"RC","nrOfKinematics");
             }
           control.setAllowsChildren(rcCnt>0);

          boolean added= false;
          KvtRobotEntry rEntry;


          // Robots are matched by the name read from MC.KINEMATIC:i. Only unknown names are added,
          // with id i, and every found robot refreshes its state. A failing index is skipped and
          // the loop moves on to the next one.
          for (int i = 0; i < rcCnt; i++) {
            try {
              String catEntry= controller.getItem(control.getIp(), "MC.KINEMATIC:"+i,
                "name");
              rEntry= control.getRobotNode(catEntry);
              if (rEntry == null){
                rEntry= KvtRobotEntry.createRobotEntry(control.getIp(), catEntry);
                rEntry.setId(i);
                control.addChild(rEntry);
                added= true;
              }

              rEntry.checkState();
            }catch(Exception e){
            }

          }

          // The tree is notified only when children were added; state refreshes of existing robots
          // do not trigger this event.
          if (added) {
            control.getTreeModel().fireNodeChanged(control);
          }
        } catch (Exception e) {
        }
      }
    }
  }



  /**
   * Polling loop: each cycle pings every PLC child in turn and waits up to 1 s, so one cycle can
   * last longer when fetches run long or time out.
   */
  private static class Updater extends KvtSuspendabeThread {
    private EventListenerList m_listener;
    private PlcDataFetcher m_plcDataFetcher;
    private final KvtRobotController controller;


    public Updater(KvtRobotController _controller) {
      super("PLCUpdater");
      controller = _controller;
      m_listener = new EventListenerList();
      // Runs below normal thread priority so polling does not compete with the user interface.
      m_thread.setPriority(3);
    }
    protected void doUpdate() {
      KvtRobotPLCEntry next;
      // childAt returns null past the end, so the loop stops cleanly even if reloadHostTable
      // shrinks the list during the cycle.
      for (int i= 0; (next= childAt(i)) != null; i++) {
        checkPing(next);
      }
      synchronized (this) {
        try {
          wait(1000);
        } catch (InterruptedException ex) {
        }
      }
    }

    private KvtRobotPLCEntry childAt(int i) {
      synchronized (controller.m_root) {
        return i < controller.m_root.getChildCount() ? (KvtRobotPLCEntry) controller.m_root.getChildAt(i) : null;
      }
    }

    /**
     * A failed ping sets state 0 without any catalog access. A successful ping blocks until the
     * fetcher finishes or exceeds PLC_TIME_OUT, polling every 100 ms.
     */
    private void checkPing(KvtRobotPLCEntry control)
    {
      boolean available;
      if (control != null && !control.ignore()) {
        available= KvtRobotNetPing.ping(control.getIp());
        if (available) {
          m_plcDataFetcher.setPLCEntry(control);
          m_plcDataFetcher.resumeThread();
          while(!m_plcDataFetcher.isFinished() && !m_plcDataFetcher.isTimedOut()){
            synchronized(this){
              try {
                wait(100);
              } catch (InterruptedException ex) {
              }
            }
          }

          // a hanging fetcher is abandoned and replaced by a fresh one
          if (m_plcDataFetcher.isTimedOut()) {
            m_plcDataFetcher.markToGC();
            m_plcDataFetcher= new PlcDataFetcher(controller);
            m_plcDataFetcher.startThread();
            // A timed-out PLC is shown with state 0, the same as an unreachable one.
            control.setState(0);
          }

        }
        else {
          control.setState(0);
        }
      }
    }

    /**
     * The fetcher must exist before the polling thread starts, because checkPing uses it on its
     * first cycle.
     */
    public void startThread() {
      m_plcDataFetcher= new PlcDataFetcher(controller);
      m_plcDataFetcher.startThread();

      super.startThread();
    }

    public void addListener( KChangeListener l) {
      m_listener.add(KChangeListener.class, l);
    }

    public void removeListener( KChangeListener l) {
      m_listener.remove(KChangeListener.class, l);
    }

    protected void fireStateChanged( KChangeEvent ev) {
      Object[] list= m_listener.getListenerList();

      // EventListenerList stores class and listener pairs, so listeners sit at the odd indices. A
      // listener that throws is logged and the others are still notified.
      for (int i= 1, n= list.length; i < n; i+= 2) {
        try {
          ((KChangeListener) list[i]).stateChanged(ev);
        } catch (Throwable th) {
          th.printStackTrace();
        }
      }
    }
  }

  /**
   * Raised when a catalog path has no handle on the given host; the message names the path, the
   * key and the host.
   */
  private static class KvtRobotInvalidEntryException extends Exception{
    private final KvtRobotController controller;

    public KvtRobotInvalidEntryException(KvtRobotController _controller, String msg){
      super(msg);
      controller = _controller;
    }
  }


}
