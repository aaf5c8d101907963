package com.garravan.kemro.kvs.chart.event;

import java.util.EventListener;

/**
 * Implemented by KvsRuler, which repaints on every change.
 */
public interface LabelModelListener extends EventListener {
/**
 * This method is called whenever a change has occurred to a component
 * in which a components starts listening. Synchronization with the model
 * is excuted through this method.
 */
  void modelChanged(LabelModelEvent evt);
}
