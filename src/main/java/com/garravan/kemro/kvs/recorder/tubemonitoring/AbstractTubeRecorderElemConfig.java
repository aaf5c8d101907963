/*
 * Holds the shared settings of one tube-monitoring recorder element: colour, Y scale, lower and
 * upper Y, X and relative tolerances, and flags for visibility, reference curve, trend and
 * absolute monitoring. It also holds an action number, a trend buffer size and a selection flag.
 * Subclasses supply the X scale and the text, unit and format lookups, and can fill those from a
 * PLC variable through getVariableAttrib, which resolves the variable once and caches it in
 * m_variable. assignDataFrom copies the settings fields but not the id or cached variable, equals
 * compares the settings and the id, and hashCode uses only the id.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Color;
import java.io.IOException;

public abstract class AbstractTubeRecorderElemConfig implements ITubeRecorderElemConfig {

	/**
	 * Attribute codes passed as attribType to getVariableAttrib; each one selects a single
	 * KVariable getter in its switch, and any other value makes that method return null.
	 */
	protected static final int FORMAT = 0;
	protected static final int LONG_TEXT = 1;
	protected static final int SHORT_TEXT = 2;
	protected static final int UNIT = 3;
	protected static final int NAME = 4;

	/**
	 * Starts as white; equals dereferences the other object's colour, so it must not be set to
	 * null while instances are compared.
	 */
	protected Color                 m_color = Color.white;
	protected double                m_lowerScale;
	protected double                m_upperScale;
	protected double                m_lowerYTol;
	protected double                m_upperYTol;
	protected double                m_lowerXTol;
	protected double                m_upperXTol;
	protected boolean               m_visible;
	protected boolean               m_refCurveAvailable;
	protected boolean               m_trendActive;
	protected boolean               m_absolutMonitoring;
	protected double                m_lowerRelTol;
	protected double                m_upperRelTol;
	/**
	 * Identity of the element, set only by the constructor; assignDataFrom does not copy it, and
	 * it is the sole input to hashCode.
	 */
	protected IRecorderElemId       m_id;
	private int m_actionNr;
	/**
	 * Cached PLC variable filled lazily by getVariableAttrib; it stays null while resolution
	 * fails, so each later call tries the lookup again.
	 */
	protected KVariable m_variable;
	/**
	 * Defaults to one entry and is changed only by setTrendBufferSize or assignDataFrom.
	 */
	private int m_trendSize = 1;
	private boolean m_selected = false;

	/**
	 * Only the id is set here; all other settings keep their defaults (white, zero tolerances and
	 * scales, false flags, trend size 1) until setters or assignDataFrom change them.
	 */
	protected AbstractTubeRecorderElemConfig(IRecorderElemId id) {
		m_id = id;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecorderElemConfig#getId()
	 */
	public IRecorderElemId getId() {
		return m_id;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getColor()
	 */
	public Color getColor() {
		return m_color;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getLowerScale()
	 */
	public double getLowerScale() {
		return m_lowerScale;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getUpperScale()
	 */
	public double getUpperScale() {
		return m_upperScale;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#assignDataFrom(IRecorderElemConfig )
	 */
	public void assignDataFrom(IRecorderElemConfig data) {
		// Copies settings only from another instance of this hierarchy; any other config type, or
		// null, leaves this object unchanged because instanceof is false. The id and cached
		// variable are not copied, so the target keeps its own identity and its own PLC lookup.
		if (data instanceof AbstractTubeRecorderElemConfig) {
			AbstractTubeRecorderElemConfig source =
				(AbstractTubeRecorderElemConfig) data;
			this.m_color = source.m_color;
			this.m_lowerScale = source.m_lowerScale;
			this.m_upperScale = source.m_upperScale;
			this.m_absolutMonitoring = source.m_absolutMonitoring;
			this.m_refCurveAvailable = source.m_refCurveAvailable;
			this.m_trendActive = source.m_trendActive;
			this.m_visible = source.m_visible;
			this.m_actionNr = source.m_actionNr;

			this.m_lowerRelTol = source.m_lowerRelTol;
			this.m_lowerXTol = source.m_lowerXTol;
			this.m_lowerYTol = source.m_lowerYTol;
			this.m_upperRelTol = source.m_upperRelTol;
			this.m_upperXTol = source.m_upperXTol;
			this.m_upperYTol = source.m_upperYTol;
			this.m_trendSize = source.m_trendSize;
			this.m_selected = source.m_selected;
		}
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field as-is, so the copy shares the same Color, id and cached
		// KVariable references with this object.
		return super.clone();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o == this) {
			return true;
		} else if (o instanceof AbstractTubeRecorderElemConfig) {
			AbstractTubeRecorderElemConfig comp = (AbstractTubeRecorderElemConfig) o;
			// Compares id, colour and every settings field but ignores the cached variable.
			// Doubles are compared with ==, so 0.0 and -0.0 count as equal, while a NaN tolerance
			// never matches even itself.
			return (
				comp.m_color.equals(this.m_color)
					&& comp.m_id.equals(this.m_id)
					&& comp.m_lowerScale == this.m_lowerScale
					&& comp.m_upperScale == this.m_upperScale
					&& comp.m_absolutMonitoring == this.m_absolutMonitoring
					&& comp.m_refCurveAvailable == this.m_refCurveAvailable
					&& comp.m_trendActive == this.m_trendActive
					&& comp.m_visible == this.m_visible
					&& comp.m_actionNr == this.m_actionNr 
						
					&& comp.m_lowerRelTol == this.m_lowerRelTol
					&& comp.m_lowerXTol == this.m_lowerXTol
					&& comp.m_lowerYTol == this.m_lowerYTol
					&& comp.m_upperRelTol == this.m_upperRelTol
					&& comp.m_upperXTol == this.m_upperXTol
					&& comp.m_upperYTol == this.m_upperYTol
					&& comp.m_trendSize == this.m_trendSize 
					&& comp.m_selected == this.m_selected);
		} else {
			return false;
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes only the id, which equals also requires to match, so two equal objects always get
		// the same hash; a null id hashes to 0.
		return (m_id == null) ? 0 : m_id.hashCode();
	}

	/**
	 * Returns one attribute of the PLC variable behind the given SvId, or null when the variable
	 * cannot be resolved or attribType is not one of the codes above. The SvId is used only until
	 * resolution first succeeds; afterwards the cached variable is returned from whatever id is
	 * passed.
	 */
	protected Object getVariableAttrib(int attribType, SvId id) {

		Object result = null;
		if (m_variable == null) {

			// Network, I/O, type and missing-variable failures are handled alike: each is logged
			// at debug level with the id and attribute code, m_variable stays null and the method
			// returns null below.
			try {
				HmiVariableService service = HmiVariableService.getService();

				// Resolution takes two steps: the SvId is mapped to a variable name, then the name
				// to a KVariable.
				String varName = service.getVarName(id);
				m_variable = service.getVariable(varName);
			} catch (NetworkException e) {
				Category.getInstance(this.getClass().getName()).debug(
					id
						+ " -  getVariableAttrib "
						+ attribType,
					e);
			} catch (IOException e) {
				Category.getInstance(this.getClass().getName()).debug(
					id
						+ " -  getVariableAttrib "
						+ attribType,
					e);
			}catch (VartypeException e) {
				Category.getInstance(this.getClass().getName()).debug(
					id
						+ " -  getVariableAttrib "
						+ attribType,
					e);
			}catch (VarNotExistException e) {
				Category.getInstance(this.getClass().getName()).debug(
					id
						+ " -  getVariableAttrib "
						+ attribType,
					e);
			}
		}

		// variable could not be resolved
		if (m_variable == null) {
			return null;
		}

		// The result is typed as Object, so the caller must cast it; for example, UNIT yields the
		// KUnit from getUnit and FORMAT the KFormat from getFormat.
		switch (attribType) {
			case NAME :
				result = m_variable.getName();
				break;
			case LONG_TEXT :
				result = m_variable.getLangText();
				break;
			case SHORT_TEXT :
				result = m_variable.getKurzText();
				break;
			case UNIT :
				result = m_variable.getUnit();
				break;
			case FORMAT :
				result = m_variable.getFormat();
				break;
			default :
				break;
		}
		return result;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getLowerYTol()
	 */
	public double getLowerYTol() {
		return m_lowerYTol;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getUpperYTol()
	 */
	public double getUpperYTol() {
		return m_upperYTol;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getLowerXTol()
	 */
	public double getLowerXTol() {
		return m_lowerXTol;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getUpperXTol()
	 */
	public double getUpperXTol() {
		return m_upperXTol;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#isVisible()
	 */
	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean b) {
		m_visible = b;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#isRefCurveAvailable()
	 */
	public boolean isRefCurveAvailable() {
		return m_refCurveAvailable;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setRefCurveAvailable(boolean)
	 */
	public void setRefCurveAvailable(boolean b) {
		m_refCurveAvailable = b;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#isTrendActive()
	 */
	public boolean isTrendActive() {
		return m_trendActive;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setTrendActive(boolean)
	 */
	public void setTrendActive(boolean b) {
		m_trendActive = b;

	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#isAbsolutMonitoring()
	 */
	public boolean isAbsolutMonitoring() {
		return m_absolutMonitoring;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setAbsolutMonitoring(boolean)
	 */
	public void setAbsolutMonitoring(boolean b) {
		m_absolutMonitoring = b;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getUpperXScale()
	 */
	public abstract double getUpperXScale();
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getLowerXScale()
	 */
	public abstract double getLowerXScale();
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setUpperXScale(double)
	 */
	public abstract void setUpperXScale(double d);
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setLowerXScale(double)
	 */
	public abstract void setLowerXScale(double d);
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setColor(java.awt.Color)
	 */
	public void setColor(Color color) {
		m_color = color;		
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setLowerYTol(double)
	 */
	public void setLowerYTol(double d) {
		// Tolerance and scale setters store values as given; nothing here checks that a lower
		// value stays below its upper counterpart.
		m_lowerYTol = d;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setUpperYTol(double)
	 */
	public void setUpperYTol(double d) {
		m_upperYTol = d;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setLowerXTol(double)
	 */
	public void setLowerXTol(double d) {
		m_lowerXTol = d;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setUpperXTol(double)
	 */
	public void setUpperXTol(double d) {
		m_upperXTol = d;
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getTextId()
	 */
	public abstract String getTextId();
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getUnit()
	 */
	public abstract KUnit getUnit();
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getFormat()
	 */
	public abstract KFormat getFormat();
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getShortDescription()
	 */
	public abstract String getShortDescription();
	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getLongDescription()
	 */
	public abstract String getLongDescription();
	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getLowerRelTol()
	 */
	public double getLowerRelTol() {
		return m_lowerRelTol;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getUpperRelTol()
	 */
	public double getUpperRelTol() {
		return m_upperRelTol;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setLowerRelTol(double)
	 */
	public void setLowerRelTol(double d) {
		m_lowerRelTol = d;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setUpperRelTol(double)
	 */
	public void setUpperRelTol(double d) {
		m_upperRelTol = d;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#setLowerScale(double)
	 */
	public void setLowerScale(double d) {
		m_lowerScale = d;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#setUpperScale(double)
	 */
	public void setUpperScale(double d) {
		m_upperScale = d;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#getTrendBufferSize()
	 */
	public int getTrendBufferSize() {
		return m_trendSize;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.tubemonitoring.ITubeRecorderElemConfig#setTrendBufferSize(int)
	 */
	public void setTrendBufferSize(int i) {
		// Stored as given; zero or negative sizes are accepted here without a check.
		m_trendSize = i;
	}
	
}
