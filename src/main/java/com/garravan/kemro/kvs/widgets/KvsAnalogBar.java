package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvProgressBar;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kv.widgets.std.KvWidgetInterface;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.widgets.rtk.KvsAnalogBarProgressRenderer;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.Beans;
import com.garravan.kemro.plc.variable.KNumber;

/**
* This class implements a graphical multicolor KvsAnalogBar with Limits and Scale. The <code>KvsAnalogBar</code> extends <code>KvProgressBar</code>.<br>
* This class supports the use of KVariable.
* You can connect this class to a KVariable with setVariable.<br>
* You can put any KVariable which is convertable into a number.<br>
* <br>
* KvsAnalogBar provides the methods:
* <ul>
* <li><code>setColorUnderLimit1, setColorAboveLimit1, setColorAboveLimit2</code>: Method to set the color which the
* 		KvsAnalogBar paints when the actual value is in a certain limit range.
* <li><code>setMultiColorPaint</code>: Activate multi color support
* <li><code>setLimit1, setLimit2</code>: Set the limits
* <li><code>setLimitOnlyPainted</code>: Switch on/off the limit painting
* <li><code>setTickSpacing</code>: Distance between two ticks in the same unit as the minimum and maximum limit.
* <li><code>setPaintLabels, setPaintTicks</code>: Activate painting the labels and ticks.
* <li><code>setScaleFont, setScaleColor</code>: Set the font and the color of the scale.
* 	</ul>
* The KvsAnalogBar is <code>JavaBean</code> compliant. 
*/

public class KvsAnalogBar extends KvProgressBar implements KvVisibilitySetup, KvWidgetInterface, ValueChangedListener {
	
	/**
	 * The logging category is named by the fully qualified class name.
	 */
	protected static final Category CAT	=	Category.getInstance(KvsAnalogBar.class.getName());

	/**
	 * Created at field initialization, before the constructor body runs. All level and visibility
	 * accessors delegate to it.
	 */
	private VisibilityController visController		=	new VisibilityController(this);
	///Multicolor paint
	private boolean multiColorPaint	=	false;
	///limits paintable
	private boolean limitsOnlyPainted	=	false;
	///KVariable
	private KVariable variable;
	///Act value
	private double actValue;
	///Limit1
	private double limit1	=	0;
	///Limit2
	private double limit2	=	0;
	///Minimum
	private double minValue	=	0;
	///Maximum
	private double maxValue	=	0;

	///ColorUnderLimit1
	private Color colorUnderLimit1	=	Color.green;
	///ColorAboveLimit1
	private Color colorAboveLimit1	=	Color.yellow;
	///ColorAboveLimit2
	private Color colorAboveLimit2	=	Color.red;
	
	///Color of the scale
	private Color scaleColor	=	Color.black;
	///Tick spacing
	private double tickSpacing	=	10;
	///Paint the labels
	private boolean paintLabels	=	false;
	///Paint the ticks
	private boolean paintTicks	=	false;
	///Font of the scale
	private Font scaleFont		=	KvsConstants.PROGRESSBAR_FONT;
	///Precomma digits output
	private int[] preKomma	=	new int[] {-1,-1};
	///Postcomma digits output
	private int[] postKomma	=	new int[] {0,0};
	///Used for the number conversation of the value
	private	DecimalFormat2[] mVarFormatter = null;
	///Formatter for number conversation
	private	DecimalFormat2[] mFormatter = null;
	///Maximal string lenth
	private int MAX_FORMAT_LEN	=	4;
	///Renderer of the bar
	private KvsAnalogBarProgressRenderer renderer;
	///Inverted
	private boolean inverted;
	
