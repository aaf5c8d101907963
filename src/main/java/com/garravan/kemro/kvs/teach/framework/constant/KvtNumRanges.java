/*
 * Holds boxed minimum and maximum bounds for each numeric type as shared constants. The byte,
 * short, int and long bounds come straight from the wrapper classes' limits. The float bounds are
 * fixed at minus and plus 100,000,000 rather than at Float's own limits.
 */
package com.garravan.kemro.kvs.teach.framework.constant;

/**
 * This class includes the boundaries of numerical ranges.
 *
 */
public class KvtNumRanges {
	public static final Byte    LOWER_RANGE_BYTE    = new Byte(Byte.MIN_VALUE);
	public static final Byte    UPPER_RANGE_BYTE    = new Byte(Byte.MAX_VALUE);

	public static final Short   LOWER_RANGE_SHORT   = new Short(Short.MIN_VALUE);
	public static final Short   UPPER_RANGE_SHORT   = new Short(Short.MAX_VALUE);

	public static final Integer LOWER_RANGE_INT     = new Integer(Integer.MIN_VALUE);
	public static final Integer UPPER_RANGE_INT     = new Integer(Integer.MAX_VALUE);

	public static final Long    LOWER_RANGE_LONG    = new Long(Long.MIN_VALUE);
	public static final Long    UPPER_RANGE_LONG    = new Long(Long.MAX_VALUE);

	public static final Float   LOWER_RANGE_FLOAT   = new Float(-.1E9f); // artifical value
	public static final Float   UPPER_RANGE_FLOAT   = new Float(.1E9f);  // artifical value

	/**
	 * The double bounds reuse the very same Float objects as the float bounds, so both ranges are
	 * the identical ±1.0E8 limits.
	 */
	public static final Float   LOWER_RANGE_DOUBLE  = LOWER_RANGE_FLOAT; // artifical value
	public static final Float   UPPER_RANGE_DOUBLE  = UPPER_RANGE_FLOAT; // artifical value
}
