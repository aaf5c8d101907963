/*
 * Builds a mask whose content is a vertical stack of KvsStripPanel instances inside a scroll
 * panel. Strip class names come from the subsystem cfg resource bundles under SM_ plus the runtime
 * class name; they are sorted by their order value, instantiated reflectively and laid into the
 * ScrollBox with optional vertical gaps. Creation happens once per instance, either in addMask or,
 * when deferred, in onFirstShow. Every strip-list change goes through setStrips under the
 * inherited LOCK_OBJ. Show, hide, first-show, dispose and language changes are forwarded to each
 * strip, and print puts the strips in place of the scroll panel.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.AncestorListener;
import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.LanguageChangedEvent;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * KvStripMasks provide scrollable, vertically stacked layout of strip panels.
 * <p>
 * The strip panel classes are read from the cfg property files under the key
 * <code>SM_&lt;mask class name&gt;</code>, separated by <code>|</code>.
 * <p>
 * optional: set <code>VerticalGap</code> value. default is 0. see setter and getter methods.
 * <p>
 * set ScrollAmount value for a different amount than 1.0 to be used for horizontal scrolling.
 * default is 1.0. see setter and getter methods.
 */
public class KvsStripMask extends KvsMask implements AncestorListener {
  /**
   * Vertical container that receives the strips and the gap struts; it sits in the north of the
   * panel shown by scrollPanel.
   */
  private ScrollBox box     = new ScrollBox(this);
  /**
   * Strip panels in display order; setStrips replaces this reference with the vector it is given.
   */
  private Vector    strips  = new Vector();
  private KvScrollPanel scrollPanel;
  /**
   * Fraction of the horizontal scrollbar's visible amount that is used as its block increment,
   * kept between 0.01 and 1 by setScrollAmount.
   */
  private float     scrollAmount = 1f;
  private int       verticalGap;
  private boolean   createStripsOnFirstShow;
  private boolean   horizontalScrollingEnabled;
  /**
   * Loaded once for the class and shared by every instance. It is assigned before loading starts,
   * so if loading fails it stays empty and is not retried.
   */
  private static Vector cfg_Bundles = null;

  /**
   * Guards createStrips so the configured strips are instantiated at most once, whether creation
   * is triggered from addMask or from onFirstShow.
   */
  private boolean m_stripsCreated = false;

  public KvsStripMask() throws Exception {
    this(false);
  }

/**
 * Construct an KvStripMask object for the given domain.
 */
  public KvsStripMask(String domain) throws Exception {
    this(false, domain, false);
  }

  public KvsStripMask(boolean isDialog) throws Exception {
    this(isDialog, null, false);
  }

  public KvsStripMask(boolean isDialog, String domain, boolean doNotLoadCFG) throws Exception {
    super(domain, domain, null, doNotLoadCFG);
    // At design time or without a frame no scroll panel is built, so scrollPanel stays null and
    // setScrollAmount skips the scrollbar.
    if (Beans.isDesignTime() || kvsFrame == null) return;

    // Dialogs defer strip creation to onFirstShow; other masks keep the default false unless
    // setCreateStripsOnFirstShow is called before addMask.
    if (isDialog) {
      createStripsOnFirstShow = isDialog;
    }

    scrollPanel = createScrollPane();

    Container panel = new KvPanel(new BorderLayout());
    panel.add(box, BorderLayout.NORTH);

    scrollPanel.setView(panel);
    // With the initial scrollAmount of 1 this sets a block increment of 1 until setScrollAmount
    // recomputes it from the visible amount.
    scrollPanel.getHScrollbar().setBlockIncrement((int)scrollAmount);

    scrollPanel.addAncestorListener(this);
    add(scrollPanel);
  }


  public KvScrollPanel getScrollPane() {
    return scrollPanel;
  }

  public void addMask() {
    // strips are created here unless deferred to the first show
    if (!createStripsOnFirstShow) createStrips();
    super.addMask();
  }

  private void createStrips() {
    synchronized (LOCK_OBJ) {
      if (m_stripsCreated) return;
      m_stripsCreated = true;

     String className = null;  // used in catch clause
      // Disabled entries are skipped. Each failing entry is logged, reported in a dialog and
      // skipped, so one bad class name does not stop the remaining strips.
      Enumeration comps = getSubComponents("SM");
      int count = 0;
      while (comps.hasMoreElements()) {
        try {
          SortableComponent sc = (SortableComponent) comps.nextElement();
          if (!sc.isEnabled()) continue;
          className = sc.getComponentName();
          // The class needs an accessible no-argument constructor; ClassNotFoundException and
          // instantiation errors fall through to the Throwable handler.
          Class cls = Class.forName(className);                // load class
          KvsStripPanel strip = (KvsStripPanel) cls.newInstance();     // create strip
          // count grows only on success, so configured strips take the leading positions in config
          // order; a strip X added earlier with addStrip ends up after them, e.g. A, B, X.
          this.strips.insertElementAt(strip, count++);         // insert strip in sorted order
        }
        catch (ClassCastException cce) {
          CAT.error(cce.getMessage(), cce);
          KvMessageDialog.showErrorMessage(className + " is not a subclass of KStripPanel; " + cce.getMessage(), cce.getMessage(), true, null);
        }
        catch (MissingResourceException mre) {
          CAT.error(mre.getMessage(), mre);
          KvMessageDialog.showMissingResourceException(mre, true, null);
        }
        catch (Throwable t) {
          CAT.error("Creation of strip failed", t);
          KvMessageDialog.showException(t, true, null);
        }
      }

      setStrips(strips);
    }
  }

