/*
 * A diagnostic mask that times how long other masks take to be completed, shown and repainted.
 * onFirstShow builds a split view: a mask list on the left, and on the right an iteration-count
 * field with a Start button above a result field and a note area. The masks come either from the
 * "SetupMaskList" configuration or from every mask the frame enumerates. Pressing Start runs
 * actionPerformed, which measures the selected mask, or every mask when allMasks is set, and
 * iteratePaint adds extra paint passes. GraphPerfMenuController switches allMasks through two menu
 * commands and rearranges the panels to match; onFirstShow must have run first, since it creates
 * those panels.
 */
package com.garravan.kemro.kvs.diag.graphperf;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvNoteAreaStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BevelBorder;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Mask for measuring the performance of onFirstShow of masks.
 */
public class GraphPerfMask extends KvsMask implements ActionListener {

	protected KvPanel listPanel;

	protected KvPanel kvPanel2;

	protected KvPanel inputPanel;

	protected KvPanel resultPanel;

	/** Mask list */
	protected KvList maskList;

	/** Mask list model */
	protected KvDefaultListModel maskListModel;

	protected MenuBarInterface menuBar;

	protected MenuController menuBarController;

	protected KvTitledBorder listBorder;

	protected KvTitledBorder inputBorder;

	protected KvTitledBorder resultBorder;

	protected KvPanel iterationsLabelPanel;

	protected KvLabel iterationsLabel;

	protected KvPanel iterationsNumPanel;

	protected KvNumFieldStd iterationsNumField;
	
	protected KvButton startButton;

	protected KvPanel resultLabelPanel;

	protected KvLabel resultLabel;

	protected KvNumFieldStd resultNumField;

	protected KvLabel resultUnitLabel;

	protected KvScrollPanel noteScrollPane;

	protected KvNoteAreaStd noteArea;

	/**
	 * When true, Start measures every entry of masks and the list panel is hidden; only
	 * GraphPerfMenuController changes it after construction.
	 */
	protected boolean allMasks;
	
	protected KvPanel maskPanel;

	/**
	 * Masks shown in the list and walked in all-masks mode; filled once in onFirstShow and used as
	 * the backing data of maskListModel.
	 */
	protected Vector masks;

	/**
	 * Reused as a cursor, first while filling masks and then in actionPerformed when all masks are
	 * measured.
	 */
	protected Enumeration masksEnumeration;
	

