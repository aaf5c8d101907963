package com.garravan.kemro.kvs.teach.framework.controller;

/**
 * Controller for a dialog; adds the title shown in the dialog's title bar.
 */
public interface KvtDialogControllerInterface extends KvtControllerInterface
{

	/**
	 * Get the dialog title.
	 * @return the dialog title.
	 */
  public String getDialogTitle();
}
