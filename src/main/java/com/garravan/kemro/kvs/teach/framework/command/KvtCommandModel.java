package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.util.Config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class KCommandModel implements the data model for the used menu commands. The
 * information of the commands are the text, the state (enabled or disabled), a
 * command key (to communicate with the controller), an accelerator, a image
 * etc. This class is the model for <I>all</I> GUI-components, which use this
 * information.
 * 
 * The commands have the following hierarchical structure,
 * <i>KCommandModel </i> contains <i>KCommandMenu </i> contains <i>KCommandItem
 * </i>.
 */
public class KvtCommandModel implements Cloneable
{
   /**
    * Listeners are kept in registration order and are notified in that order.
    */
   protected boolean                    m_bEnabled;
   protected KvtControllerInterface     m_controller;
   protected Vector                     m_listeners;

   /**
    * Set to true if positions of disabled menu items should be hidden and
    * created new.
    */
   public static boolean            HIDE_DISABLED_MENUES  = Config.getBooleanProperty( "HideDisabledMenues", false );

   /**
    * Contains all menues
    */
   private Vector                   m_allMenus;
   /**
    * Cache of the visible menus, used only when packing is on. Null means it is rebuilt from
    * m_allMenus on the next access.
    */
   private Vector                   m_visibleMenus = null;

   /**
    * Contains the command items for the given keys
    */
   private Hashtable                m_keyToCommandItem;
   
   
   /**
    * ToggleMenu that is active
    */
   private KvtCommandItem    activeToggleMenu;

   /**
    * Flag to indicate that the menu items the are disabled or not visible should be place at the end of the menu
    * and all positions of the other menu items should be adjusted.
    */
   private boolean m_packMenues = false;
   
   /**
    * Returns the active Toggle-Menu item.
    */
   public KvtCommandItem getActiveToggleMenu()
   {
      return activeToggleMenu;      
   }      
   
   /**
    * Returns true if the model packs menues
    */
   public boolean packMenue(){ return m_packMenues; }
   
   /**
    * Setts whether the model should pack menu items or not.
    */
   public void setPackMenue(boolean pack){ m_packMenues = pack; m_visibleMenus = null; }
   
   /**
    * Sets the active Toggle-Menu item. 
    * 
    * The old toggle menu is unset and a change event is fired for both items.
    * 
    * @param kvtCommandItem
    */
   public void setActiveToggleMenu(KvtCommandItem kvtCommandItem)
   {
      // Only toggle-button items take part. For any other item the active toggle stays as it is
      // and no event is fired.
      if(kvtCommandItem.m_isToggleButton)
      {         
         // The previous item is kept so both the item losing the toggle and the item gaining it
         // get a full-state event, the old one first.
         KvtCommandItem oldToggleMenu = activeToggleMenu;
         activeToggleMenu = kvtCommandItem;
      
         // Update of old ToggleMenu and new one
         if(oldToggleMenu != null)
            this.fireCommandChanged(oldToggleMenu,KvtCommandModelListener.CMD_STATE_ALL);
         if(activeToggleMenu != null)
            this.fireCommandChanged(activeToggleMenu,KvtCommandModelListener.CMD_STATE_ALL);
      }
   }

   /**
    * Create command model
    * 
    * @param controller Controller
    */
   protected KvtCommandModel( KvtControllerInterface controller )
   {
      // Commands start enabled by default until setEnabled is called.
      m_bEnabled = true;
      m_listeners = new Vector(2);
      m_allMenus = new Vector(5);
      m_controller = controller;
      m_keyToCommandItem = new Hashtable();
   }

   /**
    * Set the checkable state of an KCommandItem.
    * 
    * @param commandName
    *           Name of the looked command
    */
   public void setCommandCheckable( String commandName, boolean state )
   {
      setCommandItemsState( commandName, state, KvtCommandModelListener.CMD_STATE_CHECKABLE );
   }

   /**
    * 
    * Add a command to the cache with the given key.
    */
   public void addCommandToCache( KvtCommandItem ci, String key )
   {
      // A later put with the same key replaces the earlier item, so the setters reach the item
      // registered last under that key.
      m_keyToCommandItem.put( key, ci );
   }

   /**
    * Set the checked state of an KCommandItem.
    * 
    * @param commandName Name of the looked command
    */
   public void setCommandChecked( String commandName, boolean state )
   {
      setCommandItemsState( commandName, state, KvtCommandModelListener.CMD_STATE_CHECKED );
   }

   /**
    * Set the state of an KCommandItem.
    * 
    * @param commandName Name of the looked command
    */
   public void setCommandEnabled( String commandName, boolean state )
   {
      setCommandItemsState( commandName, state, KvtCommandModelListener.CMD_STATE_ENABLED );
   }

