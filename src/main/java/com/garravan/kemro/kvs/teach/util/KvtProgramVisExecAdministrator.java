/*
 * Writes the list of visible programs into the controller variables
 * _system.gRcData.activeProgram[i] and activeProgramCnt. One instance, created by init, follows
 * teachview connects and disconnects, user changes and structure changes. On connect it gets the
 * KTcDfl, registers its listeners and checks the root node. A user change, or a tree change on a
 * KStructScope, resets the count to 0 if KvtSystem.hasWriteAccess(). The static setters write each
 * entry and then set the count to index + 1.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

public class KvtProgramVisExecAdministrator implements KvtTeachviewConnectionListener,
                                                       UserChangedListener,
                                                       KStructAdministratorListener
{
  private static KvtProgramVisExecAdministrator admin;
  /**
   * The user listener is never removed on disconnect, so this flag stops it from being added a
   * second time on reconnect.
   */
  private boolean userListenerAdded;
  /**
   * dfl is null while disconnected; it is changed only while holding this instance's lock.
   */
  private KTcDfl 												dfl;

  public static void init()
  {
    if (admin == null)
      admin = new KvtProgramVisExecAdministrator();
  }

  private KvtProgramVisExecAdministrator()
  {
    // admin must be set before teachviewConnected, because the checkState call it triggers reads
    // admin.dfl before init's assignment would happen.
    admin = this;
    KvtSystemCommunicator.addConnectionListener( this );
    teachviewConnected();
  }

  public void teachviewConnected()
  {
    synchronized (this)
    {
      // dfl is fetched only when none is held, so repeated connect notifications do nothing.
      if (dfl == null)
      {
        dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null)
        {
          // Holds the dfl lock while registering and checking the tree, so that structure changes
          // do not interleave.
          synchronized (dfl.getLockObject())
          {
            if (!userListenerAdded)
            {
              HmiUserService.getService().addUserChangedListener(this);
              userListenerAdded = true;
            }
            dfl.structure.addStructAdministratorListener( this );
            treeChanged(dfl.structure.getRoot());
          }
        }
      }
    }
  }

  public void teachviewDisconnected()
  {
    synchronized (this)
    {
      if (dfl != null)
      synchronized (dfl.getLockObject())
      {
        dfl.structure.removeStructAdministratorListener( this );
        // With dfl cleared, the static setters and resetVisiblePrograms write nothing until the
        // next connect.
        dfl = null;
      }
    }
  }

  /**
   * Synchronized on the class, not on the instance lock that teachviewConnected uses.
   */
  public static synchronized void resetVisiblePrograms()
  {
    KTcDfl d = (admin != null ? admin.dfl : null);
    if (d != null)
    {
      KStructVarWrapper wrp = d.variable.createKStructVarWrapper( "_system.gRcData.activeProgramCnt" );
      if (wrp != null)
      {
        wrp.setActualValue( new Integer( 0 ) );
      }
    }
  }

  public static synchronized void setVisibleProgram( String kinematic, String project, String program )
  {
    // Writes entry 0, so on success the count becomes 1.
    if(project != null)
      setVisibleProgram( 0, kinematic, project, program );
  }

  /**
   * The three arrays are read in parallel, so kinematic and program need at least project.length
   * elements. Each successful entry sets the count to its index + 1: with three entries the count
   * goes 1, 2, 3.
   */
  public static synchronized void setVisiblePrograms( String[] kinematic, String[] project, String[] program )
  {
    if(project != null)
    {
      for (int i=0; i<project.length; ++i)
      {
        setVisibleProgram( i, kinematic[i], project[i], program[i] );
      }
    }
  }

  private static void setVisibleProgram( int pos, String kinematic, String project, String program )
  {
    if (set( pos, kinematic, project, program ))
    {
      KTcDfl d = (admin != null ? admin.dfl : null);
      if (d != null)
      {
        KStructVarWrapper wrp = d.variable.createKStructVarWrapper( "_system.gRcData.activeProgramCnt" );
        if (wrp != null)
        {
          wrp.setActualValue( new Integer( pos+1 ) );
        }
      }
    }
  }

  /**
   * Returns true only when both the project and program variables exist. A missing kinematic
   * variable is skipped, and a missing project variable leaves everything unwritten.
   */
  private static boolean set( int index, String kinematic, String prj, String prg )
  {
    KTcDfl d = (admin != null ? admin.dfl : null);

    if (d != null)
    {
      KStructVarWrapper wrp = null;
      wrp = d.variable.createKStructVarWrapper( "_system.gRcData.activeProgram[" + index + "].project" );
      if (wrp != null)
      {
        wrp.setActualValue( prj );
        wrp = d.variable.createKStructVarWrapper( "_system.gRcData.activeProgram[" + index + "].kinematic" );
        if (wrp != null)
        {
          wrp.setActualValue( kinematic );
        }
        wrp = d.variable.createKStructVarWrapper( "_system.gRcData.activeProgram[" + index + "].program" );
        if (wrp != null)
        {
          wrp.setActualValue( prg );
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only a user with write access resets the list.
   */
  private void checkState()
  {
    if (KvtSystem.hasWriteAccess())
      resetVisiblePrograms();
  }

  // ---------------------------------------------------------------------------
  // user changed listener
  // ---------------------------------------------------------------------------
  public void userChanged( UserChangedEvent e )
  {
    checkState();
  }

  // ---------------------------------------------------------------------------
  // struct administrator listener
  // ---------------------------------------------------------------------------
  public void nodeInserted( KStructNode parent, KStructNode node ) {}
  public void nodeRemoved( KStructNode parent, KStructNode node ) {}

  /**
   * Only changes whose parent is a KStructScope trigger a reset; nodeInserted and nodeRemoved are
   * ignored.
   */
  public void treeChanged( KStructNode parent )
  {
    if (parent instanceof KStructScope)
    {
      checkState();
    }
  }
}
