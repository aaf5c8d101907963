package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.Utilities;

import java.awt.Image;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class assigns exactly one variable to a Kvs- Animation Bean.
 * A certain image is set for defined ranges of values.
 * <p>A user can register a Controller to a Kvs- Animation Bean, in order to
 * display e.g. the actual selected tool {@link <code>KvsAnimation</code>}.
 * Value- Ranges are specified that map to the images.
 * A variable gets registered to this controller, that actually drives the
 * selected image process. Value- Ranges must not overlap.
 *
 */
public class SingleVariableImageController implements ImageController, ValueChangedListener
{

	/**
	 * private logger /category
	 * 
	 */
	protected static final Category CAT = Category.getInstance(SingleVariableImageController.class.getName());

	/**
	 * mapping of variable value ranges to actual imnages
	 */
	private ImageMapper mapping;
	/**
	 *  the current range object; the one linked to the displayed image
	 */
	private ImageRange currentRange;


	/**
	 * @see com.garravan.kemro.kvs.widgets.ImageController#setAnimation(com.garravan.kemro.kvs.widgets.KvsAnimation)
	 */
	public void setAnimation( KvsAnimation animation)
	{
		// This throws only when an animation is already set and another non-null one is passed.
		// Passing null detaches the current one, so a different one can be set afterwards.
		if ( !((this.animation == null) || (animation == null)) ) {
			// thrown when a second animation should be associated
			throw new IllegalArgumentException( "A "+
				"\"SingleVariableImageController\"-instance can only be used for one Animation!");
		}

		this.animation = animation;
	}

	/**
	 * @see com.garravan.kemro.kvs.widgets.ImageController#setVariable(com.garravan.kemro.plc.variable.KVariable)
	 */
	public void setVariable( KVariable variable)
	{
		// this.variable changes only after registration returns normally. On failure the previous
		// variable stays, and the exception is logged and, at design time, shown in a dialog.
		try {
			HmiVariableService.registerVariable( variable,
				this.variable, this, null);
			this.variable = variable;
		}
		catch (Exception ex) {
			if (Beans.isDesignTime()==true)
				KvMessageDialog.showException(ex, true, null);
			CAT.debug(null, ex);
		}
	}

	/**
	 * Sets the mapping of value ranges to images.
	 */
	public void setRangeToImageMapping( ImageMapper mapping)
	{
		this.mapping = mapping;
	}

	/**
	 * @see com.garravan.kemro.kvs.widgets.ImageController#getCurrentImage()
	 */
	public Image getCurrentImage()
	{
		// This stays null until a value falls into a range, and becomes null again whenever the
		// last value matched no range.
		if ( currentRange != null ) {
			return currentRange.img;
		}
		else {
			return null;
		}
	}

	/**
	 * @see com.garravan.kemro.kvs.widgets.ImageController#getVariable()
	 */
	public KVariable getVariable()
	{
		return variable;
	}

	/**
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent vce)
	{

		double val;
		ImageRange r;

		try {

			// The variable and the mapping must both be set before the first event arrives.
			val = variable.getDoubleValue();
			// The mapping is searched only when the value has left the current range. The updater
			// is posted only when the range object changes, so repeated values within one range
			// post nothing.
			if ( (currentRange == null) || (!currentRange.isWithinBounds( val)) ) {
				r = mapping.getRangeAt( val);
				if ( currentRange != r ) {
					currentRange = r;
					// One updater is created on first use and reused for every posting.
					if (updater == null)
						updater = new AnimationUpdater();

					Utilities.invokeLater( updater);
				}
			}

		}
		catch (VartypeException ex) {
			if (Beans.isDesignTime()==true)
				KvMessageDialog.showException(ex, true, null);
			CAT.debug(null, ex);
		}
	}


	private KvsAnimation animation;
	private KVariable variable;

	private AnimationUpdater updater;
	private class AnimationUpdater implements Runnable 
	{
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run() {

			// The animation may have been detached after this updater was posted.
			if (animation != null)
				animation.updateDisplay();

		}

		public String toString() {
			return getClass().getName()+"  invoker: "+SingleVariableImageController.class.getName()+".valueChanged(...)  ";
		}
	}

	/** Nested wrapper class to encapsulate intervals
	 */
	public class ImageRange
	{
		protected double lowerBound;
		protected double upperBound;

		/**
		 * The image shown for this range
		 */
		protected Image img;

		public ImageRange( double lowerBound, double upperBound, Image img) {
			if ( lowerBound > upperBound ) {
                throw new IllegalArgumentException ( "Lower Bound must be lower than upper Bound");
			}
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;

			this.img = img;
		}

		/** Check whether the given value is within the lower and upper bound for
		 *  this interval
		 *
		 *  @param  value <code> double </code> value which result is within these
		 *          boundaries or not
		 *  @return <code>boolean</code> return true when the given value is within
		 *          the interval, otherwise false
		 */
		public boolean isWithinBounds( double value) {
			// The lower bound is inclusive and the upper bound exclusive: [0,10) holds 0 and 9.99
			// but not 10. Equal bounds are accepted but hold no value.
			return value >= this.lowerBound && value < this.upperBound;
		}
	}


	/** Nested class, that provides a method to obtain an ImageRange instance to
	 *  a certain value
	 */
	public class ImageMapper
	{
		private Vector ranges = new Vector();

		public ImageMapper( ImageRange[] ranges) {

			// addRange always appends, so the stored order matches the array order.
			for (int i=0; i<ranges.length; i++) {
				addRange( ranges[i]);
			}

		}

		/** Get the ImageRange object associated with given value.
		 *  ImageRange objects lower bound <= value < upper bound.
		 *  Otherwise null will be returned.
		 *
		 *  @param  value <code>dobule</code> to check the ImageRange object
		 *  @return <code> ImageRange<code> return the complete ImageRange object
		 */
		public ImageRange getRangeAt( double value)	{
			ImageRange ret = null;

			Enumeration r = ranges.elements();
			// The loop stops at the first element in stored order whose bounds hold value.
			while ( (r.hasMoreElements()) && (ret == null) ) {
				ret = (ImageRange)r.nextElement();

				if (ret.isWithinBounds( value)) {
					// ok
				}
				else {
					ret = null;
				}
			}

			// no range  found (and lowerBound is not greater than value, so
			// the upper bound must be smaller than value. what we need to check)
			if ( (ret == null) || (ret.upperBound <= value) ) {
				ret = null;
			}
			
			return ret;
		}

		/** Add new ImageRange object in this Vector of ImageRange obejcts
		 *  ImageRange object must not overlap and must be added in ascending
		 *  order.IllegalArgumentException because ImageRanges overlap.
		 *
		 *  @param range <b>ImageRange</b> new object to add to this mapper
		 */
		public void addRange(ImageRange range) {
			int i;

			// search position where to add
			for (i=0; (i<ranges.size()) &&
					  (((ImageRange)ranges.elementAt( i)).lowerBound <= range.upperBound); i++) ;// empty body

			// The scan index only picks the neighbour checked for overlap; the range is still
			// appended at the end.
			if ( (i > 0) &&
				 (((ImageRange)ranges.elementAt( i-1)).upperBound > range.lowerBound) ) {
				//throw exception, because ImageRanges overlap
				throw new IllegalArgumentException( "Ranges must not overlap!");
			}

			ranges.addElement( range);
		}
	}
}
