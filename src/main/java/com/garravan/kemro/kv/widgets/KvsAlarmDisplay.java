/*
 * Shows the text of the current alarm and the pending alarm count as two labels in a left-aligned
 * flow layout, refreshed by change events from the HMI alarm service. Outside design time the
 * panel registers with the service when constructed, removeNotify unregisters it and addNotify
 * registers it again, and the listening flag keeps these calls paired so the panel is registered
 * at most once. The two display flags decide which labels createComponent adds, and setGap applies
 * the horizontal gap to the shared FlowLayout.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.kemro.plc.alarm.AlarmChangedEvent;
import com.garravan.kemro.plc.alarm.AlarmChangedListener;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.util.KChangeEvent;

import java.awt.FlowLayout;
import java.beans.Beans;

public class KvsAlarmDisplay extends KvPanel implements AlarmChangedListener {
  private KvsLabel alarmText;
  private KvsLabel alarmCount;
  private FlowLayout layout;
  private int hGap = 10;
  private boolean displayText = true;
  private boolean displayCount = true;
  /**
   * True while this panel is registered with the alarm service; it prevents a second registration
   * in addNotify and skips removal when nothing was added.
   */
  private boolean listening;

  public KvsAlarmDisplay() {

    alarmText = new KvsLabel();
    alarmText.setJustification(0);

    alarmCount = new KvsLabel();
    alarmCount.setJustification(1);
    alarmText.setText("Alarm");
    alarmCount.setText("1");
    layout = new FlowLayout(FlowLayout.LEFT);
    setLayout(layout);
    // The sample texts "Alarm" and "1" stay visible until the first alarm event replaces them.
    createComponent();
    if(!Beans.isDesignTime()) {
      HmiAlarmService.getService().addAlarmChangedListener(this);
      listening = true;
    }
  }

  public void addNotify() {
    super.addNotify();
    if(!listening && !Beans.isDesignTime()) {
      HmiAlarmService.getService().addAlarmChangedListener(this);
      listening = true;
    }
  }

  public void removeNotify() {
    if(listening) {
      HmiAlarmService.getService().removeListener(AlarmChangedListener.class, this);
      listening = false;
    }
    super.removeNotify();
  }

  private void createComponent() {
    // Rebuilding from an empty panel keeps the order fixed as text then count, whatever order the
    // flags were toggled in.
    removeAll();
    if(displayText) {
      add(alarmText);
    }
    if(displayCount) {
      add(alarmCount);
    }
    setGap(hGap);
  }

  //==================================
// Interface AlarmChangedListener
//==================================
  public void stateChanged(KChangeEvent cEvt) {
    AlarmChangedEvent evt = (AlarmChangedEvent) cEvt;

    int count = evt.getPendingAlarmCount();

    if(count > 0) {
      alarmCount.setText(String.valueOf(evt.getPendingAlarmCount()));
    }
    else {
      // A count of zero or less blanks the count label rather than showing "0"; a null alarm
      // likewise blanks the text label below.
      alarmCount.setText(null);
    }
    AbstractAlarm alarm = evt.getAlarm();
    if(alarm != null) {
      alarmText.setText(alarm.getAlarmText());
    }
    else {
      alarmText.setText(null);
    }
  }

  public void setColumnsText(int columns) {
    alarmText.setColumns(columns);
  }
  public int getColumnsText() {
    return alarmText.getColumns();
  }

  public void setColumnsCount(int columns) {
    alarmCount.setColumns(columns);
  }
  public int getColumnsCount() {
    return alarmCount.getColumns();
  }

  public void setDisplayText(boolean displayText) {
    this.displayText = displayText;
    createComponent();
  }
  public boolean isDisplayText() {
    return displayText;
  }

  public void setDisplayCount(boolean displayCount) {
    this.displayCount = displayCount;
    createComponent();
  }
  public boolean isDisplayCount() {
    return displayCount;
  }

  public void setGap(int dist) {
    this.hGap = dist;
    layout.setHgap(hGap);
  }
  public int getGap() {
    return layout.getHgap();
  }
}
