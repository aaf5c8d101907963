/*
 * Paints an analog bar widget with a filled bar, tick marks and value labels, horizontally or
 * vertically. Each drawProgressMeter call first lays out the frame from the widget size, keeping
 * room for labels and ticks. It then turns the actual value and the two limits into pixel lengths,
 * and paints the background, border, bar, ticks and labels in that order. The layout and derived
 * values live in protected fields that drawBorder, drawFullBars, drawMultiCBar, drawTicks,
 * drawLabels and drawBackground read, so those helpers give correct output only after
 * drawProgressMeter has filled those fields.
 */
package com.garravan.kemro.kvs.widgets.rtk;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;

import rentaria.awt.config.ProgressRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * ProgressRenderer to draw an analog bar
 */
public class KvsAnalogBarProgressRenderer implements ProgressRenderer, KvsConstants {

    /**
     * Value returned by getProgressMeterSpan; starts as KvConstants.PROGRESS_METER_SPAN and
     * changes only through setProgressSpan.
     */
    protected int m_progressSpan;
    protected KvsAnalogBar kvsAnalogBar;
    protected Rectangle borderRect = new Rectangle(); // dimension of the progress-bar
    /**
     * Replaced by a new Rectangle on every drawProgressMeter call, inset one pixel inside the
     * border lines.
     */
    protected Rectangle barRect = new Rectangle(); // in borderRect, one point to the right lower
    protected double tickSpacing = 1;
    /**
     * Raised by 1 when equal to minValue; it only feeds the label count, while position mapping
     * reads the widget's own min and max.
     */
    protected double maxValue = 1;
    protected double minValue = 0;
    /**
     * Pixel lengths measured from the bar's start edge (left, or bottom when vertical), each in
     * the range 0..barLength.
     */
    protected int actualPos;
    protected int limit1Pos;
    protected int limit2Pos;
    /**
     * Number of tick intervals; tick and label loops draw numOfLabels + 1 marks.
     */
    protected int numOfLabels;
    protected int barLength; // length of bar in pixels in painted direction
    protected int height, width;
    protected int fontHeight, fontWidth;

    public KvsAnalogBarProgressRenderer(KvsAnalogBar kvsAnalogBar) {
        super();
        this.kvsAnalogBar = kvsAnalogBar;
        m_progressSpan = KvConstants.PROGRESS_METER_SPAN;
    }

    /**
     * Calculate the position for double values passed
     */
    private int getPosition(double d) {
        // Maps d linearly onto 0..barLength: values below min give 0, values above max give
        // barLength, and a zero range gives 0; e.g. min 0, max 100, barLength 200, d 25 gives 50.
        int res = 0;
        double min = kvsAnalogBar.getMinimumDouble();
        double max = kvsAnalogBar.getMaximumDouble();
        if (min != max) {
            if (d > max) {
                res = barLength;
            } else if (d >= min) {
                res = (int) ((d - min) * barLength / (max - min));
            }
        }
        return res;
    }

