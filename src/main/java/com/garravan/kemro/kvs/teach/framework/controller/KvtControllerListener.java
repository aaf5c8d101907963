package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 * This interface is the listener interface for <code>KvtControllerInterface</code>.
 */
public interface KvtControllerListener
{
    /**
     * The command model has changed.
     *
     */
    public void commandModelChanged();

    /**
     * The visualization model has changed.
     *
     */
    public void visModelChanged();

    /**
     * The visualization item has changed.
     *
     */
    public void visItemChanged(KvtChangedEvent changeEvent);

    /**
     * The visualization item has changed. The specified
     * <code>item</code> must be matching to the displayed values
     * (on a mask).
     *
     */
    public void visItemChanged(KvtVisItem item, KvtChangedEvent changeEvent);

    /**
     * Opens a controller (used for wizards)
     *
     */
    public void openDialog(KvtDialogControllerInterface cont);

    /**
     * Closes a controller (used for wizards)
     *
     */
    public void closeDialog(KvtDialogControllerInterface cont);

    /**
     * Opens a controller (used for masks)
     *
     */
    public void openMask(String controllerKey);
}
