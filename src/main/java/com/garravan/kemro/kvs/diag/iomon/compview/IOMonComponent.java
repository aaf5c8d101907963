package com.garravan.kemro.kvs.diag.iomon.compview;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.diag.iomon.util.IODelegator;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.util.Config;

import rentaria.awt.EComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

public abstract class IOMonComponent extends EComponent
	implements ValueChangedListener, MouseListener {

  /** logging category */
  protected final static Category CAT =
	Category.getInstance(IOMonComponent.class.getName());
	
	/**
	 * Loaded once, when the class is initialised, from the "IoTextFactory" config property. It
	 * stays null if the property is missing, the class cannot be found or created, or the class is
	 * not an IoTextFactory. Failures are only logged at debug level.
	 */
	static IoTextFactory m_factory = createFactory();
	
  /** Model linked to this item. */
  KCatEndpoint m_model = null;

  
  /** relative width attribute */
  protected int relativeWidth;

	/** flag indicating compact mode */
	protected boolean m_compact;
	/** bounds of this item relative to screen */
	protected Rectangle m_itemBounds = new Rectangle();
	/** flag indicating write access */
	private boolean m_writeAccess = true;
	/** flag indicating forcing enabled */
	private boolean m_forceEnabled = true;

  /**
   * Constructor.
   */
  protected IOMonComponent(KCatEndpoint model) {
	m_model = model;

	// This runs inside the super constructor, before subclass field initialisers. Sub items
	// created here must not also get an initialiser in the subclass, or they would be reset
	// afterwards.
	createVisItems();

	// Must come after createVisItems, because subclasses may forward addMouseListener to sub items
	// that only exist from then on.
	addMouseListener(this);
	m_model.addListener(this);
  }

  /** Return model linked to this item. */
  public KCatEndpoint getModel() {
	return m_model;
  }

  /**
   * Create a delegator for this object.
   * @param src component which caused delegator creation
   * @return delegator
   */
  protected abstract IODelegator createDelegator(Object src);

  /** Create all visible sub items of this component. */
  protected abstract void createVisItems();
  
  /**
   * Called by value-change to update visual appearance.
   * @param obj changed object
   */
  protected void updateValue(KCatEndpoint obj) {
  }

  /**
   * Called when component should do initialisation stuff.
   * @param fCommIntegr comm. integrity
   */
  public void initComponent(boolean fCommIntegr) {
  }

  /**
   * Called if the return value changes.
   * @param ev value change event
   */
  public void valueChanged(ValueChangedEvent ev) {
  }

  /** getter for relativeWidth
   * @return the relativeWidth
   */
  public int getRelativeWidth() {
	  return relativeWidth;
  }

  /**
   * MouseListerner interface
   * @param e MouseEvent
   */
  public void mouseClicked(MouseEvent e) {
  }
  /**
   * MouseListerner interface
   * @param e MouseEvent
   */
  public void mouseEntered(MouseEvent e) {
  }
  /**
   * MouseListerner interface
   * @param e MouseEvent
   */
  public void mouseExited(MouseEvent e) {
  }
  /**
   * MouseListerner interface
   * @param e MouseEvent
   */
  public void mousePressed(MouseEvent e) {
		// ignore items in error state
		if ((getModel().getState() & 8) != 0) {
			// Items whose state has bit 8 set get no delegator and no keyboard.
			return;
		}

		IODelegator ioDelegator = createDelegator(e.getSource());
		ioDelegator.setWriteAccess(isWriteAccess());
		ioDelegator.setForcedEnabled(isForceEnabled());

		// position of item
		Point pt;
		// size of item
		Dimension size;
		// getLocationOnScreen throws when the component is not showing. The fallback is a 10x10
		// rectangle at the screen origin.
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
		// The same m_itemBounds object is refilled on every press.
		ioDelegator.setItemBounds(m_itemBounds);
		// edit field requests keyboard visible
		ioDelegator.showKeyboard();
  }
  /**
   * MouseListerner interface
   * @param e MouseEvent
   */
  public void mouseReleased(MouseEvent e) {}

	/**
	 * Returns null instead of throwing for the handled reflective failures, so class loading still
	 * succeeds without a factory.
	 */
	private static IoTextFactory createFactory() {
		String className = Config.getStringProperty("IoTextFactory", null);
		if (className != null) {
			try {
				Object instance = Class.forName(className).newInstance();
				if (instance instanceof IoTextFactory) {
					return (IoTextFactory)instance;
				} else {
					return null;
				}
			} catch (ClassNotFoundException cnf) {
				CAT.debug(null, cnf);
				return null;
			} catch (IllegalAccessException ie) {
				CAT.debug(null, ie);
				return null;
			} catch (InstantiationException ie) {
				CAT.debug(null, ie);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Set new locale to this item.
	 * @param loc new locale
	 */
	public void changeLocale(Locale loc) {}

	/**
	 * Setter for compact mode.
	 * @param compactMode comapct mode
	 */
	public void setCompactMode(boolean compactMode) {
		m_compact = compactMode;
	}

	/**
	 * Getter for compact mode.
	 * @return true: component is in compact mode
	 */
	public boolean isCompact() {
		return m_compact;
	}

	/**
	 * Setter for write access.
	 * @param write true: widget is write accessable
	 */
	public void setWriteAccess(boolean write) {
		m_writeAccess = write;
	}

	/**
	 * Getter for write access.
	 * @return true: widget is write accessable
	 */
	public boolean isWriteAccess() {
		return m_writeAccess;
	}

	/**
	 * Setter for force enabling.
	 * @param force true: force is enabled
	 */
	public void setForceEnabled(boolean force) {
		m_forceEnabled = force;
	}

	/**
	 * Getter for force enabling.
	 * @return true: force is enabled
	 */
	public boolean isForceEnabled() {
		return m_forceEnabled;
	}
}
