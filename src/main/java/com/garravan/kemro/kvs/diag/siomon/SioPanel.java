/*
 * Builds a serial-interface monitor with a menu bar at the bottom, a trace view in the centre and
 * a header on top that shows the baud rates, bit settings and counters of one selected interface.
 * At construction the panel walks a filtered catalog tree and adds each serial-interface object to
 * objList and its path name to the combo box's listModel, so that a combo index selects an object.
 * Selecting an entry or showing the component registers a group for the active object with the IO
 * service, and that object's value events refresh the header through cached values. Hiding the
 * component or switching the selection removes the group and stops monitoring. Trace bytes arrive
 * through stateChanged and are appended to the shared SioModel, and menu commands switch hex or
 * ASCII display, timestamps, clearing and start or stop.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.event.SIODataChangedEvent;
import com.garravan.kemro.plc.event.SioDataListener;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiSioService;
import com.garravan.util.KChangeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Locale;
import java.util.Vector;

/**
 * The panel is its own listener: it registers itself with the combo box, the SIO service, the
 * active catalog object and its group, and it routes all of their callbacks into the update
 * methods below.
 */
public class SioPanel
       extends KvPanel
       implements ValueChangedListener, ComponentListener, ActionListener, SioDataListener {

  
    private HmiIOService service;

    /**
     * Suspended in the constructor and resumed only by startStopMonitoring(true), so trace data
     * flows only while monitoring is switched on.
     */
    private HmiSioService sioService;
    /**
     * Holds the KCatSIOObject entries in the order their names were added to listModel;
     * createGroup looks up an object by the combo's selected index.
     */
    private Vector objList = new Vector();

    /**
     * Id returned by service.addGroup in createGroup; it only refers to a live group while
     * activeObject is non-null.
     */
    private int groupId;
    /**
     * A null value means no group is registered; removeGroup and startStopMonitoring(true) both
     * test it.
     */
    private KCatSIOObject activeObject;
    private KvPanel headerPanel = new KvPanel();
    private KvPanel headerInfoPanel = new KvPanel(new BorderLayout());

    private KvPanel headerNorth = new KvPanel(new FlowLayout(FlowLayout.LEFT,
                                                             5, 2));
    private KvPanel headerCenter = new KvPanel(new GridLayout(1, 3, 0, 2));
    private KvPanel headerCenterLeft = new KvPanel(new GridLayout(3, 2,
        5, 2));
    private KvPanel headerCenterMiddle = new KvPanel(new GridLayout(3, 2,
        5, 2));
    private KvPanel headerCenterRight = new KvPanel(new GridLayout(3, 2,
        5, 2));
    private KvTitledBorder brdLeft = new KvTitledBorder(SioMon.getString(
            "lblBaudrate"));
    private KvTitledBorder brdMiddle = new KvTitledBorder(SioMon.getString(
            "lblBitSetting"));
    private KvTitledBorder brdRight = new KvTitledBorder(SioMon.getString(
            "lblInfoCounter"));
    private SioTracePanel mainPanel;

    private KvPopupComboListBox jComboBox1 = new KvPopupComboListBox();
    private KvLabel lblStopbits = new KvLabel();
    private KvLabel lblTransmit = new KvLabel();
    private KvLabel lblReceive = new KvLabel();
    private KvLabel lblDatabits = new KvLabel();
    private KvLabel lblParity = new KvLabel();
    private KvLabel lblInfoRcv = new KvLabel();
    private KvLabel lblInfoTransmit = new KvLabel();
    private KvLabel lblInfoErr = new KvLabel();
    private KvLabel lblHeader = new KvLabel();
    private KvLabel lblSioName = new KvLabel();
    private KvNumFieldStd fldBaudTXD = new KvNumFieldStd();
    private KvNumFieldStd fldBaudRXD = new KvNumFieldStd();
    private KvTextFieldStd fldStopBits = new KvTextFieldStd();
    private KvNumFieldStd fldDatabits = new KvNumFieldStd();
    private KvNumFieldStd fldTxdCnt = new KvNumFieldStd();
    private KvTextFieldStd fldParity = new KvTextFieldStd();
    private KvNumFieldStd fldRxdCnt = new KvNumFieldStd();
    private KvNumFieldStd fldRxdErr = new KvNumFieldStd();

    /**
     * Last values written to the header fields, with -1 meaning unknown; updateParams writes and
     * repaints a field only when its value differs from its cache.
     */
    private int oldCounterSent = -1;
    private int oldCounterReceived = -1;
    private int oldCounterDefect = -1;
    private int oldBaudrateSend = -1;
    private int oldBaudrateReceive = -1;
    private int oldDataBits = -1;
    private int oldStopBits = -1;
    private int oldParity = -1;

    /**
     * Parity codes 0, 1 and 2 index these resource keys, which updateParity translates through
     * SioMon; stop-bit codes index the fixed texts in stopBitTxt.
     */
    private static final String[] parityTxt = {
            "parityNone", "parityEven", "parityOdd"};
    private static final String[] stopBitTxt = {"1", "1.5", "2"};

    /**
     * Passed to sioService.startMonitoring each time monitoring starts.
     */
    private static final int MAX_TRACE_BUFFER_SIZE = 512;
    private static final int FIELD_LEN = 10;

    
    private SioModel model;

    private KvScrollPanel scrollPane;

  /**
   * catalog types to be displayed
   */
  protected int[] catalogTypes =
        {
        202
    };
  /** list model for displaying the serial interfaces */
  protected KvDefaultListModel listModel = new KvDefaultListModel();
  
  
  
  /**
   * Built by MenuBuilder from this class's name, placed at the bottom of the panel, and queried
   * for item states such as CMD_START.
   */
  MenuBarInterface menuBar;
  SioPanelMenuController menuController;

  /**
   * Hooks four commands (start, ASCII, timestamp, clear) on the menu bar to the panel's
   * actionPerformed, which it names as a string.
   */
  public static class SioPanelMenuController extends MenuController
  {
    private final SioPanel sioPanel;
    
    public SioPanelMenuController(SioPanel panel,MenuBarInterface mbi){
      super(mbi);
      sioPanel = panel;
      
      registerMenuListener(panel,CMD_START,"actionPerformed");
      registerMenuListener(panel,CMD_ASCII,"actionPerformed");
      registerMenuListener(panel,CMD_TIMESTAMP,"actionPerformed");
      registerMenuListener(panel,CMD_CLEAR,"actionPerformed");
        
    }
  }
  
  /**
   * actionPerformed compares these strings with the action command, and getMenuItemState with a
   * result of 1 is read as the item being switched on.
   */
  static final String CMD_START      = "btnStart";
  static final String CMD_ASCII      = "btnASCII";
  static final String CMD_TIMESTAMP  = "btnTimestamp";
  static final String CMD_STOP      = "btnStop";
  static final String CMD_HEX        = "btnHex";
  static final String CMD_TIMESTAMPOFF  = "btnTimestampOff";
  static final String CMD_CLEAR      = "btnClear";
  
  /** Construct the panel */
  public SioPanel() {

    service = HmiIOService.getService();
    sioService = HmiSioService.getService();
    // Suspending here keeps the service idle until a start command or componentShown resumes it.
    sioService.suspend();
    model = new SioModel();

    // Registers for SIO data events, which are delivered to stateChanged and appended to the
    // model.
    sioService.addListener(SioDataListener.class,this);
    mainPanel = new SioTracePanel(model);
    setLayout(new BorderLayout());

    menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());
    menuController = new SioPanelMenuController(this,menuBar);
    
    headerPanel.setLayout(new GridBagLayout());
    mainPanel.setBackground(Color.white);

    // Every header field is read-only and shows live values; setPostComma(0) shows whole numbers.
    fldBaudRXD.setEditable(false);
    fldBaudRXD.setMinColumns(FIELD_LEN);
    fldBaudRXD.setPostComma(0);
    fldBaudRXD.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());

    fldBaudTXD.setEditable(false);
    fldBaudTXD.setMinColumns(FIELD_LEN);
    fldBaudTXD.setPostComma(0);

    fldBaudTXD.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
    fldStopBits.setEditable(false);
    fldStopBits.setMinColumns(FIELD_LEN);
    fldStopBits.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
    fldStopBits.setJustification(33);

    fldDatabits.setEditable(false);
    fldDatabits.setMinColumns(FIELD_LEN);
    fldDatabits.setPostComma(0);
    fldDatabits.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
    fldParity.setJustification(1);
    fldParity.setMinColumns(FIELD_LEN);
    fldParity.setEditable(false);
    fldParity.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());

    fldTxdCnt.setEditable(false);
    fldTxdCnt.setMinColumns(FIELD_LEN);
    fldTxdCnt.setPostComma(0);
    fldTxdCnt.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());
    fldRxdCnt.setEditable(false);
    fldRxdCnt.setMinColumns(FIELD_LEN);
    fldRxdCnt.setPostComma(0);
    fldRxdCnt.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());

    fldRxdErr.setEditable(false);
    fldRxdErr.setMinColumns(FIELD_LEN);
    fldRxdErr.setPostComma(0);
    fldRxdErr.setTextFieldBackgroundRenderer(KvToolkit.getRenderingToolkit().getActValueRenderer());


    // The menu component goes SOUTH, the header NORTH and the scrolling trace CENTER of the
    // BorderLayout.
    add(menuBar.getMenuComponent(),BorderLayout.SOUTH);
    
    // The trace panel keeps a reference to its scroll pane, so the two are wired to each other
    // once, here.
    scrollPane = new KvScrollPanel(mainPanel);
    mainPanel.setScrollPane(scrollPane);

    add(headerInfoPanel, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);

    // listModel is empty at this point and is filled by expandNode below.
    jComboBox1.setModel(listModel);

    lblReceive.setJustification(1);
    lblTransmit.setJustification(1);
    // GridLayout fills cells row by row, so each label is added right before its field to pair
    // them on one row.
    headerCenterLeft.add(lblReceive);
    headerCenterLeft.add(fldBaudRXD);
    headerCenterLeft.add(lblTransmit);
    headerCenterLeft.add(fldBaudTXD);
    lblStopbits.setJustification(1);
    lblDatabits.setJustification(1);
    lblParity.setJustification(1);
    headerCenterMiddle.add(lblStopbits);
    headerCenterMiddle.add(fldStopBits);
    headerCenterMiddle.add(lblDatabits);
    headerCenterMiddle.add(fldDatabits);
    headerCenterMiddle.add(lblParity);
    headerCenterMiddle.add(fldParity);
    lblInfoTransmit.setJustification(1);
    lblInfoRcv.setJustification(1);
    lblInfoErr.setJustification(1);
    headerCenterRight.add(lblInfoTransmit);
    headerCenterRight.add(fldTxdCnt);
    headerCenterRight.add(lblInfoRcv);
    headerCenterRight.add(fldRxdCnt);
    headerCenterRight.add(lblInfoErr);
    headerCenterRight.add(fldRxdErr);
    lblHeader.setJustification(0);
    headerNorth.add(lblHeader);
    headerNorth.add(jComboBox1);
    headerNorth.add(lblSioName);
    headerCenter.add(headerCenterLeft);
    headerCenter.add(headerCenterMiddle);
    headerCenter.add(headerCenterRight);
    brdLeft.setInnerInsets(2, 0, 1, 1);
    brdMiddle.setInnerInsets(2, 0, 1, 1);
    brdRight.setInnerInsets(2, 0, 1, 1);

    headerCenterLeft.setBorder(brdLeft);
    headerCenterMiddle.setBorder(brdMiddle);
    headerCenterRight.setBorder(brdRight);
    headerInfoPanel.add(headerNorth, BorderLayout.NORTH);
    headerInfoPanel.add(headerCenter, BorderLayout.CENTER);

    // If the catalog tree can't be read, the stack trace is printed and the combo box stays empty,
    // so no group can be created.
    try{
      expandNode(KvsBrowseCat.getFilteredTree(catalogTypes));
    }catch(Exception e){
      e.printStackTrace();
    }

    jComboBox1.addActionListener(this);
  }

  /**
   * When nothing is selected, createGroup does nothing, and updateParams then gets whatever
   * activeObject holds, resetting the fields if it is null. Monitoring restarts only if the Start
   * menu item is on.
   */
  public void componentShown(ComponentEvent e){

    createGroup(jComboBox1.getSelectedIndex());
    updateParams(activeObject);
    if ((menuController.getMenuItemState(CMD_START)) == 1)
      startStopMonitoring(true);

  }
  
  /**
   * Monitoring is stopped and the service suspended even when no group exists.
   */
  public void componentHidden(ComponentEvent e){
    
    removeGroup();
    startStopMonitoring(false);
    
  }

  /**
   * An index outside objList, for example -1 with no selection or any index into an empty list,
   * leaves all state unchanged. Otherwise the panel listens to both the object and its one-object
   * group, then adds the group and starts it, and keeps the id for removeGroup.
   */
  private void createGroup(int idx){
    if (idx>=0 && idx<objList.size()){
      activeObject = (KCatSIOObject)objList.elementAt(idx);
      KCatGroup grp = new KCatGroup();
      activeObject.addListener(this);
      grp.add(activeObject);
      grp.addListener(this);
      groupId = service.addGroup(grp);
      service.startGroup(groupId);
      lblSioName.setText(activeObject.getLongName());              
      // The parent is revalidated so the FlowLayout resizes around the new interface name.
      lblSioName.getParent().invalidate();
      lblSioName.getParent().validate();
    }
  }

  /**
   * Undoes createGroup: the group is stopped before it is removed, and clearing activeObject marks
   * that nothing is registered.
   */
  private void removeGroup(){
    if (activeObject!=null){
      service.stopGroup(groupId);
      service.removeGroup(groupId);
      activeObject.removeListener(this);
      activeObject = null;
    }
  }

  /**
   * Depth-first recursion that handles a node's own data before its children, so the combo lists
   * interfaces in tree order.
   */
  private void expandNode(KCatBaseObjTree tree) {

    if (tree == null){
      return;
    }
    String str;

    KCatBaseObj o = tree.getData();
    if (o != null ){
      if (o instanceof KCatSIOObject){
        try{
          // If readIOItem throws, the object is added to neither list, and the failure is only
          // logged at debug level.
          service.readIOItem(o);
          objList.addElement(o);
          str = KvsBrowseCat.getPathName(tree.getPath());
          listModel.addData(str);
        }
        catch(Exception e){
          Category log = Category.getInstance(getClass().getName());
          log.kebaDebug("",e);
        }
      }
    }

    // A null children array ends the recursion at a leaf.
    KCatBaseObjTree[] node = tree.getChildren();
    if (node != null) {
      for (int i = 0; i < node.length; i++){
        expandNode(node[i]);
      }
    }
  }

  /**
   * Change the locale of this gui application
   */
  public void changeLocale(Locale locale) {
    // Only the texts that come from resources are refreshed; numeric fields need no translation.
    brdLeft.setTitle(SioMon.getString("lblBaudrate"));
    brdMiddle.setTitle(SioMon.getString("lblBitSetting"));
    brdRight.setTitle(SioMon.getString("lblInfoCounter"));
    lblHeader.setText(SioMon.getString("lblSelectedInterface"));
    lblStopbits.setText(SioMon.getString("lblStopbits"));
    lblTransmit.setText(SioMon.getString("lblTransmit"));
    lblReceive.setText(SioMon.getString("lblReceive"));
    lblDatabits.setText(SioMon.getString("lblDatabits"));
    lblParity.setText(SioMon.getString("lblParity"));
    lblInfoRcv.setText(SioMon.getString("lblRxdCnt"));
    lblInfoTransmit.setText(SioMon.getString("lblTxdCnt"));
    lblInfoErr.setText(SioMon.getString("lblErrCnt"));

    menuBar.languageChanged(null);
    
    if (mainPanel!=null){
      mainPanel.changeLocale();
    }
    // Parity is the one field showing a translated word, so it is rebuilt from the cached code,
    // and -1 blanks it.
    updateParity(oldParity);
    // The header label's width can change with the language, so its row is laid out again.
    lblHeader.invalidate();
    headerNorth.validate();
  }

  /**
   * valueChanged
   *
   * @param e ValueChangedEvent
   */
  public void valueChanged(ValueChangedEvent e) {
    // An object event carries the changed object itself, so its fresh values are used directly.
    if (e.getSource() instanceof KCatSIOObject){
      updateParams((KCatSIOObject)e.getSource());
    } else if (e.getSource() instanceof KCatGroup){
      // the service's refresh tells the group of the active object
      updateParams(activeObject);
    }
  }

  public void stateChanged(KChangeEvent e) {

    // Assumes every event on this listener is a SIODataChangedEvent; any other KChangeEvent would
    // throw ClassCastException.
    SIODataChangedEvent sioDataChanged = (SIODataChangedEvent)e;
    byte[] characters = sioDataChanged.getCharacters();
    byte[] states = sioDataChanged.getStates();
    short[] timestamps = sioDataChanged.getTimestamps();

    // characters.length sets how many entries are taken, so states and timestamps are expected to
    // be at least that long.
    model.addData(characters, states, timestamps, characters.length);

    mainPanel.invalidate();
    mainPanel.validate();
    scrollPane.invalidate();
    scrollPane.validate();
    scrollPane.repaint();
    // Scrolling to the vertical maximum keeps the newest trace data in view.
    scrollPane.setScrollPosition(0, scrollPane.getVScrollbar().getMaximum());
    mainPanel.repaint();

  }

  /**
   * With null, for example when nothing is selected, every field is reset through
   * setDefaultParams.
   */
  private void updateParams(KCatSIOObject sio){

    if (sio!=null){
      int tmp;

      // counters are shown modulo 10^9
      tmp = sio.getCounterSent()%1000000000;
      // The cache holds the reduced value: a counter going from 5 to 1000000005 reduces to 5 both
      // times, so the field is not rewritten.
      if (tmp != oldCounterSent){
        fldTxdCnt.setValue(tmp);
        oldCounterSent = tmp;
        fldTxdCnt.repaint();
      }

      tmp = sio.getCounterReceived()%1000000000;
      if (tmp != oldCounterReceived){
        fldRxdCnt.setValue(tmp);
        oldCounterReceived = tmp;
        fldRxdCnt.repaint();
      }

      tmp = sio.getBadReceiveCnt()%1000000000;
      if (tmp != oldCounterDefect){
        fldRxdErr.setValue(tmp);
        oldCounterDefect = tmp;
        fldRxdErr.repaint();
      }

      tmp = sio.getBaudrateSend();
      if (tmp != oldBaudrateSend){
        fldBaudTXD.setValue(tmp);
        oldBaudrateSend = tmp;
        fldBaudTXD.repaint();
      }

      tmp = sio.getBaudrateReceive();
      if (tmp != oldBaudrateReceive){
        fldBaudRXD.setValue(tmp);
        oldBaudrateReceive = tmp;
        fldBaudRXD.repaint();
      }

      tmp = sio.getStopBit();
      if (tmp!=oldStopBits){
        // A code of 3 or more leaves the previous text in place, but it is still cached, so it is
        // not checked again until the code changes.
        if (tmp<stopBitTxt.length){
          fldStopBits.setText(stopBitTxt[tmp]);
          fldStopBits.repaint();
        }
        oldStopBits = tmp;
      }

      tmp = sio.getDataBit();
      if (tmp != oldDataBits){
        fldDatabits.setValue(tmp);
        oldDataBits = tmp;
        fldDatabits.repaint();
      }

      tmp = sio.getParity();
      if (tmp != oldParity){
        // The cache is set first because changeLocale later calls updateParity(oldParity) to
        // translate the text again.
        oldParity = tmp;
        updateParity(tmp);
      }

    }else{
      setDefaultParams();
    }
  }

  /**
   * After this reset any real value other than -1 is seen as changed, so the next updateParams
   * writes every field. Counters show 0 and the other fields are blank.
   */
  private void setDefaultParams(){
    oldCounterSent = -1;
    oldCounterReceived = -1;
    oldCounterDefect = -1;
    oldBaudrateSend = -1;
    oldBaudrateReceive = -1;
    oldDataBits = -1;
    oldStopBits = -1;
    oldParity = -1;
    fldTxdCnt.setValue(0.0);
    fldRxdCnt.setValue(0.0);
    fldRxdErr.setValue(0.0);
    fldBaudTXD.setText("");
    fldBaudRXD.setText("");
    fldStopBits.setText("");
    fldDatabits.setText("");
    fldTxdCnt.repaint();
    fldRxdCnt.repaint();
    fldRxdErr.repaint();
    fldBaudTXD.repaint();
    fldBaudRXD.repaint();
    fldStopBits.repaint();
    fldDatabits.repaint();
    updateParity(-1);
  }

  /**
   * Codes 0 to 2 give the translated parity name; any other value, including the -1 reset marker,
   * gives an empty field.
   */
  private void updateParity(int tmp){
    if (tmp < parityTxt.length && tmp >= 0)
      fldParity.setText(SioMon.getString(parityTxt[tmp]));
    else
      fldParity.setText("");
    fldParity.repaint();
  }

  /**
   * Reads the menu item's state rather than the command, so both the timestamp-on and
   * timestamp-off commands end up here.
   */
  private void itemStateTimestamp() {

    mainPanel.setTimestampActive((menuController.getMenuItemState(CMD_TIMESTAMP)) == 1);
    scrollPane.doLayout();
    scrollPane.invalidate();
    mainPanel.doLayout();
    mainPanel.repaint();

  }

  /**
   * Starting needs an active object: the service is resumed, pointed at that object's CPU, and
   * then started with a 512-entry trace buffer. Stopping always runs. Exceptions from either path
   * are printed and not passed on.
   */
  private void startStopMonitoring(boolean mode){
    if (mode){
      if (activeObject!=null)
      {
        try
        {
          sioService.resume();
          sioService.setCpuId(activeObject.getCpuId());
          sioService.startMonitoring(MAX_TRACE_BUFFER_SIZE, activeObject);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    else{
      try{
        sioService.stopMonitoring();
        sioService.suspend();
      }catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void itemStateDisplayMode() {

    // An ASCII state of 1 turns hex display off, and any other state shows hex.
    boolean mode = (menuController.getMenuItemState(CMD_ASCII)) == 1;
    mainPanel.setDisplayModeHex(!mode);
    mainPanel.invalidate();
    mainPanel.validate();
    scrollPane.invalidate();
    scrollPane.validate();
    scrollPane.repaint();
    scrollPane.setScrollPosition(0, scrollPane.getVScrollbar().getMaximum());
    mainPanel.repaint();

  }

  /**
   * The combo box is matched by identity before the command strings, so a selection change never
   * goes through the menu-command checks.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == jComboBox1)
      itemStateSelection();
    else if (ae.getActionCommand().equals(CMD_CLEAR))
    {
      // Clearing only empties the shared model; monitoring and the group stay as they are.
      model.removeData();

      mainPanel.invalidate();
      mainPanel.validate();
      scrollPane.invalidate();
      scrollPane.validate();
      scrollPane.repaint();
      scrollPane.setScrollPosition(0, scrollPane.getVScrollbar().getMaximum());
    }
    else if (ae.getActionCommand().equals(CMD_ASCII) || ae.getActionCommand().equals(CMD_HEX))
      itemStateDisplayMode();
    else if (ae.getActionCommand().equals(CMD_TIMESTAMP) || ae.getActionCommand().equals(CMD_TIMESTAMPOFF))
      itemStateTimestamp();
    else if (ae.getActionCommand().equals(CMD_START))
      startStopMonitoring(true);
    else if (ae.getActionCommand().equals(CMD_STOP))
      startStopMonitoring(false);
  }

  /**
   * Monitoring stops and the old group is removed before a new one is created, so this panel never
   * holds two groups. With no selection the panel is left without a group and the header is not
   * changed.
   */
  private void itemStateSelection() {

    startStopMonitoring(false);

    removeGroup();

    if (jComboBox1.getSelectedIndex() >-1){
      model.removeData();
      scrollPane.doLayout();
      scrollPane.invalidate();
      mainPanel.doLayout();
      mainPanel.repaint();
      // The model is emptied first so the trace of the previous interface does not mix with data
      // from the new one.
      createGroup(jComboBox1.getSelectedIndex());
      updateParams(activeObject);
      if ((menuController.getMenuItemState(CMD_START)) == 1)
        startStopMonitoring(true);
    }
  }

  /**
   * Resizing and moving need no reaction; only show and hide events drive the group and
   * monitoring.
   */
  public void componentResized(ComponentEvent e) {  }
  public void componentMoved(ComponentEvent e) {  }
}
