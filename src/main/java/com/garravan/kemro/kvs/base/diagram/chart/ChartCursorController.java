package com.garravan.kemro.kvs.base.diagram.chart;

import com.garravan.kemro.kvs.chart.CursorChangeEvent;
import com.garravan.kemro.kvs.chart.KvsAbstractLine;
import com.garravan.kemro.kvs.chart.KvsChartComponent;
import com.garravan.kemro.kvs.chart.KvsChartCursorController;
import com.garravan.kemro.kvs.chart.KvsLineModel;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class ChartCursorController extends KvsChartCursorController {

    private boolean m_activated;
    /**
     * Sample indices are 1-based. notifyCursorChanged takes the zero-based form (index - 1) and
     * adds 1 back.
     */
    private int currentSampleIdx = 1; // index of current sample (1...smpl count)

    private boolean m_lastCursorValidState;

    /**
     * Initializes parameters.
     * 
     * @param scope
     *            Diagram (scope).
     * @param model
     *            Model of diagram lines.
     */
    public ChartCursorController(KvsChartComponent scope,
            KvsLineModel model) {
        super(scope, model);
    }

    /**
     * Activates cursor (GUI) and repositions cursor.
     * 
     * @param e
     *            Action event received from trigger.
     */
    public void cmdActivateCursor(ActionEvent e) {
        // All cmd* methods do nothing until activate(true) has been called.
        if (m_activated == false)
            return;

        setCursorVisible(true);
        repositionCursor();
    }

    /**
     * Deactivates cursor (GUI).
     * 
     * @param e
     *            Action event received from trigger.
     */
    public void cmdDeactivateCursor(ActionEvent e) {
        if (m_activated == false)
            return;

        setCursorVisible(false);
    }

    /**
     * Moves cursor one measuring point to the left. This command is used by the
     * GUI access.
     * 
     * @param e
     *            Action event.
     */
    public void cmdCursorLeft(ActionEvent e) {
        if (m_activated == false)
            return;

        moveLeft();
    }

    /**
     * Moves cursor one measuring point to the right. This command is used by
     * the GUI access.
     * 
     * @param e
     *            Action event.
     */
    public void cmdCursorRight(ActionEvent e) {
        if (m_activated == false)
            return;

        moveRight();
    }

    public void activate(boolean b) {
        m_activated = b;
    }

    /**
     * Moves cursor one measuring point to the left.
     */
    public void moveLeft() {
        // 1 is the lowest valid sample index.
        if (currentSampleIdx <= 1)
            return;

        --currentSampleIdx;
        repositionCursor();
    }

    /**
     * Moves cursor one measuring point to the right.
     */
    public void moveRight() {
        // The upper bound comes from line 0 only; every line is assumed to have the same sample
        // count.
        if (currentSampleIdx >= m_model.getLineAt(0).getLastSamplePos())
            return;

        ++currentSampleIdx;
        repositionCursor();
    }

    /**
     * Positions cursor at measuring position calculated from current index in
     * sample buffer.
     */
    private void repositionCursor() {
        // Any failure is logged at debug level and swallowed, so the cursor keeps its last drawn
        // position.
        try {
            // Determine cursor positions and visibilities.
            int count = m_model.getLineCount();
            int[] xPositions = new int[count];
            int[] yPositions = new int[count];
            boolean[] visArr = new boolean[count];

            for (int i = 0; i < count; i++) {

                KvsAbstractLine line = m_model.getLineAt(i);
                KvsScale scale = line.getScaleX();

                // Determine cursor position in pixel units.
                xPositions[i] = scale.convertValueToGridValue(line.getXSampleAt(currentSampleIdx),
                                                                             scale.getStartValue(),
                                                                             scale.getEndValue(), 0);

                scale = line.getScaleY();
                yPositions[i] = scale.convertValueToGridValue(line.getSampleAt(currentSampleIdx),
                                                                             line.getMin(), line.getMax(), 0);
                visArr[i] = line.isVisible();
            }

            ((ChartCursor) m_comp).setPositions(xPositions, yPositions, visArr);
            // The cast above requires m_comp to be a ChartCursor; otherwise the catch swallows the
            // ClassCastException.
            m_comp.repaint();

            // Set cursor values and show cursor in value display panel.
            notifyCursorChanged(currentSampleIdx - 1);
        } catch (Exception e) {
            CAT.kebaDebug("reposition cursor", e);
        }
    }

    /**
     * Sets cursor position to sample nearest passed value.
     * 
     * @param xPos
     *            x-position of GUI cursor.
     */
    public void setCursorPos(double xPos) {
        currentSampleIdx = findMeasurePos(xPos);
        repositionCursor();
    }

    /**
     * Implements mouse release action for cursor positioning.
     * 
     * @param e
     *            Mouse event received from trigger.
     */
    public void mouseReleased(MouseEvent e) {

        if (m_comp.isVisible() == false)
            return;

        int xPos = e.getX();
        int yPos = e.getY();

        KvsScale scaleX = m_comp.getScaleX();
        Rectangle parentBounds = m_comp.getParent().getBounds();
        Insets parentInsets = m_comp.getParent().getInsets();
        // Determine nearest measure position.
        double lo = scaleX.getStartValue();
        double hi = scaleX.getEndValue();
        // Pixel position relative to the parent's inner area. Left and right insets 10, width 220,
        // x 110: grid 100 of 200, i.e. the middle of the scale.
        double relPos = scaleX.convertGridValueToValue(-parentInsets.left + xPos, lo, hi, parentBounds.width
                - parentInsets.left - parentInsets.right);
        currentSampleIdx = findMeasurePos(relPos);
        repositionCursor();

        KvsScale scaleY = m_comp.getScaleY();
        lo = scaleY.getStartValue();
        hi = scaleY.getEndValue();
        relPos = scaleY.convertGridValueToValue(-parentInsets.top + yPos, lo, hi, parentBounds.height
                - parentInsets.top - parentInsets.bottom);
        relPos = hi - relPos + m_comp.getHeightAbs() / 2;

        if ((relPos - m_comp.getHeightAbs()) < getYStart())
            relPos = m_comp.getHeightAbs();

        if (relPos > getYEnd())
            relPos = getYEnd();

        // Forces the parent to lay out the cursor component again.
        m_comp.invalidate();
        m_comp.getParent().doLayout();
    }

    /**
     * Not used.
     * 
     * @param e
     *            mouseEvent
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Gets number of cursor measuring point nearest passed x-position.
     * 
     * @param xPos
     *            x-position of GUI cursor to calculate nearest measuring point
     *            for.
     * @return Number of nearest measuring point for passed x-position.
     */
    private int findMeasurePos(double xPos) {
        // Supports descending X axes. Positions before the start, in the axis direction, are
        // clamped to the start.
        boolean start_smaller_end = getXStart() < getXEnd();
        if (start_smaller_end) {
            if (xPos < getXStart()) {
                xPos = getXStart();
            }
        } else {
            if (xPos > getXStart()) {
                xPos = getXStart();
            }
        }

        // Start with current index if no other positions are found.
        int pos = currentSampleIdx;

        if (m_model.getLineCount() > 0) {
            KvsAbstractLine line = m_model.getLineAt(0);

            int numSamples = line.getLastSamplePos();

            // Get first measuring point at or beyond the passed position.
            for (int i = 1; i <= numSamples; i++) {
                try {
                    if (start_smaller_end) {
                        if (line.getXSampleAt(i) >= xPos) {
                            pos = i;
                            break;
                        }
                    } else {
                        if (line.getXSampleAt(i) <= xPos) {
                            pos = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // xPos out of range.
                    pos = 0;
                }
            }
        }

        return pos;
    }

    public void modelChanged(LineModelEvent e) {
        if (m_comp.isVisible() == false)
            return;


        // Zero-based form of the current sample index.
        double cursorXPos = currentSampleIdx - 1;

        if (m_model.getLineCount() <= 0)
            return;

        int type = e.getType();
        // Event types 0, 1, 3 and 4 always trigger an update. Type 2 only does so while the cursor
        // lies between the event index and the last sample.
        if (((type == 2) && (cursorXPos >= e
                .getIdx()) && (cursorXPos <= m_model.getLineAt(0)
                .getLastSamplePos()))
                || (type == 0)
                || (type == 1)
                || (type == 3)
                || (type == 4)) {

            // Captured before notifying, because notifyCursorChanged overwrites
            // m_lastCursorValidState.
            boolean lastCursorValid = m_lastCursorValidState;

            // Set cursor values and show cursor in value display panel.
            notifyCursorChanged(cursorXPos);

            // Change back to valid state?
            if ((lastCursorValid == false) && (m_lastCursorValidState == true)) {
                // reconstruct former cursor position
                currentSampleIdx = (int) (cursorXPos + 1);
                // repositionCursor notifies again itself.
                repositionCursor();
                // Already notified!
            } else {
                // update visibilities of cursor
                int count = m_model.getLineCount();
                // Otherwise only visibilities change; the drawn positions stay as they are.
                boolean[] visArr = new boolean[count];

                for (int i = 0; i < count; i++)
                    visArr[i] = m_model.getLineAt(i).isVisible();

                ((ChartCursor) m_comp).setVisible(visArr);
                m_comp.repaint();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.chart.KvsChartCursorController#notifyCursorChanged(double)
     */
    protected void notifyCursorChanged(double xPos) {
        // Set cursor values and show cursor in value display panel.
        int count = m_model.getLineCount();
        // Allocated outside the try so an invalid event still carries the array. Entries not
        // reached before a failure stay 0.
        double[] values = new double[count];

        try {
            // Determine actual cursor values.
            for (int i = 0; i < count; i++)
                values[i] = m_model.getLineAt(i).getSampleAt(xPos + 1.0);

            fireChangedEvent(new CursorChangeEvent(values,
                    m_model.getLineAt(0).getXSampleAt(xPos + 1.0), true));

            m_lastCursorValidState = true;
        } catch (Exception e2) {
            // if xPos can't be converted, report an invalid cursor
            CAT.debug(null, e2);
            // An invalid event carries the 1-based position instead of an X sample value.
            fireChangedEvent(new CursorChangeEvent(values, xPos + 1.0, false));

            m_lastCursorValidState = false;
        }
    }

}
