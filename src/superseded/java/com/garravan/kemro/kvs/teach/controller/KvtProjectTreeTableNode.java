/*
 * Represents one row of the project tree table, wrapping a project, a program, or null for the
 * root. The row shows three read-only columns: name, a translated state label, and settings.
 * Labels are translated once into static fields by loadText, which the static initializer runs
 * when the class loads. Children load lazily through the project controller, and reset discards
 * them so they can be loaded again. A project that contains an archive counts as unlocked, and may
 * be expanded, only once its numeric project state is 2 or higher.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;

import java.awt.Image;

/**
 * Project tree table node.
 */
public class KvtProjectTreeTableNode extends KvtLoadableTreeTableNode {

    // LanguageKeys for project and program states

    private static final String STATE_PRJ_NOT_BUILDED_KEY = "ProjectTreeTableNode.label.prjNotBuilt";
    /**
     * Each *_KEY constant is a translation key whose text loadText copies into the matching field
     * without the suffix.
     */
    private static final String STATE_PRJ_BUILDED_WITHOUT_ERROR_KEY = "ProjectTreeTableNode.label.prjBuiltWithoutError";
    private static final String STATE_PRJ_BUILDED_WITH_ERROR_KEY = "ProjectTreeTableNode.label.prjBuiltWithError";
    private static final String STATE_PRJ_NOT_ALREADY_LOADED_KEY = "ProjectTreeTableNode.label.prjNotAlreadyLoaded";
    private static final String STATE_PRJ_SUCCESSFULLY_LOADED_KEY = "ProjectTreeTableNode.label.prjSuccessfullyLoaded";
    private static final String STATE_PRJ_NOT_ALREADY_UNLOADED_KEY = "ProjectTreeTableNode.label.prjNotAlreadyUnloaded";
    private static final String STATE_PRJ_INVALID_KEY = "ProjectTreeTableNode.label.prjInvalid";

    private static final String STATE_PROG_NOT_USED_KEY = "ProjectTreeTableNode.label.prgNotUsed";
    private static final String STATE_PROG_OPEN_KEY = "ProjectTreeTableNode.label.progOpen";
    private static final String STATE_PROG_LOADED_KEY = "ProjectTreeTableNode.label.progLoaded";
    private static final String STATE_PROG_STOPPED_KEY = "ProjectTreeTableNode.label.progStopped";
    private static final String STATE_PROG_WAITING_KEY = "ProjectTreeTableNode.label.progWaiting";
    private static final String STATE_PROG_STEPPING_KEY = "ProjectTreeTableNode.label.progStepping";
    private static final String STATE_PROG_RUNNING_KEY = "ProjectTreeTableNode.label.progRunning";
    private static final String STATE_PROG_FINISHED_KEY = "ProjectTreeTableNode.label.progFinished";
    private static final String STATE_PROG_INVALID_KEY = "ProjectTreeTableNode.label.progInvalid";

    // LanguageKeys for project and program settings
    private static final String AUTO_START_KEY = "ProjectTreeTableNode.label.autoStart";
    private static final String NO_MANUAL_START_KEY = "ProjectTreeTableNode.label.noManualStart";

    // root and global projekt name
    private static final String GLOBAL_PROJECT_KEY = "ProjectTreeTableNode.label.globalProject";
    private static final String ROOT_KEY = "ProjectTreeTableNode.label.rootNode";

    /**
     * Translated labels returned by getElementName, getElementState and getElementSettings;
     * loadText fills them all.
     */
    private static String STATE_PRJ_NOT_BUILDED;
    private static String STATE_PRJ_BUILDED_WITHOUT_ERROR;
    private static String STATE_PRJ_BUILDED_WITH_ERROR;
    private static String STATE_PRJ_NOT_ALREADY_LOADED;
    private static String STATE_PRJ_SUCCESSFULLY_LOADED;
    private static String STATE_PRJ_NOT_ALREADY_UNLOADED;
    private static String STATE_PRJ_INVALID;

