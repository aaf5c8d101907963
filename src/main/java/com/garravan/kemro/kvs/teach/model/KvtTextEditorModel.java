package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.network.TcEditorTextRange;

/**
 * Routine model covering a program's whole source text rather than a single statement range.
 */
public class KvtTextEditorModel extends KvtRoutineModel {
    private KStructProgram m_program;

    /**
     * Returns the routine line with index lineOfView given as parameter. Line
     * consists of the source code.
     * 
     * @param lineOfView
     *            represents the index of the line to be returned
     * @return line as string
     */
    public String getLine(int lineOfView) {
        return super.getLine(lineOfView);
    }

    protected void setStatementRange(int begLine, int length) {
        super.begLine = begLine;
        // For example, setStatementRange(0, 40) sets begLine 0 and endLine 40.
        super.endLine = begLine + length;
    }

    public void changed() {
        // If the program no longer has a text range, resources are released. Listeners are
        // notified either way.
        TcEditorTextRange range = editAdmin.getTextRange(m_program);
        if (range != null) {
            setStatementRange(0, editAdmin.getLineCount());
        } else {
            releaseResources();
        }
        fireRoutineModelChanged();
    }

    public void setProgram(KStructProgram prog) {
        synchronized (this) {
            // Passing the current program again changes nothing, but fireRoutineChanged still runs
            // below.
            if (prog != null && !prog.equals(m_program)) {
                // The previous editor is released before a new one is requested.
                this.releaseResources();
                m_program = null;
                KTcDfl tcDfl = KvtSystemCommunicator.getTcDfl();
                if (tcDfl != null) {
                    this.editAdmin = tcDfl.editor.getKEditor(prog);
                    if (this.editAdmin != null) {
                        TcEditorTextRange range = editAdmin
                                .getTextRange(prog);
                        if (range != null) {
                            setStatementRange(0,
                                    editAdmin
                                            .getLineCount());
                            // The program is stored and the listener registered only once a text
                            // range exists. Otherwise the editor is dismissed and m_program stays
                            // null.
                            m_program = prog;
                            editAdmin.addKEditModelListener(this);
                        } else {
                            tcDfl.editor.dismissKEditor(editAdmin);
                            editAdmin = null;
                        }
                    }
                }
            } else if (prog == null) {
                this.releaseResources();
                m_program = null;
            }
        }
        // Fired outside the lock on every call, including unchanged or failed switches.
        fireRoutineChanged();
    }
}