  Enumeration getSubComponents(String type) {
    Vector vec = new Vector();  // entries of type SortableComponent
    StringTokenizer st;

    // E.g. type SM on a subclass com.x.MyMask gives the key SM_com.x.MyMask; getClass uses the
    // runtime class, so each subclass reads its own entry.
    String key = new StringBuffer().append(type).append('_').append(getClass().getName()).toString(); // entry key

    // read strips
    if (cfg_Bundles == null) {// try to load the cfg property files for all subsystems
      cfg_Bundles = new Vector();
      try {
        // A bundle that cannot be found is skipped on its own; an exception from the service
        // leaves the vector empty.
        String[] cfgPropFiles = HmiSystemService.getService().getCfgPropertiesFiles();
        if (cfgPropFiles != null) {
          for (int i = 0; i < cfgPropFiles.length; i++) {
            try {
              cfg_Bundles.addElement(ResourceBundle.getBundle(cfgPropFiles[i]));
            } catch (MissingResourceException mre) {
              CAT.debug(null, mre);
            }
          }
        }
      } catch (Exception ex) {
        CAT.debug(null, ex);
      }
    }

    // get strip list from cfg file
    for (Enumeration e = cfg_Bundles.elements(); e.hasMoreElements();) {
      try {
        ResourceBundle bundle = (ResourceBundle)e.nextElement();
        st = new StringTokenizer(bundle.getString(key), "|");
        while (st.hasMoreTokens()) {
          String componentName = st.nextToken(); // get component name
          vec.addElement(new SortableComponent(componentName, hmiService));
        }
      } catch (MissingResourceException mre) {
        CAT.debug(null, mre);
      }
    }

    // sort by attribute 'order'
    AbstractTreeSort sorter = new AbstractTreeSort() {
      // Orders entries by comparing their order values with less-than, so entries from different
      // bundles are merged only by this value.
      protected boolean compare(Object o1, Object o2) {
        KvsMask.SortableComponent sc1 = (KvsMask.SortableComponent) o1,
                    sc2 = (KvsMask.SortableComponent) o2;
        int o1InstNumber = sc1.getOrder();                                     // get order for component
        int o2InstNumber = sc2.getOrder();                                     // get order for component
        return o1InstNumber < o2InstNumber;
      }
    };
    sorter.sort(vec);

    return vec.elements();
  }

  public void onShow() {
    super.onShow();
    for (Enumeration e = strips.elements(); e.hasMoreElements(); ) {
      ((KvsStripPanel)e.nextElement()).onShow();
    }
  }

  public void onHide() {
    super.onHide();
    for (Enumeration e = strips.elements(); e.hasMoreElements(); ) {
      ((KvsStripPanel)e.nextElement()).onHide();
    }
  }

  public void onFirstShow() throws Exception {
    super.onFirstShow();
    // Deferred strips must be created before the loop so that they also receive onFirstShow.
    if (createStripsOnFirstShow) createStrips();
    for (Enumeration e = strips.elements(); e.hasMoreElements(); ) {
      ((KvsStripPanel)e.nextElement()).onFirstShow();
    }
  }

  public void dispose() {
    // Strips are disposed before the mask itself.
    for (Enumeration e = strips.elements(); e.hasMoreElements(); ) {
      ((KvsStripPanel)e.nextElement()).dispose();
    }
    super.dispose();
  }

  public void languageChanged(LanguageChangedEvent event) {
    super.languageChanged(event);
    // Each strip gets the new locale through changeLocale after the mask has handled it.
    for (Enumeration e = strips.elements(); e.hasMoreElements(); ) {
      ((KvsStripPanel)e.nextElement()).changeLocale(event.getLocale());
    }
  }

  public void addStrip(KvsStripPanel strip) {
    synchronized (LOCK_OBJ) {
      strips.addElement(strip);
      setStrips(strips);
    }
  }

  public void insertStrip(KvsStripPanel strip, int pos) {
    synchronized (LOCK_OBJ) {
      try {
        // A position beyond the current size makes insertElementAt throw, and the strip is
        // appended instead; e.g. pos 5 with three strips places it at index 3. The lock is
        // reentrant, so addStrip can take it again.
        strips.insertElementAt(strip, pos);
        setStrips(strips);
      } catch (ArrayIndexOutOfBoundsException ex) {
        CAT.debug(null, ex);
        addStrip(strip);  // add at end
      }
    }
  }

  public boolean removeStrip(KvsStripPanel strip) {
    synchronized (LOCK_OBJ) {
      boolean isRemoved = strips.removeElement(strip);
      // The box is rebuilt only when the strip was actually in the list.
      if (isRemoved) setStrips(strips);
      return isRemoved;
    }
  }

