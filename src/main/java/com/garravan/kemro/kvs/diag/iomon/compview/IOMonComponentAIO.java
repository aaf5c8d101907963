package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.diag.iomon.util.AOIDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.diag.iomon.util.KvsItemBorder;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatCounterObj;
import com.garravan.kemro.plc.catalog.KCatDoubleDataObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatInt64DataObj;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.catalog.KCatVelocityObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;

import rentaria.awt.ETipSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

/**
 * bean component for analog i/o and counter
 */
public class IOMonComponentAIO extends IOMonComponent
	implements LayoutManager, ETipSource {

  protected IOMonTextField forceValue;
  protected KvLabel header;

  protected IOMonUnit unit;

	protected KvTitledBorder brd;

  /**
   * Only this constructor sets unit. The counter and velocity constructors leave it null, and
   * their update paths never use unit. Every other type code formats through unit.
   */
  public IOMonComponentAIO(KCatNumericalDataObj ao, IOMonUnit unit) {
	super(ao);

	this.unit = unit;
	// Relies on header and forceValue already having been created by createVisItems in the super
	// constructor.
	buildGUI();
  }

	private void buildGUI() {
	  String sName = IOMonUtil.formatShortName(m_model.getName());
	  if (unit != null && IOMonUtil.DISPLAY_UNIT) {
		sName += " [" + unit.getUnitTxt() + "]";
	  }  
	  header.setText(sName);
	  // The delegator is built here only for its title. Building it also refills m_itemBounds.
	  header.setTip(createDelegator(null).getTitle());
	  header.setJustification(0);
	  relativeWidth = 12;
	  
	  brd = new KvTitledBorder();
	  brd.setTitleString(IOMonUtil.formatLongName(getModel()));

	  // Shows the current value before any value-change event arrives.
	  updateValue(m_model);
	}

	/**
	 * When invisible, returns 0x0. In compact mode the two rows are stacked, with a 5 px spacing.
	 * Otherwise they sit side by side, and the height is two value-field rows plus the gap plus 2.
	 * Example: field height 20 and gap 4 give 46.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = new Dimension(0, 0);
		if (!isVisible()) {
			return dim;
		}
		if (m_compact) {
			Dimension dimHeader = header.getPreferredSize();
			Dimension dimValue = forceValue.getPreferredSize();
			dim.width = Math.max(dimHeader.width, dimValue.width);
			dim.height = dimHeader.height + dimValue.height + 5;
		} else {
			dim.width = header.getPreferredSize().width + forceValue.getPreferredSize().width;
			dim.height = forceValue.getPreferredSize().height * 2 +
						 KvsItemBorder.getInstance().getGap() + 2;
		}

		return dim;
	}

	/**
	 * The children are painted by hand at their own locations. Each translate is undone so the
	 * next child starts from this component's origin. The border is painted only outside compact
	 * mode.
	 */
	public void paint(Graphics g) {
	  if (!isCompact()) {
		  brd.paint(this, g);
	  }

		Point pt = header.getLocation();
		g.translate(pt.x, pt.y);
		header.paint(g);
		g.translate(-pt.x, -pt.y);
		
		pt = forceValue.getLocation();
		g.translate(pt.x, pt.y);
		forceValue.paint(g);
		g.translate(-pt.x, -pt.y);
	}

	/**
	 * Children are placed on every bounds change. Outside compact mode the first DEF_FIELD_H row
	 * is left free, and the value field is right-aligned.
	 */
	public void setBounds(int x, int y, int w, int h) {		
	  super.setBounds(x, y, w, h);
		int gap = KvsItemBorder.getInstance().getGap();
		int rowHeight;
		Dimension dim;
		
		int fvWidth = forceValue.getPreferredSize().width;
		
		if (m_compact) {
			dim = header.getPreferredSize();
			rowHeight = dim.height;
			header.setBounds(gap, 0, w-gap, rowHeight);
			
			forceValue.setBounds(gap, rowHeight, w-gap, KvConstants.DEF_FIELD_H);
		} else {
			int headerWidth  = header.getPreferredSize().width;
			// limit header width to the space left beside the value field
			headerWidth = (headerWidth < (w-fvWidth-gap*2) ? headerWidth : (w-fvWidth-gap*2));
					
			// Example: w=200, fvWidth=80, gap=4. Header width is capped at 112 and the value field
			// starts at x=116.
			header.setBounds(gap, KvConstants.DEF_FIELD_H, headerWidth, KvConstants.DEF_FIELD_H);
			
			forceValue.setBounds(w-fvWidth-gap, KvConstants.DEF_FIELD_H, fvWidth, KvConstants.DEF_FIELD_H);
		}
	}


  /**
   * Constructor for counter.
   */
  public IOMonComponentAIO(KCatCounterObj o) {
		super(o);
	  buildGUI();

  }

  /**
   * Constructor for velocity.
   */
  public IOMonComponentAIO(KCatVelocityObj o) {
		super(o);
		buildGUI();
  }

	/**
	 * Listeners also go to the value field, so clicks on it reach mousePressed too. This is called
	 * from the super constructor, so forceValue must already exist.
	 */
	public synchronized void addMouseListener(MouseListener e) {
		super.addMouseListener(e);
		forceValue.addMouseListener(e);
	}

	public synchronized void removeMouseListener(MouseListener e) {
		super.removeMouseListener(e);
		forceValue.removeMouseListener(e);
	}

  /**
   * Called if return value changes.
   * @param ev value change event
   */
  public void valueChanged(ValueChangedEvent ev) {
		updateValue((KCatEndpoint)ev.getSource());
	repaint();
  }

	protected void updateForce(boolean forced) {
		forceValue.setForce(forced);
		repaint();
	}

	/**
	 * Called by value-change to update visual appearance.
	 * @param obj changed object
	 */
	protected void updateValue(KCatEndpoint obj) {
		// Each group of type codes is cast to its matching catalog class. A type code not listed
		// leaves the display unchanged.
		switch (obj.getType()) {
			case 0:
			case 47:
				updateAin((KCatAnalogData)obj);
				break;
			case 1:
			case 48:
				updateAout((KCatAnalogData)obj);
				break;
			case 30:
			case 31:
			case 32:
			case 34:
			case 35:
			case 36:
				updateIntIn((KCatIntDataObj)obj);
				break;
			case 33:
			case 37:
				updateInt64In((KCatInt64DataObj)obj);
				break;
			case 38:
			case 39:
			case 40:
			case 42:
			case 43:
			case 44:
				updateIntOut((KCatIntDataObj)obj);
				break;
			case 41:
			case 45:
				updateInt64Out((KCatInt64DataObj)obj);
				break;
			case 24:
				updateDoubleIn((KCatDoubleDataObj)obj);
				break;
			case 25:
				updateDoubleOut((KCatDoubleDataObj)obj);
				break;
			case 18:
				updateCounter((KCatCounterObj)obj);
				break;
			case 53:
				updateVelocity((KCatVelocityObj)obj);
				break;
		}
	}

  private void updateNumerical(KCatNumericalDataObj obj, String txt) {
		// "-----" is shown in error state, unless a force is active. A forced value is shown even
		// in error state.
		if (obj.getErrorState() == 0 || obj.isForceActive()) {
			forceValue.setText(txt);
		} else {
			forceValue.setText("-----");
		}
		updateForce(obj.isForceActive());
  }
	private void updateDoubleOut(KCatDoubleDataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }
	private void updateInt64Out(KCatInt64DataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }
	private void updateIntOut(KCatIntDataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }
	private void updateDoubleIn(KCatDoubleDataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }
	private void updateInt64In(KCatInt64DataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }
	private void updateIntIn(KCatIntDataObj obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
  }

	/**
	 * Called for update of counter.
	 * @param obj values
	 */
	private void updateCounter(KCatCounterObj obj) {
		// Same error rule as updateNumerical. The value is printed with String.valueOf, not
		// through unit.
		if (obj.getErrorState() != 0 && obj.isForceActive() == false) {
			forceValue.setText("-----");
		} else {
				if (obj.isForceActive() == true) {
			forceValue.setText(String.valueOf(obj.getForceValue()));
				} else {
			forceValue.setText(String.valueOf(obj.getActValue()));
		}
		}
		updateForce(obj.isForceActive());
	}

	/**
	 * Called for update of velocity.
	 * @param obj values
	 */
	private void updateVelocity(KCatVelocityObj obj) {
		if (obj.getErrorState() != 0 && obj.isForceActive() == false) {
			forceValue.setText("-----");
		} else {
				if (obj.isForceActive() == true) {
			forceValue.setText(String.valueOf(obj.getForceValue()));
				} else {
			forceValue.setText(String.valueOf(obj.getValue()));
		}
		}
		updateForce(obj.isForceActive());
	}

	protected void updateAin(KCatAnalogData obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
	}

	protected void updateAout(KCatAnalogData obj) {
		String txt;
		if (obj.isForceActive() == true) {
			txt = unit.formatValue(obj.getForceValue());
		} else {
			txt = unit.formatValue(obj.getValue());
		}
		updateNumerical(obj, txt);
	}

  /**
   * Called when component should do initialisation stuff.
   * @param fCommIntegr comm. integrity
   */
  public void initComponent(boolean fCommIntegr) {
  }

	/** Create all visible sub items of this component. */
	protected void createVisItems() {
		forceValue = new IOMonTextField();
	  header = new KvLabel();
	}

  /**
   * Create a delegator for this object.
   * @param src component which caused delegator creation
   * @return delegator
   */
  protected IODelegator createDelegator(Object src) {
		IODelegator ioDelegator = new Delegator();
		ioDelegator.setData(m_model);
		// position of item
		Point pt;
		// size of item
		Dimension size;
		// Same bounds computation as mousePressed, which then refills m_itemBounds again.
		if (isShowing()) {
			pt = getLocationOnScreen();
			size = getSize();
			m_itemBounds.x = pt.x;
			m_itemBounds.y = pt.y;
			m_itemBounds.width = size.width;
			m_itemBounds.height = size.height;
		} else {
			m_itemBounds.x = 0;
			m_itemBounds.y = 0;
			m_itemBounds.width = 10;
			m_itemBounds.height = 10;
		}
		return ioDelegator;
  }
  class Delegator extends AOIDelegator {
	/**
	 * Get bounds of widget as shown on screen.
	 * @return bounds
	 */
	public Rectangle getComponentBounds() {
			int gap = KvsItemBorder.getInstance().getGap();
			Rectangle rect = IOMonComponentAIO.this.getBounds();
			// position of item
			Point pt;
		// Throws if the component is not showing. The width comes from getBounds; only the
		// position is taken from the screen.
		pt = IOMonComponentAIO.this.getLocationOnScreen();
			rect.x = pt.x;
			rect.y = pt.y;
	        if (IOMonComponentAIO.this.isCompact()) {
				// In compact mode, shifts right by gap to match the children, which start at
				// x=gap.
				rect.x += gap;
				rect.width -= gap;
	        }	 
			return rect;
	}
	/**
	 * Called to display keyboard.
	 * This implementation calls setSelected(true)
	 */
	public void showKeyboard() {
		// The widget is selected before the keyboard is shown. deselectWidget clears the
		// selection.
		IOMonComponentAIO.this.setSelected(true);
		super.showKeyboard();
	}
	/** Deselect widget given to keyboard. */
	public void deselectWidget() {
		IOMonComponentAIO.this.setSelected(false);
	}
  }
  //--- LayoutManager methods -------------------------------------------------
	/**
	 * Not used by this layout.
	 */
	public void addLayoutComponent(String name, Component constraints) {
	}
	/**
	 * Lay out the container.
	 */
	public void layoutContainer(Container parent) {
		// Same placement as setBounds, except the header width is not capped by its preferred
		// width.
		Dimension dim = parent.getSize();
		int gap = KvsItemBorder.getInstance().getGap();
		int rowHeight;
		
		int fvWidth = forceValue.getPreferredSize().width;
		
		if (m_compact) {
			rowHeight = header.getPreferredSize().height;
			header.setBounds(gap, 0, dim.width-gap, rowHeight);
			
			forceValue.setBounds(gap, rowHeight, dim.width-gap, KvConstants.DEF_FIELD_H);
		} else {
			header.setBounds(gap, KvConstants.DEF_FIELD_H, dim.width-fvWidth-gap*2, KvConstants.DEF_FIELD_H);

			forceValue.setBounds(dim.width-fvWidth-gap, KvConstants.DEF_FIELD_H, fvWidth, KvConstants.DEF_FIELD_H);
		}
	}
	/**
	 * Return the minimum container dimensions to lay out
	 * the subcomponents controlled by this LayoutManager. 
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// The minimum size is the same as the preferred size.
		return getPreferredSize();
	}
	/**
	 * Calculates the preferred size dimensions for the specified container,
	 * given the components it contains.
	 * @param parent the container to be laid out
	 */
	public Dimension preferredLayoutSize(Container parent) {
		// Duplicates getPreferredSize. Both must change together.
		Dimension dim = new Dimension(0, 0);
		if (!isVisible()) {
			return dim;
		}
		if (m_compact) {
			Dimension dimHeader = header.getPreferredSize();
			Dimension dimValue = forceValue.getPreferredSize();
			dim.width = Math.max(dimHeader.width, dimValue.width);
			dim.height = dimHeader.height + dimValue.height + 5;
		} else {
			dim.width = header.getPreferredSize().width + forceValue.getPreferredSize().width;
			dim.height = forceValue.getPreferredSize().height * 2 +
						 KvsItemBorder.getInstance().getGap() + 2;
		}

		return dim;
	}
	/**
	 * Removes the specified component from the layout.
	 */
	public void removeLayoutComponent(Component comp) {
	}
	//--- LayoutManager methods end ---------------------------------------------

	/**
	 * Set new locale to this item.
	 * @param loc new locale
	 */
	public void changeLocale(Locale loc) {
		super.changeLocale(loc);
		brd.setTitleString(IOMonUtil.formatLongName(getModel()));
	}

	// overwritten EC methods
	/**
	 * Setter for compact mode.
	 * @param compactMode comapct mode
	 */
	public void setCompactMode(boolean compactMode) {
		super.setCompactMode(compactMode);
		// Compact mode uses justification 2. Otherwise it returns to 0, as set in buildGUI.
		header.setJustification(compactMode ? 2 : 0);
	}

	// misc.
	public void setSelected(boolean to) {
		forceValue.setSelected2(to);
	}
	public void setForceEnabled(boolean forceEnabled) {
		// Forcing is enabled only when write access is set. Write access has to be set before this
		// call; later changes to write access do not re-evaluate forcing.
		super.setForceEnabled(forceEnabled && isWriteAccess());
		header.setEnabled(forceEnabled && isWriteAccess());
	}
	protected void processMouseEvent(MouseEvent e) {
		// Events inside the header go to the header alone, so they never reach mousePressed and
		// open no delegator.
		if (header.getBounds().contains(e.getPoint())) {
			header.dispatchEvent(e);
		} else {
			super.processMouseEvent(e);
		}
	}

  //---- ETipSource methods
	/**
	 * Get the tip data for the given action id.
	 * Returns the header tip for id 0.
	 * This method is called from the TipManager
	 * @return Object
	 */
	public Object getTipDataFor(int actionID) {
		// Id 0 is the id that getTipID returns for the header area.
		if (actionID == 0) {
			return header.getTip();
		} else {
			return null;
		}
	}
	/**
	 * Get the tip data group.
	 * This implementation has no group.
	 * This method is called from the TipManager
	 * @return Object
	 */
	public Object getTipGroup() {
		return null;
	}
	/**
	 * Get tip id at given koordinates.
	 * @param xpos x-position
	 * @param ypos y-position
	 * @return tip id or -1 for no tip
	 */
	public int getTipID(int xpos, int ypos) {
		// The coordinates are relative to this component, like the header bounds.
		if (header.getBounds().contains(xpos, ypos)) {
			return 0;
		} else {
			return -1;
		}
	}
}