	/**
	 * Constructor
	 */
	public GraphPerfMask() {
		super();
		setTitle(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx",
				"GraphPerfMask.title"));
		setStdIconName("perfmonmask32.gif");
		// Starts in single-mask mode, which matches the two-column layout onFirstShow builds.
		allMasks = false;
	}

	/**
	 * One-time initialization. Overrides
	 * {@link com.garravan.kemro.kv.control.KvMask#onFirstShow()}.<br>
	 * Adds the layout to the KVS Diagnose mask.
	 */
	public void onFirstShow() throws Exception {
		maskPanel = new KvPanel();
		maskPanel.setLayout(new KRatioLayout());
		
		this.setLayout(new BorderLayout());
		listPanel = new KvPanel();
		
		kvPanel2 = new KvPanel();
		kvPanel2.setLayout(new KRatioLayout());
		
		inputPanel = new KvPanel();
		resultPanel = new KvPanel();
		resultPanel.setLayout(new BorderLayout());
		KvPanel rhsResultPanel = new KvPanel();
		rhsResultPanel.setLayout(new FlowLayout());

		// panel for the maskList
		listBorder = new KvTitledBorder();
		listBorder.setInnerInsets(4, 0, 8, 4);
		listBorder.setOuterInsets(4, 4, 10, 4);
		listPanel.setBorder(listBorder);
		// panel for the inputs
		inputBorder = new KvTitledBorder();
		inputBorder.setInnerInsets(4, 0, 8, 4);
		inputBorder.setOuterInsets(4, 4, 10, 4);
		inputPanel.setBorder(inputBorder);
		// panel for the results
		resultBorder = new KvTitledBorder();
		resultBorder.setInnerInsets(4, 0, 8, 4);
		resultBorder.setOuterInsets(4, 4, 10, 4);
		resultPanel.setBorder(resultBorder);

		// add components for iteration count and start button
		inputPanel.setLayout(new FlowLayout());
		iterationsLabel = new KvLabel();
		inputPanel.add(iterationsLabel);
		iterationsNumField = new KvNumFieldStd();
		// A default of 1 means iteratePaint adds no paint calls, so only the paint caused by
		// showing the mask is timed.
		iterationsNumField.setValue("1");
		iterationsNumField.setPreComma(6);
		iterationsNumField.setPostComma(0);
		iterationsNumField.setPreferredColumns(8);
		// Entries are limited to 1 through 100000; six pre-comma digits and no post-comma digits
		// keep the value a whole number of that size.
		iterationsNumField.setPlausibilityRangesString("1;100000");
		inputPanel.add(iterationsNumField);
		startButton = new KvButton("Start");
		startButton.addActionListener(this);
		inputPanel.add(startButton);

		// add components for results
		resultLabel = new KvLabel();
		rhsResultPanel.add(resultLabel);
		resultNumField = new KvNumFieldStd();
		resultNumField.setPreferredColumns(20);
		resultNumField.setEditable(false);
		rhsResultPanel.add(resultNumField);
		resultUnitLabel = new KvLabel("ms");
		rhsResultPanel.add(resultUnitLabel);
		
		noteArea = new KvNoteAreaStd();
		noteScrollPane = createScrollPane();
		noteScrollPane.setView(noteArea);
		noteScrollPane.addAncestorListener(noteScrollPane);
		noteArea.setScrollPanel(noteScrollPane);
		noteScrollPane.setBorder(new BevelBorder(false));
		noteScrollPane.updateAdjustement();
		noteArea.setEditable(false);
		resultPanel.add(rhsResultPanel, BorderLayout.NORTH);
		resultPanel.add(noteScrollPane, BorderLayout.CENTER);

		// create mask list
		maskList = new KvList(false);
		maskList.setMultipleSelect(false);
		// With the "GraphPerfMaskList" flag set, only masks named in "SetupMaskList" are offered;
		// tokens split on spaces and '|' characters, so "A|B C" yields A, B and C, and names for
		// which getMaskInstance returns null are dropped.
		if (Config.getBooleanProperty("GraphPerfMaskList", false)) {
			masks = new Vector();
			final String list = Config.getStringProperty(
					"SetupMaskList", "");
			final StringTokenizer strtok = new StringTokenizer(list, " |");
			while (strtok.hasMoreTokens()) {
				final String token = strtok.nextToken();
				final KvMask m = KvFrame.getInstance().getMaskInstance(token);
				if (m != null) {
					masks.addElement(m);
				}
			}
			
		} else {
			
			// Otherwise every mask the frame enumerates is copied into a Vector, so the list model
			// and later runs share one fixed order.
			masksEnumeration = KvFrame.getInstance().getAllMasks();
			masks = new Vector();
			while (masksEnumeration.hasMoreElements()) {
				masks.addElement(masksEnumeration.nextElement());
			}
		}
		
		maskList.setDataRenderer(new MaskListCellRenderer());
		maskListModel = new KvDefaultListModel(masks);
		maskList.setModel(maskListModel);
		// Preselects the first entry so Start has a target without a click, as long as the list is
		// not empty.
		maskList.setSelectedIndex(0);
		listPanel.setLayout(new BorderLayout());
		
		// The menu controller re-adds these panels with the same constraint strings to restore
		// this layout, so any change here must be made there too.
		maskPanel.add("0,0,50,100",listPanel);
		maskPanel.add("50,0,50,100",kvPanel2);
		this.add(maskPanel, BorderLayout.CENTER);
		listPanel.add(maskList.getScrollPanel(), BorderLayout.CENTER);
		menuBar = MenuBuilder.getInstance().buildMenu(
				GraphPerfMask.class.getName());
		// Registering the menu bar lets its labels follow later language changes.
		LanguageManager.sharedInstance().addLanguageChangedListener(menuBar);
		menuBarController = createMenuController(menuBar);
		add(menuBar.getMenuComponent(), BorderLayout.SOUTH);

		kvPanel2.add("0,0;100,20",inputPanel);
		kvPanel2.add("0,20;100,80",resultPanel);
		
		// Runs last because changeLocale writes into the borders and labels created above; calling
		// it earlier would dereference null fields.
		changeLocale(Locale.getDefault());
	}

	/**
	 * Hook that lets a subclass supply its own controller for the same menu bar.
	 */
	protected MenuController createMenuController(MenuBarInterface menuBar) {
		return new GraphPerfMenuController(this, menuBar);
	}

	/**
	 * Method changes texts.
	 */
	protected void changeLocale(final Locale locale) {
		// Texts come from the controlTx bundle; the two labels reuse the border title keys with a
		// colon appended.
		listBorder
				.setTitleString(MultiResourceBundle
						.getStringResource(
								"com.garravan.kemro.kv.control.text.controlTx",
								"title.Masks"));
		inputBorder
				.setTitleString(MultiResourceBundle
						.getStringResource(
								"com.garravan.kemro.kv.control.text.controlTx",
								"title.Iterations"));
		resultBorder
				.setTitleString(MultiResourceBundle
						.getStringResource(
								"com.garravan.kemro.kv.control.text.controlTx",
								"title.Result"));
		iterationsLabel.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", "title.Iterations")
				+ ":");
		resultLabel.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", "title.Result")
				+ ":");
	}

	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getSource() == startButton) {
			
			// Clearing first means a single-mask run with nothing selected leaves the field empty
			// instead of showing the previous result.
			resultNumField.setText("");
			long[] results = new long[masks.size()];
			KvFrame frame = KvFrame.getInstance();
			
			// The total covers everything from before the first mask to after the last, including
			// note-area updates. Each mask appends its own entry, so the note grows across the
			// run.
			if (allMasks) {
				masksEnumeration = masks.elements();
				if (masksEnumeration != null) {
					long start = System.currentTimeMillis();
					KvsMask mask = null;
					int i = 0;
					while (masksEnumeration.hasMoreElements()) {
						mask = (KvsMask)masksEnumeration.nextElement();
						// Per-mask timing: firshow covers completion and showing, and vresult adds
						// the extra paints. If those take 120 ms and 30 ms, the note reads
						// onFirstShow: 120 ms and sum: 150.
						long start2 = System.currentTimeMillis();
						if (mask != null) {
							// completeMask runs only for masks not yet completed, so a repeated
							// run times showing an already built mask rather than building it.
							if (!mask.isCompleted()) {
								mask.completeMask();
							}
							frame.showMask(mask);
							long firshow = System.currentTimeMillis()-start2;
							iteratePaint(mask);
							long 	vresult = System.currentTimeMillis()-start2;	
							String text = noteArea.getText();
							noteArea.setText(text + "Mask: "+mask.getName()+" " +
									"\nonFirstShow: " +firshow+" ms" +
									"\nsum: " +vresult+"\n\n");
							noteScrollPane.updateAdjustement();
						}
					}
					long result = System.currentTimeMillis()-start;
					// Returns to this mask so the totals and notes are visible once the loop ends.
					frame.showMask(this);
					resultNumField.setValue(result);
				}
				
			} else {
				// Single mode times only the selected entry, and its note replaces the text
				// instead of appending to it.
				KvMask mask = (KvMask)maskList.getSelectedValue();
				if (mask != null) {
					long start = System.currentTimeMillis();
					if (!mask.isCompleted()) {
						((KvsMask) mask).completeMask();
					}
					frame.showMask(mask);
					long firshow = System.currentTimeMillis()-start;
					iteratePaint(mask);
					long 	vresult = System.currentTimeMillis()-start;	
					frame.showMask(this);
					resultNumField.setValue(vresult);
					noteArea.setText(
							"Mask: "+mask.getName()+" " +
									"\nonFirstShow: " +firshow+" ms" +
									"\nsum: " +vresult+"\n\n");
				}
			}
		}
	}

	/**
	 * Repaints the mask according to the entered iteration count.
	 */
	private void iteratePaint(KvMask mask) {
		// The count is read as a double and the loop runs while i < count, so 5 gives 4 paint
		// calls, 2.5 gives 2 and 1 or less gives none, on top of the paint caused by showMask.
		double doubleValue = iterationsNumField.getDoubleValue();
		if (doubleValue>1) {
			// All passes share one Graphics, and the finally block disposes it even when paint
			// throws, but only if one was obtained.
			Graphics graphics = mask.getGraphics();
			try {
				for (int i = 1; i < doubleValue; i++) {
					mask.paint(graphics);
				}
			} finally {
				if (graphics != null) {
					graphics.dispose();
				}
			}
		}
	}
	
	/**
	 * Class that renders the mask list data. 
	 */
	private class MaskListCellRenderer implements DataRenderer {

		/**
		 * One item is reused for every row: getItemForData changes and returns it, so the caller
		 * must use it before the next call.
		 */
		private KvIconicItem item = new KvIconicItem();

		private MaskListCellRenderer() {
			item.setFixHeight(true);
		}

		public Item getItemForData(Object data) {
			// KvsMask entries show their header text, other KvMask entries their short title, and
			// both are enabled according to checkAccess; any other data gets the item exactly as
			// the previous call left it.
			if (data instanceof KvsMask) {
				item.setImageBundle(KvToolkit.createImageBundle(((KvsMask) data)
						.getIcon()));
				item.setName(((KvsMask) data).getHeaderText());
				item.setEnabled(((KvsMask) data).checkAccess());
			} else if (data instanceof KvMask) {
				item.setImageBundle(KvToolkit.createImageBundle(((KvMask) data)
						.getIcon()));
				item.setName(((KvMask) data).getShortTitle());
				item.setEnabled(((KvMask) data).checkAccess());
			}
			return item;
		}
	}

	public static class GraphPerfMenuController extends MenuController {

		private final GraphPerfMask graphPerfMask;

		public GraphPerfMenuController(GraphPerfMask graphPerfMask,
				MenuBarInterface menuBar) {
			super(menuBar);
			this.graphPerfMask = graphPerfMask;
			// Both commands go to processEvent, which tells them apart by the action command
			// string.
			registerMenuListener(this, "btnSingleMask", "processEvent");
			registerMenuListener(this, "btnAllMasks", "processEvent");
		}

		public void processEvent(ActionEvent e) {
			// Each branch acts only when the mode really changes, so repeating a command does
			// nothing. Going back to single mode removes kvPanel2 and re-adds it after listPanel,
			// restoring both half-width slots.
			if (e.getActionCommand().equals("btnSingleMask") && graphPerfMask.allMasks) {
				graphPerfMask.maskPanel.remove(graphPerfMask.kvPanel2);
				graphPerfMask.maskPanel.add("0,0,50,100",graphPerfMask.listPanel);
				graphPerfMask.maskPanel.add("50,0,50,100",graphPerfMask.kvPanel2);
				graphPerfMask.noteArea.setText("");
				graphPerfMask.allMasks = false;
				graphPerfMask.validate();
				graphPerfMask.repaint();
			} else if (e.getActionCommand().equals("btnAllMasks") && !graphPerfMask.allMasks) {
				// All-masks mode drops the list and gives kvPanel2 the full width. The note area
				// is cleared, and validate and repaint apply the new layout.
				graphPerfMask.maskPanel.remove(graphPerfMask.listPanel);
				graphPerfMask.maskPanel.remove(graphPerfMask.kvPanel2);
				graphPerfMask.maskPanel.add("0,0,100,100",graphPerfMask.kvPanel2);
				graphPerfMask.noteArea.setText("");
				graphPerfMask.allMasks = true;
				graphPerfMask.validate();
				graphPerfMask.repaint();
			}
		}
	}
}
