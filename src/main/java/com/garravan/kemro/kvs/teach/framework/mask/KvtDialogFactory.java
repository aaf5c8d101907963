package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;

/**
 * Static access point that forwards to one shared factory. Every call except setDialogFactory and
 * getDialogFactory throws NullPointerException until a factory has been set.
 */
public class KvtDialogFactory
{
  private static KvtDialogFactoryInterface m_fact;

  /**
   * Sets the factory for dialogs.
   * 
   * @param fact the factory.
   */
  public static void setDialogFactory(KvtDialogFactoryInterface fact)
  {
    // Replaces the factory for all later calls from anywhere; passing null makes the forwarding
    // calls fail.
    m_fact = fact;
  }

  /**
   * Gets the factory for dialogs.
   * 
   * @return the factory.
   */
  public static KvtDialogFactoryInterface getDialogFactory()
  {
    return m_fact;
  }

  /**
   * Closes the dialog for a controller.
   *  
   * @param dialogController the controller for the dialog which shall be closed.
   */
  public static void closeDialog(KvtDialogControllerInterface dialogController)
  {
    m_fact.closeDialog(dialogController);
  }

  /**
   * Opens a dialog for a controller.
   * 
   * @param dialogController the controller for the dialog.
   * @return the dialog. 
   */
  public static KvtDialog openDialog(KvtDialogControllerInterface dialogController)
  {
    return m_fact.openDialog(dialogController);
  }

  /**
   * Opens a modal dialog for a controller.
   * 
   * @param dialogController the controller for the dialog.
   * @return the dialog.
   */
  public static KvtDialog openDialogModal(KvtDialogControllerInterface dialogController)
  {
    return m_fact.openDialogModal(dialogController);
  }

  /**
   * Checks if a dialog for a controller is currently open.
   * @param dialogController the controller.
   * @return true if a dialog is open otherwise false.
   */
  public static boolean isDialogOpen(KvtDialogControllerInterface dialogController)
  {
    return m_fact.isDialogOpen(dialogController);
  }
  
  
  /*
   * INTERFACES
   */
  
  /**
   * The interface that must be implemented to display dialogs.
   */
  public interface KvtDialogFactoryInterface
  {
    /**
     * Closes the currently open dialogs for a controller.
     * 
     * @param dialogController the controller for which an open dialog exists.
     */
    public void closeDialog(KvtDialogControllerInterface dialogController);

    /**
     * Opens a dialog for a controller.
     * 
     * @param dialogController the controller.
     * @return the dialog.
     */
    public KvtDialog openDialog(KvtDialogControllerInterface dialogController);

    /**
     * Opens a modal dialog for a controller.
     * 
     * @param dialogController the controller.
     * @return the dialog.
     */
    public KvtDialog openDialogModal(KvtDialogControllerInterface dialogController);

    /**
     * Closes all open dialogs.
     */
    public void closeAllOpenDialogs();
    
    /**
     * Checks if a dialog for a controller is open.
     * 
     * @param dialogController the controller.
     * @return true if an open dialog for the controller exists otherwise false.
     */
    public boolean isDialogOpen(KvtDialogControllerInterface dialogController);
  }
  

}
