package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.list.KvAbstractListModel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtTextEditorModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerError;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerErrorList;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;

import java.awt.Rectangle;

/**
 * Controller of the text editor mask. It is also the single-line keyboard model for insert and
 * replace, and it listens to project changes so it can refresh the error list and the shown
 * program.
 */
public class KvtTextEditorController extends KvtAbstractXmlController
                implements KvAlfanumKeyboardModelInterface, KvtProjectAdministratorListener
{

    /**
     * The item <code>ITEM_ROUTINE</code> displays the text of the opened DFL program.
     */
    private static final String ITEM_ROUTINE = "TextEditorMaskRoutine";
    
    /**
     * The item <code>ITEM_ERRORS</code> displays errors for the current edited program.
     */
    private static final String ITEM_ERRORS = "TextEditorMaskErrors";

    /**
     * The item <code>ITEM_PROGRAM_NAME</code> displays name of the current edited program.
     */
    private static final String ITEM_PROGRAM_NAME = "TextEditorMaskProgramName";

    private KvtDefaultListModel m_errorModel = new KvtDefaultListModel();
    private KvtTextEditorModel m_textModel = new KvtTextEditorModel();
    
    /**
     * Indicates the selected line.
     */
    private int m_currentLine;
    
    /**
     * Indicates the selected index in the list of errors.
     */
    private int m_listpos;
    
    /**
     * Indicates the current edit mode (<code>EDIT_REPLACE</code> or <code>EDIT_INSERT</code>).
     */
    private int m_editmode;

    /**
     * used to indicate current editmode: replace a line
     * @see #getTitle()
     */
    private static final int EDIT_REPLACE = 1;

    /**
     * used to indicate current editmode: insert a line
     * @see #getTitle()
     */
    private static final int EDIT_INSERT = 2;
    
    private String projectPath;

    private String m_projectName;

    private String m_programName;

    /**
     * Set while the project is being rebuilt, so that the project mask is not opened.
     */
    private boolean buildProject;
    
    /**
     * Executes a command.
     *
     * @param commandKey the key of command to execute.
     */
    public void executeCommand(String commandKey)
    {
        // Compile drops the project and builds it again, then reloads the error list and the shown
        // error through setProject.
        if (commandKey.equals("TextEditorMask.menu.compile")) {
            if (m_projectName != null) {
                // While this is set, a setProject(null) reached during destroy or build does not
                // switch to the project mask.
                buildProject = true;
                String name = m_projectName;
                KvtProject proj = KvtProjectAdministrator.getProject(name);
                KvtProjectAdministrator.destroy(proj);
                KvtProjectAdministrator.build(proj);
                setProject(proj);
                buildProject = false;
            }
        }
        else if (commandKey.equals("TextEditorMask.menu.insert")) {
            // The mode must be set before the keyboard opens, because getTitle, getModelValue and
            // setModelValue all read it.
            m_editmode = EDIT_INSERT;
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        }
        else if (commandKey.equals("TextEditorMask.menu.delete")) {
            // Deletes exactly one line at the selected line, converted to a file line as in setModelValue.
            removeText(((KvtRoutineModel)m_textModel).getLineOfFile(m_currentLine), 1);
        }
        else if (commandKey.equals("TextEditorMask.menu.undo")) {
            // Undo holds at most one statement, so this reverts only the last edit.
            if (Undo.isValid()) {
                Undo.undo(this);
            }
        }
        else if (commandKey.equals("TextEditorMask.menu.edit")) {
            m_editmode = EDIT_REPLACE;
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        }
        else {
            super.executeCommand(commandKey);
        }
    }

    /**
     * Returns the content of <code>KvtVisItem</code>.
     *
     * @param item visual item.
     * @return the current line, the error list selection or the program name.
     */
    public Object getData(KvtVisItem item)
    {
        if (item.getKey().equals(ITEM_ROUTINE)) {
            return new Integer(m_currentLine);
        }
        if (item.getKey().equals(ITEM_ERRORS)) {
            return new KvtSelection(m_listpos);
        }
        if (item.getKey().equals(ITEM_PROGRAM_NAME)) {
            return m_programName;
        }
        return null;
    }

    /**
     * Gets the data model of the given item.
     *
     * @param item visual item.
     * @return the model of item.
     */
    public Object getDataModel(KvtVisItem item)
    {
        if (item.getKey().equals(ITEM_ERRORS)) {
            return m_errorModel;
        }
        if (item.getKey().equals(ITEM_ROUTINE)) {
            return m_textModel;
        }
        return null;
    }

    /**
     * Performs initialization of this controller.
     */
    public void beforeFirstShow()
    {
        ((KvtRoutineVisItem)this.getVisItem(ITEM_ROUTINE)).setAllowMultiSelection(false);
        KvtProjectAdministrator.addProjectListener(this);
    }

    /**
     * Sets the new value of visual item. It depends on specific item.
     *
     * @param item visual item.
     * @param value the new value for item.
     */
    public void setData(KvtVisItem item, Object value)
    {
        if (item.getKey().equals(ITEM_ROUTINE)) {
            // The value must be a KvtRoutineVisItem.Selection, or the cast throws. Only its start
            // line is kept, since multi-selection is switched off in beforeFirstShow.
            m_currentLine = ((KvtRoutineVisItem.Selection)value).getSelectionStart();
        }
        else if (item.getKey().equals(ITEM_ERRORS)) {
            boolean found = false;
            if (value instanceof KvtSelection) {
                m_listpos = ((KvtSelection)value).getSelection();
                found = true;
            }
            if (found) {
                // The "no errors" entry is a String, not an ErrorItem, so selecting it shows
                // nothing.
                Object o = ((KvDefaultListModel)m_errorModel).getData(m_listpos);
                if (o instanceof ErrorItem) {
                    showError((ErrorItem)o);
                }
            }
        }
        // Menu enablement follows the selected line, so it is checked after every selection
        // change.
        checkMenu();
    }

    /**
     * find the program of the current project whose path ends with the given path
     * @param dirent program as a dirEntryPath
     */
    private KvtProgram findProgram(String dirent)
    {
        if (m_projectName != null) {
            KvtProject proj = KvtProjectAdministrator.getProject(m_projectName);

            if (proj != null) {
                // Strips at most one leading "/", then "\\", then "~" from the searched path.
                // Program paths lose only "/" and "\\". For example, "/Proj/Main.tt" becomes
                // "Proj/Main.tt" and matches "Root/Proj/Main.tt".
                if (dirent.startsWith("/")) {
                    dirent = dirent.substring(1);
                }
                if (dirent.startsWith("\\")) {
                    dirent = dirent.substring(1);
                }
                if (dirent.startsWith("~")) {
                    dirent = dirent.substring(1);
                }

                for (int i = 0; i < proj.getProgramCount(); i++) {
                    String progDirent = proj.getProgram(i).getDirEntry().getDirEntryPath();
                    if (progDirent.startsWith("/")) {
                        progDirent = progDirent.substring(1);
                    }
                    if (progDirent.startsWith("\\")) {
                        progDirent = progDirent.substring(1);
                    }
                    if (progDirent.endsWith(dirent)) {
                        return proj.getProgram(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the program and line of the given compiler error.
     *
     * @param item the error to show, may be <code>null</code>
     */
    private void showError(ErrorItem item)
    {
        // A null item or a null error leaves the program and line as they are. The views and the
        // menu are still refreshed.
        KCompilerError err = (item != null) ? item.m_error : null;
        if (err != null) {
            String path = err.getDirEntryPath();
            KvtProgram p = (err != null) ? findProgram(path) : null;
            if (p != null) {
                if (!p.getName().equals(m_programName)) {
                    // jump to another file (program)?
                    if (p.getStructProgram() != null) {
                        // The undo record holds line numbers of the previous program, so it is
                        // dropped when another program is shown.
                        Undo.reset();
                        m_programName = p.getName();
                        m_textModel.setProgram(p.getStructProgram());
                    }
                }
                // Compiler rows are file lines. The editor shows view lines, so the row is mapped
                // through the text model.
                m_currentLine = ((KvtRoutineModel)m_textModel).getLineOfView(err.getRow());
            }
            else { // program not found in project
                Undo.reset();
                // A line of -1 together with a null name makes checkMenu disable insert, edit and
                // delete.
                m_programName = null;
                m_currentLine = -1;
                m_textModel.setProgram(null);
            }
        }
        fireVisItemChanged(ITEM_ROUTINE, KvtChangedEvent.VALUE);
        fireVisItemChanged(ITEM_PROGRAM_NAME, KvtChangedEvent.VALUE);
        checkMenu();
    }

    /**
     * Passing null clears the project and the shown program's name, so the next project's program
     * is given to the text model. The error list is rebuilt first, so m_listpos points into the new
     * list before the error at that position is shown. The main menu's Edit follows the project's
     * state, as on its later changes.
     */
    public void setProject(KvtProject project)
    {
        projectPath = (project != null) ? project.getDirEntry().getDirEntryPath() : null;
        m_projectName = (project != null) ? project.getName() : null;
        if (project == null) {
            m_programName = null;
        }
        updateCompilerErrorList();
        Object o = ((KvDefaultListModel)m_errorModel).getElementAt(m_listpos);
        if (o instanceof ErrorItem) {
            showError((ErrorItem)o);
        }
        else {
            showError(null);
        }
        // The project mask opens only when this mask is visible, the project was cleared, and no
        // compile is running.
        if (isVisible() && (project == null) && !buildProject) {
            String cmd = KvtControllerManager.getControllerKey(KvtProjectController.class);
            fireOpenMask(cmd);
        }
        if (project != null) {
            projectStateChanged(project);
        }
    }

    private void checkMenu()
    {
        // Insert, edit and delete need a shown program and a line of 0 or more. Undo depends only
        // on a recorded statement.
        boolean enable = (m_programName != null) && (0 <= m_currentLine);
        getCommandModel().setCommandEnabled("TextEditorMask.menu.insert", enable);
        getCommandModel().setCommandEnabled("TextEditorMask.menu.edit", enable);
        getCommandModel().setCommandEnabled("TextEditorMask.menu.delete", enable);
        getCommandModel().setCommandEnabled("TextEditorMask.menu.undo", Undo.isValid());
    }

    /**
     * Creates a new errorlist of the current project and inserts that as a model to the 
     * existing list <code>m_errorModel</code>. The selected entry of the list remains selected
     * if the entry is still listed after the creation. 
     * Otherwise the list selects the first line.
     * If there are no compiler errors, the list is filled with the statement "no errors".
     */
    private void updateCompilerErrorList()
    {
        if (m_errorModel != null) {
            // remember current error or null
            ErrorItem selectedError = null;
            // A position of -1 stays -1. Any other position falls back to 0 unless the previously
            // selected error is found again.
            if (m_listpos != -1) {
                Object o = ((KvDefaultListModel)m_errorModel).getData(m_listpos);
                if (o instanceof ErrorItem) {
                    selectedError = (ErrorItem)o;
                }
                m_listpos = 0;
            }

            ((KvDefaultListModel)m_errorModel).removeAll();

            KvtProject proj = KvtProjectAdministrator.getProject(m_projectName);
            if (proj != null) {
                KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    KCompilerErrorList list = dfl.error.getCompilerErrorList(proj.getStructProject());
                    if (list != null) {
                        for (int i = 0; i < list.getCompilerErrorCount(); i++) {
                            KCompilerError err = list.getCompilerError(i);
                            ErrorItem erritem = new ErrorItem(err);
                            ((KvDefaultListModel)m_errorModel).addData(erritem);
                            // ErrorItem.equals compares the error's content, not the object, so
                            // the selection survives the rebuild when the same error is reported
                            // again.
                            if (erritem.equals(selectedError)) {
                                m_listpos = ((KvDefaultListModel)m_errorModel).indexOf(erritem);
                            }
                        }
                        if (list.getCompilerErrorCount() == 0) {
                            ((KvDefaultListModel)m_errorModel).
                                            addData(getTranslationText("TextEditorMask.label.noErrors"));
                        }
                        // An empty error list shows only the placeholder text and is disabled, so
                        // it cannot be selected.
                        getVisItem(ITEM_ERRORS).setEnabled(!(list.getCompilerErrorCount() == 0));
                        fireVisItemChanged(ITEM_ERRORS, KvtChangedEvent.STATE);
                        fireVisItemChanged(ITEM_ERRORS, KvtChangedEvent.VALUE);
                    }
                }
                ((KvAbstractListModel)m_errorModel).fireContentsChanged();
            }
        }
    }
    
    /**
     * The maximum number of characters that can be entered in the component.
     *
     * If no limit of entries, then -1 is returned.
     *
     * @return the maximum number of input characters.
     */
    public int getMaxInput()
    {
        // -1 means the input length is not limited.
        return -1;
    }

    /**
     * Deselect widget.
     */
    public void deselectWidget()
    {
      // no implementation needed
    }

    /**
     * Returns the bounding rectangle of the component which invoke the keyboard. If there exists 
     * no bounding rectangle of the component then <code>null</code> is returned. If a bounding 
     * is returned the keyboard is displayed overlapping the component but not covering the component.
     * If the keyboard is too large it covers the component.
     *
     * @return bounding rectangle of component or <code>null</code> if no bounding rectangle exists.
     */
    public Rectangle getComponentBounds()
    {
        return null;
    }

    /**
     * Get the HelpID of this component or <code>null</code> if no help is available.
     */
    public String getHelpID()
    {
        return null;
    }

    /**
     * Returns the value to display in the editor field.
     *
     * @return the current line in replace mode, otherwise an empty string.
     */
    public Object getModelValue()
    {       
        // Replace mode prefills the selected line only when it comes before the last line. With 10
        // lines, lines 0 to 8 are prefilled and line 9 starts empty. Insert mode always starts
        // empty.
        if (m_editmode == EDIT_REPLACE && m_currentLine < ((KvtRoutineModel)m_textModel).getLineCount() - 1) {
            return m_textModel.getLine(m_currentLine);
        }
        else {
            return "";
        }
    }
    
    /**
     * Returns the title for the keyboard.
     * 
     * @return the title for the keyboard.
     */
    public String getTitle()
    {
        if (m_editmode == EDIT_INSERT) {
            return getTranslationText("TextEditorMask.label.insert");
        }
        else if (m_editmode == EDIT_REPLACE) {
            return getTranslationText("TextEditorMask.label.replace");
        }
        else {
            return null;
        }
    }

    /**
     * Returns a variable info text for the KCDialog.
     * 
     * @return always <code>null</code>.
     */
    public String getVarInfo()
    {
        return null;
    }

    /**
     * Looks the program up by name on every call. Returns null when the project or the program is
     * missing.
     */
    private KStructProgram getKStructProgram()
    {
        KvtProject proj = KvtProjectAdministrator.getProject(m_projectName);
        KvtProgram prog = (proj != null) ? proj.getProgram(m_programName) : null;
        return (prog != null) ? prog.getStructProgram() : null;
    }

    /**
     * Replaces lines of the document with the given text.
     *
     * @param newTxt new value to store.
     * @param lineNr first line to be replaced.
     * @param lineCount number of lines to be replaced.
     * @return <code>true</code> if the new value has been stored.
     */
    private boolean replaceText(String newTxt, int lineNr, int lineCount)
    {
        boolean replacing = false;
        KStructProgram prog = getKStructProgram();
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
            KEditor editAdmin = (prog != null) ? dfl.editor.getKEditor(prog) : null;
            if (editAdmin != null) {
                // Lines are handed to the editor with a trailing newline, so one entry becomes one
                // whole line.
                String buf = newTxt + "\n";
                // The old line is read before it is removed, because it is what undo puts back.
                String old = editAdmin.getLine(lineNr);
                replacing = editAdmin.removeText(lineNr, lineCount);
                if (replacing) {
                    replacing = editAdmin.insertText(lineNr, buf);
                    // One line is recorded for undo whatever lineCount is. Every caller here
                    // passes 1.
                    Undo.createUndoStatement(lineNr, 1, old, replacing ? Undo.TYPE_CHANGED : Undo.TYPE_REMOVED);
                }
                // Every editor obtained by getKEditor is released again with dismissKEditor.
                dfl.editor.dismissKEditor(editAdmin);
                if (replacing) {
                    fireVisItemChanged(ITEM_ROUTINE, KvtChangedEvent.VALUE);
                }
            }
        }
        checkMenu();
        return replacing;
    }

    /**
     * Inserts a new line of text at the specified line with the given text.
     *
     * @param newTxt new text to insert.
     * @param lineNr line number in the document.
     * @return <code>true</code> if the new text has been inserted.
     */
    private boolean insertText(String newTxt, int lineNr)
    {
        boolean replacing = false;
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
            KStructProgram prog = getKStructProgram();
            KEditor editAdmin = (prog != null) ? dfl.editor.getKEditor(prog) : null;
            if (editAdmin != null) {
                String buf = newTxt + "\n";
                replacing = editAdmin.insertText(lineNr, buf);
                // Undo of an insert only needs the line number; it removes one line there.
                if (replacing) {
                    Undo.createUndoStatement(lineNr, 1, buf, Undo.TYPE_INSERTED);
                }
                dfl.editor.dismissKEditor(editAdmin);
                if (replacing) {
                    fireVisItemChanged(ITEM_ROUTINE, KvtChangedEvent.VALUE);
                }
            }
        }
        checkMenu();
        return replacing;
    }

    /**
     * Removes text line(s) from the document.
     *
     * @param lineNr first line of file to be removed
     * @param lineCount number of lines to be removed
     * @return <code>true</code> if the text has been removed.
     */
    private boolean removeText(int lineNr, int lineCount)
    {
        boolean removed = false;
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
            KStructProgram prog = getKStructProgram();
            KEditor editAdmin = (prog != null) ? dfl.editor.getKEditor(prog) : null;
            if (editAdmin != null) {
                // Only the first removed line is kept for undo. Callers here pass lineCount 1.
                String text = editAdmin.getLine(lineNr);
                removed = editAdmin.removeText(lineNr, lineCount);
                dfl.editor.dismissKEditor(editAdmin);
                if (removed) {
                    Undo.createUndoStatement(lineNr, lineCount, text, Undo.TYPE_REMOVED);
                    fireVisItemChanged(ITEM_ROUTINE, KvtChangedEvent.VALUE);
                }
            }
        }
        checkMenu();
        return removed;
    }

    /**
     * Stores a changed text in the program.
     *
     * @param val string to save.
     * @return true, if val could be written, else false.
     */
    public boolean setModelValue(Object val)
    {
        // The selected view line is converted to a file line before editing. Returns false without
        // a shown program or when no edit mode is set.
        if (m_programName != null) {
            if (m_editmode == EDIT_INSERT) {
                return insertText(val.toString(), 
                                       ((KvtRoutineModel)m_textModel).getLineOfFile(m_currentLine));
            }
            else if (m_editmode == EDIT_REPLACE) {
                return replaceText(val.toString(), 
                                       ((KvtRoutineModel)m_textModel).getLineOfFile(m_currentLine), 1);
            }
        }
        return false;
    }

    /**
     * The keyboard is centred; getComponentBounds gives no component to place it beside.
     */
    public boolean showKeyboardCentered()
    {
        return true;
    }

    /**
     * Only a change of the shown program matters. Showing the selected error again maps its row to
     * the new view lines.
     */
    public void programStateChanged(KvtProgram prg)
    {
        if (prg.getName().equals(m_programName)) {
            Object o = ((KvDefaultListModel)m_errorModel).getElementAt(m_listpos);
            ErrorItem item = (o instanceof ErrorItem) ? (ErrorItem)o : null;
            showError(item);
        }
    }

    /**
     * A project counts as the same when its name matches ignoring case and its path matches
     * exactly. Otherwise the project is cleared.
     */
    public void projectListChanged()
    {
        KvtProject[] projList = KvtProjectAdministrator.getAllProjects();
        for (int i = 0; i < projList.length; i++) {
            if (projList[i] != null 
                && projList[i].getName().equalsIgnoreCase(m_projectName) 
                && projList[i].getDirEntry().getDirEntryPath().equals(projectPath)) {
                projectStateChanged(projList[i]);
                return;
            }
        }
        // no project with such name there => set to null
        setProject(null);
    }
    
    public void projectStateChanged(KvtProject prj)
    {
        if (prj.getName().equalsIgnoreCase(m_projectName)) {

            String maskKey = "Main.menu.textEdit";
            KvtTeachViewController controller = KvtTeachViewController.getController();
            // Text editing is enabled only while the project state is 1. State 0 clears the
            // project.
            controller.setCommandEnabled(maskKey, (prj.getProjectState() == 1));

            if (prj.getProjectState() == 0) {
                setProject(null);
            }
        }
    }
    
    /**
     * A simple class for one line undo. The undoable statements are:
     * <li> insertText
     * <li> removeText
     * <li> replaceText
     */
    private static class Undo
    {
        static int m_line;
        static int m_count;
        static String m_text;
        static int m_mode;
        private static final int TYPE_REMOVED = 1;
        private static final int TYPE_INSERTED = 2;
        private static final int TYPE_CHANGED = 3;
        
        public static void createUndoStatement(int line, int count, String text, int mode)
        {
            m_line = line;
            m_count = count;
            m_text = text;
            m_mode = mode;
        }

        private static void undo(KvtTextEditorController controller)
        {
            if (m_text != null) {
                if (TYPE_CHANGED == m_mode) {
                    controller.replaceText(m_text, m_line, m_count);
                }
                else if (TYPE_REMOVED == m_mode) {
                    controller.insertText(m_text, m_line);
                }
                else if (TYPE_INSERTED == m_mode) {
                    controller.removeText(m_line, 1);
                }
            }
        }

        public static boolean isValid()
        {
            return (m_text != null);
        }

        public static void reset()
        {
            // Clearing only the text is enough, since isValid and undo check nothing else.
            m_text = null;
        }
    }

    
    private class ErrorItem
    {
        private KCompilerError m_error;
        private int m_hashCode;

        private ErrorItem(KCompilerError err)
        {
            m_error = err;
            // Packs kind (6 bits), number (10), row (9) and column (7) into one int. Higher bits
            // are masked off, so row 600 counts as 88. For kind 1, nr 5, row 10, column 3 the
            // result is 67108864 + 327680 + 1280 + 3 = 67437827.
            m_hashCode = ((m_error.getErrorKind()  & 63) << 26) | 
                         ((m_error.getErrorNr()    & 1023) << 16) |
                         ((m_error.getRow()        & 511) << 7) |
                         ((m_error.getColumn()     & 127));
        }
        
        /**
         * Equal errors need the same column, row, kind, number, message and path.
         */
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ErrorItem)) {
                return false;
            }
            
            ErrorItem item = (ErrorItem)obj;
            KCompilerError other = item.m_error;
            return (   (other.getColumn() == m_error.getColumn())
                    && (other.getRow() == m_error.getRow())
                    && (other.getErrorKind() == m_error.getErrorKind())
                    && (other.getErrorNr() == m_error.getErrorNr())
                    && (other.getErrorMsg().equals(m_error.getErrorMsg()))
                    && (other.getDirEntryPath().equals(m_error.getDirEntryPath())));
        }

        public int hashCode()
        {
            return m_hashCode;
        }

        /**
         * The error list shows this text.
         */
        public String toString()
        {
            return m_error.getErrorMsg();
        }
    }


}
