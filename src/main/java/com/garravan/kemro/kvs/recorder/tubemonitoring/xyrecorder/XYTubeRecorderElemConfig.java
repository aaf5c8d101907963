package com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.tubemonitoring.AbstractTubeRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.variable.XYRecorderElemVarId;
import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

/**
 * Config for an XY tube element. Y uses the inherited scale, colour and variable attributes; X
 * keeps its own scale, delta and lazily resolved variable.
 */
public class XYTubeRecorderElemConfig extends AbstractTubeRecorderElemConfig
{
	protected KVariable	m_xVariable;

	protected double	m_deltaX;
	protected double	m_upperXScale;
	protected double	m_lowerXScale;

	public XYTubeRecorderElemConfig(ApSvData newXYElem)
	{
		// The id is built from both X and Y ids. Colour and the main scale come from the Y data
		// only.
		super(new XYRecorderElemVarId(newXYElem.getXSvData().getSvId(), newXYElem.getYSvData().getSvId()));
		m_color = newXYElem.getYSvData().getColor();

		m_lowerScale = newXYElem.getYSvData().getLowerScale();
		m_upperScale = newXYElem.getYSvData().getUpperScale();
		m_lowerXScale = newXYElem.getXSvData().getLowerScale();
		m_upperXScale = newXYElem.getXSvData().getUpperScale();
		m_deltaX = newXYElem.getDelta();
	}

	/**
	 * Constructor for XYTubeRecorderElemConfig
	 * 
	 * @param id
	 *            the id of the visualization element
	 */
	public XYTubeRecorderElemConfig(XYRecorderElemVarId id)
	{
		super(id);
	}

	public void assignDataFrom(IRecorderElemConfig newInfo)
	{
		super.assignDataFrom(newInfo);
		// X scales and deltaX are copied only when the source is of this type. Other configs leave
		// them unchanged.
		if (newInfo instanceof XYTubeRecorderElemConfig)
		{
			m_deltaX = ((XYTubeRecorderElemConfig) newInfo).m_deltaX;
			m_lowerScale = ((XYTubeRecorderElemConfig) newInfo).m_lowerScale;
			m_upperScale = ((XYTubeRecorderElemConfig) newInfo).m_upperScale;
			m_lowerXScale = ((XYTubeRecorderElemConfig) newInfo).m_lowerXScale;
			m_upperXScale = ((XYTubeRecorderElemConfig) newInfo).m_upperXScale;
		}
	}

	/**
	 * @param obj
	 *            to compare with
	 * @return <code>true</code> if object is the same as the obj argument; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		else if (obj == this)
		{
			return true;
		}
		if (obj instanceof XYTubeRecorderElemConfig)
		{
			XYTubeRecorderElemConfig other = (XYTubeRecorderElemConfig) obj;
			// X scales and deltaX are compared with ==, so a NaN in any of them makes the configs
			// unequal.
			return (super.equals(obj) && (other.m_lowerXScale == m_lowerXScale) && (other.m_upperXScale == m_upperXScale) && (other.m_deltaX == m_deltaX));
		}
		return false;
	}

	public int hashCode()
	{
		// Uses only the inherited hash. This stays consistent because equality here also requires
		// super.equals().
		return super.hashCode();
	}

	public double getLowerXScale()
	{
		return m_lowerXScale;
	}

	public void setLowerXScale(double scale)
	{
		m_lowerXScale = scale;
	}

	/**
	 * Returns deltaX
	 * 
	 * @return deltaX
	 */
	public double getDeltaX()
	{
		return m_deltaX;
	}

	/**
	 * Sets deltaX
	 * 
	 * @param deltaX
	 *            deltaX
	 */
	public void setDeltaX(double deltaX)
	{
		m_deltaX = deltaX;
	}

	/**
	 * Returns upperXScale
	 * 
	 * @return upperXScale
	 */
	public double getUpperXScale()
	{
		return m_upperXScale;
	}

	/**
	 * Sets upperXScale
	 * 
	 * @param upperXScale
	 *            upperXScale
	 */
	public void setUpperXScale(double upperXScale)
	{
		m_upperXScale = upperXScale;
	}

	/**
	 * Method for setting the upper scale for this line.<br>
	 * 
	 * @param upperScale
	 *            The upper scale value for this line.
	 */
	public void setUpperScale(double upperScale)
	{
		super.setUpperScale(upperScale);
	}

