package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;

/**
 * The controller interface.
 * To connect model and view the controller interface is used.
 * As such you find the functionality for invoking commands, updating
 * a specified model or vice versa.
 */
public interface KvtControllerInterface {

	/**
	 * Return values of screenSizeMode; KvtAbstractController returns FULL_SCREEN_OFF unless
	 * overridden. FULL_SCREEN_AUTO switches to full screen, or restores if already full screen.
	 */
	final int FULL_SCREEN_OFF = 0;  // do not change mask view!
	final int FULL_SCREEN_ON = 1;   // go to full screen mode
	final int FULL_SCREEN_AUTO = 2; // toggle mode (if FullScreen -> Restore else FullScreen)

  /**
   * Get actual value from visModel item
   * @param visModelItem IN item to get data for
   * @return Object containing the current data
   */
	public Object getData(final KvtVisItem visModelItem);

  /**
   * Set actual value of the visModel item
   * @param visModelItem IN the item to edit
   * @param data IN  new data for the key
   */
	public void setData(final KvtVisItem visModelItem, final Object data);

  /**
   * Get the contents of an selection item.
   * This method is only needed if a Selection within this mask
   * holds more options than the <b>options</b>-attribute defines
   * @param visModelItem IN the selection item
   * @return Object containing an Object[]
   */
	public Object getDataModel(final KvtVisItem visModelItem);

  /**
   * Get the visModel associated to the controller
   * @return KvtVisModel containing the mask data
   */
	public KvtVisModel getVisModel();

  /**
   * Execute a command
   * @param command specified command key
   */
	public void executeCommand(final String command);

  /**
   * Get the command model of the controller

   * @return KvtCommandModel containing the Command model
   */
	public KvtCommandModel getCommandModel();

  /**
   * add a listener to receive updates from this controller.
   * @param ccl IN the controllerlistener
   */
	public void addControllerListener(final KvtControllerListener ccl);
  /**
   * remove a listener from this controller.
   * @param ccl IN the controllerlistener
   */
	public void removeKControllerListener(final KvtControllerListener ccl);

	/**
	 * Indicates the language change to the controller
	 */
	public void languageChanged();

	/**
	 * Indicates the user change to the controller
	 */
	public void userAccessChanged();

  /**
   * Called to indicate that the Mask is selected
   * (= visible since it should only be visible if selected)
   */
	public void onShowMask();

  /**
   * Called to indicate that the Mask is hidden
   */
	public void onHideMask();

	/**
   * Called before the first show after validation of access rights
   */
  public void beforeFirstShow();


  /**
   * Defines the controller key, which can be used by other controllers to access this controller
   * @param key name the controller has to be registered under
   */
  public void setControllerKey(String key);

 /**
   * Defines the controller key, which can be used by other controllers to access this controller
   * @param key name the controller has to be registered under
   * @param index index appended to the key
   */
  public void setControllerKey(String key, int index);


  /**
   * Frees resources
   */
  public void freeResources();

  /**
   * Gets the MaskItem for the visItem
   * @param visItem the visItem
   * @return MaskItem (null, if Mask not defined by XML)
   */
  public KvtXmlMaskFactory.MaskItem getMaskItem(final KvtVisItem visItem);

  /**
   * At which screen size should this dialog be shown
   * @return FULL_SCREEN_ON (maximize window), FULL_SCREEN_OFF (restore window)
   *         or FULL_SCREEN_AUTO (full screen if smaller than parent window)
   */
  public int screenSizeMode();
}
