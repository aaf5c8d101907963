package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 * This Listener interface allows to react on model specific events.
 * The implementing classes (for example View Classes or data models) will receive
 * events from the controller.
 * You can find here the most common events like data including value and
 * command model changes as well as events for opening the current
 * controller.
 *
 */
public interface KvtControllerListener {

  /**
   * Called when the command model has changed
   */
	public void commandModelChanged();

	/**
	 * Called when the views data changed
	 */
	public void visModelChanged();

  /**
   * Notifies the listener, that the model has been changed.
   * @param changeEvent specifies the kind of change
   */
	public void visItemChanged(final KvtChangedEvent changeEvent);

  /**
   * Notifies that the model element has been changed.
   * @param visItem the changed model element
   * @param changeEvent specifies the kind of change
   */
	public void visItemChanged(final KvtVisItem visItem, final KvtChangedEvent changeEvent);

  /**
   * Notifies that an overlay mask has to be opened
   * (passes control of controller infrastructure, e.g. check for over run time)
   * @param key IN specifies the key for the mask to load
   */
	public void openMask(final String key);

}