   /**
    * 
    * Set the visible state of an KCommandItem.
    * 
    * @param commandName
    *           Name of the looked command
    */
   public void setCommandVisible( String commandName, boolean state )
   {
      setCommandItemsState( commandName, state, KvtCommandModelListener.CMD_STATE_VISIBLE );
   }
   
   
   /**
    * changes the text-key
    * @param commandName
    * @param resourceKey
    * @param alternativeResourceFile
    */
   public void setCommandResourceKey( String commandName, String resourceKey, String alternativeResourceFile )
   {
      setCommandItemsResourceKey( commandName, resourceKey, alternativeResourceFile );
   }
   
   /**
    * changes the text-key without an alternative resource file
    * @param commandName
    * @param resourceKey
    */
   public void setCommandResourceKey( String commandName, String resourceKey )
   {
      setCommandItemsResourceKey( commandName, resourceKey, null );
   }
   

   /**
    * 
    * Reset the resource key.
    * 
    * @param commandName
    *           Name of the looked command
    */
   public void resetCommandResourceKey( String commandName )
   {
      setCommandItemsResourceKey( commandName, null, null );
   }
   
   
   /**
    * set the user level for a menu item
    * @param commandName
    * @param userLevel
    */
   public void setCommandUserLevel( String commandName, int userLevel )
   {
      setCommandItemsUserLevel( commandName, userLevel );
   }

   /**
    * Set the default state of this command model.
    * 
    * @param state the state (enabled/disabled).
    */
   public void setEnabled( boolean state )
   {
      // A model-wide event is fired even when the state is unchanged. With packing and
      // HIDE_DISABLED_MENUES this makes the listeners rebuild.
      m_bEnabled = state;
      fireCommandChanged( KvtCommandModelListener.CMD_STATE_ENABLED );
   }

   public KvtControllerInterface getController()
   {
      return m_controller;
   }

   /**
    * Get command menu by index
    * 
    * @param index
    *           Index (beginning with 0).
    * @return Command menu with given index.
    */
   public KvtCommandMenu getCommandMenuAt( int index )
   {
      // With packing on, the index counts only visible menus. An index out of range returns null
      // instead of throwing.
      return (0 <= index && index < getVisibleMenues().size()) 
         ? (KvtCommandMenu) getVisibleMenues().elementAt( index ) 
         : null;
   }

