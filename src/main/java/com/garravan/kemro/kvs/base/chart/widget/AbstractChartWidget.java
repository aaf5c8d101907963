package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.ILineModel;
import com.garravan.kemro.kvs.base.chart.view.AbstractViewPanel;
import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * This class includes all base functionality about GUI-control-
 * functions related with the scope.
 */
public abstract class AbstractChartWidget extends KvPanel implements ISelectionListener {
	/**
	 * Legend positions for setLegendPosition. Any other value is stored and laid out as BOTTOM.
	 */
	public final static int TOP = 0;
	public final static int LEFT = 1;
	public final static int BOTTOM = 2;
	public final static int RIGHT = 3;

	/**
	 * Overflow sizes for setOverFlowSize. Any value other than the first three shifts by the full
	 * sample count minus one, as COMPLETE does.
	 */
	public final static int QUATER = 0;
	public final static int HALF = 1;
	public final static int QUATER_3 = 2;
	public final static int COMPLETE = 3;

	protected AbstractViewPanel m_chartPanel;

	protected LabelModel m_yLeftModel;
	protected LabelModel m_yRightModel;
	protected LabelModel m_xModel;
	protected ILineModel m_lineModel;
	protected WidgetLineController m_lineController;
	protected KvsChartLegendPane m_legendPane;
	protected AbstractLegendController m_legendController;
	protected IDataRecorder m_mainRecorder;

	private int m_legendPos;
	private int m_linesHorizontal = 5;
	private int m_linesVertical = 5;
	private KvPanel m_eastPanel;
	private KvPanel m_westPanel;

	protected AbstractRecorderConfigController m_recorderConfigController;

	/**
	 * Last overflow size, kept so setSampleCnt can recompute the shift count for a new sample
	 * count. It starts at 0, which is QUATER.
	 */
	private int m_shif;

	/** creates a new chart widget with a legend of the passed rows and columns */
	protected AbstractChartWidget(int rows, int cols, int mode) {
		super();
		// The constructor calls the abstract factory methods. Subclass fields are not yet
		// initialised at that point, so the overrides must not rely on them.
		m_mainRecorder = createRecorder();
		m_xModel = new LabelModel();
		m_yLeftModel = new LabelModel();
		m_yLeftModel.setLabelCount(100);
		m_yRightModel = new LabelModel();
		m_yRightModel.setLabelCount(100);
		m_yRightModel.setMax(100.0); // prozent
		m_lineModel = createLineModel();
		m_lineController = createLineController();

		m_chartPanel = createViewPanel();
		m_chartPanel.setLineController(m_lineController);
		m_recorderConfigController = createConfigController();
		m_recorderConfigController.addSelectionListener(this);

		// Label model slots: 0 is the left y axis, 1 the right y axis, 2 the x axis.
		m_chartPanel.setLabelModel(m_xModel, 2);
		m_chartPanel.setLabelModel(m_yLeftModel, 0);
		m_chartPanel.setLabelModel(m_yRightModel, 1);

		m_legendPane = new BaseLegendPane(rows, cols, 0);
		// setLegendPosition below calls reConfigure on the legend controller, so the controller
		// must exist first.
		m_legendController = createLegendController();

		add(m_chartPanel, BorderLayout.CENTER);

		m_eastPanel = new KvPanel(new KvVerticalFlowLayout(1, true, false));
		m_westPanel = new KvPanel(new KvVerticalFlowLayout(1, true, false));
		add(m_eastPanel, BorderLayout.EAST);
		add(m_westPanel, BorderLayout.WEST);
		// Must run after the east and west panels exist, because LEFT and RIGHT add the legend
		// pane to them.
		setLegendPosition(BOTTOM);

		// createRecorder gives null when the recorder is not found.
		if (m_mainRecorder != null) {
			m_mainRecorder.addRecorderConfigListener(m_lineController);
			m_mainRecorder.addRecorderConfigListener(m_legendController);
			m_mainRecorder.addRecorderDataListener(m_lineController);
		}
	}

