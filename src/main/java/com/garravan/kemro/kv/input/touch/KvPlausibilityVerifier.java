package com.garravan.kemro.kv.input.touch;

/**
 * Verifies whether a value falls into one of the ranges given as pairs
 * of lower and upper limits.
 */
public class KvPlausibilityVerifier {

	/**
	 * Checks if the number falls into one of the given intervals.
	 * @param value the value to check
	 * @param descriptorArray the intervals as closed sets in the format
	 * <code>[v_{min}, v_{max}]</code> or 
	 * <code> [v_{min_1 }, v_{max_1 }, v_{min_2 }, v_{max_2 } ]</code>...
	 * @return <code>true</code> if the value lies within one of the intervals
	 */
    public boolean isValuePlausible(Number value,
    								Number[] descriptorArray
    								)
	{
		// A null value or null array gives false. The array is read in pairs, so its length must
		// be even, or the last pair reads past the end.
		if (value != null && descriptorArray != null)
		{
			// max -> v_min, v_max,| v_min_2, v_max_2 ||
			// min ->    0,     1,|     2,     3|||
			for( int min=0; min<descriptorArray.length; min=min+2 )
			{
				// Intervals are closed, and the first interval containing the value returns true.
				if (this.isNumberEqualOrGreater(value, descriptorArray[min])
					&&
					this.isNumberEqualOrLower(value, descriptorArray[min+1])
					)
				{
					return true;
				}
			}
		}
		return false;
	}
    
    /**
     * Checks if value described by a <code>value</code> is greater or equal than
     * <code>target</code>. Float and double values, and any value against a float or
     * double target, are compared as <code>double</code>, all others as <code>long</code>.
     * @param value the value you want to check
     * @param target the value to compare
     * @return <code>value</code> is greater or equal to <code>target</code>
     */
    protected boolean isNumberEqualOrGreater(Number value, Number target)
	{
		boolean ret = false;
		// A float or double on either side gives a double comparison. For example, Integer 2
		// against Double 2.5 compares 2.0 >= 2.5 and fails.
		if ( value instanceof Float || value instanceof Double )
		{
			if ( value.doubleValue() >= target.doubleValue() )
			{
				ret=true;
			}
		}
		else{
			// longValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
			if ( (target instanceof Float || target instanceof Double)
					? value.longValue() >= target.doubleValue()
					: value.longValue() >= target.longValue())
			{
				ret=true;
			}
		}
		return ret;
	}
    
    /**
     * Checks if value described by a <code>value</code> is lower or equal than
     * <code>target</code>. Float and double values, and any value against a float or
     * double target, are compared as <code>double</code>, all others as <code>long</code>.
     * @param value the value you want to check
     * @param target the value to compare
     * @return <code>value</code> lower or equal to <code>target</code>
     */
    protected boolean isNumberEqualOrLower(Number value, Number target)
	{
    	boolean ret = false;
		if (	value instanceof Float
	  	         ||
	  	         value instanceof Double
			)
		{
			if ( value.doubleValue() <= target.doubleValue() )
			{
				ret=true;
			}
		}
    	else	{
    		if ( (target instanceof Float || target instanceof Double)
    				? value.longValue() <= target.doubleValue()
    				: value.longValue() <= target.longValue())
			{
				ret=true;
			}
    	}
    	return ret;
	}
}