	/**
	* Creates a KvsAnalogBar without any initial settings
	* the default values for Limit1, Limit2, Minimum and Maximum are 0
	*/
	public KvsAnalogBar()	{
		// setPostComma* calls init(), which does nothing here because no variable is registered
		// yet. setMaximum(0) also pushes the range to the superclass.
		super();
		this.setPostCommaISO(0);
		this.setPostCommaImp(0);
		this.setMaximum(0);
		// The renderer is only assigned here. setProgressSpan depends on it.
		renderer = KvToolkit.getRenderingToolkit().getKvsAnalogBarProgressRenderer(this);
		setProgressRenderer(renderer);
	}
	
	/**
	* Registers the variable with the given name as source of the actual value
	* @param var String variable name
	*/
	public void setVariable(String var) {
		try {
			// The variable must be convertible to KNumber. Any failure is logged, and a dialog is
			// shown only outside a design tool.
			variable	=	HmiVariableService.registerVariable(var, variable, this, KNumber.class);
			if(variable != null) {
				getVisiController().init(variable);
			}
			// Runs even when registration returned null, in which case the formatters are left
			// unchanged.
			init();
			// shows the current value at once, without waiting for a change
			if(variable != null) {
				valueChanged(new ValueChangedEvent(variable, 3));
			}
		} catch(Exception e) { 
			CAT.debug(null, e); 
			if(!Beans.isDesignTime()) {
				KvMessageDialog.showException(e, false, null);
			}
		}	
	}
	
	/**
	* initialization of the bar
	*/
	protected void init()	{
		// Rebuilt after every digit setter so the variable's formatters follow the current pre-
		// and post-comma digits.
		if(variable != null)	{
			mVarFormatter	=	variable.createFormatter(preKomma, postKomma);
		}
	}
	/**
	* Get the variable
	* @return VarName
	*/
	public String getVariable()	{
		if(variable != null)
			return variable.getName();
		else
			return null;
	}
	
	/**
	* Set limit1
	* @param limit1 int limit
	*/
	public void setLimit1(int limit1) { setLimit1Double((double) limit1); }
	/**
	* Set limit1
	* @param _limit1 double limit
	*/
	public void setLimit1Double(double _limit1)	{
		this.limit1	=	_limit1;
		calcLimits();
		this.repaint();
	}
	/**
	* Get limit1
	*/
	public int getLimit1() { return (int) getLimit1Double(); }
	/**
	* Get limit1
	*/
	public double getLimit1Double()	{
		return limit1;
	}
	
	/**
	* Set limit2
	* @param limit2 int limit
	*/
	public void setLimit2(int limit2) { setLimit2Double((double) limit2); }
	/**
	* Set limit2
	* @param _limit2 double limit
	*/
	public void setLimit2Double(double _limit2)	{
		this.limit2	=	_limit2;
		calcLimits();
		this.repaint();
	}
	/**
	* Get limit2
	*/
	public int getLimit2() { return (int) getLimit2Double(); }
	/**
	* Get limit2
	*/
	public double getLimit2Double()	{
		return limit2;
	}
	