	abstract protected AbstractLegendController createLegendController();

	/**
	 * For LEFT and RIGHT the row and column counts are swapped, so the legend stacks vertically.
	 * AWT removes the pane from its previous parent when it is added to the new one.
	 */
	public void setLegendPosition(int pos) {
		m_legendPos = pos;
		switch (m_legendPos) {
		case TOP:
			m_legendController.reConfigure(m_legendPane.getRowCount(), m_legendPane.getColCount());
			add(m_legendPane, BorderLayout.NORTH);
			break;
		case LEFT:
			m_legendController.reConfigure(m_legendPane.getColCount(), m_legendPane.getRowCount());
			m_westPanel.add(m_legendPane);
			break;
		case BOTTOM:
			m_legendController.reConfigure(m_legendPane.getRowCount(), m_legendPane.getColCount());
			add(m_legendPane, BorderLayout.SOUTH);
			break;
		case RIGHT:
			m_legendController.reConfigure(m_legendPane.getColCount(), m_legendPane.getRowCount());
			m_eastPanel.add(m_legendPane);
			break;
		default:
			m_legendPos = BOTTOM;
			m_legendController.reConfigure(m_legendPane.getRowCount(), m_legendPane.getColCount());
			add(m_legendPane, BorderLayout.SOUTH);
			break;
		}
	}

	public int getLegendPos() {
		return m_legendPos;
	}

	/**
	 * set the Number of vertical grid lines (the value of Vertical Lines refer to the
	 * area visible without scrolling!) the width of a section is calculated by the
	 * sampleCnt/verticalLines
	 */
	public void setGridLinesVertical(int gridLinesVer) {
		m_linesVertical = gridLinesVer;
		KvsScale xScale = m_chartPanel.getXScale();
		// Tick space is the resolution divided by the line count. Example: a resolution of 500
		// with 5 lines gives a tick space of 100.
		xScale.setTickSpace(xScale.getResolution() / gridLinesVer);
	}

	public int getGridLinesVertical() {
		return m_linesVertical;
	}

	public void setGridLinesHorizontal(int gridLinesHor) {
		m_linesHorizontal = gridLinesHor;
		KvsScale yScale = m_chartPanel.getYScale();
		yScale.setTickSpace(yScale.getResolution() / gridLinesHor);
	}

	public int getGridLinesHorizontal() {
		return m_linesHorizontal;
	}

	/** sets the background color of the chart */
	public void setChartBackgroundColor(Color color) {
		m_chartPanel.setChartBackground(color);
	}

	public Color getChartBackgroundColor() {
		return m_chartPanel.getChartBackground();
	}

	/**
	 * starts the recorder
	 */
	public void activate() {
		m_mainRecorder.startRecorder();
	}

	public void deactivate() {
		m_mainRecorder.stopRecorder();
	}

	public void setSampleInterval(int sampleInterval) {
		// The interval is changed on the fetched configuration, which is then set on the recorder
		// again.
		IRecorderConfig recConfig = m_mainRecorder.getRecorderConfig(null);
		recConfig.setInterval(sampleInterval);
		m_mainRecorder.setRecorderConfig(recConfig);
	}

	public int getSampleInterval() {
		return m_mainRecorder.getRecorderConfig(null).getInterval();
	}

	/**
	 * sets the start and end value of the chart's x axis
	 */
	public void setXScale(double start, double end) {
		m_chartPanel.setChartXStartValue(start);
		m_chartPanel.setChartXEndValue(end);
	}

	/** sets the upper and lower value of the x labels */
	public void setXLabels(double maxVal, double minVal) {
		m_xModel.setMin(minVal);
		m_xModel.setMax(maxVal);
	}

