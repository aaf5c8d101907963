/*
 * Wraps a project, a program or a null root element as one row of a read-only tree table with
 * three columns: name, state and settings. All label texts are translated once, when the class is
 * initialized, by loadText and kept in static fields that every node shares. getValueAt picks the
 * column and hands off to a private helper that looks at the element's runtime type to choose a
 * label. Only project nodes ask the controller to load program children; programs are leaves.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;

/**
 * Tree table node showing a project or a program with its name, state and settings.
 */
public class KvtProjectTreeTableNode extends KvtLoadableTreeTableNode {
  /**
   * Translation keys only; the text shown in the table is looked up from them in loadText and kept
   * in the matching non-final fields below.
   */
  private static final String STATE_PRJ_NOT_BUILDED_KEY =
      "ProjectTreeTableNode.label.prjNotBuilt"; //$NON-NLS-1$
  private static final String STATE_PRJ_BUILDED_WITHOUT_ERROR_KEY =
      "ProjectTreeTableNode.label.prjBuiltWithoutError"; //$NON-NLS-1$
  private static final String STATE_PRJ_BUILDED_WITH_ERROR_KEY =
      "ProjectTreeTableNode.label.prjBuiltWithError"; //$NON-NLS-1$
  private static final String STATE_PRJ_NOT_ALREADY_LOADED_KEY =
      "ProjectTreeTableNode.label.prjNotAlreadyLoaded"; //$NON-NLS-1$
  private static final String STATE_PRJ_SUCCESSFULLY_LOADED_KEY =
      "ProjectTreeTableNode.label.prjSuccessfullyLoaded"; //$NON-NLS-1$
  private static final String STATE_PRJ_NOT_ALREADY_UNLOADED_KEY =
      "ProjectTreeTableNode.label.prjNotAlreadyUnloaded"; //$NON-NLS-1$
  private static final String STATE_PRJ_INVALID_KEY =
      "ProjectTreeTableNode.label.prjInvalid"; //$NON-NLS-1$
  private static final String STATE_PROG_NOT_USED_KEY =
      "ProjectTreeTableNode.label.prgNotUsed"; //$NON-NLS-1$
  private static final String STATE_PROG_OPEN_KEY =
      "ProjectTreeTableNode.label.progOpen"; //$NON-NLS-1$
  private static final String STATE_PROG_LOADED_KEY =
      "ProjectTreeTableNode.label.progLoaded"; //$NON-NLS-1$
  private static final String STATE_PROG_STOPPED_KEY =
      "ProjectTreeTableNode.label.progStopped"; //$NON-NLS-1$
  private static final String STATE_PROG_WAITING_KEY =
      "ProjectTreeTableNode.label.progWaiting"; //$NON-NLS-1$
  private static final String STATE_PROG_STEPPING_KEY =
      "ProjectTreeTableNode.label.progStepping"; //$NON-NLS-1$
  private static final String STATE_PROG_RUNNING_KEY =
      "ProjectTreeTableNode.label.progRunning"; //$NON-NLS-1$
  private static final String STATE_PROG_FINISHED_KEY =
      "ProjectTreeTableNode.label.progFinished"; //$NON-NLS-1$
  private static final String STATE_PROG_INVALID_KEY =
      "ProjectTreeTableNode.label.progInvalid"; //$NON-NLS-1$

  private static final String AUTO_START_KEY = "ProjectTreeTableNode.label.autoStart"; //$NON-NLS-1$
  private static final String NO_MANUAL_START_KEY =
      "ProjectTreeTableNode.label.noManualStart"; //$NON-NLS-1$
  private static final String EXTERNAL_KEY =
      "ProjectTreeTableNode.label.externalVisible"; //$NON-NLS-1$
  private static final String GLOBAL_PROJECT_KEY =
      "ProjectTreeTableNode.label.globalProject"; //$NON-NLS-1$
  private static final String SYSTEM_PROJECT_KEY =
      "ProjectTreeTableNode.label.systemProject"; //$NON-NLS-1$