    private static String STATE_PROG_NOT_USED;
    private static String STATE_PROG_OPEN;
    private static String STATE_PROG_LOADED;
    private static String STATE_PROG_STOPPED;
    private static String STATE_PROG_WAITING;
    private static String STATE_PROG_STEPPING;
    private static String STATE_PROG_RUNNING;
    private static String STATE_PROG_FINISHED;
    private static String STATE_PROG_INVALID;

    private static String AUTO_START;
    private static String NO_MANUAL_START;

    private static String ROOT;
    private static String GLOBAL_PROJECT;

    /**
     * Value of the state and settings columns for elements that are neither project nor program,
     * and the start value of a program's settings text.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Joins the two program setting labels; a program with both attributes shows AUTO_START + ","
     * + NO_MANUAL_START.
     */
    private static final String SEPARATOR = ",";

    /**
     * Used only by loadChildren to fill this node's children.
     */
    private KvtProjectController controller;

    static {
        // Runs loadText once when the class is initialised, so the labels are set before any node
        // is displayed.
        loadText();
    }

    /**
     * Load most frequently used strings before they are shown to the user for the first time.
     */
    static void loadText() {

        // Each label is fetched from KvtTranslation by its key; calling loadText again re-reads
        // every label.
        STATE_PRJ_NOT_BUILDED = KvtTranslation.getTranslationText(STATE_PRJ_NOT_BUILDED_KEY);
        STATE_PRJ_BUILDED_WITHOUT_ERROR = KvtTranslation.getTranslationText(STATE_PRJ_BUILDED_WITHOUT_ERROR_KEY);
        STATE_PRJ_BUILDED_WITH_ERROR = KvtTranslation.getTranslationText(STATE_PRJ_BUILDED_WITH_ERROR_KEY);
        STATE_PRJ_NOT_ALREADY_LOADED = KvtTranslation.getTranslationText(STATE_PRJ_NOT_ALREADY_LOADED_KEY);
        STATE_PRJ_SUCCESSFULLY_LOADED = KvtTranslation.getTranslationText(STATE_PRJ_SUCCESSFULLY_LOADED_KEY);
        STATE_PRJ_NOT_ALREADY_UNLOADED = KvtTranslation.getTranslationText(STATE_PRJ_NOT_ALREADY_UNLOADED_KEY);
        STATE_PRJ_INVALID = KvtTranslation.getTranslationText(STATE_PRJ_INVALID_KEY);

        STATE_PROG_NOT_USED = KvtTranslation.getTranslationText(STATE_PROG_NOT_USED_KEY);
        STATE_PROG_OPEN = KvtTranslation.getTranslationText(STATE_PROG_OPEN_KEY);
        STATE_PROG_LOADED = KvtTranslation.getTranslationText(STATE_PROG_LOADED_KEY);
        STATE_PROG_STOPPED = KvtTranslation.getTranslationText(STATE_PROG_STOPPED_KEY);
        STATE_PROG_WAITING = KvtTranslation.getTranslationText(STATE_PROG_WAITING_KEY);
        STATE_PROG_STEPPING = KvtTranslation.getTranslationText(STATE_PROG_STEPPING_KEY);
        STATE_PROG_RUNNING = KvtTranslation.getTranslationText(STATE_PROG_RUNNING_KEY);
        STATE_PROG_FINISHED = KvtTranslation.getTranslationText(STATE_PROG_FINISHED_KEY);
        STATE_PROG_INVALID = KvtTranslation.getTranslationText(STATE_PROG_INVALID_KEY);

        AUTO_START = KvtTranslation.getTranslationText(AUTO_START_KEY);
        NO_MANUAL_START = KvtTranslation.getTranslationText(NO_MANUAL_START_KEY);

        ROOT = KvtTranslation.getTranslationText(ROOT_KEY);
        GLOBAL_PROJECT = KvtTranslation.getTranslationText(GLOBAL_PROJECT_KEY);
    }