	/**
	 * Method for getting the format attribute.<br>
	 * 
	 * @return the KFormat-attribute
	 */
	public KFormat getXFormat()
	{
		return ((KFormat) getXVariableAttrib(0));
	}

	/**
	 * Method for getting a given attribute from the Variable
	 * 
	 * @param type
	 *            The type of attribute to get: 0 format, 1 long text, 2 short text, 3 unit, 4 name.
	 * @return the attribute Object
	 */
	protected Object getXVariableAttrib(int type)
	{
		Object attrib = null;
		// The X variable is resolved once and cached. When the lookup fails it is logged at debug
		// level, stays null and is tried again on the next call.
		if (m_xVariable == null)
		{
			try
			{
				HmiVariableService service = HmiVariableService.getService();
				m_xVariable = service.getVariable(service.getVarName(((XYRecorderElemVarId) m_id).getXId()));
			}
			catch (NetworkException nEx)
			{
				Category.getInstance(getClass().getName()).debug(
						((XYRecorderElemVarId) m_id).getXId() + " -  getXVariableAttrib " + type, nEx);
			}
			catch (IOException ie)
			{
				Category.getInstance(getClass().getName()).debug(
						((XYRecorderElemVarId) m_id).getXId() + " -  getXVariableAttrib " + type, ie);
			}
			catch (VartypeException tEx)
			{
				Category.getInstance(getClass().getName()).debug(
						((XYRecorderElemVarId) m_id).getXId() + " -  getXVariableAttrib " + type, tEx);
			}
			catch (VarNotExistException e)
			{
				Category.getInstance(getClass().getName()).debug(
						((XYRecorderElemVarId) m_id).getXId() + " -  getXVariableAttrib " + type, e);
			}
		}
		if (m_xVariable == null)
		{
			return attrib;
		}
		// Codes: 0 format, 1 long text, 2 short text, 3 unit, 4 name. Any other code returns null.
		switch (type)
		{
			case 0:
				attrib = m_xVariable.getFormat();
				break;
			case 1:
				attrib = m_xVariable.getLangText();
				break;
			case 2:
				attrib = m_xVariable.getKurzText();
				break;
			case 3:
				attrib = m_xVariable.getUnit();
				break;
			case 4:
				attrib = m_xVariable.getName();
				break;
		}
		return attrib;
	}

	/**
	 * Method for getting the long description attribute.<br>
	 * 
	 * @return the long description
	 */
	public String getXLongDescription()
	{
		return ((String) getXVariableAttrib(1));
	}

	/**
	 * Method for getting the short description attribute.<br>
	 * 
	 * @return the short description
	 */
	public String getXShortDescription()
	{
		return ((String) getXVariableAttrib(2));
	}

	/**
	 * Method for getting the unit-attribute.<br>
	 * 
	 * @return the unit-id
	 */
	public KUnit getXUnit()
	{
		return ((KUnit) getXVariableAttrib(3));
	}

	/**
	 * Method for getting the text id.<br>
	 * 
	 * @return the text id
	 */
	public String getTextId()
	{
		// Builds "yName|xName". FormatBinary splits this at '|' on import, so names must not move
		// the separator.
		return ((String) getVariableAttrib(4, ((XYRecorderElemVarId) m_id).getId())) + '|' + ((String) getXVariableAttrib(4));
	}

	/**
	 * Returns the format of the y variable.
	 */
	public KFormat getFormat()
	{
		// The Y accessors look up attributes through getId() of the id, while the X accessors use
		// getXId().
		return ((KFormat) getVariableAttrib(0, ((XYRecorderElemVarId) m_id).getId()));
	}

	/**
	 * Returns the long description of the y variable.
	 */
	public String getLongDescription()
	{
		return ((String) getVariableAttrib(1, ((XYRecorderElemVarId) m_id).getId()));
	}

	/**
	 * Returns the short description of the y variable.
	 */
	public String getShortDescription()
	{
		return ((String) getVariableAttrib(2, ((XYRecorderElemVarId) m_id).getId()));
	}

	/**
	 * Returns the unit of the y variable.
	 */
	public KUnit getUnit()
	{
		return ((KUnit) getVariableAttrib(3, ((XYRecorderElemVarId) m_id).getId()));
	}
}