    /**
     * Draws bars, ticks and labels
     * @param g - graphics object
     * @param comp - component whose font metrics are used
     */
    public void drawProgressMeter(Graphics g, Rectangle r, int progress, int lineOffset, Component comp) {
        tickSpacing = kvsAnalogBar.getTickSpacingDouble();
        // Zero spacing is replaced by 1 so the label-count division below stays finite.
        if (tickSpacing == 0) {
            tickSpacing = 1;
        }
        FontMetrics fm = comp.getFontMetrics(comp.getFont());
        fontHeight = fm.getHeight();
        // Width reserved for the widest label, estimated as the maximum string length times the
        // width of the digit '8'.
        fontWidth = (kvsAnalogBar.getMaxStringLen() * fm.charWidth('8'));

        if (kvsAnalogBar.getOrientation() == 0) { // horizontal
            // Half a label width of margin on each side lets labels centred on the end ticks fit;
            // the extra 2 pixels keep the right border line inside the widget.
            borderRect.x = fontWidth / 2;
            borderRect.y = 0;
            borderRect.width = kvsAnalogBar.getSize().width - fontWidth - 2;
            borderRect.height = kvsAnalogBar.getSize().height - 2;

            if (kvsAnalogBar.isPaintLabels()) {
                // Shrinks the frame so labels and ticks can be painted below it.
                borderRect.height -= (TICK_SPACE + fontHeight);
            }
            if (kvsAnalogBar.isPaintTicks()) {
                borderRect.height -= (TICK_SPACE + TICK_LEN);
            }
        } else { // vertical
            borderRect.x = 0;
            // Half a font height above and below leaves room for labels centred on the top and
            // bottom ticks.
            borderRect.y = fontHeight / 2;
            borderRect.width = kvsAnalogBar.getSize().width - 2;
            borderRect.height = kvsAnalogBar.getSize().height - fontHeight - 2;

            if (kvsAnalogBar.isPaintLabels()) {
                // Shrinks the frame so ticks and labels can be painted to its right.
                borderRect.width -= (TICK_SPACE + fontWidth);
            }
            if (kvsAnalogBar.isPaintTicks()) {
                borderRect.width -= (TICK_SPACE + TICK_LEN);
            }
        }
        barRect = new Rectangle(borderRect.x + 1, borderRect.y + 1, borderRect.width - 1, borderRect.height - 1);

        // Calculating bar length in pixels
        if (kvsAnalogBar.getOrientation() == 0) {
            barLength = barRect.width;
        } else {
            barLength = barRect.height;
        }

        // Calculating positions
        minValue = kvsAnalogBar.getMinimumDouble();
        maxValue = kvsAnalogBar.getMaximumDouble();
        if (maxValue - minValue == 0) {
            maxValue = maxValue + 1;
        }
        actualPos = getPosition(kvsAnalogBar.getActValue());
        limit1Pos = getPosition(kvsAnalogBar.getLimit1Double());
        limit2Pos = getPosition(kvsAnalogBar.getLimit2Double());

        // drawBackground changes the colour, so the caller's colour is put back before the border
        // and bar are drawn.
        Color drawColor = g.getColor();
        drawBackground(g);
        g.setColor(drawColor);
        drawBorder(g);
        if (kvsAnalogBar.isMultiColorPaint()) {
            drawMultiCBar(g);
        } else {
            drawFullBars(g);
        }

        if (tickSpacing != 0) {
            // Example: min 0, max 10, spacing 4 gives round(2.5) = 3 intervals, so four marks at
            // 0, 4, 8 and a last one clamped to 10.
            numOfLabels = (int) Math.round((maxValue - minValue) / tickSpacing);
        }
        g.setColor(kvsAnalogBar.getScaleColor());
        g.setFont(kvsAnalogBar.getScaleFont());
        // A range smaller than half a spacing rounds to zero intervals, and then no ticks or
        // labels are drawn.
        if (kvsAnalogBar.isPaintTicks() && numOfLabels > 0) {
            drawTicks(g);
        }
        if (kvsAnalogBar.isPaintLabels() && numOfLabels > 0) {
            drawLabels(g);
        }
    }

    protected void drawBorder(Graphics g) {
        g.setColor(KvConstants.COL_WIDGET_BORDER);
        g.drawRect(borderRect.x, borderRect.y, borderRect.width, borderRect.height);
    }

    protected void drawFullBars(Graphics g) {
        g.setColor(kvsAnalogBar.getForeground());
        if (kvsAnalogBar.getOrientation() == 0) {
            g.fillRect(barRect.x, barRect.y, actualPos, barRect.height);
        } else { // vertical
            // Vertical bars grow upward from the bottom edge of barRect.
            g.fillRect(barRect.x, (barRect.y + barRect.height) - actualPos, barRect.width, actualPos);
        }
    }

    protected void drawMultiCBar(Graphics g) {
        g.setColor(kvsAnalogBar.getForeground());
        // base bar
        if (kvsAnalogBar.getOrientation() == 0) {
            g.fillRect(barRect.x, barRect.y, actualPos, barRect.height);
        } else { // vertical
            g.fillRect(barRect.x, (barRect.y + barRect.height) - actualPos, barRect.width, actualPos);
        }

        // modify if necessary
        if (kvsAnalogBar.getForeground() == kvsAnalogBar.getColorAboveLimit2()) {
            g.setColor(kvsAnalogBar.getColorAboveLimit1());
            if (kvsAnalogBar.getOrientation() == 0) {
                g.fillRect(barRect.x, barRect.y, limit2Pos, barRect.height);
            } else { // vertical
                g.fillRect(barRect.x, (barRect.y + barRect.height) - limit2Pos, barRect.width, limit2Pos);
            }
        }

        if (kvsAnalogBar.getForeground() == kvsAnalogBar.getColorAboveLimit1()
                || kvsAnalogBar.getForeground() == kvsAnalogBar.getColorAboveLimit2()) {
            g.setColor(kvsAnalogBar.getColorUnderLimit1());
            if (kvsAnalogBar.getOrientation() == 0) {
                g.fillRect(barRect.x, barRect.y, limit1Pos, barRect.height);
            } else { // vertical
                g.fillRect(barRect.x, (barRect.y + barRect.height) - limit1Pos, barRect.width, limit1Pos);
            }
        }
    }

