package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtDriveDetailsDialogController;
import com.garravan.kemro.kvs.teach.controller.drive.KvtDrive;
import com.garravan.kemro.kvs.teach.controller.drive.KvtDriveData;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KMultikinematicListener;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

/**
 * Controller for the Display of the charts.
 * 
 */
public class KvtChartController extends KvtAbstractXmlController implements
                                                               KvtTeachviewConnectionListener,
                                                               KMultikinematicListener,
                                                               KVariableGroupListener {

  // DataModels of the VisItems
  private KvtChartItemModel  m_chartModel;
  private KvtDefaultListModel  m_comboModel;
  private KvtDriveData         m_driveData;
  /**
   * The selection starts at index 0 until the combo box sets it.
   */
  private KvtSelection         m_comboSelection = new KvtSelection(0);

  // Commands
  private static final String RESET          = "KvtChartController.button.reset";
  private static final String TOGGLE_GRID    = "KvtChartController.button.grid";
  private static final String PAUSE          = "KvtChartController.button.pause";
  private static final String CONTINUE       = "KvtChartController.button.continue";
  private static final String DETAILS        = "KvtChartController.button.details";
  private static final String SHOW_SET_VALS  = "KvtChartController.submenu.showSetVals";
  private static final String HIDE_SET_VALS  = "KvtChartController.submenu.hideSetVals";
  private static final String SHOW_RMS       = "KvtChartController.submenu.showRMS";
  private static final String HIDE_RMS       = "KvtChartController.submenu.hideRMS";
  /**
   * Commands are matched with equalsIgnoreCase, so key spelling differences in case do not matter.
   */
  private static final String SET_INT_PERIOD = "KvtCHartController.submenu.integrationPeriod";
  private static final String SHOW_PEAK      = "KvtChartController.submenu.showPeak";
  private static final String HIDE_PEAK      = "KvtChartController.submenu.hidePeak";
  
  // Keys of the VisItems to get the VisItem by the DataModel
  private static final String MASK_CHART_ITEM = "KvtChartController.mask.drivechart";
  private static final String MASK_INTPERIOD_NUMFIELD = "KvtChartController.mask.intperiod";
  private static final String MASK_MOTORSELECTOR_COMBOBOX = "KvtChartController.mask.MotorSelector";
  
  private KStructVarWrapper m_integrationPeriodWrapper;
  private KVariableGroup m_chartVarGroup;
  private KTcDfl m_dfl;

  
  public Object getData(KvtVisItem _item) {
    // The item key must be non-null; it is converted with toString before comparing.
    if (MASK_MOTORSELECTOR_COMBOBOX.equalsIgnoreCase(_item.getKey().toString()))
      return m_comboSelection;
    else if (MASK_CHART_ITEM.equalsIgnoreCase(_item.getKey().toString()))
      return m_chartModel;
    else if (MASK_INTPERIOD_NUMFIELD.equalsIgnoreCase(_item.getKey().toString())) {
    	// The wrapper only exists after beforeFirstShow has run with an available DFL.
    	return m_integrationPeriodWrapper.getActualValue();
    }
    return super.getData(_item);
  }
  
  /**
   * Creates a new <code>KvtChartController</code> object.
   */
  public KvtChartController() {
    super();
    // Listen to change of connection to update GUI
    KvtSystemCommunicator.addConnectionListener(this);
    registerController();
    // The DFL is captured at construction and again at each connection. If it is null,
    // beforeFirstShow registers no variables.
    m_dfl = KvtSystemCommunicator.getTcDfl();
  }

  
  public void setData(KvtVisItem _item, Object _value) {
    if(MASK_MOTORSELECTOR_COMBOBOX.equalsIgnoreCase(_item.getKey().toString())) {
      // The value must be a KvtSelection. Its index addresses the drive vector, so an index
      // outside it makes elementAt throw.
      m_comboSelection = (KvtSelection) _value;
      final int selIdx = m_comboSelection.getSel();
    
      if (m_driveData == null) {
        // Drive data may have been dropped by a disconnect or kinematic change and is rebuilt
        // here.
        m_driveData = new KvtDriveData(this);
      }
    
      // change model
      m_chartModel = new KvtChartItemModel((KvtDrive) m_driveData.getDrives().elementAt(selIdx));
      // A MODEL event makes the chart pick up the newly created model.
      fireVisItemChanged(MASK_CHART_ITEM, KvtChangedEvent.MODEL);
    } else if(MASK_INTPERIOD_NUMFIELD.equalsIgnoreCase(_item.getKey().toString())) {
    	if(_value != null && _value instanceof Number) {
    		float val = ((Number)_value).floatValue();
    		// Accepted range is 0 to the drive data's maximum, inclusive; other values are
    		// silently ignored, as is every value while a disconnect or kinematic change has dropped
    		// the drive data. The value is set and then written back for saving.
    		if(m_driveData != null && val >= 0.0f && val <= m_driveData.getIntegrationPeriodMax()) {
    	    	// save new Value
    	    	m_integrationPeriodWrapper.setActualValue(_value);
    	    	m_integrationPeriodWrapper.writeBackSaveValue();
    		}
    	}
    }
  }

  /**
   * Executes a command.
   * 
   * @param _commandKey the Key of the command to execute.
   */
  public void executeCommand(String _commandKey) {
    
    if (RESET.equalsIgnoreCase(_commandKey)) {
      // reset charts
      if (m_chartModel != null) {
        m_chartModel.reset();
      }
      if (m_driveData != null) {
        m_driveData.reset();
      }
      fireVisItemChanged(KvtChangedEvent.RANGE);
      
    } else if ((TOGGLE_GRID).equalsIgnoreCase(_commandKey)) {
      // toggle grid on/off
      if (m_chartModel != null) {
        m_chartModel.toggleGrid();
      }
      fireVisItemChanged(KvtChangedEvent.STATE);
      
    } else if ((PAUSE).equalsIgnoreCase(_commandKey)) {
      if (m_driveData != null) {
        // The PAUSE slot is relabelled to CONTINUE. Cyclic updates stop before the paused flag is
        // toggled.
        m_commandModel.setCommandResourceKey(PAUSE, CONTINUE);
        m_driveData.stopCyclicUpdate();
        m_driveData.togglePaused();
      }
      
    } else if ((CONTINUE).equalsIgnoreCase(_commandKey)) {
      if (m_driveData != null) {
        // The label is restored, then updates restart for the currently selected drive.
        m_commandModel.setCommandResourceKey(PAUSE, PAUSE);
        m_driveData.togglePaused();
        m_driveData.startCycliclUpdate(m_comboSelection.getSel());
      }
      
    } else if (SET_INT_PERIOD.equalsIgnoreCase(_commandKey)) {
    	/*
    	 *  reserved for setting integration period - done while setting data
    	 */
      
    } else if ((SHOW_RMS).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(SHOW_RMS, HIDE_RMS);
        m_chartModel.setShowRMS(true);
      }
      
    } else if ((HIDE_RMS).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(SHOW_RMS, SHOW_RMS);
        m_chartModel.setShowRMS(false);
      }
      
    } else if ((SHOW_SET_VALS).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(SHOW_SET_VALS, HIDE_SET_VALS);
        m_chartModel.setShowSetVals(true);
      }
      fireVisItemChanged(KvtChangedEvent.MODEL);
      
    } else if ((HIDE_SET_VALS).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(SHOW_SET_VALS, SHOW_SET_VALS);
        m_chartModel.setShowSetVals(false);
        fireVisItemChanged(KvtChangedEvent.MODEL);
      }
      
    } else if ((SHOW_PEAK).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(HIDE_PEAK, HIDE_PEAK);
        m_chartModel.setShowPeak(true);
        fireVisItemChanged(KvtChangedEvent.MODEL);
      }
      
    } else if ((HIDE_PEAK).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        m_commandModel.setCommandResourceKey(HIDE_PEAK, SHOW_PEAK);
        m_chartModel.setShowPeak(false);
        fireVisItemChanged(KvtChangedEvent.MODEL);
      }
      
    } else if ((DETAILS).equalsIgnoreCase(_commandKey)) {
      if (m_chartModel != null) {
        executeDetailsButton();
      }
    } 
    // Every command, handled here or not, is also passed to the base class.
    super.executeCommand(_commandKey);
  }

  private void executeDetailsButton() {
    // open drive details
    KvtDriveDetailsDialogController cntr = new KvtDriveDetailsDialogController(m_chartModel.getSelectedDrive());
    fireOpenDialog(cntr);        
  }

  /**
   * Returns the Model of the VisItem with the specified Key
   * 
   * @param _item the VisItem to get the DataModel from
   * @return the DataModel or null if no model is available.
   */
  public Object getDataModel(KvtVisItem _item) {
    // create the drive data on first access
    if (m_driveData == null) {
      // Drive data is created on first model request. The selection resets to 0 only when drives
      // exist.
      m_driveData = new KvtDriveData(this);
      // select the first drive if drives are available
      if (m_driveData.isAvailable() && m_driveData.getDrives() != null && m_driveData.getDrives().size() > 0) {
        m_comboSelection = new KvtSelection(0);
      }
    }
    
    if (_item instanceof KvtComboBoxVisItem) {
      if (m_comboModel == null) {
        // The combo model is built once. Disconnect and kinematic changes null it so it is rebuilt
        // from fresh drives.
        m_comboModel = new KvtDefaultListModel(m_driveData.getDrives());
      }
      return m_comboModel;
    } else if (_item instanceof KvtChartVisItem) {
      if (m_driveData != null && m_driveData.isAvailable()) {
        // Each request builds a new chart model for the selected drive and tells the drive data
        // which drive is selected.
        m_chartModel = new KvtChartItemModel((KvtDrive)m_driveData.getDrives().elementAt(m_comboSelection.getSel()));
        m_driveData.setSelectedDrive(m_comboSelection.getSel());
      } else {
    	  // No chart model is given while drive data is unavailable.
    	  return null;
      }
      return m_chartModel;
    }
    
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#onHideMask()
   */
  public void onHideMask() {
    super.onHideMask();
    // Assumes beforeFirstShow created the variable group.
    m_chartVarGroup.deactivate();
    if (m_driveData != null) {
      m_driveData.stopCyclicUpdate();
    }
  }
  
  public void beforeFirstShow() {
    // register with dfl
    if(m_dfl != null) {
      m_dfl.structure.addMultikinematikListener(this);
      // Adding the integration-period variable to the group makes changed() fire for it while the
      // group is active.
      m_integrationPeriodWrapper = m_dfl.variable.createKStructVarWrapper(KvtDriveData.getIntegrationPeriodPath()); 
      m_chartVarGroup = m_dfl.variable.createVariableGroup("Chart Variable Group");
      m_chartVarGroup.add(m_integrationPeriodWrapper);
      m_chartVarGroup.addListener(this);
    }
    super.getVisModel().getVisItem(MASK_INTPERIOD_NUMFIELD);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#onShowMask()
   */
  public void onShowMask() {
    super.onShowMask();
    // The group is active only while the mask is shown; it is deactivated on hide and disconnect.
    m_chartVarGroup.activate();
    this.fireVisModelChanged();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewConnected()
   */
  public void teachviewConnected() {
    // After a change of the controller the chart's group is made anew on its teach control; before
    // the first show beforeFirstShow makes it on the teach control taken here
    m_dfl = KvtSystemCommunicator.getTcDfl();
    if (m_chartVarGroup != null) {
      beforeFirstShow();
    }
    // A model change makes the view call getDataModel again, which rebuilds the drive data.
    if (this.isVisible()) {
      // drive data available with the instantiation of KvtDriveData
      fireVisModelChanged();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewDisconnected
   * ()
   */
  public void teachviewDisconnected() {
    // Guarded because a disconnect can arrive before beforeFirstShow created the group.
    if(m_chartVarGroup != null) {
  	  m_chartVarGroup.deactivate();
    }
    if (m_driveData != null) {
      m_driveData.stopCyclicUpdate();
      for (int i = 0; i < m_driveData.getDrives().size(); i++) {
        ((KvtDrive) m_driveData.getDrives().elementAt(i)).deactivate();
      }
    }
    // Clearing all three forces getDataModel to rebuild everything on the next access.
    m_chartModel = null;
    m_comboModel = null;
    m_driveData = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.teach.dfl.structural.KMultikinematicListener#kinematikChanged()
   */
  public void kinematikChanged() {
    // invalidate model, because it is outdated
	m_chartModel = null;
	m_comboModel = null;
	// Cyclic updates are stopped before the reference is dropped, so the old drive data does not
	// keep polling.
	if (m_driveData != null) {
	  m_driveData.stopCyclicUpdate();
	}
	m_driveData = null;
    if (this.isVisible()) {
      // drive data available with the instantiation of KvtDriveData
      fireVisModelChanged();
    }
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.teach.dfl.value.KVariableGroupListener#allActualValuesUpdated()
   */
  public void allActualValuesUpdated() {
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.teach.dfl.value.KVariableGroupListener#changed(com.garravan.kemro.teach.dfl.value.KStructVarWrapper)
   */
  public void changed(KStructVarWrapper var) {
    // Only the integration-period variable refreshes the number field; other group variables are
    // ignored.
    if(var.equals(m_integrationPeriodWrapper)) {
        fireVisItemChanged(MASK_INTPERIOD_NUMFIELD, KvtChangedEvent.VALUE);
      }
  }
}
