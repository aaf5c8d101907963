/*
 * Shows one drive axis as four side-by-side columns inside a titled border: drive state and
 * control words, actual and set position, velocity, and torque, each column stacking label, field,
 * label, field. The constructor wires the labels and fields into the ValueComponent columns, then
 * fills the label texts and the values from the axis object. valueChanged repeats the value update
 * on each change event, and languageChanged repeats the label update. paint, setBounds and
 * getPreferredSize place and draw the columns and their fields by hand. A press on the state or
 * control field is handed to the base handler with that field as source, and createDelegator reads
 * the field's name to mark control-word delegators.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.diag.iomon.util.AxisDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;

import rentaria.awt.EComponent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class IOMonComponentAxis extends IOMonComponent {
	protected KvLabel fldSetPos;

	protected KvLabel fldSetVelocity;

	protected KvLabel fldSetTorque;

	protected KvLabel fldActPos;

	protected KvLabel fldActVelocity;

	protected KvLabel fldActTorque;

	protected KvLabel fldState;

	protected KvLabel fldControl;

	protected KvLabel lblSetPos;

	protected KvLabel lblSetVelocity;

	protected KvLabel lblSetTorque;

	protected KvLabel lblActPos;

	protected KvLabel lblActVelocity;

	protected KvLabel lblActTorque;

	protected KvLabel lblState;

	protected KvLabel lblControl;

	/**
	 * Formatters used by updateValue. Position formatting is bypassed in raw position mode, where
	 * raw integers are shown instead.
	 */
	protected DecimalFormat2 formatPosition = new DecimalFormat2(4, 4);

	protected DecimalFormat2 formatVelocity = new DecimalFormat2(4, 4);

	protected DecimalFormat2 formatTorque = new DecimalFormat2(4, 1);

	/**
	 * Border around the whole axis. Its insets offset the columns in setBounds and the hit point
	 * in mousePressed, and updateText sets its title to the model's text.
	 */
	private KvTitledBorder tborder = new KvTitledBorder();

	/**
	 * The four columns, left to right as placed by setBounds: state/control words, position,
	 * velocity, torque. createVisItems creates them and buildGUI gives them their labels and
	 * fields.
	 */
	ValueComponent m_stateComponent;

	ValueComponent m_posComponent;

	ValueComponent m_velocityComponent;

	ValueComponent m_torqueComponent;

	// show drive state/control words as hex instead of binary
	private static boolean formatHex = Config.getBooleanProperty("IoAxisStateHex", false);

	/**
	 * @param axisObj
	 */
	public IOMonComponentAxis(KCatAxisObj axisObj) {
		// buildGUI dereferences fields that only createVisItems assigns, so those must exist by
		// the time the base constructor returns. updateText and updateValue write into the fields
		// directly, so the display is filled before the first change event.
		super(axisObj);
		buildGUI();
		updateText();
		updateValue(axisObj);
	}

	private void buildGUI() {
		// Torque fields get a fixed width of 9 columns. State and control need room for 32 binary
		// digits plus three group spaces, or only 0x plus 8 hex digits when formatHex is set,
		// which is why the column count drops in hex mode.
		fldActTorque.setColumns(9);
		fldSetTorque.setColumns(9);
		int ncol = 21;
		if (formatHex) {
			ncol = 7;
		}
		fldState.setColumns(ncol);
		fldControl.setColumns(ncol);

		// In each column the first pair sits above the second: actual above set for position,
		// velocity and torque, and state above control. The casts hold because createVisItems
		// stores IOMonTextField instances in these KvLabel-typed fields.
		m_stateComponent.setLbl1(lblState);
		m_stateComponent.setFld1((IOMonTextField) fldState);
		m_stateComponent.setLbl2(lblControl);
		m_stateComponent.setFld2((IOMonTextField) fldControl);

		m_posComponent.setLbl1(lblActPos);
		m_posComponent.setFld1((IOMonTextField) fldActPos);
		m_posComponent.setLbl2(lblSetPos);
		m_posComponent.setFld2((IOMonTextField) fldSetPos);

		m_velocityComponent.setLbl1(lblActVelocity);
		m_velocityComponent.setFld1((IOMonTextField) fldActVelocity);
		m_velocityComponent.setLbl2(lblSetVelocity);
		m_velocityComponent.setFld2((IOMonTextField) fldSetVelocity);

		m_torqueComponent.setLbl1(lblActTorque);
		m_torqueComponent.setFld1((IOMonTextField) fldActTorque);
		m_torqueComponent.setLbl2(lblSetTorque);
		m_torqueComponent.setFld2((IOMonTextField) fldSetTorque);
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#setUnitDisplayed()
	 */
	public void setUnitDisplayed() {
	}

	/**
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#addMouseListener(java.awt.event.MouseListener)
	 */
	public synchronized void addMouseListener(MouseListener l) {
		// Besides the component itself, the state and control fields receive the listener. Their
		// names are set here because createDelegator tells the two apart by the name Control.
		super.addMouseListener(l);
		fldState.addMouseListener(l);
		fldState.setName("State");
		fldControl.addMouseListener(l);
		fldControl.setName("Control");
	}

	/**
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#removeMouseListener(java.awt.event.MouseListener)
	 */
	public synchronized void removeMouseListener(MouseListener l) {
		// Undoes addMouseListener for the same three targets; the field names stay set.
		super.removeMouseListener(l);
		fldState.removeMouseListener(l);
		fldControl.removeMouseListener(l);
	}

	/**
	 * Method valueChanged.
	 * 
	 * @param event
	 */
	public void valueChanged(ValueChangedEvent event) {
		// The event source is cast to the axis object; a source of any other type fails the cast.
		updateValue((KCatAxisObj) event.getSource());
	}

	/**
	 * Method updateValue.
	 * 
	 * @param axisObj
	 */
	protected void updateValue(KCatAxisObj axisObj) {
		// Raw mode shows the integer raw positions as plain text. Any other mode formats the
		// scaled positions with formatPosition.
		if (axisObj.getPositonMode() == KCatAxisObj.POS_MODE_RAW) {
			fldSetPos.setText("" + axisObj.getRawPosition());
			fldActPos.setText("" + axisObj.getActRawPosition());
		} else {
			fldSetPos.setText(formatPosition.formatValue(axisObj.getPosition()));
			fldActPos.setText(formatPosition.formatValue(axisObj.getActPosition()));
		}
		fldSetVelocity.setText(formatVelocity.formatValue(axisObj.getVelocity()));
		fldSetTorque.setText(formatTorque.formatValue(axisObj.getTorque()));
		fldActVelocity.setText(formatVelocity.formatValue(axisObj.getActVelocity()));
		fldActTorque.setText(formatTorque.formatValue(axisObj.getActTorque()));

		// State and control words go through formatStateValue, as binary or hex according to
		// formatHex.
		fldState.setText(formatStateValue(axisObj.getDriveComState()));
		fldControl.setText(formatStateValue(axisObj.getDriveComControl()));
		// paint draws the fields itself, so a repaint is needed for the new texts to show.
		repaint();
	}

	/**
	 * Renders a 32-bit word at fixed width. In hex mode this is 0x plus 8 zero-padded digits, e.g.
	 * 419 gives 0x000001a3. Otherwise it is 32 binary digits in four space-separated bytes, e.g. 5
	 * gives 00000000 00000000 00000000 00000101. Negative values already yield 8 hex or 32 binary
	 * digits, so they get no padding.
	 */
	private String formatStateValue(int value) {
		StringBuffer csString =
				formatHex ? new StringBuffer(8) : new StringBuffer(Integer.toBinaryString(value));
		if (formatHex) {
			String valueString = Integer.toHexString(value);
			csString.append("0x");
			// Pads to 8 digits. toHexString returns between 1 and 8 digits for an int, so the
			// substring length stays between 0 and 7.
			csString.append("000000000000000000000000000000000".substring(0, 8 - valueString.length()));
			csString.append(valueString);
		} else {
			if (csString.length() < 32) {
				csString.insert(0, "000000000000000000000000000000000".substring(0, 32 - csString
						.length()));
			}
			// Spaces go in from the highest position down, so each insert leaves the earlier
			// positions unshifted. Inserting at 8 first would push the later byte boundaries one
			// place right.
			csString.insert(24, ' ');
			csString.insert(16, ' ');
			csString.insert(8, ' ');
		}
		return csString.toString();
	}

	void updateText() {
		// Label texts come from the drives strings through IOMonUtil, keyed by these names.
		lblSetPos.setText(IOMonUtil.getStringDrives("fldSetPosition"));
		lblActPos.setText(IOMonUtil.getStringDrives("fldActPosition"));
		lblState.setText(IOMonUtil.getStringDrives("fldState"));
		lblControl.setText(IOMonUtil.getStringDrives("fldControl"));
		lblSetVelocity.setText(IOMonUtil.getStringDrives("fldSetVelocity"));
		lblSetTorque.setText(IOMonUtil.getStringDrives("fldSetTorque"));
		lblActVelocity.setText(IOMonUtil.getStringDrives("fldActVelocity"));
		lblActTorque.setText(IOMonUtil.getStringDrives("fldActTorque"));
		tborder.setTitleString(m_model.toString());
	}

	/* (non-Javadoc)
	 * @see com.garravan.util.LanguageListener#languageChanged(com.garravan.util.LanguageChangedEvent)
	 */
	public void languageChanged(LanguageChangedEvent event) {
		updateText();
	}

	/**
	 * @see com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent#createDelegator(java.lang.Object)
	 */
	protected IODelegator createDelegator(Object src) {
		AxisDelegator delegator = new AxisDelegator();
		// The source is the field that mousePressed set on the event. A field named Control marks
		// the delegator for the control word, and anything else means the state word. Any source
		// that is not an IOMonTextField fails the cast.
		delegator.setControlTx(((IOMonTextField) src).getName().equals("Control"));
		delegator.setData(m_model);
		return delegator;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Only the top inset is removed from the point before testing. A press counts only if it
		// lies inside the state column and inside the state or control field's bounds; any other
		// press is dropped without reaching the base handler.
		Point p = e.getPoint();
		Insets i = tborder.getInsets(this);
		p.y -= i.top;
		if (m_stateComponent.contains(p) && fldState.getBounds().contains(p)) {
			// Re-sourcing the event lets the base handler, and createDelegator through it, see
			// which field was pressed.
			e.setSource(fldState);
			super.mousePressed(e);
		} else
			if (m_stateComponent.contains(p) && fldControl.getBounds().contains(p)) {
				e.setSource(fldControl);
				super.mousePressed(e);
			}
	}

	/**
	 * Creates every column, field and label. buildGUI, updateText and updateValue all dereference
	 * these.
	 */
	protected void createVisItems() {
		m_stateComponent = new ValueComponent(this);
		m_posComponent = new ValueComponent(this);
		m_velocityComponent = new ValueComponent(this);
		m_torqueComponent = new ValueComponent(this);
		fldSetPos = new IOMonTextField();
		fldSetVelocity = new IOMonTextField();
		fldSetTorque = new IOMonTextField();
		fldActPos = new IOMonTextField();
		fldActVelocity = new IOMonTextField();
		fldActTorque = new IOMonTextField();
		fldState = new IOMonTextField();
		fldControl = new IOMonTextField();
		lblSetPos = new KvLabel();
		lblSetVelocity = new KvLabel();
		lblSetTorque = new KvLabel();
		lblActPos = new KvLabel();
		lblActVelocity = new KvLabel();
		lblActTorque = new KvLabel();
		lblState = new KvLabel();
		lblControl = new KvLabel();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	/**
	 * Method setCompactMode.
	 * 
	 * @param compact
	 */
	public void setCompactMode(boolean compact) {
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Takes the largest width and the largest height among the four columns and adds the
		// border insets.
		Dimension dim = new Dimension(0, 0);
		int maxHeight = 0;
		int maxWidth = 0;
		Dimension d;
		d = m_stateComponent.getPreferredSize();
		if (d.height > maxHeight) {
			maxHeight = d.height;
		}
		if (d.width > maxWidth) {
			maxWidth = d.width;
		}
		d = m_velocityComponent.getPreferredSize();
		if (d.height > maxHeight) {
			maxHeight = d.height;
		}
		if (d.width > maxWidth) {
			maxWidth = d.width;
		}
		d = m_torqueComponent.getPreferredSize();
		if (d.height > maxHeight) {
			maxHeight = d.height;
		}
		if (d.width > maxWidth) {
			maxWidth = d.width;
		}
		d = m_posComponent.getPreferredSize();
		if (d.height > maxHeight) {
			maxHeight = d.height;
		}
		if (d.width > maxWidth) {
			maxWidth = d.width;
		}
		Insets insets = tborder.getInsets(this);
		dim.width = maxWidth + insets.left + insets.right;
		dim.height = maxHeight + insets.top + insets.bottom;
		return dim;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		// Draws the border first. Each column is then drawn in its own coordinates by translating
		// to its location and back, so the next column starts again from this component's origin.
		tborder.paint(this, g);
		Point p;
		p = m_stateComponent.getLocation();
		g.translate(p.x, p.y);
		m_stateComponent.paint(g);
		g.translate(-p.x, -p.y);
		p = m_posComponent.getLocation();
		g.translate(p.x, p.y);
		m_posComponent.paint(g);
		g.translate(-p.x, -p.y);
		p = m_velocityComponent.getLocation();
		g.translate(p.x, p.y);
		m_velocityComponent.paint(g);
		g.translate(-p.x, -p.y);
		p = m_torqueComponent.getLocation();
		g.translate(p.x, p.y);
		m_torqueComponent.paint(g);
		g.translate(-p.x, -p.y);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		Insets i = tborder.getInsets(this);
		int top = i.top;
		int pheight = height - i.top - i.bottom;
		// The 3 pixels are the one-pixel gaps left between the four columns below.
		int pwidth = width - i.left - i.right - 3;
		int startX = i.left;

		// The state column keeps its preferred width, velocity gets 1.4 and torque 1.2 sevenths of
		// the usable width, and position takes the rest. Example: width 400, side insets of 2 and
		// a state width of 150 give pwidth 393 and baseWidth 56, hence velocity 78, torque 67 and
		// position 98. The columns then start at x 2, 153, 252 and 331, and torque ends at 398,
		// just inside the right inset.
		int baseWidth = pwidth / 7;
		int width1, width2, width3;
		width1 = m_stateComponent.getPreferredSize().width;
		width2 = (int) (baseWidth * 1.4);
		width3 = (int) (baseWidth * 1.2);
		int width0 = pwidth - width1 - width2 - width3;
		m_stateComponent.setBounds(startX, top, width1, pheight);
		startX += width1 + 1;
		m_posComponent.setBounds(startX, top, width0, pheight);
		startX += width0 + 1;
		m_velocityComponent.setBounds(startX, top, width2, pheight);
		startX += width2 + 1;
		m_torqueComponent.setBounds(startX, top, width3, pheight);
	}

	/**
	 * A column that paints two label/field pairs stacked in four equal rows. All four setters must
	 * be called before setBounds, paint or getPreferredSize, since each of them dereferences every
	 * part.
	 */
	static class ValueComponent extends EComponent {
		private KvLabel m_lbl1;

		private IOMonTextField m_fld1;

		private KvLabel m_lbl2;

		private IOMonTextField m_fld2;

		private final IOMonComponentAxis axis;

		/**
		 * @param axis
		 */
		public ValueComponent(IOMonComponentAxis axis) {
			super();
			this.axis = axis;
		}

		/* (non-Javadoc)
		 * @see java.awt.Component#paint(java.awt.Graphics)
		 */
		public void paint(Graphics g) {
			Point loc = m_lbl1.getLocation();
			g.translate(loc.x, loc.y);
			m_lbl1.paint(g);
			g.translate(-loc.x, -loc.y);

			loc = m_fld1.getLocation();
			g.translate(loc.x, loc.y);
			m_fld1.paint(g);
			g.translate(-loc.x, -loc.y);

			loc = m_lbl2.getLocation();
			g.translate(loc.x, loc.y);
			m_lbl2.paint(g);
			g.translate(-loc.x, -loc.y);

			loc = m_fld2.getLocation();
			g.translate(loc.x, loc.y);
			m_fld2.paint(g);
			g.translate(-loc.x, -loc.y);

		}

		/* (non-Javadoc)
		 * @see java.awt.Component#setBounds(int, int, int, int)
		 */
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);
			// Integer division leaves any remainder unused at the bottom; a height of 83 gives
			// rows of 20 and 3 spare pixels. Parts are placed relative to this column, which is
			// why paint translates to each part's location.
			int rowHeight = height / 4;
			int startY = 0;
			m_lbl1.setBounds(0, startY, width, rowHeight);
			startY += rowHeight;
			m_fld1.setBounds(0, startY, width, rowHeight);
			startY += rowHeight;
			m_lbl2.setBounds(0, startY, width, rowHeight);
			startY += rowHeight;
			m_fld2.setBounds(0, startY, width, rowHeight);
		}

		/* (non-Javadoc)
		 * @see java.awt.Component#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			Dimension dim;
			int maxHeight = 0;
			int maxWidth = 0;
			// Width is the widest part and height is four times the tallest, matching the four
			// equal rows of setBounds. The zero insets add nothing.
			dim = m_lbl1.getPreferredSize();
			if (dim.height > maxHeight) {
				maxHeight = dim.height;
			}
			if (dim.width > maxWidth) {
				maxWidth = dim.width;
			}
			dim = m_fld1.getPreferredSize();
			if (dim.height > maxHeight) {
				maxHeight = dim.height;
			}
			if (dim.width > maxWidth) {
				maxWidth = dim.width;
			}
			dim = m_lbl2.getPreferredSize();
			if (dim.height > maxHeight) {
				maxHeight = dim.height;
			}
			if (dim.width > maxWidth) {
				maxWidth = dim.width;
			}
			dim = m_fld2.getPreferredSize();
			if (dim.height > maxHeight) {
				maxHeight = dim.height;
			}
			if (dim.width > maxWidth) {
				maxWidth = dim.width;
			}
			Insets insets = new Insets(0, 0, 0, 0);
			dim =
			      new Dimension(insets.left + insets.right + maxWidth, insets.top + insets.bottom
			            + (maxHeight * 4));
			return dim;
		}

		/**
		 * @param lbl1
		 */
		protected void setLbl1(KvLabel lbl1) {
			m_lbl1 = lbl1;
		}

		/**
		 * @param fld1
		 */
		protected void setFld1(IOMonTextField fld1) {
			m_fld1 = fld1;
		}

		/**
		 * @param label
		 */
		protected void setLbl2(KvLabel label) {
			m_lbl2 = label;
		}

		/**
		 * @param field
		 */
		protected void setFld2(IOMonTextField field) {
			m_fld2 = field;
		}
	}

}
