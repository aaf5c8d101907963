/*
 * Declares how a command controller receives cursor, config and view controllers and a recorder,
 * enables or sets the state of named commands, and locks all menus; it also listens for recorder
 * state changes.
 */
package com.garravan.kemro.kvs.base.diagram.util;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;

public interface ICommandControl extends IRecorderStateListener{
	void	registerCursorController(Object cc);
	void	registerConfigController(Object controller);
	void	registerViewController(Object viewController);
	void	enableCommand(boolean bEnable, String command);
	void	setCommandState(String command);
	void	setCommandState(String command, int msgMask);
	void	lockAllMenus();
	void	setRecorder(IDataRecorder rec);
}
