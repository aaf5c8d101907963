/*
 * Number formats for I/O monitor values, each with integer and fraction digit counts, a
 * multiplicator applied before formatting, a unit label and an optional plausibility range string.
 * getUnit chooses the format for an endpoint. Data endpoint type codes get fixed formats; other
 * items get a cell of a lazily built table, with the row chosen by the item's unit and the column
 * by its scale. The same instances are returned to every caller. transformToIso and
 * transformFromIso undo and apply the multiplicator for values entered or shown.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.variable.DecimalFormat2;

public class IOMonUnit extends DecimalFormat2
{
    /**
     * Scaling factor; only values above 0 take effect, so the default 0 or a negative value leaves
     * numbers unchanged. Every format built in this file uses 1.
     */
    private float multiplicator = 0; 
    private static IOMonUnit[][] unitTab = null;
    private String unitTxt;
    private String plausRange;
    /**
     * Formats for data endpoints: ten integer digits with no fraction, and ten with three fraction
     * digits.
     */
    private static IOMonUnit dataEPInt = new IOMonUnit(10, 0, 1, "", null);
    private static IOMonUnit dataEPFloat = new IOMonUnit(10, 3, 1, "", null);

    /** 
     * Creates a new instance of IOMonUnit 
     */ 
    public IOMonUnit(int intDigitsArg, int fracDigitsArg, float mulArg, String unitTxtArg, String plausRangeArg)
    {
	super(intDigitsArg, fracDigitsArg);
	multiplicator = mulArg;
	plausRange = plausRangeArg;
	unitTxt = unitTxtArg;
    }

    public String getPlausString() { return plausRange; }
    
    public String getUnitTxt() { return unitTxt; }

    public float getMultiplicator() { return multiplicator; }

    public String formatValue(double d)
    {
	// Example: multiplicator 1000 turns 0.25 into 250 before formatting; the long and int
	// overloads convert to double first and scale the same way.
	if (multiplicator > 0) 
	    d = d * multiplicator;
	return super.formatValue(d);
    }

    public String formatValue(long l)
    {
	double d = l;
	if (multiplicator > 0) 
	    d = d * multiplicator;
	return super.formatValue(d);
    }
    
    public String formatValue(int i)
    {
	double d = i;
	if (multiplicator > 0) 
	    d = d * multiplicator;
	return super.formatValue(d);
    }
    
    /**
     * transforms the passed value to the unit which is defined in the ISO.
     */
    public float transformToIso(float value)
    {
        // Inverse of formatting: with multiplicator 1000, an entered 250 becomes 0.25.
        if (multiplicator > 0) 
            value = value / multiplicator;
        return value;
    }
    
    /**
     * transforms the passed value from the unit which is defined in the ISO to the
     * unit which is defined in this class.
     */
    public float transformFromIso(float value)
    {
        if (multiplicator > 0) 
            value = value * multiplicator;
        return value;
    }
    
    public static IOMonUnit getUnit(KCatEndpoint item)
    {
	// Built on first use; 12 rows by 3 columns, where column 0 is the base unit, 1 the milli and 2
	// the kilo variant.
	if (unitTab == null)
	{
	    unitTab = new IOMonUnit[12][3];
	    InitUnitTab();
	}

	// Items that are not numerical data objects skip the switch and get the plain number format
	// below.
	if (item instanceof KCatNumericalDataObj)
	    switch(item.getType())
	{
        case 24:
        case 25:
        case 47:
        case 48:
            return dataEPFloat;
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
            return dataEPInt;
	default: 
	    int unit = ((KCatNumericalDataObj)item).getUnit();

	    // A unit index at or beyond the table length leaves the switch and falls back to the plain
	    // number format.
	    if (unit < unitTab.length)
	    {
		// scale -3 selects the milli unit, scale 3 the kilo unit
		int scale = 0;
		// Any scale other than -3 or 3 uses column 0; e.g. a distance with scale -3 gets the "mm"
		// format with 3 integer and 2 fraction digits.
		if (((KCatNumericalDataObj)item).getScale() == -3)
		    scale = 1;
		else if (((KCatNumericalDataObj)item).getScale() == 3)
		    scale = 2;
		return unitTab[unit][scale];
	    }
	}
	return unitTab[KCatNumericalDataObj.UNIT_NUMBER][0];
    }

    private static void InitUnitTab()
    {
	unitTab[KCatNumericalDataObj.UNIT_ACCELERATION][0] = new IOMonUnit(2, 3, 1, "m/s2", null);
	unitTab[KCatNumericalDataObj.UNIT_ACCELERATION][1] = new IOMonUnit(2, 2, 1, "mm/s2", null);
	unitTab[KCatNumericalDataObj.UNIT_ACCELERATION][2] = new IOMonUnit(2, 3, 1, "km/s2", null);

	unitTab[KCatNumericalDataObj.UNIT_CURRENT][0] = new IOMonUnit(3, 4, 1, "A", null);
	unitTab[KCatNumericalDataObj.UNIT_CURRENT][1] = new IOMonUnit(3, 2, 1, "mA", null);
	unitTab[KCatNumericalDataObj.UNIT_CURRENT][2] = new IOMonUnit(2, 3, 1, "kA", null);
	
	unitTab[KCatNumericalDataObj.UNIT_DISTANCE][0] = new IOMonUnit(3, 3, 1, "m", null);
	unitTab[KCatNumericalDataObj.UNIT_DISTANCE][1] = new IOMonUnit(3, 2, 1, "mm", null);
	unitTab[KCatNumericalDataObj.UNIT_DISTANCE][2] = new IOMonUnit(3, 3, 1, "km", null);
	
	unitTab[KCatNumericalDataObj.UNIT_NUMBER][0] = new IOMonUnit(6, 3, 1, "", null);
	// Units without milli or kilo variants reuse the base object in all three columns, so number,
	// percent, temperature and torque return one instance whatever the scale.
	unitTab[KCatNumericalDataObj.UNIT_NUMBER][1] = unitTab[KCatNumericalDataObj.UNIT_NUMBER][0];
	unitTab[KCatNumericalDataObj.UNIT_NUMBER][2] = unitTab[KCatNumericalDataObj.UNIT_NUMBER][0];
	
	// The plausibility range is kept as a string of two bounds separated by a semicolon and
	// returned as-is by getPlausString.
	unitTab[KCatNumericalDataObj.UNIT_PERCENT][0] = new IOMonUnit(3, 1, 1, " %", "-100;100");
	unitTab[KCatNumericalDataObj.UNIT_PERCENT][1] = unitTab[KCatNumericalDataObj.UNIT_PERCENT][0];
	unitTab[KCatNumericalDataObj.UNIT_PERCENT][2] = unitTab[KCatNumericalDataObj.UNIT_PERCENT][0];

	unitTab[KCatNumericalDataObj.UNIT_POWER][0] = new IOMonUnit(3, 3, 1, "W", null);
	unitTab[KCatNumericalDataObj.UNIT_POWER][1] = new IOMonUnit(3, 2, 1, "mW", null);
	unitTab[KCatNumericalDataObj.UNIT_POWER][2] =  new IOMonUnit(3, 3, 1, "kW", null);
	
	unitTab[KCatNumericalDataObj.UNIT_PRESSURE][0] = new IOMonUnit(4, 2, 1, "bar", null);
	unitTab[KCatNumericalDataObj.UNIT_PRESSURE][1] = new IOMonUnit(3, 2, 1, "mbar", null);
	unitTab[KCatNumericalDataObj.UNIT_PRESSURE][2] = new IOMonUnit(3, 3, 1, "kbar", null);

	unitTab[KCatNumericalDataObj.UNIT_TEMTERATURE][0] = new IOMonUnit(4, 2, 1, "\u00b0C", null);
	unitTab[KCatNumericalDataObj.UNIT_TEMTERATURE][1] = unitTab[KCatNumericalDataObj.UNIT_TEMTERATURE][0];
	unitTab[KCatNumericalDataObj.UNIT_TEMTERATURE][2] = unitTab[KCatNumericalDataObj.UNIT_TEMTERATURE][0];

	unitTab[KCatNumericalDataObj.UNIT_TIME][0] = new IOMonUnit(3, 3, 1, "s", null);
	unitTab[KCatNumericalDataObj.UNIT_TIME][1] = new IOMonUnit(3, 2, 1, "ms", null);
	// Time has no kilo variant; scale 3 falls back to seconds.
	unitTab[KCatNumericalDataObj.UNIT_TIME][2] = unitTab[KCatNumericalDataObj.UNIT_TIME][0] ;

	unitTab[KCatNumericalDataObj.UNIT_TORQUE][0] = new IOMonUnit(4, 2, 1, "Nm", null);
	unitTab[KCatNumericalDataObj.UNIT_TORQUE][1] = unitTab[KCatNumericalDataObj.UNIT_TORQUE][0];
	unitTab[KCatNumericalDataObj.UNIT_TORQUE][2] = unitTab[KCatNumericalDataObj.UNIT_TORQUE][0];
	
	unitTab[KCatNumericalDataObj.UNIT_VELOCITY][0] = new IOMonUnit(3, 3, 1, "m/s", null);
	unitTab[KCatNumericalDataObj.UNIT_VELOCITY][1] = new IOMonUnit(3, 2, 1, "mm/s", null);
	unitTab[KCatNumericalDataObj.UNIT_VELOCITY][2] = new IOMonUnit(2, 3, 1, "km/s", null);
	
	unitTab[KCatNumericalDataObj.UNIT_VOLTAGE][0] = new IOMonUnit(2, 3, 1, "V", "-10;10");
	unitTab[KCatNumericalDataObj.UNIT_VOLTAGE][1] = new IOMonUnit(3, 2, 1, "mV", "-10;10");
	unitTab[KCatNumericalDataObj.UNIT_VOLTAGE][2] = new IOMonUnit(2, 3, 1, "kV", "-10;10");
    }
}
