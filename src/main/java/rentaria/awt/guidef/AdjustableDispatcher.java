/*
 * Delivers an adjustment event queued by AdjustableDef.fireAdjustmentEventFromAWT to its source's
 * listener chain, reading that chain only when the event runs.
 */
package rentaria.awt.guidef;

import rentaria.util.Runnable2;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class AdjustableDispatcher implements Runnable2 {

  public void run(Object obj) {
    AdjustmentEvent evt = (AdjustmentEvent) obj;
    AdjustableDef source = (AdjustableDef) evt.getSource();
    AdjustmentListener list = source.m_adjListener;
    list.adjustmentValueChanged(evt);
  }
  
}
