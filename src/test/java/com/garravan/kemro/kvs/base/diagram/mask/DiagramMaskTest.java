/*
 * The tests build a project's diagram mask on AbstractDiagramMask by filling in its factory
 * methods with simple controllers, then drive its menu; two more tests check the chart classes
 * alone, a cursor laid out over a plot and the shifting of cycling x labels. ProjectDiagramMask
 * records the one variable APPL.Main.speed, and its ProjectMenuController writes into m_state
 * which of the start or stop hooks ran. The test reads that field after the menu key fired, so it
 * sees what the key did without watching the recorder.
 */
package com.garravan.kemro.kvs.base.diagram.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.ty.TYBaseLine;
import com.garravan.kemro.kvs.base.chart.ty.TYLineModel;
import com.garravan.kemro.kvs.base.chart.view.TYViewPanel;
import com.garravan.kemro.kvs.base.chart.widget.AbstractLegendController;
import com.garravan.kemro.kvs.base.chart.widget.AbstractRecorderConfigController;
import com.garravan.kemro.kvs.base.chart.widget.BaseLegendController;
import com.garravan.kemro.kvs.base.chart.widget.BaseLegendPane;
import com.garravan.kemro.kvs.base.chart.widget.SimpleRecorderConfigController;
import com.garravan.kemro.kvs.base.diagram.chart.ChartCursor;
import com.garravan.kemro.kvs.base.diagram.chart.ChartCursorController;
import com.garravan.kemro.kvs.base.diagram.chart.XLabelModel;
import com.garravan.kemro.kvs.base.diagram.util.ICommandControl;
import com.garravan.kemro.kvs.base.diagram.util.IMenuconstants;
import com.garravan.kemro.kvs.base.diagram.util.MaskResource;
import com.garravan.kemro.kvs.base.diagram.view.AbstractViewController;
import com.garravan.kemro.kvs.base.diagram.view.IViewController;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;
import com.garravan.kemro.kvs.recorder.variable.IECTYVarRecorder;
import com.garravan.kemro.kvs.recorder.variable.TYVarElemConfig;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ListResourceBundle;

import org.junit.Test;

/**
 * A project's diagram mask on the framework of kvs.base.diagram, as a project builds one: its
 * menu comes from the framework's menu definition, and the menu's start key starts the recorder.
 */
public class DiagramMaskTest extends KvsRuntime {