    /**
     * Create a new tree table node.
     * 
     * @param node
     * @param c
     */
    protected KvtProjectTreeTableNode(Object node, KvtProjectController c) {
        // The wrapped object, read back through getElement, may be null; getElementName shows a
        // null element as the root label.
        super(node);
        this.controller = c;
    }

    /**
     * Every column is read-only, which matches the empty setValueAt below.
     */
    public boolean isEditable(int column) {
        return false;
    }

    public void setValueAt(int column, Object value) {
    }

    /**
     * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode#getAllowsChildren()
     */
    @Override
    public boolean getAllowsChildren() {
        // Programs are always leaves.
        if (getElement() instanceof KvtProgram) {
            return false;
        }

        // An archive project becomes expandable only at state 2 or higher, so states 0 (not built)
        // and 1 (built with error) keep it closed. Projects without an archive and the root always
        // allow children.
        if ((getElement() instanceof KvtProject) && ((KvtProject) getElement()).containsArchive()) {
            return (((KvtProject) getElement()).getProjectState() >= 2);
        }

        return true;
    }

    /**
     * Wraps the display name in an Element carrying a lock icon and a short icon text ("L" or
     * "UL"). Only archive projects and locked or extracted programs get one; everything else
     * returns the plain name string.
     */
    private Object getElementItem() {

        String name = getElementName();
        Object elem = getElement();

        if (elem instanceof KvtProject) {

            if (((KvtProject) elem).containsArchive()) {
                // Uses the same state threshold of 2 as getAllowsChildren to choose between the
                // unlocked and locked project icons.
                if (((KvtProject) elem).getProjectState() >= 2) {
                	return new Element(KvtProject.ICON_PRJ_UNLOCKED, "UL", name);
                } else {
                	return new Element(KvtProject.ICON_PRJ_LOCKED, "L", name);
                }
            }
        } else if (elem instanceof KvtProgram) {

            if (((KvtProgram) elem).isArchiveFile()) {
            	return new Element(KvtProject.ICON_LOCKED, "L", name);
            } else if (KvtSystem.EXTRACT_TO_SUBDIRECTORY && ((KvtProgram) elem).isInSubDirectory()) {
            	return new Element(KvtProject.ICON_UNLOCKED, "UL", name);
            }
        }

        return name;
    }

    /**
     * Precedence is: null element gives the root label, a global project gives the fixed global
     * label whatever its toString says, and anything else uses toString.
     */
    private String getElementName() {
        if (getElement() == null) {
            return ROOT;
        } else if (getElement() instanceof KvtProject && ((KvtProject) getElement()).isGlobalProject()) {
            return GLOBAL_PROJECT;
        } else {
            return getElement().toString();
        }
    }

    /**
     * Icon-and-text pair for the list model: toString yields the display name,
     * getStringRepresentation the short icon text, and getVariableKey is always null.
     */
    private class Element implements KvtIconElementInterface {

    	private Image im;
    	private String txt;
    	private String imgTxt;

    	public Element(Image img, String imgtext, String text) {
    		this.im = img;
    		this.txt = text;
    		this.imgTxt = imgtext;
    	}

    	public Image getIcon() {
    		return im;
    	}

    	public String getStringRepresentation() {
            return imgTxt;
    	}

    	public String getVariableKey() {
    		return null;
    	}

    	public String toString() {
    		return txt;
    	}

    }

