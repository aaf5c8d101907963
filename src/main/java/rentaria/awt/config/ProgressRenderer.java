package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
   Draws progress meters.
   <P>
*/
public interface ProgressRenderer extends Renderer
{
	/**
	   Draws a progress meter.
	   @param g graphics context
	   @param r rectangle, defines the area of the meter. This rectangle includes already any border that
	   the meter might have.
	   @param value current progress value
	   @param max maximum progress value
	   @param comp progress meter
	*/
	void drawProgressMeter(Graphics g, Rectangle r, int value, int max, Component comp);

	/**
	   Returns the span of the progress meter.
	   @return span of the progress meter
	*/
	int getProgressMeterSpan();
}
