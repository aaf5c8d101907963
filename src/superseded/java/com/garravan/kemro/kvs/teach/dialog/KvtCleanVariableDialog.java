/*
 * Lists the keys of those variables in the given vector that are not referenced, and asks for
 * confirmation in an OK/Cancel list dialog, or shows a message when there are none. On OK, respond
 * walks the vector again and removes each variable that is still unreferenced, showing a progress
 * monitor meanwhile. A failed removal either records the variable's project for a project-changed
 * error dialog or shows an error message. Finally it opens either that project dialog or a list of
 * the deleted keys with their count.
 */
package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogControllerOkCancel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;

import java.util.Vector;

/**
 * Dialog that lists the unreferenced variables of the given list and
 * deletes them after confirmation.
 */
public class KvtCleanVariableDialog implements KvtControllerResponseListener
{
    private KvtAbstractController control;
    /**
     * Every element must be a KStructVar that is also a KStructNode, because both loops cast each
     * element to these types.
     */
    private Vector variables;


    /**
     * Creates a new KvtCleanVariableDialog instance and opens the
     * confirmation dialog immediately.
     *
     * @param   variables   the variables to clean up.
     * @param   control     the controller the dialog is displayed on.
     *
     * @see KStructVar
     */
    public KvtCleanVariableDialog( Vector variables, KvtAbstractController control )
    {
        this.control      = control;
        this.variables    = variables;

        KvtDefaultListModel list = getVariableList();

        // An empty list opens a message dialog with a null listener, so respond is never called
        // and nothing is deleted.
        if( ((KvDefaultListModel)list).getDataCount() > 0) {
            // Passing this as the listener routes the OK/Cancel answer to respond.
            KvtListDisplayDialogControllerOkCancel dlg =
                new KvtListDisplayDialogControllerOkCancel(this, list);
            control.fireOpenDialog(dlg);
        } else {
            control.fireOpenDialog( new KvtMessageDialogController(
                null,  control.getTranslationText( "VarMonitorMask.msg.titleDeleteAll" ),
                control.getTranslationText( "VarMonitorMask.msg.noVarsFound" ),
                3,
                1 ) );
        }
    }


    /**
     * Generates a listmodel of all unreferenced variables.
     *
     * @return the list.
     */
    private KvtDefaultListModel getVariableList()
    {
        KvtDefaultListModel buf = new KvtDefaultListModel();

        for( int i = 0; i < variables.size(); i++) {
            KStructVar v = (KStructVar)variables.elementAt(i);

            if( !v.isReferenced()) {
                ((KvDefaultListModel)buf).addData(((KStructNode)v).getKey());
            }
        }

        return buf;
    }


    /**
     * Called when the confirmation dialog is answered.
     *
     * @param   chooser  an object, that identifies the chooser.
     * @param   selected  the selected option.
     */
    public boolean respond( Object chooser, Object selected )
    {
        String key;

        // Any answer other than "OK" skips all work, yet respond still returns true.
        if( "OK".equals( selected ) ) {
            KvtProgressMonitor.showProgressMonitor(
                control.getTranslationText( "VarMonitorMask.msg.titleDeleteAllTmp" ),
                control.getTranslationText( "VarMonitorMask.msg.contentDeleteAllTmp" ),
                1, 15000 );
            KvtDefaultListModel buf = new KvtDefaultListModel();
            int deleted             = 0;
            // Holds only the most recent failing variable's project, because each later failure
            // overwrites it.
            KvtProject failedProject = null;

            for( int i = 0; i < variables.size(); i++ ) {    
                KStructVar v = (KStructVar)variables.elementAt(i);

                // The reference state is read again at confirmation time, so a variable referenced
                // since the list was shown is kept.
                if( !v.isReferenced() ) {
                    key    = ((KStructNode)v).getKey();

                    if( KvtStatementAdministrator.removeVariable(v) ) {
                        deleted++;
                        ((KvDefaultListModel)buf).addData(key);
                    } else {
                        KTcDfl tcDfl = KvtSystemCommunicator.getTcDfl();

                        if( tcDfl != null ) {
                            // On a failed removal the compiler error state is checked whenever the
                            // system communicator supplies a KTcDfl.
                            tcDfl.error.checkIncCompilerError();
                        }

                        // With a project-changed error active, the failure is recorded rather than
                        // reported; otherwise one error message is shown for each variable that
                        // could not be removed.
                        if( KvtErrMsgAdministrator.projectChangedErrorActive() ) {
                            KStructProject proj = ((KStructNode)v).getKStructProject();
                            if( proj != null ) {
                                // A variable whose KStructProject is null leaves failedProject
                                // unchanged.
                                failedProject = KvtProjectAdministrator.getProject( ((KStructNode)proj).getKey() );
                            }
                        } else {
                            KvtErrMsgAdministrator.showError(
                                "ErrMsgAdministrator.msg.titleError",
                                "ErrMsgAdministrator.msg.titleDelStatementMsg", null );
                        }
                    }
                }
            }

            // The monitor closes before either follow-up dialog opens.
            KvtProgressMonitor.closeProgressMonitor();
            // Once any project is recorded, the list of deleted keys is not shown, even if some
            // deletions succeeded.
            if( failedProject != null ) {
                new KvtProjectChangedErrorDialog( control, failedProject );
            } else {
                // With three successful removals the text reads "3 " followed by the translated
                // message and a line break, above the deleted keys.
                control.fireOpenDialog( new KvtListDisplayDialogController( buf,
                    deleted + " " +
                    control.getTranslationText( "VarMonitorMask.msg.contentDeleteAllTmpNumberDeleted" ) +
                    "\n" ) );
            }
        }

        return true;
    }


    private static String newLine  = System.getProperty("line.separator");
}
