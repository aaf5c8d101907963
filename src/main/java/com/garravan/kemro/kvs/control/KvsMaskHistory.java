/*
 * Keeps a most-recent-first list of up to eight masks shown in a KvsFrame and offers them as
 * sub-mask entries of an action. The frame's mask-change callbacks fill the list and track the
 * previous and current mask. Invoking the action rebuilds the entries from the list and then shows
 * the previous mask again.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;

import java.awt.event.ActionEvent;

public class KvsMaskHistory extends KvsMaskAction implements KvMaskChangeListener {

    protected static final int MAX_HISTORY_SIZE = 8; // keep max 8 history entries

  protected KvsFrame frame;
  protected KvMask prevMask;
  protected KvMask currentMask;
  protected LinkedList history;

  /**
   * constructs a mask history
   * @param frame the frame where the mask history should work
   */
  public KvsMaskHistory(KvsFrame frame) {
    super(null);
    this.frame = frame;
    frame.addMaskChangeListener(this);
    currentMask = frame.getCurrentMask();
    history = new LinkedList();
  }

    public synchronized void actionPerformed(ActionEvent e) {
    preparePopup();
    super.actionPerformed(e);
    if (prevMask != null && prevMask != currentMask) {
      frame.showMask(prevMask);
    }
  }

    protected void onInvoke(ActionEvent event) {
    // do nothing special here
  }

  /** KvMaskChangeListener Interface */
  public synchronized void maskRemoved(KvMask mask) {
    // Drops the mask from the list; if it was the previous mask, the newest remaining entry takes
    // its place.
    history.remove(mask);
    if (prevMask == mask) {
        if (history.size() > 0) {
            prevMask =  history.getHead().content;
        }
    }
  }

  public void dispose() {
    frame.removeMaskChangeListener(this);
  }

  protected void preparePopup() {
    super.removeAllSubMasks();
    ListElem listElem = history.getHead();
    while (listElem != null) {
      KvMask hMask = listElem.content;
      addSubMask(hMask,2,0);
      listElem = listElem.next;
    }
  }

  /**
     Set the mask that is currently displayed.
     */
    public synchronized  void maskChanged(KvMask mask) {
    prevMask = currentMask;
    currentMask = mask;
    // A mask already in the list is not moved to the head; e.g. showing A, B, then A again leaves
    // the list as B, A with prevMask B.
    if (!history.contains(currentMask)) {
      history.addHead(mask);
      if (history.size() > MAX_HISTORY_SIZE) {
        history.removeTail();
      }
    }
  }

}
