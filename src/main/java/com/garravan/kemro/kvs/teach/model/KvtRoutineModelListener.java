package com.garravan.kemro.kvs.teach.model;

/**
 * Interface that observes KvtRoutineModel.
 */
public interface KvtRoutineModelListener {

    /**
     * Called when the model changed.
     * */
    void modelChanged();

    /**
     * Called when the routine changed.
     * */
    void routineChanged();

    /**
     * The break point on line index line was added.
     */
    void breakpointAdded(int index);

    /**
     * The break point on line index line was removed.
     */
    void breakpointRemoved(int index);

    /**
     * The break point on given line changed
     * */
    void breakpointChanged(int line);

    /**
     * Called when the main flow pointer changed. Unlike the breakpoint callbacks, it carries no
     * line index.
     */
    void mainFlowPointerChanged();
}