    /**
     * Returns mixed types, so column 2 can hold an Image for archive projects and for locked or
     * extracted programs, null for a project without an archive, or a String for other programs
     * and for the root.
     */
    private Object getElementSettings() {

		String settingsString;

		if (getElement() instanceof KvtProject) {
			if (((KvtProject) getElement()).containsArchive()) {
				if (((KvtProject) getElement()).getProjectState() >= 2)
					return KvtProject.ICON_PRJ_UNLOCKED;
				else
					return KvtProject.ICON_PRJ_LOCKED;
			}
			return null;
		} else if (getElement() instanceof KvtProgram) {
			settingsString = EMPTY_STRING;
			if (((KvtProgram) getElement()).isArchiveFile()) {
				return KvtProject.ICON_LOCKED;
			} else if ((KvtSystem.EXTRACT_TO_SUBDIRECTORY && ((KvtProgram) getElement()).isInSubDirectory())) {
				return KvtProject.ICON_UNLOCKED;
			}
			// getStructProgram may return null; each attribute check guards against it before
			// casting to KStructNode to test the attribute.
			KStructProgram prg = ((KvtProgram) getElement()).getStructProgram();
			if (prg != null && ((KStructNode) prg).containsAttribute("auto")) {
				settingsString = AUTO_START;
			}
			if (prg != null && ((KStructNode) prg).containsAttribute("no_manual")) {
				// The separator is added only when the auto label is already there, so a program
				// with only "no_manual" shows just NO_MANUAL_START and one with neither shows "".
				if (settingsString.length() > 0)
					settingsString += SEPARATOR;
				settingsString += NO_MANUAL_START;
			}
			return settingsString;
		} else
			return EMPTY_STRING;

    }

    private Object getElementState() {
        if (getElement() instanceof KvtProject) {
            // Project states 0 to 5 map to their labels; any other value, negative included, shows
            // the invalid label.
            int prjState = ((KvtProject) getElement()).getProjectState();
            switch (prjState) {
                case 0:
                    return STATE_PRJ_NOT_BUILDED;
                case 1:
                    return STATE_PRJ_BUILDED_WITH_ERROR;
                case 2:
                    return STATE_PRJ_BUILDED_WITHOUT_ERROR;
                case 3:
                    return STATE_PRJ_NOT_ALREADY_LOADED;
                case 4:
                    return STATE_PRJ_SUCCESSFULLY_LOADED;
                case 5:
                    return STATE_PRJ_NOT_ALREADY_UNLOADED;
                default:
                    return STATE_PRJ_INVALID;
            }
        } else if (getElement() instanceof KvtProgram) {
            // Program states 0 to 7 map to their labels, and anything else to the invalid label.
            int progState = ((KvtProgram) getElement()).getProgramState();
            switch (progState) {
                case 0:
                    return STATE_PROG_NOT_USED;
                case 1:
                    return STATE_PROG_OPEN;
                case 2:
                    return STATE_PROG_LOADED;
                case 3:
                    return STATE_PROG_STOPPED;
                case 4:
                    return STATE_PROG_WAITING;
                case 5:
                    return STATE_PROG_STEPPING;
                case 6:
                    return STATE_PROG_RUNNING;
                case 7:
                    return STATE_PROG_FINISHED;
                default:
                    return STATE_PROG_INVALID;
            }
        } else {
            return EMPTY_STRING;
        }

    }

    /**
     * Column 0 is the name, 1 the state, and 2 the settings; any other index yields the literal
     * "illegal column" instead of throwing.
     */
    public Object getValueAt(int column) {
        switch (column) {
            case 0:
                return getElementName();
            case 1:
                return getElementState();
            case 2:
                return getElementSettings();
            default:
                return "illegal column";
        }
    }

    /**
     * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode#reset()
     */
    public void reset() {
        // Marks the node as not loaded, removes its children and nulls the child list, so a later
        // loadChildren can rebuild them from the controller.
        setLoaded(false);
        removeChildren();
        children = null;
    }

    public int getChildCount() {
        return super.getChildCount();
    }

    /**
     * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode#loadChildren()
     */
    protected void loadChildren() {
        // The controller receives this node as the parent to which the program list is added.
        controller.loadProgramList(this);
    }

    public String toString() {
        return getElementName().toString();
    }

    /**
     * No column of this node supplies a separate data model.
     */
    public Object getDataModelAt(int column) {
        return null;
    }

    public boolean isVisible() {
        return true;
    }

}
