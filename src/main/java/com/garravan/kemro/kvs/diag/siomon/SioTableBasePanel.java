/*
 * Shows a table of catalog objects in a bordered scroll panel, with a menu bar below it, and links
 * the model's objects to a service group while the panel is visible. Showing the panel calls
 * createGroup, which makes the model a listener on each object and on the group, registers the
 * group with the service and starts it if the start item is selected. Hiding the panel stops and
 * removes the group. Menu commands reach actionPerformed through the nested controller. setModel
 * must run before the panel is shown or its locale changes, because those paths read the model.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Locale;
import java.util.Vector;

/**
 * Stellt den Infobereich im rechen Teil der Maske SIO-Monitor dar.
 */
public class SioTableBasePanel extends KvsMask implements ComponentListener, ActionListener{
  SioTableModel model;
  protected KvScrollPanel mainPanel;
  protected KvTable table;
  protected HmiIOService service;
  protected KCatGroup group;
  protected int groupId;

  /**
   * These command ids name the menu items both when listeners are registered and when the item
   * state is read.
   */
  static final String CMD_START = "btnStart";
  static final String CMD_CLEAR = "btnClear";

  // menu
  MenuBarInterface  menuBar;
  SioMenuController menuController;
  /**
   */
  public SioTableBasePanel() {
    table   = new SioTable();
    service = HmiIOService.getService();

    setLayout(new BorderLayout());
    menuBar = MenuBuilder.getInstance().buildMenu(SioMon.class.getName());
    menuController = new SioMenuController(this, menuBar);

    mainPanel = table.getScrollPanel();
    mainPanel.setBorder(new KvTitledBorder(""));
    // TableModel wird in setModel auf die spezielle Tabelle gesetzt.
    add(mainPanel, BorderLayout.CENTER);

    // Menue
    add(menuBar.getMenuComponent(), BorderLayout.SOUTH);
  }
  /**
   * Verarbeitet die Menü-/Toolbar-Button-Aktionen.
   */
  public void actionPerformed(ActionEvent e) {
    // With no group, for example when the model has no objects, clearing does nothing.
    if (e.getActionCommand().equals(CMD_CLEAR)) {
      if (group == null) {
        return;
      }
      try {
        Vector v = group.getGroupElements();

        for (int i=0;i<v.size();i++) {
          // erstmal nur loeschen
          KCatBaseObj obj = (KCatBaseObj)v.elementAt(i);
          service.clearIOItem(obj);
        }
      }
      catch (Exception ex) {
        // The first failing object ends the loop, so later objects are not cleared.
        KvMessageDialog.showException(ex, true, null);
      }
    }
    else {
      // Any command other than clear is handled as start, and the menu item's current state
      // decides whether measuring starts or stops.
      if (group != null){
        // Zustand 1 = Menuepunkt ausgewaehlt
        startStopMeasure(menuController.getMenuItemState(CMD_START) == 1);
      }
    }
  }
  /**
   */
  protected void startStopMeasure(boolean aStart){
    if(aStart){
      service.startGroup(groupId);
    }else{
      service.stopGroup(groupId);
    }
  }
  /**
   * Erstellt eine Gruppe mit gewünschten Elementen.
   */
  private void createGroup() {
    // An empty model disables the start item and leaves group null, so actionPerformed then
    // ignores both commands.
    Vector objects = model.getObjects();
    if (objects.size() > 0) {
      menuController.enableMenu(SioTableBasePanel.CMD_START);
      group = new KCatGroup();
      for (int i=0; i<objects.size(); i++) {
        KCatBaseObj obj = (KCatBaseObj)objects.elementAt(i);
        obj.addListener(model);
        group.add(obj);
      }
      group.addListener(model);
      // The id returned by the service is kept for the later startGroup, stopGroup and removeGroup
      // calls.
      groupId = service.addGroup(group);
      // If the start item is still selected when the panel is shown again, measuring resumes at
      // once.
      if(menuController.getMenuItemState(CMD_START) == 1) {
        service.startGroup(groupId);
      }
    }
    else {
      menuController.disableMenu(SioTableBasePanel.CMD_START);
      group = null;
    }
  }
  /**
   * Löscht eine Gruppe im Service.
   */
  private void removeGroup() {
    if (group != null) {
      Vector v = group.getGroupElements();

      for (int i=0;i<v.size();i++) {
        ((KCatBaseObj)v.elementAt(i)).removeListener(model);
      }
      service.stopGroup(groupId);
      service.removeGroup(groupId);
      // Setting group to null makes a second hide do nothing.
      group = null;
    }
  }
  /**
   * Setzt das jeweilige Modell, das die Tabelle darstellen soll.
   */
  protected void setModel(SioTableModel aModel) {
    model = aModel;
    table.setModel(model);
    table.setHeaderValue(model.getHeaderText());
    // The model is stored first because calculateTabWidths reads its width table.
    table.setPreferredWidths(calculateTabWidths());
  }
  /**
   * Aktualisiert die Textinhalte.
   */
  public void changeLocale(Locale l) {
    menuBar.languageChanged(null);
    table.setHeaderValue(model.getHeaderText());
    table.setPreferredWidths(calculateTabWidths());
  }
  /**
   * Berechnet die Breite der einzelnen Tabellenspalten.
   */
  protected int[] calculateTabWidths() {
    int[] widthTab = null;
    // The width comes from the frame's mask pane, not from this panel.
    int width = KvFrame.getInstance().getMaskPane().getSize().width;

    if (mainPanel.getVScrollbar() != null) {
      width -= mainPanel.getVScrollbar().getPreferredSize().width;
    }
    width -= 8; // vorn und hinten

    widthTab = model.getWidthTab();
    int summe = 0;

    // erste muss automatisch gut dazu passen
    for (int i=1;i<widthTab.length;i++) {
      summe += widthTab[i];
    }
    // The first column takes the remaining width, and the value is written into the array the
    // model returned. Example: a mask pane 800 wide with a 16 pixel scrollbar leaves 776. Widths
    // {0,100,150} sum to 250 after the first entry, so the first column gets 526.
    widthTab[0] = width-summe;

    return widthTab;
  }

  // Event-Funktionen
  /**
   * ComponentEvent: Komponente wurde in der Grösse verändert
   */
  public void componentResized(ComponentEvent e) {
  }
  /**
   * ComponentEvent: Komponente wurde verschoben
   */
  public void componentMoved(ComponentEvent e) {

  }
  /**
   * ComponentEvent: Komponente wird sichtbar.
   */
  public void componentShown(ComponentEvent e) {
    // Each show builds a new group from the model's current objects.
    createGroup();
  }
  /**
   * ComponentEvent: Komponente wird nicht mehr angezeigt.
   */
  public void componentHidden(ComponentEvent e) {
    removeGroup();
  }

/**
 *    Menu Controller
 */
public static class SioMenuController extends MenuController {

  // - - - Instance Data

  private final SioTableBasePanel owner;


  public SioMenuController(final SioTableBasePanel owner, final MenuBarInterface menuBar) {
    super(menuBar);
    this.owner = owner;
    // Both commands go to the owner's actionPerformed, which tells them apart by action command.
    registerMenuListener(owner, CMD_START, "actionPerformed");
    registerMenuListener(owner, CMD_CLEAR, "actionPerformed");
  }
}
}