	/**
	* Set the color which the
	* 		KvsAnalogBar paints when the actual value is in a certain limit range.
	* @param color JAVA AWT COlor
	*/
	public void setColorAboveLimit1(Color color) {
		// Unlike setMinimumDouble and setActValue, the color setters recompute the foreground even
		// when multicolor paint is off.
		this.colorAboveLimit1	=	color;
		calcLimits();
		this.repaint();
	}
	/**
	* Get ColorAboveLimit1
	* @return color color which the KvsAnalogBar paints when the actual value is in a certain limit range.
	*/
	public Color getColorAboveLimit1()	{
		return colorAboveLimit1;
	}
	/**
	* Set the color which the
	* 		KvsAnalogBar paints when the actual value is in a certain limit range.
	* @param color JAVA AWT COlor
	*/
	public void setColorAboveLimit2(Color color) {
		this.colorAboveLimit2	=	color;
		calcLimits();
		this.repaint();
	}
	/**
	* Get ColorAboveLimit2
	* @return color color which the KvsAnalogBar paints when the actual value is in a certain limit range.
	*/
	public Color getColorAboveLimit2()	{
		return colorAboveLimit2;
	}
	/**
	* Returns the multicolor Paint state
	* @return boolean
	*/
	public boolean isMultiColorPaint()	{
		return multiColorPaint;
	}
	/**
	* Set the multicolor Paint state
	* @param multiColorPaint boolean
	*/
	public void setMultiColorPaint(boolean multiColorPaint) {
		this.multiColorPaint	=	multiColorPaint;
		// Only switching on recomputes the color. Switching off keeps whatever foreground was last
		// set.
		if(multiColorPaint)
			calcLimits();
		this.repaint();
	}
	/**
	* Returns the limit only paint
	* @return boolean
	*/
	public boolean isLimitOnlyPainted()	{
		return limitsOnlyPainted;
	}
	/**
	* Set the limit only paint state
	* @param limitOnlyPainted boolean
	*/
	public void setLimitOnlyPainted(boolean limitOnlyPainted)	{
		this.limitsOnlyPainted	=	limitOnlyPainted;
		this.repaint();
	}
	/**
	* Set the minimum
	* @param min int
	*/
	public void setMinimum(int min) { setMinimumDouble((double) min); }
	/**
	* Set the minimum
	* @param min int
	*/
	public void setMin(int min) { setMinimumDouble((double) min); }
	/**
	* Set the minimum
	* @param _min double
	*/
	public void setMinimumDouble(double _min)	{
		this.minValue		=	_min;
		// The superclass keeps a truncated int range, while this class keeps the double. For
		// example, 9.9 is stored as 9.9 here and 9 in the superclass.
		super.setMin((int) minValue);
		if(isMultiColorPaint())	{
			calcLimits();
		}
		this.repaint();
	}

	/**
	* Get the Minimum
	* @return int min
	*/
	public int getMinimum()	{ return (int) getMinimumDouble(); }
	/**
	* Get the Minimum
	* @return double min
	*/
	public double getMinimumDouble()	{
		return minValue;
	}

	/**
	* Set the maximum
	* @param max int
	*/
	public void setMaximum(int max) { setMaximumDouble((double)max); }
	/**
	* Set the maximum
	* @param max int
	*/
	public void setMax(int max) { setMaximumDouble((double)max); }
	/**
	* Set the maximum
	* @param _max double
	*/
	public void setMaximumDouble(double _max)	{
		this.maxValue		=	_max;
		super.setMax((int) maxValue);
		if(isMultiColorPaint())	{
			calcLimits();
		}
		this.repaint();
	}

	/**
	* Get the maximum
	* @return int max
	*/
	public int getMaximum()	{	return (int) getMaximumDouble(); }
	/**
	* Get the maximum
	* @return double max
	*/
	public double getMaximumDouble()	{
		return maxValue;
	}

	/**
	* Set the actual value
	* @param actValue double actual value
	*/
	public void setActValue(double actValue)	{
		this.actValue	=	actValue;
		if(isMultiColorPaint())	{
			calcLimits();
		}
		// The bar position uses the value truncated to int, so 12.8 draws as 12. The limit colors
		// compare the unrounded double.
		setValue((int)this.actValue);
	}

	/**
	* Get the actual value
	* @return double actual value
	*/
	public double getActValue()	{ return actValue; }
	
	/**
	* Set the Precomma digists output for number conversation
	* @param _PreCommaISO int
	*/
	 public void setPreCommaISO(int _PreCommaISO) {
	 	// Index 0 holds the ISO digits, index 1 the Imp digits. A pre-comma value of -1 is the
	 	// default.
	 	preKomma[0]	=	_PreCommaISO;
	 	init();
  }
	/**
	* Get the Precomma digists output for number conversation
	* @return int PreCommaISO
	*/
  public int getPreCommaISO()	{
  	return preKomma[0];
  }
	