  private static final String ROOT_KEY = "ProjectTreeTableNode.label.rootNode"; //$NON-NLS-1$

  /**
   * Translated labels, assigned by loadText from the static initializer, so they are set before
   * any instance is created. Calling loadText again overwrites every one of them for all nodes at
   * once.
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
  private static String EXTERNAL;
  private static String ROOT;
  private static String GLOBAL_PROJECT;
  private static String SYSTEM_PROJECT;

  /**
   * Returned when an element is neither a project nor a program, such as the null root, and used
   * as the starting value when settings labels are joined.
   */
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  /**
   * Put between settings labels, so two active flags read as two labels joined by a comma and a
   * space.
   */
  private static final String SEPARATOR = ", "; //$NON-NLS-1$

  /**
   * Used only by loadChildren to fill in a project's program list.
   */
  private KvtProjectController controller;

  /**
   * The element may be null; getElementName then shows the root label, and the type checks in the
   * other helpers all fail, because instanceof is false for null.
   */
  protected KvtProjectTreeTableNode(final Object element, final KvtProjectController controller1) {
    super(element);
    controller = controller1;
  }

  /**
   * Default method to return if the column is editable.
   *
   * @param column the column
   * @return true if editeable, default is false
   */
  @Override
  public boolean isEditable(final int column) {
    // No column is editable, which is why setValueAt can safely do nothing.
    return false;
  }

  /**
   * Default method to set the value.
   *
   * @param column the column
   * @param obj the object
   */
  @Override
  public void setValueAt(final int column, final Object obj) {
    // method intentionally left blank
  }

  /**
   * Determines if the node allows children.
   *
   * @return false for program nodes, otherwise true
   */
  @Override
  public boolean getAllowsChildren() {
    // Projects and the null root fall through to true, because instanceof fails for null.
    if (getElement() instanceof KvtProgram) {
      return false;
    }
    return true;
  }

  /**
   * Resolves column 0. The global check comes before the system check, so a project that reports
   * both shows the global label. Any other element, including an ordinary project, shows its own
   * toString.
   */
  private String getElementName() {
    if (getElement() == null) {
      return ROOT;
    }

    if (getElement() instanceof KvtProject && ((KvtProject) getElement()).isGlobalProject()) {
      return GLOBAL_PROJECT;
    }
    if (getElement() instanceof KvtProject && ((KvtProject) getElement()).isSystemProject()) {
      return SYSTEM_PROJECT;
    }

    return getElement().toString();
  }

  /**
   * Resolves column 2. Projects get null, not an empty string. A program gets its active flags
   * joined in a fixed order: auto, then no_manual, then externally_visible. For example, a program
   * with auto and externally_visible gives AUTO_START + ", " + EXTERNAL. A program with no
   * structural program, or with none of the attributes, gives an empty string.
   */
  private Object getElementSettings() {
    if (getElement() instanceof KvtProject) {
      return null;
    }
    if (getElement() instanceof KvtProgram) {
      String settingsString  = EMPTY_STRING;
      KStructProgram prg = ((KvtProgram) getElement()).getStructProgram();

      if ((prg != null) && ((KStructNode) prg)
          .containsAttribute("auto")) { //$NON-NLS-1$
        settingsString = AUTO_START;
      }
      if ((prg != null) && ((KStructNode) prg)
          .containsAttribute("no_manual")) { //$NON-NLS-1$
        // The separator is added only when an earlier label is already present, which avoids a
        // leading ", " when auto is missing.
        if (settingsString.length() > 0) {
          settingsString += SEPARATOR;
        }
        settingsString += NO_MANUAL_START;
      }
      if ((prg != null) && ((KStructNode) prg)
          .containsAttribute("externally_visible")) { //$NON-NLS-1$
        if (settingsString.length() > 0) {
          settingsString += SEPARATOR;
        }
        settingsString += EXTERNAL;
      }
      return settingsString;
    }
    return EMPTY_STRING;
  }

