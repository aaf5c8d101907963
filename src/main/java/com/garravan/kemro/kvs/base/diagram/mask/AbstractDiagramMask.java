/*
 * Base for a diagram screen that, on first display, creates a data recorder, a text resource, the
 * widgets and the controllers, and then wires them together. Subclasses supply each piece through
 * the abstract create methods. onFirstShow calls them in a fixed order because each step reads
 * fields set by an earlier one. A missing recorder does not stop setup: the screen is still built,
 * recorder listeners are skipped, all menus are locked and an error dialog is shown.
 */
package com.garravan.kemro.kvs.base.diagram.mask;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.widget.AbstractLegendController;
import com.garravan.kemro.kvs.base.chart.widget.AbstractRecorderConfigController;
import com.garravan.kemro.kvs.base.diagram.util.ICommandControl;
import com.garravan.kemro.kvs.base.diagram.util.MaskResource;
import com.garravan.kemro.kvs.base.diagram.view.IViewController;
import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;

public abstract class AbstractDiagramMask extends KvsMask
{
  protected KvsChartLegendPane m_legendPane;
  protected StatePanel m_statePanel;
  protected AbstractLegendController m_legendController;
  protected ICommandControl m_menuController;
  protected KvPanel m_viewPanel;
  protected MenuBarInterface m_menuBar;
  protected String m_maskTxFile;
  /**
   * Stays null when createRecorder throws RecorderNotFoundException, and initController and
   * onFirstShow both check for that.
   */
  protected IDataRecorder m_mainRecorder;
  protected MaskResource m_resource;
  protected IViewController m_viewController;
  protected AbstractRecorderConfigController m_configController;
  /**
   * Passed to MenuBuilder in buildGUI to pick the menu bar to build.
   */
  protected String m_menuName;

  /**
   * Constructor.
   * @param txFileName The filename of the resource to be used.
   * @param menuName The name of the menu to be built.
   * @param stdIconName The name of the icon display if the mask is iconified.
   */
  public AbstractDiagramMask(String txFileName, String menuName,
      String stdIconName)
  {
    super();
    // Only the file name is kept here; the resource itself is created from it later, in
    // onFirstShow.
    m_maskTxFile = txFileName;
    setStdIconName(stdIconName);
    m_menuName = menuName;
  }

  protected abstract IDataRecorder createRecorder()
      throws RecorderNotFoundException;

  protected abstract KvsChartLegendPane createLegendPane();

  protected abstract StatePanel createStatePanel();

  /**
   * Needs buildGUI to have run first, because it reads the legend pane, menu bar and view
   * controller set there. The config controller is created first because the legend controller
   * takes it as an argument.
   */
  protected void initController()
  {
    m_configController = createRecorderConfigController(m_resource,
        m_mainRecorder);

    m_legendController = createLegendController(m_legendPane, m_configController,
        m_resource);
    m_menuController = createMenuController(m_menuBar, m_resource);
    // The menu controller binds menu commands to the view and config controllers and receives the
    // recorder, which may be null.
    m_menuController.registerViewController(m_viewController);
    m_menuController.registerConfigController(m_configController);
    m_menuController.setRecorder(m_mainRecorder);

    m_viewController.setLegendPane(m_legendPane);
    m_viewController.setStatePane(m_statePanel);
    m_viewController.setMenuController(m_menuController);


    // register listener
    if (m_mainRecorder != null)
    {
      m_mainRecorder.addRecorderConfigListener(m_legendController);
      m_mainRecorder.addRecorderStateListener(m_menuController);
      m_mainRecorder.addRecorderStateListener(m_configController);
    }
  }

  protected abstract MaskResource createResource(String rsrcFileName);

  protected abstract AbstractRecorderConfigController createRecorderConfigController(
      MaskResource resource, IDataRecorder mainRecorder);

  protected abstract AbstractLegendController createLegendController(
      KvsChartLegendPane legendPane,
      AbstractRecorderConfigController configController, MaskResource resource);

  protected abstract ICommandControl createMenuController(
      MenuBarInterface menuBar, MaskResource resource);

  protected abstract IViewController createViewController(
      IDataRecorder mainRecorder, MaskResource resource);

  /**
   * Puts the state panel on top, the view in the centre, and the legend with the menu bar below it
   * at the bottom. It must run after m_resource and m_mainRecorder are set, because
   * createViewController receives both.
   */
  private void buildGUI()
  {
    Container viewLegend = new KvPanel(new BorderLayout());
    m_legendPane = createLegendPane();
    viewLegend.add(m_legendPane, BorderLayout.CENTER);

    m_menuBar = MenuBuilder.getInstance().buildMenu(m_menuName);
    viewLegend.add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

    m_statePanel = createStatePanel();
    add(m_statePanel, BorderLayout.NORTH);

    m_viewController = createViewController(m_mainRecorder, m_resource);
    add(m_viewController.getView(), BorderLayout.CENTER);

    add(viewLegend, BorderLayout.SOUTH);
  }

  /**
   * Builds the whole screen. A RecorderNotFoundException is caught and its message remembered, so
   * the rest of the screen is still built before the error is reported.
   */
  public void onFirstShow() throws Exception
  {
    super.onFirstShow();
    boolean isRecErr = false;
    String strRecError = null;
    try
    {
      m_mainRecorder = createRecorder();
    } catch (RecorderNotFoundException e)
    {
      isRecErr = true;
      strRecError = e.getMessage();
    }

    m_resource = createResource(m_maskTxFile);
    buildGUI();
    initController();

    // check stored data
    int dataSize = m_mainRecorder != null
        ? m_mainRecorder.getRecordedDataConfig(null).getSize() : 0;
    m_menuController.enableCommand(dataSize > 0, "cmdActivatet");

  //register for language-changed events 
  LanguageManager.sharedInstance().addLanguageChangedListener(m_viewController);

  //register for unit-changed events 
  HmiVariableService.getService().addUnitChangedListener(m_viewController);

    // The menu bar and state panel also follow language changes, so their texts are re-read from
    // the resource.
    LanguageManager.sharedInstance().addLanguageChangedListener(m_menuBar);
    LanguageManager.sharedInstance().addLanguageChangedListener(m_statePanel);
    // Locking comes after the enableCommand call above, so it also disables cmdActivatet. The
    // dialog title is read from the resource key recorderErrorTitle.
    if (isRecErr)
    {
      m_menuController.lockAllMenus();
      KvMessageDialog.showErrorMessage(strRecError, m_resource
          .getText("recorderErrorTitle"), false, null);
    }
  }

}