    @Test
    public void menuStartsRecorder() throws Exception {
        ProjectDiagramMask mask = new ProjectDiagramMask();
        // The mask is never put on the screen: onFirstShow is called by hand before its menu bar
        // is read.
        mask.onFirstShow();
        MenuAction start = mask.m_menuBar.getMenuAction(IMenuconstants.CMD_ACTIVATE);
        assertNotNull(start);
        assertEquals("Start", start.getText());
        assertNotNull(mask.m_menuBar.getMenuAction(IMenuconstants.CMD_ZOOM_50));
        // Fires the start action as a press on the key does, with the action's own command.
        start.actionPerformed(new ActionEvent(start, ActionEvent.ACTION_PERFORMED, start.getActionCommand()));
        // An empty task waited for on the event thread; once it has run, anything the action
        // queued on that thread before it has run too, so m_state and the key's text can be
        // checked.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {}
        });
        assertEquals("activated", ((ProjectMenuController) mask.m_menuController).m_state);
        assertEquals("Stop", start.getText());
        // Stops the recorder the key started; nothing else in the test stops it.
        mask.m_mainRecorder.stopRecorder();
    }

    /**
     * The diagram's cursor (ChartCursor, as ChartCursorController draws it) is laid out over the
     * plot, not below it, also after the Cursor keys moved it; Cursor on draws it at the first
     * sample, the plot's left edge (it was drawn nowhere).
     */
    @Test
    public void cursorLiesOverThePlot() throws Exception {
        TYViewPanel view = new TYViewPanel();
        TYLineModel model = new TYLineModel(500);
        TYBaseLine line = new TYBaseLine();
        line.setBufferSize(500);
        line.setScaleX(view.getXScale());
        line.setScaleY(view.getYScale());
        model.addLine(line);
        // One batch of 100 zero samples for the model's single line.
        model.addSamples(new double[][] { new double[100] });
        ChartCursor cursor = new ChartCursor(true);
        ChartCursorController cc = new ChartCursorController(cursor, model);
        view.setCursorController(cc);
        // The container the cursor sits in once the view took the cursor controller; it is sized
        // by hand to 400 by 215 as the plot.
        Container plot = cursor.getParent();
        plot.setSize(400, 215);
        cc.activate(true);
        // Null stands for the event, as when the Cursor on key calls it; the layout after it
        // places the cursor.
        cc.cmdActivateCursor(null);
        plot.doLayout();
        // A TYPE_INT_RGB image starts all black, so a pixel the cursor doesn't draw reads 0.
        BufferedImage shown = new BufferedImage(400, 215, BufferedImage.TYPE_INT_RGB);
        cursor.paint(shown.getGraphics());
        // Only the colour bits are compared; x 0 is the first sample's place and y 100 lies inside
        // the plot's 215 rows.
        assertTrue("no line at the plot's left edge after Cursor on", (shown.getRGB(0, 100) & 0xffffff) != 0);
        cc.cmdCursorRight(null);
        plot.doLayout();
        // After the move and a new layout the cursor's top must be at least 0 and its bottom at
        // most 215, the plot's height.
        assertTrue(cursor.getBounds().toString(), cursor.getY() >= 0 && cursor.getY() + cursor.getHeight() <= 215);
    }

    /**
     * Labels of row 0 that run over shift row 1 too, which keeps only its own labels left after
     * the shift (its fill index became size minus the shift, a stale entry read as a label).
     */
    @Test
    public void shiftKeepsTheFillOfTheOtherRow() {
        XLabelModel labels = new XLabelModel(4);
        labels.setMode(XLabelModel.CYCLE);
        labels.setShift(2);
        // Row 1 gets three labels before row 0 gets five.
        labels.addLabelsForLine(1, new double[] { 7, 8, 9 });
        labels.addLabelsForLine(0, new double[] { 1, 2, 3, 4, 5 });
        // With a shift of 2, row 1's three labels lose 7 and 8, so only 9 is left, at index 0, and
        // index 1 holds nothing.
        assertEquals("9", labels.getLabelAt(1, 0));
        assertNull(labels.getLabelAt(1, 1));
    }

    /** The texts of the project's mask. */
    public static class Texts extends ListResourceBundle {
        /**
         * The texts the mask asks for by key; the bundle is found by the name of this class.
         */
        protected Object[][] getContents() {
            return new Object[][] { { "lblInterval", "Interval" }, { "lblDuration", "Duration" },
                { "timeUnit", "s" }, { "recorderErrorTitle", "Recorder" } };
        }
    }

    /** A project's diagram mask recording APPL.Main.speed. */
    public static class ProjectDiagramMask extends AbstractDiagramMask {
        public ProjectDiagramMask() {
            // Passes this bundle's class name first and AbstractDiagramMask's class name second.
            super(Texts.class.getName(), AbstractDiagramMask.class.getName(), null);
        }

        protected IDataRecorder createRecorder() throws RecorderNotFoundException {
            IDataRecorder recorder = new IECTYVarRecorder("diagram");
            // The recorder's config is read, added to and set back on it, so the element only
            // counts once setRecordedDataConfig ran.
            RecordedDataConfig cfg = recorder.getRecordedDataConfig(null);
            try {
                cfg.add(new TYVarElemConfig(HmiVariableService.getService().getVariable("APPL.Main.speed")));
            } catch (Exception e) {
                // A failing variable lookup is wrapped, as RecorderNotFoundException is the only
                // checked exception this method may throw.
                throw new RecorderNotFoundException(e.toString());
            }
            recorder.setRecordedDataConfig(cfg);
            return recorder;
        }

        protected KvsChartLegendPane createLegendPane() {
            return new BaseLegendPane(1, 3, 0);
        }

        protected StatePanel createStatePanel() {
            return new StatePanel(m_resource);
        }

        protected MaskResource createResource(String rsrcFileName) {
            return new MaskResource(rsrcFileName);
        }

        protected AbstractRecorderConfigController createRecorderConfigController(
            MaskResource resource, IDataRecorder mainRecorder) {
            return new SimpleRecorderConfigController(mainRecorder);
        }

        protected AbstractLegendController createLegendController(KvsChartLegendPane legendPane,
            AbstractRecorderConfigController configController, MaskResource resource) {
            return new BaseLegendController(legendPane, configController);
        }

        protected ICommandControl createMenuController(MenuBarInterface menuBar, MaskResource resource) {
            // The menu controller made here is the one the test casts m_menuController to.
            return new ProjectMenuController(menuBar, resource);
        }

        protected IViewController createViewController(IDataRecorder mainRecorder, MaskResource resource) {
            return new ProjectViewController();
        }
    }

    static class ProjectMenuController extends AbstractMenuController {
        /**
         * Empty until one of the two hooks below runs; each hook overwrites it.
         */
        String m_state = "";

        ProjectMenuController(MenuBarInterface menuBar, MaskResource res) {
            super(menuBar, res);
        }

        protected void activateRecorder() {
            m_state = "activated";
            // m_recorder is the recorder held by AbstractMenuController.
            m_recorder.startRecorder();
        }

        protected void deactivateRecorder() {
            m_state = "deactivated";
            m_recorder.stopRecorder();
        }

        /**
         * State changes are ignored; the test reads m_state instead.
         */
        public void recorderStateChanged(RecorderStateChangedEvent rsce) {}
    }

    static class ProjectViewController extends AbstractViewController {
        /**
         * One panel made with the controller and handed out by every getView call.
         */
        private KvPanel m_view = new KvPanel();

        /**
         * A view that does nothing: zoom, measuring, autoscale and change events are ignored, and
         * only getView and getViewName answer.
         */
        protected void applyZoomCmd(int zoomCmd) {}
        public void setConfigController(AbstractRecorderConfigController rcc) {}
        public KvPanel getView() { return m_view; }
        public String getViewName() { return "view"; }
        public void startNewMeasure() {}
        public void autoscale() {}
        public void languageChanged(LanguageChangedEvent lce) {}
        public void stateChanged(KChangeEvent kce) {}
        public void setLegendPane(Component legendPane) {}
    }
}
