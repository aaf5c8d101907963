/*
 * Shows a controller's visualization model and command menu in a dialog: the model goes into a
 * renderer in the center of the content, and each command menu becomes a button in a button panel
 * laid out by ButtonGrid. The dialog registers itself as a listener on the controller and on the
 * command model. Each notification is wrapped in a ChangeEvent and handed to
 * Utilities.invokeLater, whose run() calls the matching underscore method that does the actual
 * update. A button click runs the command of that button's item, open() refreshes the buttons and
 * tells the controller before showing, and close() tells the controller and unregisters the
 * listeners before closing.
 */
package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.Utilities;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

public  class KvtDialog extends KvDialog
  implements 
    KvtControllerListener, 
    ActionListener,
    KvtCommandModelListener
{
  
  /**
   * Source of the visualization model, the command model and the title; set once in the
   * constructor.
   */
  protected KvtControllerInterface m_controller;
  /**
   * Component placed at BorderLayout.CENTER of the content; setDataRenderer removes the previous
   * one before replacing it.
   */
  protected KvtVisModelRenderer m_dataRenderer;
  protected boolean m_init = false;
  /**
   * Upper limit in pixels for one button's width, applied by ButtonGrid both when computing the
   * preferred size and when laying out.
   */
  private static final int DEF_DIAG_BUT_W_MAX = 150;

  /**
   * The title is read from the controller once here; _visModelChanged refreshes it later.
   */
  public KvtDialog(KvtDialogControllerInterface controller)
  {
  	this(controller, controller.getDialogTitle());
  }
  
  private KvtDialog(KvtDialogControllerInterface controller, String title)
  {
    super(-1, title, true);

    m_controller = controller;
    
    // The listener is registered before beforeFirstShow and createContent, so notifications raised
    // during setup are queued as well. Any exception is only logged, so the dialog is still packed
    // even if the content was not fully built.
    try
    {
      m_controller.addControllerListener(this);
      
      controller.beforeFirstShow();
      
      createContent();
    }
    catch (Exception ex)
    {
      KvtLogger.error(this, "Constructor", ex);
    }
    // Sizes the window to the preferred sizes of the renderer and button panel just built.
    this.pack();
  }

  protected void createContent()
  {
    // BorderLayout is needed because setDataRenderer places the renderer at BorderLayout.CENTER.
    getContent().setLayout(new BorderLayout());
    setDataRenderer(createDataRenderer());
    createCommandPanel();
  }

  /**
   * Creates the data renderer.
   * 
   * @return the data renderer
   */
  protected KvtVisModelRenderer createDataRenderer()
  {
    // The default renderer is returned unbound; setDataRenderer attaches it to the controller's
    // model.
    return new KvtLayoutVisModelRenderer();
  }

  /**
   * Walks the container tree recursively, updating each MenuButton and descending into any other
   * Container. With item null every button is refreshed, otherwise only buttons whose item equals
   * it; setButtonTexts and repaint run once for each container visited, nested ones included.
   */
  protected void updateButtons(KvtCommandItem item, Container c)
  {
    for (int i = 0; i < c.getComponentCount(); i++)
    {
      Object o = c.getComponent(i);
      if (o instanceof MenuButton)
      {
        updateButton((MenuButton) o, item);
      }
      else
      {
        if (o instanceof Container)
        {
          updateButtons(item, (Container) o);
        }
      }
    }
    setButtonTexts();
    repaint();
  }

  /**
   * Rebuild the menu.
   */
  public void rebuildMenu()
  {
    // Rebuilds only the button panel from the current command model; the data renderer is left as
    // it is.
    createCommandPanel();
  }

  private void updateButton(MenuButton button, KvtCommandItem item)
  {
    // Ok and cancel buttons are recorded and get an empty text; other buttons take icon and text
    // from their item. The enabled state is copied from the item in every matching case.
    if (item == null || item.equals(button.item))
    {
      if (button.item.isCancelButton())
      {
        cancelButton = button;
        button.setText("");
      }
      else
      {
        if (button.item.isOkButton())
        {
          okButton = button;
          button.setText("");
        }
        else
        {
          button.setImage(button.item.getIcon());
          button.setText(button.item.getText());
        }
      }
      button.setEnabled(button.item.isEnabled());
    }
  }

  public void open()
  {
    // set menu item to right state
    updateButtons(null, buttonPanel);
    
    m_controller.onShowMask();
    showDialog();
  }

  public void close()
  {
    // The controller is told first, then both listener registrations are removed so later model
    // changes no longer reach this dialog, and only then is the window closed.
    m_controller.onHideMask();
    m_controller.removeKControllerListener(this);
    KvtCommandModel model = m_controller.getCommandModel();
    // With a null command model createCommandPanel never registered this dialog, so there is
    // nothing to remove.
    if (model != null)
      model.removeKCommandModelListener(this);

    super.close();
  }

  /**
   * Returns the insets of the panel containing the buttons.
   * @return the insets.
   */
  protected Insets geButtonPanelInsets()
  {
    // Top 5, left 5, bottom 10, right 5 pixels around the buttons, applied through the BaseBorder
    // in createCommandPanel.
    return new Insets(5, 5, 10, 5);
  }

  /**
   * Returns the visual representation of a menu item.
   * @param menu the menu.
   * @return the button.
   */
  protected KvButton createMenuButton(KvtCommandMenu menu)
  {
  	// A MenuButton is used so that actionPerformed and updateButtons can reach the menu item
  	// behind each button.
  	return new MenuButton(menu.getText(), menu.getIcon(), 34, menu);
  }

  /**
   * Returns the visual representation of a label.
   * @return the label.
   */
  protected KvLabel createMenuLabel()
  {
  	// Placeholder that fills a grid slot for a menu without text.
  	return new KvLabel();
  }

  /**
   * Can run several times, from the constructor, rebuildMenu and command model changes; each run
   * clears the panel and builds it again from the model.
   */
  protected void createCommandPanel()
  {

    KvtCommandModel model = m_controller.getCommandModel();
    if (model != null)
    {

      // Erkennt ob das Commandmenu Menubuttons hat
      // wenn nicht, das ButtonPanel nicht anzeigen
      int c = model.getCommandMenuCount();
      // With no menus the whole button panel is removed from the dialog and nothing else is set
      // up.
      if (c == 0)
      {
        remove(buttonPanel);
        return;
      }
      buttonPanel.removeAll();

      model.addKCommandModelListener(this);

      // Gap between buttons: 0 with the new renderer toolkit, 5 pixels otherwise.
      if (KvtSystem.isNewRendererToolkit())
      {
        buttonPanel.setLayout(new ButtonGrid(0));
      }
      else
      {
        buttonPanel.setLayout(new ButtonGrid(5));
      }
      BaseBorder brd = new BaseBorder();
      brd.setInnerInsets(geButtonPanelInsets());
      buttonPanel.setBorder(brd);

      KvtCommandMenu menu;
      for (int i = 0; i < c; i++)
      {
        menu = model.getCommandMenuAt(i);

        String txt = menu.getText();
        // A menu with null text gets a label instead of a button, keeping its slot in the grid
        // without being clickable.
        if (txt != null)
        {
          KvButton bt = createMenuButton(menu);
          bt.addActionListener(this);

          // The ok and cancel references now point to the new buttons, replacing those from an
          // earlier build.
          if (menu.isOkButton())
          {
            okButton = bt;
          }
          else
          {
            if (menu.isCancelButton())
            {
              cancelButton = bt;
            }
          }
          buttonPanel.add(bt);

        }
        else
        {
        	KvLabel lab = createMenuLabel();
          buttonPanel.add(lab);
        }
      }
    }
  }

  /**
   * <P>
   * Sets the visualization component displaying the value object to this dialog.
   * </P>
   * 
   * @param inDataRenderer
   *          Visual representation of the value object.
   */
  protected void setDataRenderer(KvtVisModelRenderer inDataRenderer)
  {
    try
    {
      // A null renderer only removes the current one and leaves the center empty; errors while
      // removing or binding are logged, not thrown.
      if (m_dataRenderer != null)
      {
        getContent().remove(m_dataRenderer);
      }
      m_dataRenderer = inDataRenderer;

      if (m_dataRenderer == null)
      {
        return;
      }

      m_dataRenderer.setVisModel(m_controller.getVisModel());
      getContent().add(m_dataRenderer, BorderLayout.CENTER);
    }
    catch (Exception ex)
    {
      KvtLogger.error(this, "setDataRenderer", ex);
    }
  }

  public void commandModelChanged()
  {
    // Called by the command model; the panel rebuild is queued as a ChangeEvent instead of running
    // inside the notification.
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.COMMAND_MODEL, null, null));
  }

  public void _commandModelChanged()
  {
    createCommandPanel();
  }

  public void visModelChanged()
  {
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS_MODEL, null, null));
  }
  
  public void _visModelChanged()
  {
    try
    {
      // Rebinds the renderer to the controller's current model, then invalidate and validate force
      // a new layout pass before the repaint.
      if (m_dataRenderer != null)
      {
        m_dataRenderer.setVisModel(m_controller.getVisModel());
        m_dataRenderer.invalidate();
        m_dataRenderer.validate();
        m_dataRenderer.repaint();
      }
      
      // title might be changed
      if (m_controller instanceof KvtDialogControllerInterface){
      	setTitle(((KvtDialogControllerInterface)m_controller).getDialogTitle());
      }
    }
    catch (Exception ex)
    {
      KvtLogger.error(this, "visModelChanged", ex);
    }
  }

  public void visItemChanged(KvtChangedEvent changeEvent)
  {
    // ALL_VIS carries a null item, so run() calls the single-argument _visItemChanged for the
    // whole renderer.
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.ALL_VIS, null, changeEvent));
  }
  
  public void _visItemChanged(KvtChangedEvent event)
  {
    try
    {
      if (m_dataRenderer != null)
      {
        m_dataRenderer.visItemChanged(event);
      }
    }
    catch (Exception ex)
    {
      KvtLogger.error(this, "visItemChanged", ex);
    }
  }
  
  public void visItemChanged(KvtVisItem item, KvtChangedEvent changeEvent)
  {
    // VIS keeps the item, so run() calls the two-argument form and the renderer can update just
    // that item.
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS, item, changeEvent));
  }
  
  public void _visItemChanged(KvtVisItem dataKey, KvtChangedEvent event)
  {
    try
    {
      if (m_dataRenderer != null)
      {
        m_dataRenderer.visItemChanged(dataKey, event);
      }
    }
    catch (Exception ex)
    {
      KvtLogger.error(this, "visItemChanged", ex);
    }
  }

  /**
   * KvtCommandItem.executeCommand auf die von Interface ControllerInterfaces
   * aufgerufen
   */
  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();
    // Only MenuButton sources run a command, and executeCommand is called within this listener
    // call, not queued.
    if (o instanceof MenuButton)
    {
      ((MenuButton) o).item.executeCommand();
    }
  }

  public void commandChanged(int iCmdState)
  {
    // Refreshes every button; iCmdState is not used.
    updateButtons(null, buttonPanel);
  }

  public void commandChanged(KvtCommandItem item, int iCmdState)
  {
    updateButtons(item, buttonPanel);
  }

  /**
   * <P>
   * Closes the dialog of the given controller through the dialog factory.
   * </P>
   * 
   * @param dialogController
   *          Requesting dialog controller.
   */
  public void _closeDialog(KvtDialogControllerInterface dialogController)
  {
    KvtDialogFactory.closeDialog(dialogController);
  }
  
  /**
   * Requests closing of dialog for the given controller.
   * 
   * @param dialog
   *          Requesting dialog controller.
   */
  public void closeDialog(KvtDialogControllerInterface dialog)
  {
    // Queued through Utilities.invokeLater; the queued ChangeEvent then calls _closeDialog, which
    // asks the factory to close.
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.CLOSE_DIALOG, dialog));
  }

  /**
   * Requests opening of new dialog for the given controller.
   * 
   * @param dialog
   *          Controller of the new dialog to open.
   */
  public void openDialog(KvtDialogControllerInterface dialog)
  {
    Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.OPEN_DIALOG, dialog));
  }

  public void _openDialog(KvtDialogControllerInterface dialogController)
  {
    KvtDialogFactory.openDialog(dialogController);
  }

  public void openMask(String controllerKey)
  {
  }

  /**
   * Holds the command item a button was made for; updateButton and actionPerformed read it
   * directly.
   */
  private static class MenuButton extends KvButton
  {
  	private KvtCommandItem item;
  	
  	private MenuButton(String label, Image img, int pos, KvtCommandItem item){
  	  super(label, img, pos);
  	  this.item = item;
  	}
  }
  
  /**
   * Places all children in one row with equal widths and a fixed gap, centered horizontally and
   * stretched to the full inner height. The add and remove hooks do nothing because every call
   * reads the children from the container.
   */
  private static class ButtonGrid implements LayoutManager, Serializable
  {
    // horizontal gap between the buttons
    private int gap;

    private ButtonGrid(int gap)
    {
      this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    /**
     * Width uses the widest preferred child width, at least DEF_DIAG_BUT_W and at most
     * DEF_DIAG_BUT_W_MAX, for each child plus gaps. Example: three children, gap 5, widest 200
     * capped to 150: 3 * (150 + 5) - 5 = 460, plus left and right insets.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension dim;
      synchronized (parent.getTreeLock())
      {
        Insets insets = parent.getInsets();

        int h = DEF_DIAG_BUT_H + insets.top + insets.bottom;

        int maxW = DEF_DIAG_BUT_W;

        for (int i = 0; i < parent.getComponentCount(); i++)
        {
          if (parent.getComponent(i).getPreferredSize().width > maxW)
          {
            maxW = parent.getComponent(i).getPreferredSize().width;
          }
        }
        if (maxW > DEF_DIAG_BUT_W_MAX)
          maxW = DEF_DIAG_BUT_W_MAX;

        int w = parent.getComponentCount() * (maxW + gap) - gap + insets.left + insets.right;

        dim = new Dimension(w, h);
      }
      return dim;
    }

    /**
     * Uses the KvConstants button minimums rather than the children's own sizes.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
      Dimension dim;
      synchronized (parent.getTreeLock())
      {
        Insets insets = parent.getInsets();

        int h = KvConstants.DEF_BUT_H + insets.top + insets.bottom;

        int w = parent.getComponentCount() * (KvConstants.DEF_BUT_MIN_W + gap) - gap + insets.left + insets.right;

        dim = new Dimension(w, h);
      }
      return dim;
    }

    public void layoutContainer(Container parent)
    {
      synchronized (parent.getTreeLock())
      {
        Insets insets = parent.getInsets();

        int count = parent.getComponentCount();
        // An empty panel is left alone, which also keeps the division by count below from dividing
        // by zero.
        if (count == 0)
          return;

        int w = parent.getSize().width - (insets.left + insets.right);
        int h = parent.getSize().height - (insets.top + insets.bottom);

        // Starts from an equal share of the inner width, capped at DEF_DIAG_BUT_W, then grows to
        // the widest preferred child and is capped at DEF_DIAG_BUT_W_MAX. The row can therefore be
        // wider than a narrow panel.
        int bW = Math.min((w - (count - 1) * gap) / count, DEF_DIAG_BUT_W);

        for (int c = 0; c < parent.getComponentCount(); c++)
        {
          int tempW = parent.getComponent(c).getPreferredSize().width;

          if (tempW > bW)
          {
            bW = tempW;
          }
        }

        if (bW > DEF_DIAG_BUT_W_MAX)
          bW = DEF_DIAG_BUT_W_MAX;

        // Centers the row: with w 300, two buttons of 100 and gap 5, left = (300 - 205) / 2 = 47;
        // it goes negative when the row is wider than w.
        int left = (w - (bW * count + (count - 1) * gap)) / 2;

        int x = insets.left + left;

        for (int c = 0; c < parent.getComponentCount(); c++)
        {
          parent.getComponent(c).setBounds(x, insets.top, bW, h);
          x += bW + gap;
        }
      }
    }
  }
  
  /**
   * Runnable carrying one queued notification, with kind choosing the target method in run(). The
   * first constructor serves model and item changes, the second serves open and close requests and
   * leaves item and event null.
   */
  private static class ChangeEvent implements Runnable{

    private static final int COMMAND_MODEL = 0;
    private static final int VIS_MODEL = 1;
    private static final int ALL_VIS = 3;
    private static final int VIS = 4;
    private static final int OPEN_DIALOG = 5;
    private static final int CLOSE_DIALOG = 6;
    private KvtDialog xmldialog;
    private int kind;
    private KvtVisItem item;
    private KvtChangedEvent event;
    private KvtControllerInterface dialog;
    
  private ChangeEvent(KvtDialog xmldialog, int kind, KvtVisItem item, KvtChangedEvent event)
  {
    this.xmldialog = xmldialog;
    this.kind = kind;
    this.item = item;
    this.event = event;
  }
    
  private ChangeEvent(KvtDialog xmldialog, int kind, KvtControllerInterface dialog)
  {
    this.xmldialog = xmldialog;
    this.kind = kind;
    this.dialog = dialog;
  }

  public void run()
  {
    // A kind outside these constants does nothing.
    switch (kind)
      {
        case COMMAND_MODEL: 
          xmldialog._commandModelChanged();
            break;
        case VIS_MODEL: 
          xmldialog._visModelChanged();
            break;
        case ALL_VIS: 
          xmldialog._visItemChanged(event);
            break;
        case VIS: 
          xmldialog._visItemChanged(item, event);
            break;
        case OPEN_DIALOG: 
          xmldialog._openDialog((KvtDialogControllerInterface) dialog);
            break;
        case CLOSE_DIALOG: 
          xmldialog._closeDialog((KvtDialogControllerInterface) dialog);
            break;
      }
  }
  }
}
