/*
 * Listens to the two recorders of a CombinedDataRecorder and re-issues their events with the
 * combined recorder as the source. Most config changes are forwarded only when recorder2 reports
 * them. Element added and removed events from both sides are paired into a CombinedRecorderElemId,
 * and unmatched ones wait in a pending list per recorder. Outgoing events are fired through the
 * combined recorder, or buffered while storeEvents(true) is in effect and flushed by
 * storeEvents(false). Every public handler holds m_lock, so the pending lists and buffers change
 * one event at a time.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.garravan.kemro.kvs.recorder.combinedrecorder.event.CombinedRecorderDataEvent;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;

import java.util.EventObject;
import java.util.Vector;

public class ListenerAdapter implements IRecorderDataListener,
    IRecorderConfigListener {

  private CombinedDataRecorder m_recorder;
  /**
   * When true, outgoing config and data events are appended to the stored lists instead of being
   * fired.
   */
  private boolean m_storeEvents = false;

  /**
   * Pending added and removed events from recorder1 (this list) and recorder2 (the next list),
   * each waiting for its counterpart from the other recorder.
   */
  private Vector m_eventsRecorder1 = new Vector(10);
  private Vector m_eventsRecorder2 = new Vector(10);

  /**
   * Buffered outgoing events. On flush, config events go out before data events, whatever order
   * they arrived in.
   */
  private Vector m_storedCfgEvents = new Vector(10);
  private Vector m_storedDataEvents = new Vector(10);

  private Object m_lock;

  public ListenerAdapter(CombinedDataRecorder recorder) {
    m_recorder = recorder;
    m_lock = new Object();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener#configChanged(com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent)
   */
  public void configChanged(RecorderConfigEvent event) {
    synchronized (m_lock) {
      int type = event.getType();

      switch (type) {
        case RecorderConfigEvent.IDEALCURVE_CHANGED:
          // Only recorder2's ideal curve change is forwarded. The combined config is refreshed
          // with false after dispatch, whichever recorder reported the change.
          if (event.getSource() == m_recorder.getRecorder2()) {
            RecorderConfigEvent newEvent = new RecorderConfigEvent(m_recorder);
            newEvent.setType(type);
            dispatchEvent(newEvent);
          }

          m_recorder.updateRecorderElemConfigInternal(false);
          break;

        case RecorderConfigEvent.RECORDED_ELEMENT_CHANGED:
          if (event.getSource() == m_recorder.getRecorder2()) {
            RecorderConfigEvent newEvent = new RecorderConfigEvent(m_recorder);
            newEvent.setType(type);
            newEvent.setElement(event.getElement());

            // The combined element config is refreshed before listeners are notified. The flag is
            // true when the change names no specific element.
            m_recorder
                .updateRecorderElemConfigInternal(event.getElement() == null);
            dispatchEvent(newEvent);
          }
          break;

        case RecorderConfigEvent.MEASURE_CONFIG_CHANGED:
          // Passes true when recorder1 reported the change. This case forwards changes from either
          // recorder.
          m_recorder.updateRecorderConfigInternal(event.getSource() == m_recorder
              .getRecorder1());

          RecorderConfigEvent newEvent = new RecorderConfigEvent(m_recorder);
          newEvent.setType(type);
          dispatchEvent(newEvent);
          break;

        case RecorderConfigEvent.TREND_CHANGED:
        case RecorderConfigEvent.TUBE_CHANGED:
          // Trend and tube changes are forwarded only when recorder2 reports them, and recorder1's
          // are dropped.
          if (event.getSource() == m_recorder.getRecorder2()) {
            newEvent = new RecorderConfigEvent(m_recorder);
            newEvent.setType(type);
            dispatchEvent(newEvent);
          }
          break;

        case RecorderConfigEvent.RECORDED_ELEMENT_ADDED:
        case RecorderConfigEvent.RECORDED_ELEMENT_REMOVED:
          Vector eventsToDispatch = null;
          Vector storedEvents = null;
          int location = 0;

          // Any source other than recorder1 is handled as recorder2. Its event is matched against
          // recorder1's pending list and, if unmatched, stored in recorder2's list.
          if (event.getSource() == m_recorder.getRecorder1()) {
            eventsToDispatch = m_eventsRecorder2;
            storedEvents = m_eventsRecorder1;
            location = 1;
          } else {
            eventsToDispatch = m_eventsRecorder1;
            storedEvents = m_eventsRecorder2;
            location = 2;
          }

          CombinedRecorderElemId combinedElementId = null;
          boolean combInfoStored = false;

          for (int i = 0; i < eventsToDispatch.size(); i++) {
            RecorderConfigEvent tempEvent = (RecorderConfigEvent) eventsToDispatch
                .elementAt(i);

            // A pending event with a null element pairs with any incoming event of the same type,
            // and combinedElementId stays null.
            if (tempEvent.getElement() == null) {
              if (tempEvent.getType() == type) {
                eventsToDispatch.removeElementAt(i);
                combInfoStored = true;
                break;
              }
            } else if (tempEvent.getType() == type
                && tempEvent.getElement().equals(event.getElement())) {
              // Recorder1's id always goes first. Example: recorder1 adds e1 with nothing pending,
              // so e1 is stored. Recorder2 then adds e2 where e1.equals(e2), which yields (e1, e2)
              // and removes e1's event from the pending list.
              if (location == 1) {
                combinedElementId = new CombinedRecorderElemId(
                    event.getElement(), tempEvent
                        .getElement());
              } else {
                combinedElementId = new CombinedRecorderElemId(tempEvent
                    .getElement(), event.getElement());
              }
              eventsToDispatch.removeElementAt(i);
              combInfoStored = true;
              break;
            }

          }

          // With no counterpart yet, the event waits in its own recorder's list until the other
          // recorder reports the same type and element.
          if (!combInfoStored) {
            storedEvents.addElement(event);
          } else {
            RecorderConfigEvent newEvent1 = new RecorderConfigEvent(m_recorder);
            newEvent1.setType(type);
            newEvent1.setElement(combinedElementId);
            // The combined recorder's element set is updated before listeners are notified.
            if (type == RecorderConfigEvent.RECORDED_ELEMENT_REMOVED) {
              m_recorder.removeInternal(combinedElementId);
            } else {
              m_recorder.addInternal(combinedElementId);
            }
            dispatchEvent(newEvent1);
          }
          break;
      }
    }
  }

  /**
   * Either buffers the event or fires it to the combined recorder's configChanged listeners.
   */
  private void dispatchEvent(RecorderConfigEvent ce) {
    if (m_storeEvents) {
      m_storedCfgEvents.addElement(ce);
    } else {
      m_recorder.fireEvent(ce, IRecorderConfigListener.class, "configChanged",
          RecorderConfigEvent.class
          );
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.recorder.event.IRecorderDataListener#dataChanged(com.garravan.kemro.kvs.recorder.event.RecorderDataEvent)
   */
  public void dataChanged(RecorderDataEvent event) {
    synchronized (m_lock) {
      // The flag keeps track of which underlying recorder produced the data, because the new
      // event's source is the combined recorder.
      CombinedRecorderDataEvent newEvent = new CombinedRecorderDataEvent(
          m_recorder, event.getData(), event.getSource() == m_recorder
              .getRecorder1());

      if (m_storeEvents) {
        m_storedDataEvents.addElement(newEvent);
      } else {
        m_recorder.fireEvent(newEvent, IRecorderDataListener.class, "dataChanged",
            RecorderDataEvent.class

        );
      }
    }
  }

  /**
   * Switching to false flushes everything buffered, while switching to true only starts buffering.
   */
  public void storeEvents(boolean isStore) {
    synchronized (m_lock) {
      m_storeEvents = isStore;

      if (!m_storeEvents) {
        dispatchStoredEvents();
      }
    }
  }

  /**
   * Runs with m_storeEvents already false, so dispatchEvent fires each stored config event instead
   * of buffering it again.
   */
  private void dispatchStoredEvents() {
    for (int i = 0; i < m_storedCfgEvents.size(); i++) {
      dispatchEvent((RecorderConfigEvent) m_storedCfgEvents.elementAt(i));
    }

    for (int i = 0; i < m_storedDataEvents.size(); i++) {
      m_recorder.fireEvent((EventObject) m_storedDataEvents.elementAt(i),
          IRecorderDataListener.class, "dataChanged",
          RecorderDataEvent.class
          );
    }

    // The lists are cleared only after every stored event has been fired.
    m_storedCfgEvents.removeAllElements();
    m_storedDataEvents.removeAllElements();
  }

}
