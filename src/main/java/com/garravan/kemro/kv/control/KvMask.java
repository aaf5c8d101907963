package com.garravan.kemro.kv.control;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.ReconnectListener;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Diese Klasse stellt die Basisklasse für Masken der HMI-Software dar.
 * Eine Maske kann mehrere Views enthalten, zwischen denen umgeschaltet wird.
 */
public class KvMask extends KvPanel implements VisiChangedListener, KvConstants,
  LanguageChangedListener, ReconnectListener
{
  /**
   * MASK_COMPLETE: Maske vollständig angelegt
   */
  public static final String MASK_COMPLETE = "complete";

  /**
   * Maskenkennung, mit dem eindeutig eine Maske identifiziert werden kann
   */
  private String maskId;

  /**
   * Maskentitel
   */
  private String title;

  /**
   * Kurztitel für Maske
   */
  private String shortTitle;

  /**
   * Name des Icons
   */
  private String iconName;

  /**
   * listeners for visibility changes of maskview
   */
  private VisiChangedListener[] visiChangedListeners;

  /**
   * Null until createMaskAction runs. The setters check for null, but getIcon, checkAccess and
   * visibilityChanged dereference it directly.
   */
  protected KvMaskAction maskAction;

  /**
   * Mindest-Userlevel für den Zugriff auf eine Maske
   */
  protected int displayLevel;

  /**
   * Mindest-Userlevel für Eingaben innerhalb einer Maske
   */
  protected int inputLevel = 1;

  /**
   * falls diese Flag zutrifft, wird die Maske vollständig ausgefüllt, indem die
   * vollständige Höhe verwendet wird
   */
  protected boolean maximize;

  /**
   * Set only by the no-argument constructor outside design time. The flow-mask constructor leaves
   * it null.
   */
  protected KvFrame kvsFrame;

  /**
   * Object was disposed
   */
  protected boolean disposed = false;

  /**
   * layout-manager, welcher benötigt wird, um zwischen den Views
   * umschalten zu können
   */
  private CardLayout cardLayout = new CardLayout();

  /**
   * Panel, welches die Views der Maske aufnimmt
   */
  private KvPanel viewPane = new KvPanel(cardLayout);

  /**
   * Liste aller Views dieser Maske
   */
  private Vector viewList = new Vector();

  /**
   * Zähler für die Vergabe eindeutiger View-Kennungen
   */
  private int nextViewId = 0;

  /**
   * die View, welche gerade angezeigt wird
   */
  protected View currentView;

  /**
   * die View, welche ursprünglich angemeldet wurde
   */
  private View userView;

  /**
   * Lock-object for synchronisation used
   * from package com.garravan.kemro.kv.* only
   */
  protected final Object LOCK_OBJ = new Object();

  /**
   * falls false, wird reconnect() vor dem nächsten Anzeigen aufgerufen
   */
  protected boolean m_initAfterReconnect = true;

  /**
   * Outside design time the mask adds itself as the first view (componentID "0") and makes it both
   * userView and currentView, so neither is null after this constructor.
   */
  public KvMask()
  {
    if(!Beans.isDesignTime())
    {
      viewPane.setVisible(false);
      kvsFrame = KvFrame.getInstance();

      // createUserViewIcon runs inside the constructor, so an override sees its own subclass
      // fields not yet initialised.
      Image userViewIcon = createUserViewIcon();
      userView = addComponent(this, userViewIcon, null);
      currentView = userView;

      // A null icon leaves it to the frame to supply the user-view icon.
      if (userViewIcon == null)
      {
        // let KvFrame set the icon for the user view
        kvsFrame.registerUserViewIcon(userView);
      }

      // Registered on the frame's language manager, so languageChanged needs kvsFrame to be set.
      kvsFrame.getLanguageManager().addLanguageChangedListener(this);
    }
  }

  /**
   * don't call super() if mask shall be used in another mask (flow mask)
   */
  public KvMask(boolean flowMask)
  {
  }

  /**
   * Wird beim ersten Anzeigen der Maske aufgerufen.
   * Leere Standardimplementierung.
   */
  public void onFirstShow() throws Exception
  {
  }


    /**
     * Gibt die zugehörige Action zurück.
     *
     * @return der Action der Maske
     */
    public KvActionInterface getAction()
    {
        return maskAction;
    }

    /**
     * Methode wird immer dann aufgerufen, wenn die Sprache geändert werden soll
     *
     * @param event Ereignis mit der neuen Locale
     */
    public void languageChanged(LanguageChangedEvent event)
    {
        changeLocale(event.getLocale());
        // update Header if mask is visible
        if (isShowing())
        {
            kvsFrame.updateHeader(this);
        }
    }

    /**
     * Meldet die Maske ab und entfernt sie als LanguageChangedListener.
     */
    public void dispose()
    {
        kvsFrame.removeMask(this);
        LanguageManager.sharedInstance().removeLanguageChangedListener(this);
        // onInvoke checks this flag, so an action still held by a button no longer shows the mask
        // once it is disposed.
        disposed = true;
    }

    /**
     * Diese Methode kann überladen werden, um Sprachänderungen an Maskenbausteinen
     * vorzunehmen bzw. Masken neu zu laden.
     *
     * @param locale Locale that should be set
     */
    protected void changeLocale(Locale locale)
    {

    }

    /**
     * Registriert alle Komponenten, welche innerhalb der Maske aktiv sind.
     * Diese Methode darf nur gerufen werden, sofern der Aufbau der Maske
     * abgeschlossen ist.
     */
    public void registerVisiChangedListeners()
    {
        // Takes a snapshot array. Listeners added to viewPane later are not notified until this is
        // called again.
        Vector compList = new Vector();
        KvFrame.getInstance().getVisiChangedListeners(viewPane, compList);
        // Jede Maske erbt von KvPanel, welches ein VisiChangedListener ist.
        // Ohne Entfernen würde visibilityChanged sich endlos rekursiv aufrufen.
        compList.removeElement(this);
        // Members der VisiChangedListeners setzen
        visiChangedListeners = new VisiChangedListener[compList.size()];
        // Replaces the whole array, so repeated calls do not accumulate duplicates.
        compList.copyInto(visiChangedListeners);
        // Sichtbarkeit für die eben neu angemeldeten VisiChangedListeners auslösen
        KvFrame.getInstance().fireVisibilityChanged(this);
    }

    public void setCursor(int type)
    {
        // cursor is only changed from the AWT-EventDispatchThread
        if(Utilities.isEventDispatchThread())
        {
            KvToolkit.setCursor(type);
        }
    }

    /**
     * Creates action to show this mask
     */
    protected void createMaskAction()
    {
        // initialize action to display this mask
        maskAction = new KvMaskAction(kvsFrame.getMaskPane())
        {
            // The wait cursor is set only when switching from another mask. finally restores the
            // default cursor even if showMyself throws.
            protected void onInvoke(ActionEvent e)
            {
                if(!KvMask.this.disposed)
                {
                    // invoked from mask list? -> set WAIT cursor
                    if(KvMask.this.kvsFrame.getCurrentMask() != KvMask.this)
                    {
                        KvToolkit.setCursor(Cursor.WAIT_CURSOR);
                    }

                    try
                    {
                        showMyself();
                    }
                    finally
                    {
                        KvToolkit.setCursor(Cursor.DEFAULT_CURSOR);
                    }
                }
                else
                {
                    // A button that fires a disposed mask's action has its mask reference cleared,
                    // so it stops referring to that mask.
                    Object src = e.getSource();
                    if(src instanceof KvMaskChangeButton)
                    {
                        ((KvMaskChangeButton)src).setMaskInstance(null);
                    }
                }
            }
        };

        // The action always starts with MASK_COMPLETE set to FALSE.
        maskAction.putValue(MASK_COMPLETE, Boolean.FALSE);
    }

    /**
     * Zeigt diese Maske an (von der Action gerufen)
     */
    protected void showMyself()
    {
        KvFrame.getInstance().showMask(this);
    }

    /**
     * Zeigt diese Maske an.
     */
    public void showMask()
    {
        KvFrame.getInstance().showMask(this);
    }

    /**
     * Zeigt die zuvor angezeigte Maske an.
     */
    public void showPrevMask()
    {
        KvFrame.getInstance().showPrevMask();
    }

    /**
     * Entfernt diese Maske aus dem Frame.
     */
    public void removeMask()
    {
        KvFrame.getInstance().removeMask(this);
    }

    /**
     * Returns the enabling state of the access button
     *
     * @return true if button is enabled else false
     */
    public boolean checkAccess()
    {
        return maskAction.isEnabled();
    }

    /**
     * Procedure called immediately <u>before</u> a mask is displayed.
     */
    protected void preOnShow()
    {
        // A reconnect deferred by m_initAfterReconnect == false runs once, on the next showing,
        // before the view is reset.
        if (!m_initAfterReconnect)
        {
            reconnect();
            m_initAfterReconnect = true;
        }
        // Every showing returns to userView, which must be set (the no-argument constructor does
        // this). If it is already current, showView would not be called, so viewChanged refreshes
        // the button and header directly.
        if(!userView.equals(currentView))
        {
            showView(userView);
        }
        else
        {
            viewChanged(currentView);
        }
    }

    /**
     * Procedure called immediately after a mask is displayed
     */
    public void onShow()
    {
    }

    /**
     * Creates the page header when a view is printed.
     * Empty default implementation.
     *
     * @param aControlledPage Page to print on
     * @param landscape true if landscape layout should be used
     */
    protected void createPageHeader(Page aControlledPage, boolean landscape)
    {
    }

    /**
     * Procedure is called after the mask has been hidden.
     */
    public void postOnHide()
    {
    }

    /**
     * Procedure is called before the mask is hidden.
     *
     * This method can be overwritten in case of
     * some tasks need to be handled before
     * leaving mask.
     */
    public void onHide()
    {
    }

    /**
     * Gibt an, ob die Maske verlassen werden darf.
     *
     * @return true
     */
    public boolean onHiding()
    {
        return true;
    }

    /**
     * Leere Standardimplementierung.
     */
    protected void completeMask()
    {
    }

    /**
     * Prüft, ob die Maske vollständig angelegt wurde.
     *
     * @return true wenn Maske vollständig angelegt worden ist, ansonsten false
     * @see #completeMask()
     */
    public boolean isCompleted()
    {
        return true;
    }

    /**
     * Gibt die Maskenkennung zurück
     *
     * @return Identifier
     */
    public String getID()
    {
        return maskId;
    }

    /**
     * Sets the mask identifier
     *
     * @param aMaskId MaskIdentifier
     */
    public void setID(String aMaskId)
    {
        maskId = aMaskId;
    }

    /**
     * Gibt das mit der Action verknüpfte Icon zurück
     *
     * @return mit der Maske verknüpftes Icon
     */
    public Image getIcon()
    {
        if (!Beans.isDesignTime())
        {
            Object icon = maskAction.getValue("SmallIcon");
            if (icon instanceof Image)
            {
                return (Image) icon;
            }
        }
        return null;
    }

    /**
     * Aktiviert bzw. deaktiviert die zur Maske gehörige Action und die Eingabe
     * entsprechend dem Level und leitet das Ereignis an die registrierten
     * VisiChangedListeners weiter.
     *
     * @param visiEvt the VisibilityChangeEvent that changed visibility
     *
     * @see VisibilityChangeEvent
     */
    public void visibilityChanged(VisibilityChangeEvent visiEvt)
    {
        // Both checks use >=. For example, with displayLevel 3, level 3 enables the action and
        // level 2 disables it.
        maskAction.setEnabled(visiEvt.getLevel() >= displayLevel);
        checkInputAllowed(visiEvt.getLevel() >= inputLevel);

        // Forwarding happens only while viewPane is visible; the constructor starts it hidden.
        if (viewPane.isVisible() && (visiChangedListeners != null))
        {
            // Verständigen der registrierten VisiChangedListeners
            for (int i = 0; i < visiChangedListeners.length; ++i)
            {
                visiChangedListeners[i].visibilityChanged(visiEvt);
            }
        }
    }

    /**
     * Is fired when input to this mask is enabled or disabled (according to users input level)
     * <br>Empty implementation does nothing.
     * <br>Override this method to handle enable/disabled input for the mask's components.
     *
     * @param enabled <b>true</b> if users can enter data into this mask, otherwise <b>false</b>
     */
    protected void checkInputAllowed(boolean enabled)
    {
        // to be implemented in derives
    }

    /**
     * Setzt das Icon für die Maske
     *
     * @param anIcon das Icon für die Maske
     */
    public void setIcon(Image anIcon)
    {
        if (maskAction != null)
        {
            maskAction.putValue("SmallIcon", anIcon);
        }
    }

    /**
     * Setzt den nötigen Userlevel für den Zugriff auf die Maske.
     *
     * @param level der Userlevel
     */
    public void setDisplayLevel(int level)
    {
        displayLevel = level;
        if (maskAction != null)
        {
            // The action state is re-evaluated at once against the current user rather than
            // waiting for the next visibility event.
            maskAction.setEnabled(UserManager.getSharedInstance().getCurrentUser().getUserLevel() >= displayLevel);
        }
    }

    /**
     * Liefert für die Maske den nötigen Mindest-Userlevel für den Zugriff zurück
     *
     * @return der von der Maske benötigte Mindestuserlevel
     */
    public int getDisplayLevel()
    {
        return displayLevel;
    }

    /**
     * falls diese Flag zutrifft, wird die Maske vollständig ausgefüllt, indem die
     * vollständige Höhe verwendet wird
     *
     * @return <b>true</b> wenn gesamte Maskenfläche zum Anzeigen verwendet werden soll, sonst <b>false</b>
     */
    public boolean getMaximize()
    {
        return maximize;
    }

    /**
     * falls diese Flag zutrifft, wird die Maske vollständig ausgefüllt, indem die
     * vollständige Höhe verwendet wird
     *
     * @param aFlag true; wenn gesamte Maskenfläche zum Anzeigen verwendet werden soll
     */
    public void setMaximize(boolean aFlag)
    {
        maximize = aFlag;
    }

    /**
     * Setzt den Userlevel für Eingaben innerhalb einer Maske.
     *
     * @param g der neue Userlevel für Eingaben
     */
    public void setInputLevel(int g)
    {
        inputLevel = g;
        // The input state is re-evaluated at once against the current user's level.
        checkInputAllowed(UserManager.getSharedInstance().getCurrentUser().getUserLevel() >= inputLevel);
    }

    /**
     * Liefert den Userlevel für Eingaben innerhalb einer Maske.
     *
     * @return der Userlevel für Eingaben
     */
    public int getInputLevel()
    {
        return inputLevel;
    }

    /**
     * Setzt das Icon für die Maske
     *
     * @param anIconName der Name des Icon für die Maske
     */
    public void setIconName(String anIconName)
    {
        iconName = anIconName;
        if (maskAction != null)
        {
            // Without maskAction only the name is stored. createMaskAction does not apply it
            // afterwards.
            setIcon(ImageLoader.loadIcon(anIconName));
        }
    }

    /**
     * set embedded Icon for Mask
     *
     * @param iconName name of embedded Icon
     */
    public void setStdIconName(String iconName)
    {
        setIconName(ImageLoader.makeIconPath(iconName));
    }

    /**
     * Liefert den Namen des Icons der Maske zurück
     *
     * @return der Name des mit der Maske verknüpften Icon
     */
    public String getIconName()
    {
        return iconName;
    }

    /**
     * Setzt den Maskentitel
     *
     * @param aTitle der Maskentitel
     */
    public void setTitle(String aTitle)
    {
        title = aTitle;
    }

    /**
     * Liefert den Maskentitel zurück
     *
     * @return Maskentitel
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Set ShortTitle of Mask
     *
     * @param title ShortTitle to be set
     */
    public void setShortTitle(String title)
    {
        shortTitle = title;

        if (maskAction != null)
        {
            maskAction.putValue("Name", title);
        }
    }

    /**
     * Get ShortTitle of Mask
     *
     * @return ShortTitle of this mask
     */
    public String getShortTitle()
    {
        return shortTitle;
    }

    // -------------------------------------------------------------------------
    /*-------------------------flow masks----------------------------------*/
    // -------------------------------------------------------------------------

    /**
     * adds itself to KvFrame
     * part of FlowMasks only
     */
    public void addMask()
    {
        KvFrame.getInstance().addMask(this);
    }

    /**
     * additional init-tasks that might be needed after creation of KvMask and its
     * deriver.
     * part of FlowMasks only
     */
    public void maskConstructorCompleted()
    {
    }

    /**
     * Eine View der Maske: eine Komponente, die im viewPane angezeigt wird.
     */
    public static class View extends ComponentAdapter
    {
        private String title;
        private String componentID;
        private Component component;
        private Image icon;
        private final KvMask owner;

        public View(KvMask anOwner, Component v)
        {
            this(anOwner, v, null);
        }

        public View(KvMask anOwner, Component component,
                    Image icon)
        {
            this(anOwner, component, icon, null);
        }

        public View(KvMask mask, Component component, Image icon, String s)
        {
            owner = mask;
            // The ID is a running number per mask: the first view gets "0", the second "1".
            // It is the CardLayout constraint used by addComponent and showView.
            this.componentID = String.valueOf(mask.nextViewId++);
            this.component = component;
            this.icon = icon;
            title = s;
            // Inserted at the front, so viewList holds views newest first and userView is last.
            mask.viewList.insertElementAt(this, 0);
            // The view listens to its component so that becoming visible triggers viewChanged.
            component.addComponentListener(this);
        }

        public Component getComponent()
        {
            return component;
        }

        private String getComponentID()
        {
            return componentID;
        }

        public Image getIcon()
        {
            return icon;
        }

        protected void setIcon(Image image)
        {
            this.icon = image;
        }

        public String getFullTitle()
        {
            String fullTitle = owner.getTitle();
            if (title != null)
            {
                // A null mask title concatenates as the string "null", e.g. "null/Details".
                fullTitle += '/' + title;
            }
            return fullTitle;
        }

        public String getViewTitle()
        {
            return title;
        }

        public void setViewTitle(String title)
        {
            this.title = title;
        }

        private void showView()
        {
            owner.currentView = this;
            // Sets currentView before flipping the card. The card flip fires componentShown, and
            // that calls viewChanged.
            owner.cardLayout.show(owner.viewPane, componentID);
        }

        public void componentShown(ComponentEvent e)
        {
            owner.viewChanged(this);
        }

        public String toString()
        {
            return title;
        }

        /**
         * Provides view to be printed
         *
         * @param p Page to print view to
         */
        public void print(Page p)
        {
            print(p, false);
        }

        /**
         * Provides view to be printed
         *
         * @param landscape true if landscape layout should be used
         */
        public void print(Page p, boolean landscape)
        {
            owner.createPageHeader(p, landscape);
            p.addComponent(getComponent());
        }
    }

    /**
     * Aktualisiert den View-Umschaltknopf und den Header nach einem Wechsel der View.
     */
    protected void viewChanged(View v)
    {
        // With two or more views the button shows the icon of the view getNextView would pick;
        // with one view it is cleared and disabled.
        if (getViewCnt() > 1)
        {
            // show icon of next view
            kvsFrame.updateViewChangeButton(getNextViewIcon(), true);
        }
        else
        {
            kvsFrame.updateViewChangeButton(null, false);
        }

        updateHeader();
    }

    public void updateHeader()
    {
        // empty implementation as default
    }

    protected Image getNextViewIcon()
    {
        View v = getNextView();
        return v == null ? null : v.getIcon();
    }

    /**
     * Walks viewList (newest first) and wraps to its first element. For example, [C, B, A] with A
     * current gives index 3, which is out of range, so C is returned. A current view not in the
     * list gives indexOf -1 + 1 = 0. Returns null only when the list is empty.
     */
    protected View getNextView()
    {
        View result = null;
        if (viewList.size() > 0)
        {
            if (currentView != null)
            {
                int i = viewList.indexOf(currentView) + 1;
                if (i >= 0 && i < viewList.size())
                {
                    result = (View) viewList.elementAt(i);
                }
            }
            if (result == null)
            {
                result = (View) viewList.firstElement();
            }
        }
        return result;
    }

    protected int getViewCnt()
    {
        return viewList.size();
    }

    public View getCurrentMaskView()
    {
        return currentView;
    }

    /**
     * The parameter shadows the field, which still holds the previous view here. A null argument
     * does nothing. A view that is itself a KvMask gets onHide/postOnHide before the card switch
     * and preOnShow/onShow after it, even when the same view is shown again.
     */
    public void showView(View currentView)
    {
        if (currentView != null)
        {
            // call onHide() for previous view (if it is a KvMask)
            if (this.currentView != null && this.currentView.getComponent() instanceof KvMask)
            {
                ((KvMask) this.currentView.getComponent()).onHide();
                ((KvMask) this.currentView.getComponent()).postOnHide();
            }
            currentView.showView();
            // views may themselves be masks: call preOnShow() and onShow() for them
            if (currentView.getComponent() instanceof KvMask)
            {
                ((KvMask) currentView.getComponent()).preOnShow();
                ((KvMask) currentView.getComponent()).onShow();
            }
        }
    }

    public void showNextView()
    {
        showView(getNextView());
    }

    public Component getViewPane()
    {
        return viewPane;
    }

    public Enumeration getViews()
    {
        return viewList.elements();
    }

    // ----------------------------------------------------------------------------------

    public View addComponent(Component component, Image icon, String title)
    {
        View v = new View(this, component, icon, title);
        viewPane.add(component, v.getComponentID());
        return v;
    }

    public void removeComponent(Component component)
    {
        for (Enumeration views = getViews(); views.hasMoreElements(); )
        {
            View view = (View) views.nextElement();
            if (view.getComponent().equals(component))
            {
                // If the current view is removed, currentView is cleared first so that getNextView
                // falls back to the first remaining view.
                viewList.removeElement(view);
                if (view.equals(currentView))
                {
                    currentView = null;
                    showNextView();
                }
            }
        }
        // The component is removed from viewPane even if no view matched it.
        viewPane.remove(component);
    }

    protected Image createUserViewIcon()
    {
        return null;
    }

    public KvScrollPanel getScrollPane()
    {
        return null;
    }

    /**
     * Wird bei Verbindungsverlust aufgerufen. Leere Standardimplementierung.
     *
     * @see #reconnect()
     */
    public void connectionLost()
    {
        // Empty
    }

    /**
     * Wird nach Wiederherstellung der Verbindung aufgerufen. Leere Standardimplementierung.
     */
    public void reconnect()
    {
        // Empty
    }
}
