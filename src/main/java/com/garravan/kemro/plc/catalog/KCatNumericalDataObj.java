package com.garravan.kemro.plc.catalog;

/**
 * Base of the numerical endpoints (integer, float and double channels). Besides value and force
 * value, which the subclasses keep in their own type, a numerical channel has an error state, a
 * unit (one of the UNIT_ codes) and a scale, the power of ten of the unit the value is given in
 * (-3 milli, 3 kilo).
 */
public abstract class KCatNumericalDataObj extends KCatEndpoint
{
	/** unit codes of the catalog; a value without unit is a plain number */
	public static final int UNIT_NUMBER = 0;
	public static final int UNIT_ACCELERATION = 1;
	public static final int UNIT_CURRENT = 2;
	public static final int UNIT_DISTANCE = 3;
	public static final int UNIT_PERCENT = 4;
	public static final int UNIT_POWER = 5;
	public static final int UNIT_PRESSURE = 6;
	public static final int UNIT_TEMTERATURE = 7;
	public static final int UNIT_TIME = 8;
	public static final int UNIT_TORQUE = 9;
	public static final int UNIT_VELOCITY = 10;
	public static final int UNIT_VOLTAGE = 11;

	protected byte m_errorState;
	protected int m_unit;
	protected byte m_scale;

	protected KCatNumericalDataObj()
	{
	}

	public int getErrorState()
	{
		return m_errorState;
	}

	public int getUnit()
	{
		return m_unit;
	}

	public int getScale()
	{
		return m_scale;
	}

	/**
	 * Compares the error state, unit and scale besides the endpoint fields.
	 */
	public boolean compareTo(KCatBaseObj example)
	{
		if (example instanceof KCatNumericalDataObj)
		{
			KCatNumericalDataObj other = (KCatNumericalDataObj) example;
			return super.compareTo(example)
				&& (m_errorState == other.m_errorState)
				&& (m_unit == other.m_unit)
				&& (m_scale == other.m_scale);
		}
		return super.compareTo(example);
	}

	public String print()
	{
		return super.print() + "\nerrorState: " + m_errorState + "\nunit: " + m_unit + "\nscale: " + m_scale;
	}
}