	/**
	* Set the Postcomma digists output for number conversation
	* @param _PostCommaISO int
	*/
  public void setPostCommaISO(int _PostCommaISO) {
  	postKomma[0]	=	_PostCommaISO;
   	init();
  }
	/**
	* Get the Postcomma digists output for number conversation
	* @return int PostCommaISO
	*/
  public int getPostCommaISO()	{
  	return postKomma[0];
  }

	/**
	* Set the Precomma digists output for implicit conversation
	* @param _PreCommaImp int
	*/
	 public void setPreCommaImp(int _PreCommaImp) {
	 	preKomma[1]	=	_PreCommaImp;
	 	init();
  }
	/**
	* Get the Precomma digists output for implicit conversation
	* @return int PreCommaImp
	*/
  public int getPreCommaImp()	{
  	return preKomma[1];
  }
	
	/**
	* Set the Postcomma digists output for implicit conversation
	* @param _PostCommaImp int
	*/
  public void setPostCommaImp(int _PostCommaImp) {
  	postKomma[1]	=	_PostCommaImp;
   	init();
  }
	/**
	* Get the Postcomma digists output for implicit conversation
	* @return int PostCommaImp
	*/
  public int getPostCommaImp()	{
  	return postKomma[1];
  }

	/**
	* Set the Formatter to be used for implicit conversation
	* @param formatter DecimalFormat2[]
	*/
	public void setFormatter(DecimalFormat2[] formatter)	{
		this.mFormatter	=	formatter;
	}
		
	/**
	* Get the formatter which is used for implicit conversation
	* @return DecimalFormat2[] formatter
	*/
	public DecimalFormat2[] getFormatter()	{
		return this.mFormatter;
	}
	
	/**
	* Returns the string of the double param with implicit conversation
	* @param _val double
	* @return String
	*/
	public String formatValue(double _val)	{
		if (variable == null)	{
			// Without a variable the value is printed raw, so 5 becomes "5.0".
			return Double.toString(_val);
		}
		else	{
			DecimalFormat2[] fmt	=	mVarFormatter;
			// An explicitly set formatter overrides the one created from the variable.
			if(mFormatter != null)
				fmt	=	mFormatter;

			return variable.convertValueToString(new Double(_val), fmt);
		}
	}

	/**
	* Returns the max length of the string
	* @return int
	*/
	public int getMaxStringLen()	{
		// The unit mode indexes the formatter array. A missing array, an out-of-range index or a
		// null entry falls back to MAX_FORMAT_LEN, which is 4.
		int	unit	=	KUnit.getUnitMode();
  	DecimalFormat2[] fmt	=	mVarFormatter;
		if(mFormatter != null)
			fmt	=	mFormatter;
		
		if((fmt == null) || (unit >= fmt.length) || (fmt[unit] == null))	{
  		return MAX_FORMAT_LEN;
  	}
  	else	{
  		return fmt[unit].getMaxStringLen();
  	}
	}
	
	/**
	* Handle the ValueChangedEvent for the actual value change
	* @param event ValueChangedEvent
	*/
public void valueChanged(ValueChangedEvent event) {
		// any reason other than a plain value change re-creates the formatters
		if(event.getReason() != 0) {
			init();
		}
		// If the value cannot be read as a double, the bar is set to 0.
		KVariable	v	=	event.getVariable();
		double	d	=	0;
		try {
			d=v.getDoubleValue();
		} catch (VartypeException e) {
			CAT.debug(null, e);
		}
		setActValue(d);
	}
	