	/**
	 * adds one element to record
	 * 
	 * @param recorderElem
	 *            Element-config to add
	 */
	protected void add(IRecorderElemConfig recorderElem) {
		// Read-modify-write: the element is added to the fetched data configuration, which is then
		// set on the recorder again.
		RecordedDataConfig rp = m_mainRecorder.getRecordedDataConfig(null);
		rp.add(recorderElem);
		m_mainRecorder.setRecordedDataConfig(rp);
	}

	/**
	 * removes one variable from record
	 * 
	 * @param recorderElem
	 *            Element-config to remove
	 */
	protected void remove(IRecorderElemConfig recorderElem) {
		RecordedDataConfig rp = m_mainRecorder.getRecordedDataConfig(null);

		rp.remove(recorderElem);
		m_mainRecorder.setRecordedDataConfig(rp);
	}

	protected abstract WidgetLineController createLineController();

	/** overwrite to configure the LineModel */
	protected abstract ILineModel createLineModel();

	protected abstract AbstractViewPanel createViewPanel();

	protected abstract IDataRecorder createRecorder();

	protected abstract AbstractRecorderConfigController createConfigController();

	/**
	 * called when the element with the passed id was deselected
	 * 
	 * @param selectedElem
	 *            the deselected element.
	 */
	public void elementDeselcted(IRecorderElemId selectedElem) {}

	/**
	 * called when the element with the passed id was selected; adapts the left
	 * scale to the element's configuration
	 * 
	 * @param selectedElem
	 *            the selected element.
	 */
	public void elementSelected(IRecorderElemId selectedElem) {
		// The cast requires the recorder to return an IVisRecorderElemConfig for the selected id.
		// The left scale follows the selected element, while the right scale stays in percent.
		IVisRecorderElemConfig recConfig = (IVisRecorderElemConfig) m_mainRecorder
				.getRecorderElemConfig(selectedElem, null);

		m_yLeftModel.setMax(recConfig.getUpperScale());
		m_yLeftModel.setMin(recConfig.getLowerScale());
		m_yLeftModel.fireLabelsUpdated(0, m_yLeftModel.getLabelCount());
		m_yLeftModel.setUnit(recConfig.getUnit());
		m_yLeftModel.setFormat(recConfig.getFormat());
		m_chartPanel.setUnitLabels("[" + recConfig.getUnit().getUnitText() + "]", "%");
	}

	public void setSampleCnt(int sampleCnt) {
		m_lineController.setSampleCnt(sampleCnt);
		m_chartPanel.getXScale().setResolution(sampleCnt);

		// A line count of 0 falls back to 5, which avoids a division by zero. Example: 501 samples
		// with 5 lines give a tick space of 100.
		int verticalLines = (getGridLinesVertical() == 0) ? 5 : getGridLinesVertical();
		m_chartPanel.getXScale().setTickSpace((sampleCnt - 1) / verticalLines);

		// Reapplies the stored overflow size so the shift count matches the line model's sample
		// count.
		setOverFlowSize(m_shif);
	}

	public int getSampleCnt() {
		return m_lineModel.getSampleCnt();
	}

	/**
	 * sets the shift count of the line model as a fraction of the sample count
	 * (QUATER, HALF, QUATER_3 or COMPLETE)
	 */
	public void setOverFlowSize(int i) {
		// Shift counts are fractions of the sample count minus one. Example for 101 samples:
		// QUATER 25, HALF 50, QUATER_3 75 (100 - 25), COMPLETE 100.
		m_shif = i;
		int shiftCount;
		switch (m_shif) {
		case QUATER:
			shiftCount = (m_lineModel.getSampleCnt() - 1) / 4;
			break;
		case HALF:
			shiftCount = (m_lineModel.getSampleCnt() - 1) / 2;
			break;
		case QUATER_3:
			shiftCount = m_lineModel.getSampleCnt() - 1 - (m_lineModel.getSampleCnt() - 1) / 4;
			break;
		default:
			shiftCount = m_lineModel.getSampleCnt() - 1;
			break;
		}
		m_lineModel.setShiftCnt(shiftCount);
	}

	public int getOverFlowSize() {
		return m_shif;
	}

}
