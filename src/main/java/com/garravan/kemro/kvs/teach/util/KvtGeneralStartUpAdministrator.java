/*
 * Runs the startup of the teach data administrators by calling each one's static init in a fixed
 * order: statements, multi kinematik, motion mode, projects, about, coordinates, application
 * dialogs, xml masks and message filters. Every call sits in its own try block, so an Exception
 * from one init is logged through KvtLogger together with the exception, and the remaining inits
 * still run. Nothing here records that startup has happened, so a second buildUp call runs every
 * init again.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.data.about.KvtAboutAdministrator;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtApplicationDialogAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtXmlMaskAdministrator;
import com.garravan.kemro.kvs.teach.data.rc.KvtMessageFilterAdministrator;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

/**
 * 
 * class, to handle the general startup and startup of administrators
 *
 */
public class KvtGeneralStartUpAdministrator
{
  
/**
 * static method, to init all data administrators, which needs a startup
 *
 */
  public static void buildUp()
  {
/*****************************************************************    
    create and init the statement administrator
*****************************************************************/
    try
    {
      // Only Exception is caught here and in every block below; an Error thrown by any init is not
      // caught and ends buildUp before the later administrators are initialised.
      KvtStatementAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtStatementAdministrator"
                     , ex
                     );
    }
    
/*****************************************************************    
    create and init the multi kinematik administrator
*****************************************************************/
    try
    {
      // Runs whether or not the statement init succeeded; a failure here is only logged, and the
      // motion mode init still follows.
      KvtMultiKinematikAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtMultiKinematikAdministrator"
                     , ex
                     );
    }
    
/*****************************************************************    
    create and init the motion mode administrator
*****************************************************************/
    try
    {
      // The motion mode init comes third, after both the statement and the multi kinematik inits
      // have been attempted.
      KvtMotionModeAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtMotionModeAdministrator"
                     , ex
                     );
    }
    
/*****************************************************************    
    create and init the project administrator
*****************************************************************/
    try
    {
      // By the time the project init starts, the first three inits have run or failed, and a
      // failure here does not stop the about init.
      KvtProjectAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KProjectAdministrator"
                     , ex
                     );
    }

/*****************************************************************    
    create and init the about administrator
*****************************************************************/
    try
    {
      // The about init follows the project init; an exception is logged with this class as the
      // source.
      KvtAboutAdministrator.init();
    }
    catch(Exception ex)
    {
    	KvtLogger.error( KvtGeneralStartUpAdministrator.class
                   , "Error in Init KAboutAdministrator"
                   , ex
                   );
    }
    
/*****************************************************************    
    create and init the coordinate administrator
*****************************************************************/
    try
    {
      // The coordinate init runs even if the project or about inits threw.
      KvtCoordinateAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtCoordinateAdministrator"
                     , ex
                     );
    }

/*****************************************************************    
    create and init the application administrator
*****************************************************************/
    try
    {
      // The application dialog init comes after the coordinate init and before the xml mask init.
      KvtApplicationDialogAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtApplicationDialogAdministrator"
                     , ex
                     );
    }
    
/*****************************************************************    
    create and init the xml mask administrator
*****************************************************************/

    try
    {
      // The xml mask init is attempted after all the data administrators above it.
      KvtXmlMaskAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtXmlMaskAdministrator"
                     , ex
                     );
    }
    
/*****************************************************************    
    create and init the message filter administrator
*****************************************************************/

    try
    {
      // The message filter init comes last, so its failure affects no later step.
      KvtMessageFilterAdministrator.init();
    }
    catch(Exception ex)
    {
      KvtLogger.error( KvtGeneralStartUpAdministrator.class
                     , "Error in Init KvtMessageFilterAdministrator"
                     , ex
                     );
    }
  }  
}
