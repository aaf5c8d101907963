package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

/**
 * This class displays an alert dialog and destroys the project, that is invalid, after pressing 'OK'. 
 */
public class KvtProjectChangedErrorDialog
    implements KvtControllerResponseListener 
{

    private String m_project;

    private static String getTranslationText( String id )
    {
        return KvtTranslation.getTranslationText( id );
    }

    /**
     * Creates a new instance of <code>KvtProjectChangedErrorDialog</code>. The
     * dialog is displayed immediately.
     *
     * @param control the controller handle, where the dialog should display.
     * @param changedProject the changed project; may be <code>null</code>.
     *
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController
     */
    public KvtProjectChangedErrorDialog( KvtAbstractController control, KvtProject changedProject )
    {

        // The dialog opens before m_project is set. respond reads m_project later, when the user
        // presses a button.
        control.fireOpenDialog( new KvtMessageDialogController(this, 
            getTranslationText("ProjectChangedErrorDialog.msg.title"),
            getTranslationText("ProjectChangedErrorDialog.msg.content"),
            2,
            1));

        // A null project is stored as an empty name.
        m_project = changedProject != null ? changedProject.getName() : "";
    
    }

    /**
     * This method is the response of the dialog and is called, if one of the
     * buttons was pressed.
     *
     * @param chooser an object, that identifies the chooser.
     * @param object the caption of the selected button.
     */
    public boolean respond(Object chooser, Object object)
    {
        // Only "OK" starts the background destruction. Other answers return false and nothing is
        // destroyed.
        if ("OK".equals(object)) {
            new DestroyProject( this, m_project ).start();
            return true;
        } 
        return false;
    }


    // =================================================================================================================
    // Private classes:


    /**
     * Unloads the project, waits until it becomes invalid (at most 30 seconds)
     * and destroys it afterwards.
     */
    private static class DestroyProject extends Thread
        implements KvtProjectAdministratorListener 
    {

        private String project;

        private boolean invalid;

        private final KvtProjectChangedErrorDialog dialog;

        private DestroyProject( KvtProjectChangedErrorDialog dialog, String proj )
        {
            this.dialog = dialog;
            project = proj;
            // The listener is registered before the thread starts, so state changes during
            // unloadProject can already reach projectStateChanged.
            KvtProjectAdministrator.addProjectListener( this );   
        }

        public void run()
        {
            // The project is looked up by name when the thread runs. If it no longer exists,
            // nothing is unloaded or destroyed.
            final KvtProject temp = KvtProjectAdministrator.getProject( project );

            if( temp != null ) {
                KvtProjectAdministrator.unloadProject( temp );
                try {
                    synchronized( this ) {
                        // The wait is bounded at 30000 ms (30 s), so destroy follows even when no
                        // state notification arrives.
                        if( !invalid ) {
                            wait( 30000 );
                        }
                    }
                } catch( InterruptedException ex ) {
                    // destroy the project anyway
                }
                KvtProjectAdministrator.destroy(temp);
            }
            // The listener is removed on both paths, whether or not the project was found.
            KvtProjectAdministrator.removeProjectListener( this );

        } 

        public void projectStateChanged( KvtProject changedProject )
        {
            // Wakes the waiting thread only when the project with the same name reports state 2.
            if( changedProject.getName().equals( project ) && changedProject.getProjectState() == 2 ){
                synchronized( this ) {
                    invalid = true;
                    notifyAll();
                }
            }
        }

        public void programStateChanged(KvtProgram program){}
        public void projectListChanged(){}
    }

}