    protected void drawLabels(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int x, y;
        if (kvsAnalogBar.getOrientation() == 0) {
            // Label baseline sits one font height below the frame, moved down by TICK_LEN when
            // ticks are shown.
            y = borderRect.y + borderRect.height + fontHeight;
            if (kvsAnalogBar.isPaintTicks()) {
                y += TICK_LEN;
            }
            // Only four labels are drawn, at min, limit 1, limit 2 and max, each centred on its
            // tick position.
            if (kvsAnalogBar.isLimitOnlyPainted()) {
                String s;
                s = kvsAnalogBar.formatValue(kvsAnalogBar.getMinimumDouble());
                x = calculateTickXPos(kvsAnalogBar.getMinimumDouble()) - fm.stringWidth(s) / 2;
                g.drawString(s, x, y);
                s = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit1Double());
                x = calculateTickXPos(kvsAnalogBar.getLimit1Double()) - fm.stringWidth(s) / 2;
                g.drawString(s, x, y);
                s = kvsAnalogBar.formatValue(kvsAnalogBar.getLimit2Double());
                x = calculateTickXPos(kvsAnalogBar.getLimit2Double()) - fm.stringWidth(s) / 2;
                g.drawString(s, x, y);
                s = kvsAnalogBar.formatValue(kvsAnalogBar.getMaximumDouble());
                x = calculateTickXPos(kvsAnalogBar.getMaximumDouble()) - fm.stringWidth(s) / 2;
                g.drawString(s, x, y);
            } else {
                double d = kvsAnalogBar.getMinimumDouble();
                double maximum = kvsAnalogBar.getMaximumDouble();
                for (int i = 0; i <= numOfLabels; i++) {
                    String s = kvsAnalogBar.formatValue(d);
                    x = calculateTickXPos(d) - fm.stringWidth(s) / 2;
                    g.drawString(s, x, y);
                    d += tickSpacing;
                    // Clamping makes the last label read the maximum when the range is not a whole
                    // multiple of the spacing.
                    if (d > maximum) {
                        d = maximum;
                    }
                }
            }
        } else { // vertical
            // Labels start three tick gaps right of the frame, further right by TICK_LEN when
            // ticks are shown.
            x = borderRect.x + borderRect.width + 3 * TICK_SPACE;
            if (kvsAnalogBar.isPaintTicks()) {
                x += TICK_LEN;
            }
            // Half the ascent moves the baseline down so the text sits centred on the tick's y
            // position.
            int offset = fm.getAscent() / 2;
            if (kvsAnalogBar.isLimitOnlyPainted()) {
                g.drawString(kvsAnalogBar.formatValue(kvsAnalogBar.getMinimumDouble()), x, offset + calculateTickYPos(kvsAnalogBar.getMinimumDouble()));
                g.drawString(kvsAnalogBar.formatValue(kvsAnalogBar.getLimit1Double()), x, offset + calculateTickYPos(kvsAnalogBar.getLimit1Double()));
                g.drawString(kvsAnalogBar.formatValue(kvsAnalogBar.getLimit2Double()), x, offset + calculateTickYPos(kvsAnalogBar.getLimit2Double()));
                g.drawString(kvsAnalogBar.formatValue(kvsAnalogBar.getMaximumDouble()), x, offset + calculateTickYPos(kvsAnalogBar.getMaximumDouble()));
            } else {
                double d = kvsAnalogBar.getMinimumDouble();
                double maximum = kvsAnalogBar.getMaximumDouble();
                for (int i = 0; i <= numOfLabels; i++) {
                    g.drawString(kvsAnalogBar.formatValue(d), x, offset + calculateTickYPos(d));
                    d += tickSpacing;
                    if (d > maximum) {
                        d = maximum;
                    }
                }
            }
        }
    }

    protected void drawTicks(Graphics g) {
        int x, y;
        if (kvsAnalogBar.getOrientation() == 0) {
            // Ticks begin one TICK_SPACE below the frame and extend TICK_LEN downward.
            y = borderRect.y + borderRect.height + TICK_SPACE;
            if (kvsAnalogBar.isLimitOnlyPainted()) {
                x = calculateTickXPos(kvsAnalogBar.getMinimumDouble());
                g.drawLine(x, y, x, y + TICK_LEN);
                x = calculateTickXPos(kvsAnalogBar.getLimit1Double());
                g.drawLine(x, y, x, y + TICK_LEN);
                x = calculateTickXPos(kvsAnalogBar.getLimit2Double());
                g.drawLine(x, y, x, y + TICK_LEN);
                x = calculateTickXPos(kvsAnalogBar.getMaximumDouble());
                g.drawLine(x, y, x, y + TICK_LEN);
            } else {
                double d = kvsAnalogBar.getMinimumDouble();
                for (int i = 0; i <= numOfLabels; i++) {
                    // d is not clamped here, but calculateTickXPos puts values above max on the
                    // right edge, so an overshooting last tick lands at the end.
                    x = calculateTickXPos(d);
                    g.drawLine(x, y, x, y + TICK_LEN);
                    d += tickSpacing;
                }
            }
        } else { // vertical
            // Vertical ticks begin one TICK_SPACE right of the frame.
            x = borderRect.x + borderRect.width + TICK_SPACE;
            if (kvsAnalogBar.isLimitOnlyPainted()) {
                y = calculateTickYPos(kvsAnalogBar.getMinimumDouble());
                g.drawLine(x, y, x + TICK_LEN, y);
                y = calculateTickYPos(kvsAnalogBar.getLimit1Double());
                g.drawLine(x, y, x + TICK_LEN, y);
                y = calculateTickYPos(kvsAnalogBar.getLimit2Double());
                g.drawLine(x, y, x + TICK_LEN, y);
                y = calculateTickYPos(kvsAnalogBar.getMaximumDouble());
                g.drawLine(x, y, x + TICK_LEN, y);
            } else {
                double d = kvsAnalogBar.getMinimumDouble();
                for (int i = 0; i <= numOfLabels; i++) {
                    y = calculateTickYPos(d);
                    g.drawLine(x, y, x + TICK_LEN, y);
                    d += tickSpacing;
                }
            }
        }
    }

    /**
     * Method to draw background
     * @param g - graphics to draw on
     */
    public void drawBackground(Graphics g) {
        g.setColor(kvsAnalogBar.getBackground());
        // Fills only the interior inside the border lines, the same area barRect covers.
        g.fillRect(borderRect.x + 1, borderRect.y + 1, borderRect.width - 1, borderRect.height - 1);
    }

    /**
     * Calculates the horizontal position of the tick
     * @param d - value between max and min to calculate its position, which will be returned
     * @return horizontal tick position
     */
    private int calculateTickXPos(double d) {
        double min = kvsAnalogBar.getMinimumDouble();
        double max = kvsAnalogBar.getMaximumDouble();
        // Positions span borderRect rather than barRect, so the end ticks line up with the border
        // lines; e.g. x 10, width 200, min 0, max 100, d 50 gives 110.
        int intValue = borderRect.x;
        if (min == max) {
            return intValue;
        }
        if (d < min) {
            return intValue;
        }
        if (d > max) {
            return borderRect.x + borderRect.width;
        }
        intValue = (int) (borderRect.width * (d - min) / (max - min) + borderRect.x);
        return intValue;
    }

    /**
     * Calculates the vertical position of the tick
     * @param d - value between max and min to calculate its position, which will be returned
     * @return vertical tick position
     */
    private int calculateTickYPos(double d) {
        double min = kvsAnalogBar.getMinimumDouble();
        double max = kvsAnalogBar.getMaximumDouble();
        // The vertical axis is inverted, with min at the bottom; e.g. y 5, height 100, min 0, max
        // 10, d 2.5 gives 105 - 25 = 80.
        int intValue = borderRect.y + borderRect.height;
        if (min == max) {
            return intValue;
        }
        if (d < min) {
            return intValue;
        }
        if (d > max) {
            return borderRect.y;
        }
        intValue = (int) (intValue - (borderRect.height * (d - min) / (max - min)));
        return intValue;
    }

    /**
     * returns the length of progress meter
     */
    public int getProgressMeterSpan() {
        return m_progressSpan;
    }

    /**
     * Sets the length of progress meter
     */
    public final void setProgressSpan(int span) {
        m_progressSpan = span;
    }
}