	///Sets the foreground color according to the limit range of the actual value
	protected void calcLimits()	{
		// Bands: below limit1 uses colorUnderLimit1, from limit1 up to limit2 uses
		// colorAboveLimit1, and everything else uses colorAboveLimit2. If limit2 is not greater
		// than limit1, the middle band is empty: with limit1=50 and limit2=20, the value 30 is
		// drawn in colorAboveLimit2. With both limits at the default 0, negative values use
		// colorUnderLimit1 and all others colorAboveLimit2. NaN fails every comparison and also
		// gets colorAboveLimit2.
		if(actValue < limit1)	{
			setForeground(colorUnderLimit1);
		} else {
			if((actValue >= limit1) && (actValue < limit2))	{
				setForeground(colorAboveLimit1);
			} else {
				setForeground(colorAboveLimit2);
			}
		}
	}
	
	/**
	* Set ColorUnderLimit1
	* @param color JAVA AWT COlor
	*/
	public void setColorUnderLimit1(Color color) {
		this.colorUnderLimit1	=	color;
		calcLimits();
		// The foreground follows the band color just computed for the current value.
		this.repaint();
	}
	/**
	* Get ColorUnderLimit1
	* @return Color colorUnderLimit1
	*/
	public Color getColorUnderLimit1()	{
		return colorUnderLimit1;
	}
	
	/**
	* Set the tick spacing
	* @param _tickSpacing int
	*/
	public void setTickSpacing(int _tickSpacing)	{ setTickSpacingDouble((double) _tickSpacing); }
	/**
	* Set the tick spacing
	* @param _tickSpacing double
	*/
	public void setTickSpacingDouble(double _tickSpacing)	{
		this.tickSpacing	=_tickSpacing;
		this.repaint();
	}
	/**
	* Return the tick spacing
	* @return int spacing
	*/
	public int getTickSpacing()	{ return (int) getTickSpacingDouble(); }
	/**
	* Return the tick spacing
	* @return double spacing
	*/
	public double getTickSpacingDouble()	{ return tickSpacing; }
	
	/**
	* Enable paint of labels
	* @param _paintLabels boolean
	*/
	public void setPaintLabels(boolean _paintLabels)	{
		this.paintLabels	=	_paintLabels;
		this.repaint();
	}
	/**
	* Return the paint state of the labels
	* @return boolean state
	*/
	public boolean isPaintLabels()	{
		return paintLabels;
	}
	
	/**
	* Set the color of the scala
	* @param _scaleColor Color
	*/
	public void setScaleColor(Color _scaleColor)	{
		// No repaint is triggered, so the new color shows at the next repaint.
		this.scaleColor	=	_scaleColor;
	}
	/**
	* Get the color of the scala
	* @return Color scaleColor
	*/
	public Color getScaleColor()	{
		return scaleColor;
	}
	
	/**
	* Enable the ticks
	* @param ticks boolean
	*/
	public void setPaintTicks(boolean ticks)	{
		this.paintTicks	=	ticks;
		this.repaint();
	}
	/**
	* Return the state of the ticks
	* @return boolean ticks
	*/
	public boolean isPaintTicks()	{
		return paintTicks;
	}
	
	/**
	* Set the scale font
	* @param _scaleFont Font
	*/
	public void setScaleFont(Font _scaleFont)	{
		this.scaleFont	=	_scaleFont;
		this.repaint();
	}
	/**
	* Return the scale font
	* @return Font scaleFont
	*/
	public Font getScaleFont()	{
		return scaleFont;
	}
	
	/**
	* Set number of progresses for a certain value
	* @param progressSpan Spread between two progresses
	*/
	public final void setProgressSpan(int progressSpan)	{
		renderer.setProgressSpan(progressSpan);
	}
	
	/**
	* Handle the VisibilityChangedEvent
	* and change the visibility after checking the DisplayLevel
	* @param event VisibilityChangeEvent
	*/	
	public void visibilityChanged(VisibilityChangeEvent event)	{
  	getVisiController().visibilityChanged(event);
  }
	/**
	* Set the actual InputLevel
	* @param inputLevel int
	*/
	public void setInputLevel(int inputLevel)	{
		getVisiController().setInputLevel(inputLevel);
	}
	/**
	* Returns the actual InputLevel
	* @return int InputLevel
	*/
	public int getInputLevel()	{
		return getVisiController().getInputLevel();
	}

