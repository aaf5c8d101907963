/*
 * Contract of the main teach view reached through KvtMainTeachView.getMainTeachViewInstance().
 * KvtMainMenu uses isBackButtonAllowed and switchBackMask from it. It also groups several listener
 * roles (connection, KVC state, shutdown, alarm connection, reconnect, and key dispatch) into one
 * type, alongside calls for temporary masks, the side-panel mask, dialogs, and the main menu
 * popup.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.serviceclient.alarm.KAlarmConnectionListener;
import com.garravan.util.ReconnectListener;
import com.garravan.util.ShutDownListener;

import java.util.Enumeration;

public interface KvtMainTeachViewInterface extends KvtTeachviewConnectionListener,KVCStateListener,
									ShutDownListener,KAlarmConnectionListener,ReconnectListener,
									KvtKeyDispatcherListener {
	public KvtCommandModel getCommandModel();
	public KvMask showTempMask(String resID, boolean overlap);
	public void switchBackMask();
	public void lockBackButton();
	public void restart();
	public boolean isBackButtonAllowed();
	public void closeDialog(KvtDialogControllerInterface  controller );
	public void openDialog (KvtDialogControllerInterface  controller );
	public void closeSidePanelMask();
	public KvtMask getSidePanelMask();
	public KvtMask setSidePanelMask(String controllerKey);
    public Enumeration getViewEditMaskCommands();
    public void showTVFrame(boolean refresh);
    public void closeMainMenuPopup();
    public void openMaskMenu();
    public KvtAbstractTeachView getAbstractTeachView();
}
