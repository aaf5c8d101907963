/*
 * Exposes one drive's motor characteristics, actual RPM values and axis maxima to a chart, and can
 * clear the drive's recorded actual and set values. The peak, set-value and RMS flags are static,
 * so setting them on one model changes them for every instance. The grid flag belongs to each
 * instance.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.controller.drive.KvtDrive;
import com.garravan.kemro.kvs.teach.controller.drive.KvtMotorData;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;

/**
 * Model for a KvtChartVisItem. This model is meant to
 * contain the drive on whose data the chart is supposed to work.
 *
 */
public class KvtChartItemModel extends KvtDefaultListModel
{
	private KvtDrive m_selectedDrive;
	private boolean m_drawGrid = true;
	/**
	 * Since this flag is static, setShowPeak on any chart model switches the axis maxima of all
	 * chart models.
	 */
	private static boolean m_showPeak = true;
	private static boolean m_showSetVals = false;
	private static boolean m_showRMS = false;

	public KvtChartItemModel(KvtDrive _selectedMotor)
	{
		m_selectedDrive = _selectedMotor;
	}

	public KvtDrive getSelectedDrive()
	{
		return m_selectedDrive;
	}

	/**
	 * A null drive passed to the constructor makes this method, and every other method that reads
	 * the drive, throw NullPointerException.
	 */
	public KvtMotorData getCharacteristics()
	{
		return m_selectedDrive.getCharacteristics();
	}

	public float[] getActVals()
	{
		return m_selectedDrive.getActualRpmAbs();
	}

	public void reset()
	{
		m_selectedDrive.clearActVals();
		m_selectedDrive.clearSetVals();
	}

	/**
	 * The X axis uses the peak RPM while peak display is on, and the continuous RPM otherwise;
	 * getMaxValueY follows the same rule for torque.
	 */
	public double getMaxValueX()
	{
		if (m_showPeak)
			return m_selectedDrive.getMaxPeakRPM();
		else
			return m_selectedDrive.getMaxContRPM();
	}

	public double getMaxValueY()
	{
		if (m_showPeak)
			return m_selectedDrive.getMaxPeakTorque();
		else
			return m_selectedDrive.getMaxContTorque();
	}

	public void toggleGrid()
	{
		m_drawGrid = !m_drawGrid;
	}

	public boolean getDrawGrid()
	{
		return m_drawGrid;
	}
	
	public void setShowPeak(boolean _doShow)
	{
		m_showPeak = _doShow;
	}

	public boolean shouldShowPeak()
	{
		return m_showPeak;
	}
	
	public void setShowSetVals(boolean _doShow)
	{
		m_showSetVals = _doShow;
	}

	public boolean shouldShowSetVals()
	{
		return m_showSetVals;
	}

	public boolean shouldShowRMS()
	{
		return m_showRMS;
	}	
	
	public void setShowRMS(boolean _doShow)
	{
		m_showRMS = _doShow;
	}
}