   /**
    * Get command menu by name.
    * 
    * @param key Name of the command menu.
    * @return Command menu with given name.
    */
   public KvtCommandMenu getCommandMenu( String key )
   {
      if( key != null )
      {
         // Searches all menus, including hidden ones, so a packed-out menu can still be found by
         // name.
         for( Enumeration en = m_allMenus.elements(); en.hasMoreElements(); )
         {
            KvtCommandMenu m = (KvtCommandMenu) en.nextElement();
            if( key.equals( m.getCommandName() ) )
            {
               return m;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns a Vector with all visible menues.
    * If the packMenues flag is not set the result will contain all menues.
    * @return Vector
    */
   private Vector getVisibleMenues()
   {
      // Without packing, the full menu list itself is returned, so hidden menus are included.
      if( !m_packMenues )
         return m_allMenus;
      
      // The cache is rebuilt lazily after addMenu, removeMenu or a visibility-related event has
      // set it to null.
      if( m_visibleMenus == null )
      {
         // reload visible menues 
         m_visibleMenus = new Vector();
         for( int i=0; i < m_allMenus.size(); i++ ) 
         {
            KvtCommandMenu commandMenu = (KvtCommandMenu) m_allMenus.elementAt( i );
            if( commandMenu.isVisible() )
               m_visibleMenus.addElement( commandMenu );
         }
         
      }
      
      return m_visibleMenus;
   }

   /**
    * Get number of command menu.
    * 
    * @return Number of command menu.
    */
   public int getCommandMenuCount()
   {
      return getVisibleMenues().size();
   }

   /**
    * Get the default state of this command model.
    * 
    * @return true if the default state of the commands is enabled.
    */
   public boolean isEnabled()
   {
      return m_bEnabled;
   }

   /**
    * Adds a change listener to the command model.
    * 
    * @param l Listener, which will be notified when a command changes.
    */
   public void addKCommandModelListener( KvtCommandModelListener l )
   {
      // A duplicate registration is ignored, so a listener gets each event only once.
      if( !m_listeners.contains( l ) )
         m_listeners.addElement( l );
   }

   /**
    * Removes a change listener from the command model.
    * 
    * @param l Listener, which will not be notified anymore when a command
    *            changes.
    */
   public void removeKCommandModelListener( KvtCommandModelListener l )
   {
      m_listeners.removeElement( l );
   }

   /**
    * Change the text-key of the given command.
    * 
    * @param commandName Name of the command
    * @param resourceKey the key where to find the text values of the command item
    * @param alternativeResourceFile
    */
   protected void setCommandItemsResourceKey( String commandName, String resourceKey, String alternativeResourceFile )
   {
      KvtCommandItem eci = (KvtCommandItem) m_keyToCommandItem.get( commandName );
      // An event fires only when the key changes. An item with no current key is always updated.
      // Unknown command names are ignored.
      if( eci != null && (eci.m_resourceKey == null || !eci.m_resourceKey.equals( resourceKey )) )
      {
         eci.setResourceKey( resourceKey, alternativeResourceFile );
         fireCommandChanged( eci, KvtCommandModelListener.CMD_STATE_TEXT );
      }
   }

   /**
    * Resets the state of the given command (enabled, checked, ...).
    * 
    * @param commandName Name of the command
    * @param state State of the command
    * @param type Type of state (see KCommandModelListener.CMD_STATE_ values)
    */
   protected void setCommandItemsState( String commandName, boolean state, int type )
   {
      // Null or unknown command names are ignored without an event.
      if( commandName != null )
      {
         KvtCommandItem kci = (KvtCommandItem) m_keyToCommandItem.get( commandName );
         if( kci != null )
         {
            boolean done = false;
            // Each branch compares against the current flag first, so setting an unchanged value
            // fires no event.
            if( type == KvtCommandModelListener.CMD_STATE_ENABLED )
            {
               done = kci.m_bEnabled != state;
               if(done)
                  kci.setEnabled( state );
               
               // With disabled menus hidden, the change is reported as a visibility change, so
               // packed listeners rebuild the menu instead of redrawing one item.
               if(HIDE_DISABLED_MENUES )
                  type = KvtCommandModelListener.CMD_STATE_VISIBLE;
               
            }
            else if( type == KvtCommandModelListener.CMD_STATE_CHECKED )
            {
               done = kci.m_bChecked != state;
               if(done)
                  kci.setChecked( state );
            }
            else if( type == KvtCommandModelListener.CMD_STATE_VISIBLE )
            {
               done = kci.m_isVisible != state;
               if(done)
                  kci.setVisible( state );
            }
            else if( type == KvtCommandModelListener.CMD_STATE_CHECKABLE )
            {
               done = kci.m_bCheckable != state;
               if(done)
                  kci.setCheckable( state );
            }
            // Type may have been rewritten above from ENABLED to VISIBLE.
            if(done)
               fireCommandChanged( kci, type );
         }
      }
   }

   
   /**
    * Sets the user level of the given command.
    * 
    * @param commandName Name of the command
    * @param userLevel Level of the command
    */
   protected void setCommandItemsUserLevel( String commandName, int userLevel )
   {
      KvtCommandItem eci = (KvtCommandItem) m_keyToCommandItem.get( commandName );
      // A user-level change is reported to listeners as CMD_STATE_ENABLED. There is no separate
      // state type for it.
      if( eci != null && eci.m_userLevel != userLevel  )
      {
         eci.setUserLevel( userLevel );
         fireCommandChanged( eci, KvtCommandModelListener.CMD_STATE_ENABLED );
      }
   }
   
   /**
    * Returns the menu.
    * @param name
    */
   protected KvtCommandMenu getMenu( String name )
   {
      if(m_allMenus != null)
      {
         for(int i = 0; i < m_allMenus.size(); i++)
         {
            KvtCommandMenu menu = (KvtCommandMenu) m_allMenus.elementAt( i );
            // Matches on getName, whereas getCommandMenu matches on getCommandName.
            if(menu.getName().equals( name ))
               return menu;
         }
      }
      return null;
   }
   
   /**
     * 
     * Returns the KCommandItem for the given key.
     * 
     * @param commandName
     */
   public KvtCommandItem getKvtCommandItem( String commandName )
   {
      return (KvtCommandItem) m_keyToCommandItem.get( commandName );
   }

   /**
    * Adds a CommandMenu.
    * 
    * @param commandMenu KCommandMenu
    */
   protected void addMenu( KvtCommandMenu commandMenu )
   {
      // The menu is cached under its own resource key and each item under its own, so menus and
      // items share one key space and a clash lets the later entry win.
      addCommandToCache( commandMenu, commandMenu.getResourceKey() );
      m_allMenus.addElement( commandMenu );

      for( int i = 0; i < commandMenu.getCommandItemCount(); i++ )
      {
         addCommandToCache( commandMenu.getCommandItemAt( i ), commandMenu.getCommandItemAt( i ).getResourceKey() );
      }
      
      // clear visible menues and rebuilds it
      m_visibleMenus = null;
   }

   /**
    * Removes a KCommandMenu.
    * 
    * @param commandName Name of the menu
    */
   public void removeMenu( String commandName )
   {
      // Only the menu list changes here. Keys cached for the menu and its items stay registered.
      KvtCommandMenu menu = getMenu(commandName);
      if(menu != null)
         m_allMenus.remove( menu );

      // clear visible menues and rebuilds it
      m_visibleMenus = null;
   }
   
   /**
    * Notifies all listeners that a command has been updated.
    * 
    * @param command Command, which has been updated.
    * @param iCmdState Changed state (see KCommandModelListener.CMD_STATE_*)
    */
   protected void fireCommandChanged( KvtCommandItem command, int iCmdState )
   {  
      /**
       * have to rebuild the menu if menus are packed and the visible state has changed,
       * or the enabled state has changed while the HIDE_DISABLED_MENUES flag is set.
       */ 
      if( m_packMenues 
            && (iCmdState == KvtCommandModelListener.CMD_STATE_VISIBLE 
            || (HIDE_DISABLED_MENUES && iCmdState == KvtCommandModelListener.CMD_STATE_ENABLED )
            || iCmdState == KvtCommandModelListener.CMD_STATE_VISIBLE ))
      {
         /**
          * Rebuild all menus
          */
         m_visibleMenus = null;
         // The visible cache is dropped before listeners rebuild, so their calls to
         // getCommandMenuAt see the new list.
         for( int i = 0; i < m_listeners.size(); i++ )
            ( (KvtCommandModelListener) m_listeners.elementAt( i ) ).rebuildMenu();
      }
      else
      {
         /**
          * Fire a change event for the given menu item!
          */
         for( int i = 0; i < m_listeners.size(); i++ )
            ( (KvtCommandModelListener) m_listeners.elementAt( i ) ).commandChanged( command, iCmdState );
      }
   }

   /**
    * Notifies all listeners that the command model has been updated.
    * 
    * @param iCmdState Changed state (see KCommandModelListener.CMD_STATE_ALL)
    */
   public void fireCommandChanged( int iCmdState )
   {  
      /**
       * have to rebuild the menu if menus are packed and the visible state has changed,
       * or the enabled state has changed while the HIDE_DISABLED_MENUES flag is set.
       */ 
      if( m_packMenues 
            && (iCmdState == KvtCommandModelListener.CMD_STATE_VISIBLE 
            || (HIDE_DISABLED_MENUES && iCmdState == KvtCommandModelListener.CMD_STATE_ENABLED )
            || iCmdState == KvtCommandModelListener.CMD_STATE_VISIBLE ))
      {
         /**
          * Rebuild all menus
          */
         m_visibleMenus = null;
         // Same order as for a single item: the cache is cleared first, then every listener
         // rebuilds.
         for( int i = 0; i < m_listeners.size(); i++ )
            ( (KvtCommandModelListener) m_listeners.elementAt( i ) ).rebuildMenu();
      }
      else
      {
         /**
          * Fire a command change for the complete model.
          */
         for( int i = 0; i < m_listeners.size(); i++ )
            ( (KvtCommandModelListener) m_listeners.elementAt( i ) ).commandChanged( iCmdState );
      }
   }

   /**
    * 
    *  Clones the model with its menus; listeners are not copied.
    *  @return Object Cloned object
    */
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone copies fields shallowly. Every collection is then replaced, so clone and
      // original share no list, table or listener.
      KvtCommandModel model = (KvtCommandModel) super.clone();
      
      // The controller is shared with the original, not copied.
      model.m_controller = m_controller;
      model.m_keyToCommandItem = new Hashtable();
      model.m_bEnabled = m_bEnabled;
      model.m_allMenus = new Vector(m_allMenus.size());
      model.m_packMenues = m_packMenues;
      model.m_listeners = new Vector();
      

      // Each menu is cloned and pointed at the new model before addMenu, which refills the new key
      // cache and clears its visible cache.
      for( int i = 0; i < m_allMenus.size(); i++ )
      {
         KvtCommandMenu menu = (KvtCommandMenu) ((KvtCommandItem) m_allMenus.elementAt( i )).clone();
         menu.setCommandModel( model );
         model.addMenu( menu );
      }

      return model;
   }
   

   public static final char   COMMAND_SEPARATOR       = '.';
   public static final char   KEY_SEPARATOR           = '_';
   public static final char   COMMAND_VALUE_SEPARATOR = '|';

}