	/**
	* Set the DisplayLevel
	* @param displayLevel int
	*/
	public void setDisplayLevel(int displayLevel)	{
		getVisiController().setDisplayLevel(displayLevel);
	}
	/**
	* Returns the actual DisplayLevel
	* @return int DisplayLevel
	*/
	public int getDisplayLevel(){
		return getVisiController().getDisplayLevel();
	}

	/**
	* Set the VisibilityClasses
	* @param visibilityClass String
	*/
	public void setVisibilityClass(String visibilityClass)	{
		getVisiController().setVisibilityClass(visibilityClass);
	}
	/**
	* Returns the actual VisibilityClasses
	* @return VisibilityClasses
	*/
	public String getVisibilityClass(){
		return getVisiController().getVisibilityClass();
	}
	/**
	* Set the visibility control class
	* @param vci VisibilityCtrlInterface
	*/
	public void setVisibilityCtrlInterface(VisibilityCtrlInterface vci)	{
		getVisiController().setVisibilityClass(vci);
	}
	/**
	* Changes the setVisible behavior with VisiController
	* @param aFlag boolean
	*/
	public void setVisible(boolean aFlag)	{
		// If the controller reports that it handled the call, the component's own visibility is
		// left untouched.
		if(!getVisiController().setVisible(aFlag))
			super.setVisible(aFlag);
	}
	/**
	* Changes the setEnabled behavior with VisiController
	* @param aFlag boolean
	*/
	public void setEnabled(boolean aFlag)	{
		if(!getVisiController().setEnabled(aFlag))
			super.setEnabled(aFlag);
	}
	
	/**
	* Set the inverted flag
	* @param val boolean
	*/
	public void setInverted(boolean val)	{
		inverted	=	val;
	}
	/**
	* Returns the inverted flag
	* @return boolean inverted
	*/
	public boolean isInverted()	{
		return inverted;
	}
	
	/**
	* Returns the VisiController
	* @return VisibilityController
	*/
	public VisibilityController getVisiController()	{
		return visController;
	}
	
	/**
	* Calc and return the size of the KvsAnalogBar
	* @return Dimension size
	*/
	public Dimension getPreferredSize() {
	// Room for labels and ticks is added to the superclass size. Label width is the width of '0'
	// times getMaxStringLen; a 7-pixel digit and length 4 give 28 pixels.
	KvsAnalogBar	p	=	this;
  		FontMetrics fm = getFontMetrics(getFont());
		int fontHeight=fm.getHeight();
		int charWidth=fm.charWidth('0');
		int maxLblSize=charWidth * p.getMaxStringLen();

		Dimension size = super.getPreferredSize();
		// orientation 0 is horizontal
		if (p.getOrientation() == 0) {
			if (p.isPaintLabels()) {
				size.height	+=	fontHeight + KvsConstants.TICK_SPACE;
				size.width	+=maxLblSize   + KvsConstants.TICK_SPACE;
			}
			if (p.isPaintTicks()) {
				size.height	+=KvsConstants.TICK_SPACE + KvsConstants.TICK_LEN + KvsConstants.TICK_SPACE;
				size.width	+=KvsConstants.TICK_SPACE;
			}
		}
		else	{
			if (p.isPaintLabels()) {
				size.width	+=KvsConstants.TICK_SPACE + maxLblSize   + KvsConstants.TICK_SPACE;
				size.height	+=fontHeight + KvsConstants.TICK_SPACE;
			}
			if (p.isPaintTicks()) {
				size.width	+=KvsConstants.TICK_SPACE + KvsConstants.TICK_LEN + KvsConstants.TICK_SPACE;
				size.height	+=KvsConstants.TICK_SPACE;
			}
		}
  	
  	return size;
	}
	
	
}
