package com.garravan.util;

import com.ibm.log4j.Category;

/**
 * Holds the ITargetStateManager of the system, the class named by the setting
 * <code>TargetStateManager</code>; without the setting there is none.
 */
public class TargetStateManager implements ITargedStateCallback
{
  /** category-logger */
  private static Category CAT = Category.getInstance( TargetStateManager.class.getName() );

  private static TargetStateManager m_instance = null;

  private ITargetStateManager m_manager = null;

  protected TargetStateManager()
  {
    String className = Config.getStringProperty( "TargetStateManager", null );
    if( className != null )
    {
      try
      {
        m_manager = (ITargetStateManager)Class.forName( className.trim() ).newInstance();
        m_manager.setCallback( this );
      }
      catch( Exception e )
      {
        CAT.error( "TargetStateManager " + className + " not created", e );
      }
    }
  }

  public static synchronized TargetStateManager getInstance()
  {
    if( m_instance == null )
      m_instance = new TargetStateManager();
    return m_instance;
  }

  /**
   * Stops watching the target; it is watched again after the restart.
   */
  public void shutDownAndRestart()
  {
    if( m_manager != null )
      m_manager.shutDown();
  }
}
