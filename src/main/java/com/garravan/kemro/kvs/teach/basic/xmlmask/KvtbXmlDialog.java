package com.garravan.kemro.kvs.teach.basic.xmlmask;

import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenuBar;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbLineBorder;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialog;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.mask.KvtAbstractTeachView;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

public class KvtbXmlDialog extends KvtDialog implements
		KvFocusContainerInterface {

	static {
		KvDialog.MAX_DIAG_SIZE_FACTOR_W = 1;
		KvDialog.MAX_DIAG_SIZE_FACTOR_H = 1;
	}

	private KvtbMenuBar m_buttonMenu;
	private Dimension m_preferredDialogSize;

	/**
	 * Creates a new Dialog instance.
	 */
	public KvtbXmlDialog(KvtDialogControllerInterface controller) {
		super(controller);

		BaseBorder brd = new BaseBorder();
		brd.setInnerInsets(getDialogInsets());
		setBorder(brd);
		setContentInsets(0, 8, 0, 8);
		brd = new BaseBorder();
		brd.setInnerInsets(new Insets(0, 0, 0, 0));
		buttonPanel.setBorder(brd);
		// This cast assumes the superclass installed a BorderLayout. Any other layout throws
		// ClassCastException.
		BorderLayout layout = (BorderLayout) getLayout();
		layout.setVgap(16);
	}

	/**
	 * {@inheritDoc}
	 */
	public KvtDialogControllerInterface getController() {
		return (KvtDialogControllerInterface) m_controller;
	}

	protected void createContent() {
		getContent().setLayout(new BorderLayout(0, 0));

		KvtVisModelRenderer r = createDataRenderer();
		setDataRenderer(r);

		createCommandPanel();
	}

	private Insets getDialogInsets() {
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Insets geButtonPanelInsets() {
		return new Insets(0, 16, 0, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	protected KvtVisModelRenderer createDataRenderer() {
		return new KvtbLayoutVisModelRenderer();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void createCommandPanel() {
		KvtCommandModel model = m_controller.getCommandModel();

		if (model != null) {
			// The menu bar is built only on the first call. Later calls keep it and only swap in
			// the new command model.
			if (m_buttonMenu == null) {
				buttonPanel.removeAll();
				buttonPanel.setLayout(new BorderLayout());

				m_buttonMenu = new KvtbMenuBar(6, 2, 40) {

					// only the topmost dialog handles key events
					@Override
					protected boolean permitKeyEvent() {
						return KvtbXmlDialog.this.equals(KvtAbstractTeachView
								.getTopDialog());
					}
				};

				((KvtbLineBorder) m_buttonMenu.getBorder()).setSides(false,
						false, false, false);
				buttonPanel.add(m_buttonMenu, BorderLayout.SOUTH);
			}

			m_buttonMenu.setCommandModel(model);
		}
	}

	public void open() {
		m_controller.onShowMask();
		// pack runs after onShowMask so that the size is measured from the content as it will be
		// shown.
		pack();

		Dimension dim = getPreferredFrameSize();
		int xpos = 0;
		// Anchors the dialog's bottom edge to the bottom of the application area's last whole row
		// of cells, so the keys lie in the rows they are drawn in. For example, with height 600
		// (592 in rows) and frame height 560, ypos is 32.
		int ypos = KvConstants.DEFAULT_APPL_SIZE.height / 16 * 16 - dim.height;

		super.showDialog(xpos, ypos);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onShow() {
		super.onShow();

		if (m_buttonMenu != null) {
			m_buttonMenu.onShow();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onClose() {
		super.onClose();

		if (m_buttonMenu != null) {
			m_buttonMenu.onHide();
		}
	}

	/**
     * {@inheritDoc}
     */
	public Dimension getPreferredFrameSize() {
		// For example, a height of 100 becomes 96.
		int scollInTitleHeightUnit = 16;
		Dimension dim = super.getPreferredFrameSize();
		dim.width = KvConstants.DEFAULT_APPL_SIZE.width;
		// round the height down to a multiple of the unit
		dim.height = (dim.height / (scollInTitleHeightUnit))
				* (scollInTitleHeightUnit);

		return dim;
	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getPreferredSize() {
		// The superclass result is ignored. The size is always the full width, with 80 pixels of
		// height less than the application's whole rows of cells.
		super.getPreferredSize();

		// The same cached Dimension is returned every time, so a caller that changes it changes
		// later results.
		if (m_preferredDialogSize == null) {
			int stateLineHeight = 32;
			int frameTitleHeight = 48;
			int height = KvConstants.DEFAULT_APPL_SIZE.height / 16 * 16 - stateLineHeight
					- frameTitleHeight;
			int width = KvConstants.DEFAULT_APPL_SIZE.width;
			m_preferredDialogSize = new Dimension(width, height);
		}

		return m_preferredDialogSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public Insets getInsets() {
		int scollInTitleWidthUnit = 8;
		int scollInTitleHeightUnit = 16;
		Insets ins = super.getInsets();
		// Rounds down: left and right to multiples of 8, top and bottom to 16. For example, left
		// 13 becomes 8 and top 20 becomes 16.
		ins.left = (ins.left / (scollInTitleWidthUnit))
				* (scollInTitleWidthUnit);
		ins.right = (ins.right / (scollInTitleWidthUnit))
				* (scollInTitleWidthUnit);
		ins.top = (ins.top / (scollInTitleHeightUnit))
				* (scollInTitleHeightUnit);
		ins.bottom = (ins.bottom / (scollInTitleHeightUnit))
				* (scollInTitleHeightUnit);

		return ins;
	}

}
