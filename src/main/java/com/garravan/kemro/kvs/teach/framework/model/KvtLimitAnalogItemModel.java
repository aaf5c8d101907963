package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**This is a special from KvtAnalogItemModel, if there are variable for
   a red/yellow limit in a track bar
*/
public class KvtLimitAnalogItemModel extends KvtAnalogItemModel {

	/**
	 * Limits are stored as percentages of the span from zero to maximum (or to minimum for the
	 * negative ones), and the getters convert them to values.
	 */
	private double limit1 = 0.0;
	private double limit2 = 0.0;
    private double neglimit1 = 0.0;
    private double neglimit2 = 0.0;
    private boolean isVertical = false;

    /**
     * Creates the vis item model.
     *
     * @param variable variable string.
     * @param control The kemro controller.
     */
    public KvtLimitAnalogItemModel(String variable, KvtControllerInterface control) {
        super(variable, control);
    }

    /**
     * Set the basic settings.
     */
	protected void setBasicSettings(){
		// Defaults are a range of 0 to 100 with no limits. Zero and both negative limits sit at
		// the minimum.
		minimum = 0.0;
		maximum = 100.0;
		limit1 = 0.0;
		limit2 = 0.0;
		neglimit2 = minimum;
		neglimit1 = minimum;
		zero = minimum;
	}

    /**
     * Evaluate the numbers.
     *
     * @param num the number array.
     * @param vall_count number of numbers found in string.
     */
	protected void evaluateNumbers(double[] num, int vall_count)
	{
		// The seven values run from low to high: minimum, neglimit2, neglimit1, zero, limit1,
		// limit2, maximum.
		if (vall_count == 7)
		{
			maximum = num[6];
			limit2 = num[5];
			limit1 = num[4];
			zero = num[3];
			neglimit1 = num[2];
			neglimit2 = num[1];
			minimum = num[0];
		}
		else if (vall_count == 4)
		{
			maximum = num[3];
			limit2 = num[2];
			limit1 = num[1];
			minimum = num[0];
		}
		else if (vall_count == 3)
		{
			// With three values, the single middle value serves as both limits.
			maximum = num[2];
			limit2 = num[1];
			limit1 = num[1];
			minimum = num[0];
		}
		else if (vall_count == 2)
		{
			maximum = num[1];
			limit2 = 0.0;
			limit1 = 0.0;
			minimum = num[0];
		}
		else if (vall_count == 1)
		{
			// A single value sets only the maximum. Minimum and limits keep their current values.
			maximum = num[0];
		}
		else
		{
			minimum = 0.0;
			maximum = 100.0;
			limit1 = 0.0;
			limit2 = 0.0;
			neglimit2 = minimum;
			neglimit1 = minimum;
			zero = minimum;
		}

		// With four or fewer values there is no negative side, so zero and the negative limits
		// collapse onto the minimum.
		if (vall_count <= 4)
		{
			neglimit2 = minimum;
			neglimit1 = minimum;
			zero = minimum;
		}

        // the user can set the limits in the reverse order. but we count it as from low to high
		limit2 = Math.abs(limit2);
		limit1 = Math.abs(limit1);
        // The negative limits are also kept as magnitudes. Their sign comes from (minimum - zero)
        // in the getters.
        neglimit2 = Math.abs(neglimit2);
        neglimit1 = Math.abs(neglimit1);
	}

    /**
     * Evaluate the info text.
     * @param txt the info text.
     */
	protected void evaluateText(String txt){
		// "VERTICAL" in any letter case switches orientation and is not passed on to the
		// superclass.
		if("VERTICAL".equalsIgnoreCase(txt)) isVertical = true;
		else super.evaluateText(txt);
	}

    /**
     * Set the horizontal/vertical value.
     *
     * @param vertical true if vertical.
     */
    public void setIsVertical(boolean vertical){
        isVertical = vertical;
    }

    /**
     * Get if the item is vertical or horizontal.
     *
     * @return true if vertical.
     */
    public boolean getIsVertical(){
        return isVertical;
    }

    /**
     * Set limit 1.
     * @param l1 limit 1.
     */
    public void setLimit1(double l1){
        // The setters skip the Math.abs applied in evaluateNumbers, so a negative value here gives
        // a limit on the other side of zero.
        limit1 = l1;
    }


    /**
     * Set neg. limit 2.
     * @param nl2 neg. limit 2.
     */
	public void setNegLimit2(double nl2){
		neglimit2 = nl2;
	}

    /**
     * Set neg. limit 1.
     * @param nl1 neg. limit 1.
     */
	public void setNegLimit1(double nl1){
		neglimit1 = nl1;
	}

    /**
     * Set limit 2.
     * @param l2 limit 2.
     */
    public void setLimit2(double l2){
        limit2 = l2;
    }

    /**
     * Get limit 1.
     * @return limit 1.
     */
    public double getLimit1(){
        // For example, with zero 0, maximum 200 and limit1 40, the result is 80.
        return (maximum - zero)  / 100.0 *  limit1;
    }

    /**
     * Get limit 2.
     * @return limit 2.
     */
    public double getLimit2(){
        return (maximum - zero) / 100.0 *  limit2;
    }

    /**
     * Get neg. limit 1.
     * @return neg. limit 1.
     */
	public double getNegLimit1(){
		// For example, with minimum -50, zero 0 and neglimit1 20, the result is -10.
		return (minimum - zero) / 100.0 * neglimit1;
	}

    /**
     * Get neg. limit 2.
     * @return neg. limit 2.
     */
	public double getNegLimit2(){
		return (minimum - zero)  / 100.0 *  neglimit2;
	}

}
