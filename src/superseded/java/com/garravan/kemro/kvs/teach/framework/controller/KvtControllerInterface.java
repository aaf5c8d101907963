package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;

/**
 * Provides data for label and fields on a mask.
 */
public interface KvtControllerInterface
{
    /**
     * Returns the data object for the specified visualization item would give.
     */
    public Object getData(KvtVisItem item);

    /**
     * Sets a new data object for the specified visualization item.
     */
    public void setData(KvtVisItem item, Object value);

    /**
     * Returns a specialized data model for a visualization items.
     */
    public Object getDataModel(KvtVisItem item);

    /**
     * Returns the visualization model.
     */
    public KvtVisModel getVisModel();

    /**
     * Executes a command.
     */
    public void executeCommand(String commandKey);

    /**
     * Returns the object which is a specific command model for this controller.
     */
    public KvtCommandModel getCommandModel();

    /**
     * Registers an listener to this controller.
     */
    public void addControllerListener(KvtControllerListener listener);

    /**
     * Notifies the controller that the language of the machine has changed.
     */
    public void languageChanged();

    /**
     * Notifies the controller that the current user access has changed.
     */
    public void userAccessChanged();

    /**
     * Notifies the controller that the mask is becoming visible.
     */
    public void onShowMask();

    /**
     * Notifies the controller that the current mask is hidden.
     */
    public void onHideMask();

    /**
     * Called be the mask before the first onShowMask is executed.
     */
    public void beforeFirstShow();

    /**
     * Associates a specific key with this controller.
     */
    public void setControllerKey(String key);

    /**
     * Associates a specific key and an index with this controller.
     */
    public void setControllerKey(String key, int index);

    /**
     * Frees the allocated resources.
     */
    public void freeResources();
}