  /**
   * Resolves column 1 by mapping the numeric state codes to labels. Project code 1 means built
   * with error and code 2 means built without error, which is the reverse of the order the
   * constants are declared in. Any code outside 0 to 5 for a project, or outside 0 to 7 for a
   * program, shows the invalid label. For example, program state 6 gives STATE_PROG_RUNNING, and
   * project state 9 gives STATE_PRJ_INVALID.
   */
  private Object getElementState() {
    if (getElement() instanceof KvtProject) {
      final int prjState = ((KvtProject) getElement()).getProjectState();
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
    }
    if (getElement() instanceof KvtProgram) {
      final int progState = ((KvtProgram) getElement()).getProgramState();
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
    }
    // Reached for the null root or any other element type, which leaves the state cell blank.
    return EMPTY_STRING;
  }

  /**
   * Returns the value at the specified column.
   *
   * @param column the column
   * @return name, state or settings of the element
   */
  @Override
  public Object getValueAt(final int column) {
    // Column 0 is the name, 1 the state and 2 the settings. Any other index returns the fixed text
    // "illegal column" instead of throwing, so a wrong column count shows up as visible text in
    // the table.
    switch (column) {
      case 0: // project - name
        return getElementName();
      case 1:
        return getElementState();
      case 2:
        return getElementSettings();
      default:
        return "illegal column"; //$NON-NLS-1$
    }
  }

  static {
    // Runs once when the class is initialized. The key constants are compile-time constants, so
    // they already hold their values even though this block comes after the fields.
    loadText();
  }

  /**
   * Package-private, so code in the same package can call it again to reload every label from
   * KvtTranslation. Each label field is paired with its own key.
   */
  static void loadText() {
    STATE_PRJ_NOT_BUILDED = KvtTranslation.getTranslationText(STATE_PRJ_NOT_BUILDED_KEY);
    STATE_PRJ_BUILDED_WITHOUT_ERROR =
        KvtTranslation.getTranslationText(STATE_PRJ_BUILDED_WITHOUT_ERROR_KEY);
    STATE_PRJ_BUILDED_WITH_ERROR =
        KvtTranslation.getTranslationText(STATE_PRJ_BUILDED_WITH_ERROR_KEY);
    STATE_PRJ_NOT_ALREADY_LOADED =
        KvtTranslation.getTranslationText(STATE_PRJ_NOT_ALREADY_LOADED_KEY);
    STATE_PRJ_SUCCESSFULLY_LOADED =
        KvtTranslation.getTranslationText(STATE_PRJ_SUCCESSFULLY_LOADED_KEY);
    STATE_PRJ_NOT_ALREADY_UNLOADED =
        KvtTranslation.getTranslationText(STATE_PRJ_NOT_ALREADY_UNLOADED_KEY);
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
    EXTERNAL = KvtTranslation.getTranslationText(EXTERNAL_KEY);
    ROOT = KvtTranslation.getTranslationText(ROOT_KEY);
    GLOBAL_PROJECT = KvtTranslation.getTranslationText(GLOBAL_PROJECT_KEY);
    SYSTEM_PROJECT = KvtTranslation.getTranslationText(SYSTEM_PROJECT_KEY);
  }

  /**
   * Loads the program list as children if this node is a project.
   */
  @Override
  protected void loadChildren() {
    // The controller receives this node itself, so the program list can be attached under it.
    // Programs and the null root load nothing here.
    if (getElement() instanceof KvtProject) {
      controller.loadProgramList(this);
    }
  }

  /**
   * Returns the name of this node.
   */
  @Override
  public String toString() {
    // Gives the same text as column 0, so anything that shows a node through toString matches the
    // name column.
    return getElementName();
  }

  /**
   * Returns the data model for the given column.
   *
   * @param column the column
   * @return always null
   */
  @Override
  public Object getDataModelAt(final int column) {
    // No column has a data model, whatever the element type.
    return null;
  }

  /**
   * Every node reports itself as visible, whatever its element.
   */
  public boolean isVisible() {
    return true;
  }
}