  public void setStrips(Vector strips) {
    synchronized (LOCK_OBJ) {
      // The given vector is adopted, not copied, so later changes to it by the caller change this
      // mask's list.
      this.strips  = strips;
      box.removeAll();
      // Every strip is re-added and receives setParentMask and onAdd on each rebuild, so onAdd can
      // run several times for the same strip; n strips get n-1 struts of verticalGap between them.
      for (int i=0; i < strips.size(); i++) {
        KvsStripPanel strip = (KvsStripPanel) strips.elementAt(i);
        if (i > 0) box.add(javax.swing.Box.createVerticalStrut(verticalGap));
        box.add(strip);
        strip.setParentMask(this);
        strip.onAdd(this);
      }
      registerVisiChangedListeners();
    }
  }

  public Vector getStrips() {
    return strips;
  }

  public void clear() {
    // Empties the box and the list directly; no onAdd or listener registration runs here.
    box.removeAll();
    strips.removeAllElements();
  }

  public void setScrollAmount(float scrollAmount) {
    // E.g. 0.5 with a visible amount of 300 gives an increment of 150. 0.001 is raised to 0.01,
    // and with a visible amount of 50 the product 0.5 truncates to 0, so the minimum of 1 is used.
    this.scrollAmount = Math.max(.01f, Math.min(1f, scrollAmount));
    if (scrollPanel != null) scrollPanel.getHScrollbar().setBlockIncrement(
        Math.max(1, (int)(this.scrollAmount * scrollPanel.getHScrollbar().getVisibleAmount())));
  }

/**
 * <code>getScrollAmount</code>
 *
 * @return a <code>float</code> value the scroll amount
 */
  public float getScrollAmount() {
    return scrollAmount;
  }

/**
 * <code>setScrollBarVisible</code>
 * no scroll bars needed - do nothing
 * @param visible a <code>boolean</code> value
 */
  public void setScrollBarVisible(boolean visible) {}

/**
 * <code>setVerticalGap</code>
 *
 * @param verticalGap an <code>int</code> value
 */
  public void setVerticalGap(int verticalGap) {
    // Takes effect only at the next setStrips rebuild; existing struts keep their height.
    this.verticalGap = verticalGap;
  }

/**
 * <code>getVerticalGap</code>
 *
 * @return a <code>int</code> value the vertical gap value
 */
  public int getVerticalGap() {
    return verticalGap;
  }

  /**
   * Must be set before addMask to defer creation; once strips exist, m_stripsCreated prevents a
   * second creation.
   */
  public void setCreateStripsOnFirstShow(boolean createStripsOnFirstShow) {
    this.createStripsOnFirstShow = createStripsOnFirstShow;
  }

  public boolean isCreateStripsOnFirstShow() {
    return createStripsOnFirstShow;
  }

  public void setHorizontalScrollingEnabled(boolean horizontalScrollingEnabled) {
    this.horizontalScrollingEnabled = horizontalScrollingEnabled;
  }

  /**
   * Panel that follows the viewport width but keeps its own preferred height, so the stack scrolls
   * vertically; unit scrolling moves one pixel.
   */
  static class ScrollBox extends KvPanel {
    private final KvsStripMask stripMask;

    ScrollBox(KvsStripMask m) {
      this.stripMask = m;
      setLayout(new com.garravan.espresso.awt.layout.BoxLayout(this, 1));
    }

    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      return 1;
    }

    public boolean getScrollableTracksViewportWidth() {
      return true;
    }

    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
  }

/**
 * Adds the page header, the visible strips and the other visible components
 * to the page, ordered from top to bottom.
 */
  public void print(Page page, boolean printSubMasks) {
    // The page header goes first, then the components sorted top to bottom by their y position.
    createPageHeader(page, printSubMasks);

    Component[] components = getComponents();
    // sort components by bounds
    Sorter sorter = new Sorter();
    sorter.sort(components);

    for(int i = 0; i < components.length; i++) {
      // The scroll panel is replaced by its strips in list order, skipping strips that are hidden
      // or have zero width or height.
      if (components[i] instanceof KvScrollPanel) {
        Enumeration stpnls = getStrips().elements();

        while(stpnls.hasMoreElements()) {
          Component stc = (Component)stpnls.nextElement();

          if (stc.isVisible() &&  (stc.getSize().height > 0) && (stc.getSize().width > 0)) {
            page.addComponent(stc);
          }
        }
      }
      else {
        if (components[i].isVisible()) {
          page.addComponent(components[i]);
        }
      }
    }
  }

  /**
   * Compares components by the top edge of their bounds, for ordering in print.
   */
  static class Sorter extends AbstractTreeSort {
    protected boolean compare(Object o1, Object o2) {
      return ((Component)o1).getBounds().y < ((Component)o2).getBounds().y;
    }
  }

  public void adjustmentConfigurationNeeded(boolean onUserRequest, Adjustable source) {}

  public void adjustmentValueChanged(boolean inAdjustmentConfiguration, AdjustmentEvent e) {}
}
