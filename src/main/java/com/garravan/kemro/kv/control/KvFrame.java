package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;
import com.garravan.util.KTimer;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageDescriptor;
import com.garravan.util.LanguageManager;
import com.garravan.util.Utilities;

import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.KvRootPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * KvFrame is the base frame for all applications.
 * It handles the language and user change. It also provides
 * a mechanism to switch between masks or to add new masks on
 * it. It is not allowed to add any other components on this
 * panel than masks (KvMask.View) if you use the method addMask.
 *
 */
public class KvFrame extends KvPanel
                  implements UserChangedListener, LanguageChangedListener, KvConstants,
                             ActionListener, KvFocusContainerInterface
{
  protected static Category CAT = Category.getInstance(KvFrame.class.getName());

  // user information
  private AbstractUser currentUser;

  // GUI member
  private KvPanel maskPanel = new KvPanel();
  private Component infoPanel;
  private LanguageManager languageManager = LanguageManager.sharedInstance();
  private KvButton backButton;
  private KvButton helpButton;
  private KvMaskAction backButtonAction;
  private KvMaskAction helpButtonAction;
  protected EventListenerList listenerList = new EventListenerList();

  // logic
  private Hashtable maskTable  = new Hashtable();
  private Hashtable maskClassTable  = new Hashtable();

  private boolean creatingMask;

  private static KvFrame instance;

  private StringBuffer sysInfoDocument = new StringBuffer();

  private VisibilityChangeEvent visChangeEvent;
  private String initMask;
  private int maskCreateLevel = 0;

  protected KvMask currentMask;
  private KvMask prevMask;
  private CardLayout cardLayout = new CardLayout();

  // mask change listeners
  private Vector m_maskChangeListener;

  /**
   * Holds the masks waiting to be shown, first in, first out. It is guarded by its own monitor.
   */
  private Vector m_showQueue = new Vector(5);

  /**
   * Number of queued masks not yet shown by ShowQueueThread. It is guarded by the m_showQueue monitor.
   */
  private int m_showPending = 0;

  protected Image userViewIcon;
  private Vector tmpUserViews = new Vector();
  private String userIconName;
  private KvButton viewChangeButton;

  /**
   * Guards the mask table updates in addMaskImpl.
   */
  private final Object LOCK_OBJ = new Object();


  /**
   * Constructs a KvFrame object.
   */
  public KvFrame()
  {
    setLayout(getLayoutManager());
    maskPanel.setLayout(cardLayout);
    maskPanel.setBorder(KvToolkit.getRenderingToolkit().getMaskBorder());
    add(maskPanel, BorderLayout.CENTER);
    // The most recently constructed frame is the one getInstance returns.
    instance = this;

    initFavouriteMasks();

    // this part is not required during user-defined component creation time
    if(!Beans.isDesignTime())
    {
      KvSplashScreen.showScreen();
      setLanguage(Locale.getDefault());

      languageManager.addLanguageChangedListener(this);

      new ShowQueueThread(this).start();
    }

    if (USER_INPUT_MODE == 0)
    {
      enableEvents(AWTEvent.KEY_EVENT_MASK);
      setFocusingEnabled(true);
    }
  }

  //--------------------------------------------------------------------------

  private   static final String FAVOURITE_MASKS = "FavouriteMasks";
  private   static final String FAVOURITE_MASKS_COUNT = "FavouriteMasksCount";

  private int favouriteMasksCount=0;
  private Vector favouriteMasks = new Vector();
  /**
   * 1*60*60*1000 = 3,600,000 ms, so the favourites are written once an hour. The timer is started
   * only when favourites are enabled.
   */
  private KTimer favMasksTimer = new KTimer(1*60*60*1000,this);

  private void initFavouriteMasks()
  {
    // Favourites are enabled only when the count is above 0. At most that many IDs are read from
    // the "|"-separated property, and extra tokens are ignored.
    favouriteMasksCount = Config.getIntProperty(FAVOURITE_MASKS_COUNT,0);
    if (favouriteMasksCount > 0)
    {
      String masks = Config.getStringProperty(FAVOURITE_MASKS,"");

      StringTokenizer tokens = new StringTokenizer(masks,"|");
      int idx=0;
      while ((idx < favouriteMasksCount) && (tokens.hasMoreTokens()))
      {
        String id = tokens.nextToken();
        favouriteMasks.addElement(id);
        idx++;
      }
       favMasksTimer.start();
    }
  }

  private Hashtable masksTopList = new Hashtable();

  //--------------------------------------------------------------------------


  /**
   * adds a mask change listener.
   *
   * @param listener the mask change listener.
   */
  public void addMaskChangeListener(KvMaskChangeListener listener)
  {
    if (m_maskChangeListener == null) {
      m_maskChangeListener = new Vector(3);
    }

    // Adding the same listener twice has no effect.
    if (m_maskChangeListener.contains(listener) == false)
    {
      m_maskChangeListener.addElement(listener);
    }
  }


  /**
   * removes a mask change listener.
   *
   * @param listener the mask change listener.
   */
  public void removeMaskChangeListener(KvMaskChangeListener listener)
  {
    if (m_maskChangeListener != null)
    {
      m_maskChangeListener.removeElement(listener);
    }
  }


  /**
   * Returns the document containing all system information.
   *
   * @return the system info document.
   */
  public String getSystemInfoDocument() {
    return sysInfoDocument.toString();
  }


  /**
   * Adds information to the system info document.
   *
   * @param info the object from which the information is derived.
   */
  public void addToSysInfoDocument(Object info)
  {
    try {
      // A null info is logged and nothing is appended.
      sysInfoDocument.append(info.toString());
    } catch (Exception e) {
        CAT.debug(null,e);
    }
  }


  /**
   * Sets the initial mask.
   *
   * @param maskID the ID of the initial mask.
   */
  public void setInitMask(String maskID) {
    this.initMask = maskID;
  }


  /**
   * Returns the key (id/tree key) to identify the mask.
   *
   * @param maskClassName the name of the mask class.
   * @return the key if exists or <code>null</code> if no mask for the class found.
   */
  public String getMaskKeyByClass(String maskClassName)
  {
     return (String)maskClassTable.get(maskClassName);
  }


  /**
   * Creates the entries in the mask table. During the entry creation, the corresponding mask objects are created.
   * The entries are initialized from a resource bundle.
   *
   * @param maskBundleName the name of the bundle containing the table entries.
   */
  public void initMasks(String maskBundleName)
  {
    // Each key is a mask ID. Its value is "classname|param|param...". For example, "a.B|x|y" calls
    // the constructor B(String, String) with "x" and "y", and no parameters calls the no-argument
    // constructor.
    ResourceBundle rb = KResourceManager.getResourceBundle(maskBundleName,
                                                           Locale.getDefault());
    if(rb != null) {
      Enumeration en = rb.getKeys();
      String classname;
      String maskid;
      KvMask mask;
      Vector params = new Vector();

      // first create all mask objects and additionally store the key/id in the hashtable
      while(en.hasMoreElements()) {
        maskid = (String)en.nextElement();
        maskid = maskid.trim();
        classname = null;
        String params2 = rb.getString(maskid);
        params2 = params2.trim();
        StringTokenizer st = new StringTokenizer(params2, "|");
        // first token is always the classname
        while(st.hasMoreTokens()){
          String p = (String)st.nextElement();
          if (classname == null) {
            classname = p; // first entry is the classname
          }
          else {
            params.addElement(p);
          }
        }
        try {
          KvSplashScreen.setText(classname);
          Class maskClass = Class.forName(classname);
          mask = null;
          if (params.size() > 0) {
            String[] sparams = new String[params.size()];
            Class[] classes = new Class[sparams.length];
            for (int i = 0; i < params.size(); i++) {
              sparams[i] = (String) params.elementAt(i);
              // Every parameter is passed as a String, so the mask class needs a constructor with
              // exactly that many String parameters.
              classes[i] = String.class;
            }

            Constructor ctor= maskClass.getConstructor(classes);
            mask = (KvMask)ctor.newInstance(sparams);
          }
          else {
            mask = (KvMask)maskClass.newInstance();
          }

          if(mask != null) {
            mask.setID(maskid);
            mask.addMask();
            mask.maskConstructorCompleted();
          }
        }
        catch(Exception ex) {
          // A failing entry is logged and skipped, so the remaining masks are still created.
          CAT.error("Error creating mask " + maskid + ", class name: " + classname, ex);
        }
        KvSplashScreen.setText("");
        // params is reused for every entry and must be emptied here. Otherwise the parameters of
        // one entry would be passed on to the next.
        params.removeAllElements();
      }
    }
  }


  /**
   * Returns the instance of the mask with the specified id.
   *
   * @param maskID the id of the mask to create
   */
  public KvMask getMaskInstance(String maskID)
  {
    if(maskID == null)
      return null;

    // The ID is tried first as a table key and then as a mask class name.
    KvMask mask = (KvMask)maskTable.get(maskID);
    if (mask == null) {
      // mask id might be a class name
      String maskKey = getMaskKeyByClass(maskID);
      if (maskKey != null) {
        mask = (KvMask)maskTable.get(maskKey);
      }
    }

    // A missing mask is created on demand, with maskID taken as a class name and its no-argument
    // constructor called. Creation errors are shown in a dialog and null is returned.
    if(!Beans.isDesignTime()&& mask == null && maskID != null && maskID.length() > 0) {
      StringBuffer level = new StringBuffer();
      setCursor(Frame.WAIT_CURSOR);
      try {
        for (int i = 0; i < maskCreateLevel; i++) {
          level.append("\t");
        }
        // Counts nested creation, for example a mask constructor that asks for another mask. The
        // finally block always undoes it.
        maskCreateLevel++;

        String mexp = maskID;
        // Shortens the splash text to the simple class name, so "com.garravan.x.FooMask" shows as
        // "Creating FooMask".
        if (mexp.startsWith("com.garravan")) {
           int startidx = mexp.lastIndexOf('.');
          if (startidx > 0) {
            mexp = mexp.substring(startidx + 1);
          }
        }

        KvSplashScreen.setText("Creating " + mexp);
        mask = (KvMask)Class.forName(maskID).newInstance();
        mask.addMask();
        mask.maskConstructorCompleted();

        // Favourite masks are completed while they are created, so showing them later needs no
        // completion step.
        if (favouriteMasksCount > 0)
        {
           if (favouriteMasks.contains(maskID))
           {
             mask.completeMask();
           }
        }

      }
      catch(ClassNotFoundException cx) {
        String cap = "Mask not found ";
        CAT.error(cap + cx.getMessage(), cx);
        KvMessageDialog.showInfoMessage(cx.getLocalizedMessage(),
                                        cap,
                                        false, null);
      }
      catch(MissingResourceException mre) {
        CAT.error(mre.getMessage(), mre);
        KvMessageDialog.showMissingResourceException(mre, false, null);
      }
      catch(Throwable t) {
        String capt = "Creation of mask " + maskID + " failed";
        CAT.error(capt, t);
        KvMessageDialog.showInfoMessage(maskID + ": " + t.getLocalizedMessage(),
                                        capt, false, null);
      }
      finally {
        setCursor(Frame.DEFAULT_CURSOR);
        --maskCreateLevel;
      }
    }
    return mask;
  }


  /**
   * Sets the cursor for this panel
   *
   * @param type Frame.WAIT_CURSOR or Frame.DEFAULT_CURSOR
   * @return previous cursor
   */
  public int setCursor(int type)
  {
    return KvToolkit.setCursor(type);
  }


  /**
   * Is the instance of the mask with the specified id already created.
   *
   * @param maskID the id of the mask
   */
  public boolean isInstanceExisting(String maskID) {
    return((maskID != null) && (maskTable.get(maskID) != null));
  }


  /**
   * returns the ID of the initial mask.
   *
   * @return a string containing the initial mask.
   */
  public String getInitMask() {
    return initMask;
  }


  /**
   * Returns the panel containing the masks as card layout.
   *
   * @return the maskPane
   */
  public KvPanel getMaskPane() {
    return maskPanel;
  }

  /**
   * The notification message to all suscribers in case of user change.
   *
   * @param paramUserChangedEvent the user change event.
   */
  public void userChanged(UserChangedEvent paramUserChangedEvent)
  {
    // Dialogs are closed before the language changes, so none remains open for the new user.
    currentUser = paramUserChangedEvent.getUser();

    // all dialogs have to be closed on user change
    KvKeyboardManager.closeActivePanels();

    if (KvLanguageSelector.isDateLanguageAvailable())
      setLanguage(currentUser.getLocale(), languageManager.getDateLanguage().getLocale());
    else
      setLanguage(currentUser.getLocale());

    fireVisibilityChanged(new VisibilityChangeEvent( currentUser,
                                                     currentUser.getUserLevel(),
                                                     currentUser.getName(),
                                                     currentUser.hasWritePermission()));

    // A mask the new user may not access is replaced by the init mask. A veto from its onHiding
    // still throws.
    if(currentMask != null && !currentMask.checkAccess()) {
      if(initMask != null)
        showMask(initMask);
    }
  }

  /**
   * Returns the layout manager for this panel.
   *
   * @return the layout manager.
   */
  protected LayoutManager getLayoutManager(){
    return new BorderLayout();
  }

  /**
   * Returns the instance of the KvFrame.
   *
   * @return an instance of KvFrame.
   */
  public static KvFrame getInstance()
  {
    return instance;
  }


  /**
   * Sets the help button. The button is disabled if KvHelpBroker has no HelpMap set.
   *
   * @param he KvButton to get the acction from
   */
  public void setHelpButton(KvButton he){
    helpButton = he;
    // Without a help map the button stays disabled. The help ID is set per mask in show.
    if(!Beans.isDesignTime() && !KvHelpBroker.getInstance().isHelpMapSet()){
      helpButton.setEnabled(false);
    }
    helpButtonAction = new KvMaskAction(getMaskPane()) {
      protected void onInvoke(ActionEvent e) {
        KvHelpBroker.getInstance().showHelp(KvHelpBroker.getInstance().getMaskHelpID());
      }
    };
    helpButton.addActionListener(helpButtonAction);
  }

  /**
   * Adds a visibility listener that will be notified upon visibility change
   * of the KvFrame
   *
   * @param l the visibility listener to add
   */
  public void addListener(java.util.EventListener l){
    if(l instanceof VisiChangedListener)
      addVisiChangedListener( (VisiChangedListener) l);
  }

  /**
   * Adds a listener that will be notified upon visibility change
   * of the KvFrame
   *
   * @param v the listener to add
   */
  public void addVisiChangedListener(VisiChangedListener v) {
    listenerList.add(VisiChangedListener.class, v);
    // A listener added after a user change gets the current state at once instead of waiting for
    // the next change.
    fireVisibilityChanged(v);
  }

  /**
   * Removes a listener that is notified upon visibility change
   * of the KvFrame
   *
   * @param v the listener to remove
   */
  public void removeVisiChangedListener(VisiChangedListener v) {
    listenerList.remove(VisiChangedListener.class, v);
  }

  /**
   * Returns all components that are listeners for visibility change notification
   *
   * @param comp the component to search
   * @param v the vector receiving the listeners found
   */
  public void getVisiChangedListeners(Component comp, Vector v) {
    if(comp instanceof Container) {
      Component[] c = ( (Container)comp).getComponents();

      for(int i = 0; i < c.length; i++) {
        Component cc = c[i];
        if(cc instanceof VisiChangedListener)
          v.addElement(cc);
        // Does not descend into the mask pane, because masks register themselves in addMaskImpl.
        if(!cc.equals(getMaskPane()))
          getVisiChangedListeners(cc, v);
      }
    }
  }

  /**
   * Fires the visibility change to the specified listener
   *
   * @param l the listener to fire visibility change
   */
  public void fireVisibilityChanged(VisiChangedListener l) {
    if(visChangeEvent != null)
      l.visibilityChanged(visChangeEvent);
  }

  /**
   * Fires the visibility change to all listeners
   */
  public void fireVisibilityChanged() {
    // Nothing is sent until the first user change has set an event.
    if(visChangeEvent != null) {
      Object[] l = listenerList.getListenerList();
      Class cl = null;
      // The listener list holds class/listener pairs, so the step is 2 and even indexes hold the
      // class. Walking from the end notifies the latest registered listener first.
      for(int i = l.length-2; i >= 0; i -= 2) {
        cl = VisiChangedListener.class;
        if(cl == l[i]) {
          ( (VisiChangedListener)l[i+1]).visibilityChanged(visChangeEvent);
        }
      }
    }
  }

  /**
   * Fires the visibility change to all listeners
   */
  public void fireVisibilityChanged(VisibilityChangeEvent vce) {
    visChangeEvent = vce;
    fireVisibilityChanged();
  }

  public KvButton getHelpButton() {
    return helpButton;
  }

  /**
   * Returns the current user of the system.
   *
   * @return the current user.
   */
  public AbstractUser getCurrentUser() {
    return currentUser;
  }

  //----------------------------------------------------------------------------

   private void writeFavouriteMasks()
   {
     
     if (favouriteMasksCount > 0)
     {
       Vector topLst = new Vector();
       Enumeration list = masksTopList.elements();
       while (list.hasMoreElements())
       {
          topLst.addElement(list.nextElement());
       }

       // Sorted by falling usage count. With counts A=5, B=3, C=1 and a count of 2, the result is
       // "A|B".
       TopMasksSorter sorter = new TopMasksSorter();
       sorter.sort(topLst);

       int i=0;
       StringBuffer buf = new StringBuffer();
       while (i < favouriteMasksCount)
       {
         try 
         {
           MaskEntry maskE = (MaskEntry)topLst.elementAt(i);
           buf.append(maskE.getMaskID()+"|");
           i++;
         }
         catch(ArrayIndexOutOfBoundsException ex) {break;}
       }

       String s = buf.toString();
       // Removes the trailing "|". If no mask was used, an empty string is written.
       if (s.length() > 0) s = s.substring(0,s.length()-1);
       Config.writeProperty(FAVOURITE_MASKS,s);
     }
   }

  //----------------------------------------------------------------------------

  protected void dispose(){
    initMask = null;
    prevMask = null;

    // Saved before the masks are disposed.
    favMasksTimer.stop();
    writeFavouriteMasks();
    if (languageManager != null) {
      languageManager.removeLanguageChangedListener(this);
    }

    Enumeration tmp = maskTable.elements();
    while(tmp.hasMoreElements())
      ((KvMask)tmp.nextElement()).dispose();
  }

  /**
   * Returns the language manager.
   *
   * @return a LanguageManager.
   */
  public LanguageManager getLanguageManager() {
    return languageManager;
  }


  /**
   * Sets a new language locale (for all visualizations).
   *
   * @param lo the new language locale for all visualizations.
   */
  public void setLanguage(Locale lo) {
    LanguageDescriptor ld = null;
    try {
      String mbLp = "com.garravan.kemro.kv.control.text.controlTx";
      ld = new LanguageDescriptor(mbLp, lo);
      languageManager.setLanguage(ld);
    }
    catch(MissingResourceException mb) {
      CAT.debug(null, mb);
      KvMessageDialog.showException(mb, false, null);
    }
  }


  /**
   * Sets a new date language locale.
   *
   * @param lo the new locale for the date language.
   */
  public void setDateLanguage(Locale lo) {
    LanguageDescriptor ld;
   try {
     String mbLp = "com.garravan.kemro.kv.control.text.controlTx";
     ld = new LanguageDescriptor(mbLp, lo);
     languageManager.setDateLanguage(ld);
   }
   catch(MissingResourceException mb) {
     CAT.debug(null, mb);
     KvMessageDialog.showException(mb, false, null);
   }
  }


  /**
   * Sets a new language and date locale (for all visualizations).
   *
   * @param lo the new language locale.
   * @param dlo the new date locale.
   */
  public void setLanguage(Locale lo, Locale dlo) {
    LanguageDescriptor ld;
    LanguageDescriptor dld;
    try {
      String mbLp = "com.garravan.kemro.kv.control.text.controlTx";
      ld = new LanguageDescriptor(mbLp, lo);
      dld = new LanguageDescriptor(mbLp, dlo);
      languageManager.setLanguage(ld, dld);
    }
    catch(MissingResourceException mb) {
      CAT.debug(null, mb);
      KvMessageDialog.showException(mb, false, null);
    }
  }


  /** Sets the back button to switch back to the previous mask.
    * @param backButton   a button to get the action from
    */
  public void setBackButton(KvButton backButton)
  {
    this.backButton = backButton;
    this.backButtonAction = new KvMaskAction(getMaskPane())
    {
      protected void onInvoke(ActionEvent e)
      {
        showPrevMask();
      }
    };
    this.backButton.addActionListener(backButtonAction);
  }


  /**
   * Returns the back button to switch back to the previous mask.
   *
   * @return a KvButton.
   */
  public KvButton getBackButton() {
    return backButton;
  }


  /**
   * Returns the currently active mask.
   *
   * @return the current mask.
   */
  public KvMask getCurrentMask() {
    return currentMask;
  }


  /**
   * Returns the hashtable with all masks of this application.
   *
   * @return a hashtable with all masks.
   */
  public Hashtable getMaskTable(){
    return maskTable;
  }


  /**
   * Returns all masks of this application.
   *
   * @return an enumeration with all masks.
   */
  public Enumeration getAllMasks() {
    return maskTable.elements();
  }


  /**
   * Shows the mask identified by the given id.
   *
   * @param maskID the id for the mask which is to be displayed.
   */
  public KvMask showMask(String maskID) {
    KvMask mask = null;
    if(maskID != null) {
      mask = getMaskInstance(maskID);
    }
    else {
      // A null ID only closes the splash screen and returns null.
      KvSplashScreen.closeScreen();
    }

    if(mask != null)
      showMask(mask);

    return mask;
  }


  /**
   * Shows the previous mask.
   */
  public void showPrevMask() {
    // The back button does nothing when the previous mask is no longer accessible.
    if(prevMask != null && prevMask.checkAccess())
      showMask(prevMask);
  }


  /**
   * Shows the given mask.
   *
   * @param mask the mask to be displayed.
   */
  public void showMask(KvMask mask) {
    // Showing the mask that is already current does nothing. The init mask skips the access check,
    // so it can always be reached, but the current mask's onHiding can still veto the change. A
    // vetoed change throws before the usage count below is raised.
    if(mask != null && !mask.equals(currentMask)){
      // the onHiding method of the current mask determines whether the change is allowed
      if((!mask.checkAccess() && !mask.getID().equals(initMask))
         || (currentMask != null && !currentMask.onHiding())) {
        throw new RuntimeException("changing mask not allowed");
      }

      String id = mask.getID();
      // Counts mask changes per mask ID for the favourites list. The counts stay in memory only;
      // writeFavouriteMasks stores just the top IDs, so each session ranks from zero again.
      if (masksTopList.containsKey(id))
      {
        MaskEntry maskE = (MaskEntry)masksTopList.get(id);
        maskE.incCount();
      }
      else
      {
        MaskEntry maskE = new MaskEntry(id,1);
        // put mask-ID and counter to internal TopList of masks
        masksTopList.put(id,maskE);
      }

      // Switches at once only on the event thread, only for a completed mask and only when no
      // queued mask is pending. Every other call is handed to ShowQueueThread, so this method
      // never blocks on completing a mask.
      boolean direct;
      synchronized (m_showQueue) {
        direct = Utilities.isEventDispatchThread() && mask.isCompleted() && m_showPending == 0;
        if (!direct) {
          m_showPending++;
          m_showQueue.addElement(mask);
          m_showQueue.notifyAll();
        }
      }
      if (direct) {
        this.show(mask);
      }
    }
  }


  private class ShowEvent implements Runnable {
    KvMask mask = null;
    private ShowEvent(KvMask mask) {
      this.mask = mask;
    }

    /**
     * The order matters: the header and the mask's onShow hooks run before the card becomes
     * visible, and focus is placed only after the switch.
     */
    public void run() {
      updateHeader(mask);
      mask.preOnShow();
      mask.onShow();
      cardLayout.show(maskPanel, mask.getID());

      // In this mode the frame handles key events itself, as set in the constructor, so it takes
      // focus instead of a component in the mask.
      if (USER_INPUT_MODE == 0)
      {
        requestFocus();
      }
      else
      {
        FocusManager manager = FocusManager.getManager();
        if (KvToolkit.getOpenModalCount() == 0 && mask.isCompleted())
        {
          if (mask.isCompleted()) {
            manager.focusFirstComponent(mask);
          }
          else
          {
            manager.focusFirstComponent(KvFrame.this);
          }
        }
        else
        {
          // dialogs may be opened, try to focus the topmost one
          KvRootPanel root = (KvRootPanel)KvToolkit.getRoot();
          // An open modal dialog keeps focus, so a mask change in the background does not take
          // focus away from it.
          EInternalWindow dialog = root.getTopMostModalDialog();
          if (dialog != null)
          {
            manager.focusFirstComponent(dialog);
          }
          else
          {
            manager.focusFirstComponent(KvFrame.this);
          }
        }
      }
      // Passes the last user visibility event on to the shown mask.
      fireVisibilityChanged(mask);
    }

    public String toString() {
      return getClass().getName() + "  invoker: "
             + KvFrame.this.getClass().getName()
             + ".show(KvMask mask)" + "   mask: " + mask;
    }
  }

  private class CompleteMaskEvent implements Runnable {
    KvMask mask = null;
    private CompleteMaskEvent(KvMask mask) {
      this.mask = mask;
    }
    public void run() {
      mask.completeMask();
    }
    public String toString() {
      return getClass().getName() + "  invoker: " + KvFrame.this.getClass().getName()
          + ".ShowQueueThread.run()" +  "   complete mask: " + mask;
    }
  }


  /**
   * Performs the mask change.
   * @param mask the new mask.
   */
  private void show(KvMask mask) {
    // Read before currentMask is replaced. This way the splash close and continueSysStart below
    // run only for the very first mask.
    boolean initialMask = (currentMask == null);
    // After the first switch prevMask always holds the mask just left, which the back button and
    // removeMask depend on.
    prevMask = currentMask;
    currentMask = mask;
    // Runs before the card switch, so the info panel is already sized for the new mask when it
    // appears.
    updateInfoPanel(currentMask);

    if(prevMask != null) {
      try {
        prevMask.onHide();
        prevMask.postOnHide();
      }
      catch(NullPointerException ex) {
        // empty prevMask
      }
    }

    if(currentMask != null) {
      if (m_maskChangeListener != null) {
         // Listeners are told in registration order, before the new mask's onShow has run.
         for (int i = 0; i < m_maskChangeListener.size(); i++) {
            ((KvMaskChangeListener) m_maskChangeListener.elementAt(i)).maskChanged(currentMask);
         }
      }
      // mask class name is used as helpID for building the name of the help file
      if(helpButton != null)
        KvHelpBroker.getInstance().setMaskHelpID(mask.getClass().getName());

      try {
        ShowEvent se = new ShowEvent(currentMask);
        // When called from ShowQueueThread, invokeAndWait keeps that thread waiting until the mask
        // is really on screen before it takes the next queued mask. Exceptions here are only
        // logged at debug level.
        if (Utilities.isEventDispatchThread()) {
          se.run();
        }
        else {
          Utilities.invokeAndWait(se);
        }
      }
      catch (Exception ex) {
        CAT.kebaDebug("", ex);
      }

      if(initialMask) {
        KvSplashScreen.closeScreen();
        NativeSystem.continueSysStart();

        if(KvToolkit.getOpenModalCount() == 0)
        {
          if (USER_INPUT_MODE == 0) {
            requestFocus();
          }
          else
          {
            FocusManager manager = FocusManager.getManager();
            manager.focusFirstComponent(KvFrame.this);
          }
        }
      }

      KvsInputLogService.writeLog("invoked");
    }

    // Resets the wait cursor that getMaskInstance sets while creating a mask.
    setCursor(Frame.DEFAULT_CURSOR);
  }


  /**
   * update header
   * @param mask KvMask
   */
  public void updateHeader(KvMask mask){}


  /**
   * Updates the info panel if available.
   *
   * @param mask the info of the mask is used to maximize/minimize the info panel.
   */
  public void updateInfoPanel(KvMask mask) {

    if(infoPanel != null) {
      boolean pm = mask.getMaximize();
      // The info panel is hidden while the mask is maximized. The layout is validated only when
      // the visibility really changes.
      if(pm == infoPanel.isVisible()) {
        infoPanel.setVisible(!pm);
        validate();
      }
    }
  }


  /**
   * Sets a info panel.
   * If specified the info panel is maximized/minimized according to the current mask.
   *
   * @param infoPanel the info panel.
   */
  public void setInfoPanel(Component infoPanel) {
    this.infoPanel = infoPanel;
  }


  /**
   * Returns the current info panel if specified.
   *
   * @return the info panel.
   */
  public Component getInfoPanel() {
    return infoPanel;
  }


  /**
   * Adds a mask to the table and checks if the mask should be added to the panel.
   *
   * @param mask the mask to be added.
   */
  public void addMask(final KvMask mask)
  {
    // Before the frame is in a container, and on the event thread, the mask is added at once.
    // Otherwise it lands in the tables only when the event thread runs the task, so a lookup right
    // after this call from another thread may not find it.
    if (getParent() == null)
    {
      addMaskImpl(mask);
    }
    else if (Utilities.isEventDispatchThread()) {
      addMaskImpl(mask);
    }
    else {
      Utilities.invokeLater(new Runnable() {
        public void run()
        {
          addMaskImpl(mask);
        }

        public String toString() {
          return new StringBuffer("  invoker: ").append(KvFrame.this.getClass().getName()).
              append(".addMask(...)  ").toString();
        }
      });
    }
  }


  private void addMaskImpl(KvMask mask)
  {
    synchronized(LOCK_OBJ) {
      // The view pane is added only once, but the tables are always updated. A second mask with
      // the same ID or class replaces the earlier entry.
      if (!maskPanel.equals(mask.getViewPane().getParent())) {
        maskPanel.add(mask.getViewPane(), mask.getID());
        addVisiChangedListener(mask);
      }
      maskTable.put(mask.getID(), mask);
      maskClassTable.put(mask.getClass().getName(), mask.getID());
    }
  }


    /**
     * Removes a mask (view).
     *
     * @param mask the mask to remove.
     */
  public void removeMask(KvMask mask)
  {
    synchronized(getTreeLock()) {
      maskPanel.remove(mask.getViewPane());
      removeVisiChangedListener(mask);
      maskTable.remove(mask.getID());
      maskClassTable.remove(mask.getClass().getName());

      // Removing the current mask falls back to the previous mask, or else to the init mask.
      if(mask.equals(currentMask)) {
        if(!mask.equals(prevMask)  && prevMask != null)
          showPrevMask();
        else if(!mask.getID().equals(initMask) && initMask != null)
          showMask(initMask);
      }

      // Cleared last, so showPrevMask above can still use it.
      if(mask.equals(prevMask))
        prevMask = null;
    }
  }


  /**
   * Event after language change.
   *
   * @param event the language changed event.
   */
  public void languageChanged(LanguageChangedEvent event)
  {
    changeLocale(event.getLocale());
    DecimalFormat2.changeLanguage(event.getLocale());
  }


    /**
     * changes locale in KvFrame
     *
     * @param locale locale for new language
     */
    protected void changeLocale(Locale locale) {
      // if a frame is in a language depending layout, the layout has to be rebuild here
    }


  /**
   * Registers a user view icon
   * so that it can be changed using setUserIconName(String).
   *
   * @param uv - the view of the mask.
   */
  void registerUserViewIcon(KvMask.View uv) {
    // Views registered before an icon is loaded are kept and get the icon in setUserIconName.
    // Later views get the current icon once.
    if (userViewIcon == null) {
      tmpUserViews.addElement(uv);
    }
    else {
      uv.setIcon(userViewIcon);
    }
  }


  /**
   * Sets the user icon (every registered view gets it).
   *
   * @param iconName the new user icon.
   */
  public void setUserIconName(String iconName) {
    userViewIcon = ImageLoader.loadIcon(iconName);
    userIconName = iconName;

    setViewIcons(tmpUserViews, userViewIcon);
  }


  private void setViewIcons(Vector views, Image icon) {
    Enumeration e = views.elements();
    while (e.hasMoreElements()) {
      KvMask.View uv = (KvMask.View)e.nextElement();
      uv.setIcon(icon);
    }
  }


  /**
   * Returns an identifier of the user icon.
   *
   * @return the user icon
   */
  public String getUserIconName() {
    if (userIconName != null) {
      return userIconName;
    }
    else {
      return null;
    }
  }


  /**
   * Sets a button for chaning the current view.
   *
   * @param b the button.
   */
  public void setViewChangeButton(KvButton b) {
    viewChangeButton = b;
    viewChangeButton.addActionListener(this);
  }


  /**
   * Returns the button for changing the current view.
   *
   * @return the button.
   */
  public KvButton getViewChangeButton() {
    return viewChangeButton;
  }


  /**
      * This method is called by the action listener of the <br>
      * viewChangeButton and by the favourite masks timer
      *
      * @param ev <br>
      *          the ActionEvent
      */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == viewChangeButton) {
            // Requires a current mask.
            currentMask.showNextView();
        }
        else       if(ev.getSource().equals(favMasksTimer))
        {
           writeFavouriteMasks();
        }
    }

  /**
   * If the view change button is specified this will be updated.
   *
   * @param icon the new icon for the view change button.
   * @param enabled shows if the button is enabled.
   */
  void updateViewChangeButton(Image icon, boolean enabled) {
    if(viewChangeButton != null) {
      viewChangeButton.setIcon(icon);
      viewChangeButton.setEnabled(enabled);
      viewChangeButton.repaint();
    }
  }

  public static final String BACKLIGHT = "BackLight";

  /**
   * Fires the backlight change to all listeners
   */
  public void fireBacklightChanged(boolean berAktiv) {
    // The old value is always the opposite of the new one, so the property change is never dropped
    // as unchanged.
    Boolean oldValue = Boolean.FALSE;
    Boolean newValue = Boolean.TRUE;
    if(berAktiv) {
      oldValue = Boolean.FALSE;
      newValue = Boolean.TRUE;
    }
    else {
      oldValue = Boolean.TRUE;
      newValue = Boolean.FALSE;
    }
    firePropertyChange(BACKLIGHT, oldValue, newValue);
  }


  /**
   * Sets the mask button mode for all masks.
   *
   * @param mode the mask button mode
   */
  public static void setMaskButtonMode(int mode) {

    KvFrame kvFrame = KvFrame.getInstance();
    // Does nothing before a frame exists.
    if(kvFrame != null) {
      // the mode is stored as Integer in the mask actions
      Integer m = new Integer(mode);
      Enumeration en = kvFrame.getAllMasks();
      while(en.hasMoreElements()) {
        KvMask mask = (KvMask) en.nextElement();

        mask.getAction().putValue("MaskButtonMode", m);
      }
      kvFrame.validate();
      kvFrame.repaint();
    }
  }

  //----------------------------------------------------------------------------

  class TopMasksSorter extends AbstractTreeSort
  {

    /**
     * Orders mask entries by descending usage count.
     */
    protected boolean compare(Object o1, Object o2)
    {
      // There is no rule for ties, so masks with equal counts may come in any order.
      return ((double)((MaskEntry) o1).getCount()> ((MaskEntry) o2).getCount());
    }

  }

  //----------------------------------------------------------------------------

  private class MaskEntry
  {
    private MaskEntry(String id, int counter)
    {
      maskID = id;
      count=counter;
    }

    private int count=0;

    public int getCount(){return count;}

    public void setCount(int cnt){count = cnt;}

    public void incCount(){count++;}

    public String getMaskID(){return maskID;}

    public void setMaskID(String maskId){maskID = maskId;}

    private String maskID;

  }

  //----------------------------------------------------------------------------



  // ----------------------------------------------------------------

  private static class ShowQueueThread extends Thread
  {
    private final KvFrame frame;

    private ShowQueueThread(KvFrame frame)
    {
      super("KvFrame-ShowQueueThread");
      this.frame = frame;
    }

    /**
     * Runs for the life of the process and handles masks strictly in the order showMask queued
     * them. Each failure is logged and the loop goes on, so one bad mask cannot stop later mask
     * changes.
     */
    public void run()
    {
      while (true) {
        KvMask mask = null;
        synchronized (frame.m_showQueue) {
          // Looping on the size, rather than waiting once, keeps an empty queue from being read
          // after a spurious wake-up or an interrupted wait.
          while (frame.m_showQueue.size() == 0) {
            try {
              frame.m_showQueue.wait();
            }
            catch (Exception e) {
              CAT.debug(null, e);
            }
          }

          mask = (KvMask) frame.m_showQueue.elementAt(0);
          frame.m_showQueue.removeElementAt(0);
        }

        if (mask != null)
        {
          // Completion runs on the event thread, and this thread blocks until it is done, so show
          // never sees a half-built mask. If completion throws, the mask is still shown.
          if(!mask.isCompleted()) {
            try {
              Utilities.invokeAndWait(frame.new CompleteMaskEvent(mask));
            }
            catch (Exception ex) {
              CAT.error("KvMask.completeMask: ", ex);
            }
          }

          try {
            frame.show(mask);
          }
          catch (Exception ex) {
            CAT.error("KvFrame.show: ", ex);
          }
          synchronized (frame.m_showQueue) {
            frame.m_showPending--;
          }
        }
      }
    }
  }

}
