/*
 * Lets a menu bar be given the command model whose menus it shows.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;

public interface KvtMenuBarInterface {

	public void setCommandModel(KvtCommandModel inMaskMenu);
}
