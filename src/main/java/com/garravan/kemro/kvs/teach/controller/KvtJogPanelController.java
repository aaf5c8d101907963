/*
 * Shows a label for each jog key of the teach pendant, taken from controller variables read
 * through the DFL connection. createVisModel builds one label item per button, and getData
 * computes each item's text on demand. The texts come from two variable groups: a general group
 * with the selected robot and the jog-key paging values, and a per-robot group with axis counts,
 * bit masks and jog labels. The groups are created when the teachview connects and filled when the
 * _system (or root-level _global) structure appears. They are rebuilt when the selected robot
 * changes and released on disconnect or removal. Every such change fires a value event so the view
 * asks getData again.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Controller that shows the labels of the jog keys.
 */
public class KvtJogPanelController extends KvtAbstractXmlController
        implements KvtTeachviewConnectionListener,
        KVariableGroupListener, KStructAdministratorListener {
    /**
     * Polls selectedRobot, nrOfJogKeys and jogKeyIndex; the per-robot wrappers below go into
     * varGroup. Both are null while no DFL is connected.
     */
    private KVariableGroup generalVarGroup;
    private KVariableGroup varGroup;
    /**
     * Maps each label item to its button position (0-based); getData uses it to tell which key it
     * is asked about.
     */
    private Hashtable visItemToIndex;

    /**
     * Wrapper for the selected robot number; when it changes, changed() rebuilds the per-robot
     * variables.
     */
    private KStructVarWrapper kinematic;
    private KStructVarWrapper nrOfJogKeys;
    /**
     * Offset added to a button's position in getData, so the same buttons can show a later range
     * of axes.
     */
    private KStructVarWrapper jogKeyIndex;
    private KStructVarWrapper jogCoordSys;
    private KStructVarWrapper nrOfAxes;
    private KStructVarWrapper nrOfJogAxes;
    private KStructVarWrapper nrOfBaseJoints;
    private KStructVarWrapper nrOfWristJoints;
    private KStructVarWrapper nrOfAuxJoints;
    /**
     * jointMask and cartCompMask are read bit by bit through getIndex and getBitCount to skip axes
     * or components whose bit is clear.
     */
    private KStructVarWrapper axesMask;
    private KStructVarWrapper jointMask;
    private KStructVarWrapper cartCompMask;
    /**
     * The name arrays are not added to any group; getData reads each entry with readActualValue
     * when a label is requested.
     */
    private KStructVarWrapper cartName[];
    private KStructVarWrapper jointName[];
    /**
     * Non-null only when a jogLabel variable exists; its presence, together with nrOfJogAxes,
     * selects the first path in getData.
     */
    private KStructVarWrapper[] jogNames;
    
    /**
     * Falls back from the jog panel colour property to the state line property, then to the shared
     * constant.
     */
    private static final Color COL_BG_FEEDBACK = KvTouchUI.getColorProperty("col.bg.jogpanel", KvTouchUI.getColorProperty("col.bg.stateline", KvConstants.COL_BG_FEEDBACK));
    private static final Color COL_FG_FEEDBACK = KvTouchUI.getColorProperty("col.fg.jogpanel", KvTouchUI.getColorProperty("col.fg.stateline", KvConstants.COL_FONT_FEEDBACK));
    
    /**
     * Null while disconnected; set once in teachviewConnected and cleared in
     * teachviewDisconnected.
     */
    private KTcDfl dfl;

    public KvtJogPanelController() {
        super();
    }

    /**
     * Creates a label item for each jog button.
     */
    protected KvtVisModel createVisModel() {
        // -1 marks "not read", so a text that does not parse leaves it below zero.
        int numberOfButtons = -1;
        try {
            numberOfButtons = Integer.parseInt(KvtTranslation.getTranslationTextFrom("htkeys", "HT_MAX_NUMBER_JOG_BUTTONS", true));
        } catch (Exception ex) {
        }
        // Covers both a parse failure and a negative value; a configured 0 is kept and gives a
        // model with no labels.
        if (numberOfButtons < 0) {
            numberOfButtons = 8;
        }
        visItemToIndex = new Hashtable(13);
        KvtVisModel tmpvisModel = new KvtVisModel();

        KvtLabelVisItem jk;
        for (int i = 0; i < numberOfButtons; i++) {
            jk = new KvtLabelVisItem(this);
            jk.setKey("JogPanelKey" + i);
            jk.setForegroundColor(COL_FG_FEEDBACK);
            jk.setBackgroundColor(COL_BG_FEEDBACK);
            jk.setAlignment(34);
            // Records the button position for getData; items are keys by identity of the label
            // objects created here.
            visItemToIndex.put(jk, new Integer(i));
            tmpvisModel.addItem(jk);
        }
        return tmpvisModel;
    }

    // um zb bei app-start DFL zu besorgen.
    public void beforeFirstShow() {
        // Registers first and then calls teachviewConnected directly, so a connection that already
        // exists is picked up without waiting for a callback.
        KvtSystemCommunicator.addConnectionListener(this);
        teachviewConnected();
    }

    public void teachviewConnected() {
        // Synchronized with the null check so that repeated calls register the structure listener
        // and create the groups only once.
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    // Holds the DFL lock while the groups are created before treeChanged runs,
                    // because createGeneralVariables adds to generalVarGroup and needs it to
                    // exist.
                    synchronized (dfl.getLockObject()) {
                        dfl.structure.addStructAdministratorListener(this);
                        createVariableGoups();
                        // init the variables from the current elements of structure
                        treeChanged(dfl.structure.getRoot());
                    }
                }
            }
        }
    }

    public void teachviewDisconnected() {
        if (dfl != null) {
            // Removes the listener before releasing the groups so no structure callback can
            // recreate variables in between.
            synchronized (dfl.getLockObject()) {
                dfl.structure.removeStructAdministratorListener(this);

                removeGeneralVariables();
                removeVariables();

                generalVarGroup = null;
                varGroup = null;
                dfl = null;

                // Every field getData checks is now null, so the refresh makes each label fall
                // back to an empty string.
                fireVisItemChanged(KvtChangedEvent.VALUE);
            }
        }
    }

    private void createVariableGoups() {
        KTcDfl tcDfl = dfl;
        if (tcDfl != null) {
            generalVarGroup = tcDfl.variable.createVariableGroup("jog_general_variables");
            generalVarGroup.addListener(this);
            // Both groups use the same poll interval of 500; their listener is this controller's
            // changed method.
            generalVarGroup.setPollInterval(500);

            varGroup = tcDfl.variable.createVariableGroup("jog_variables");
            varGroup.addListener(this);
            varGroup.setPollInterval(500);
        }
    }

    public KvtCommandModel getCommandModel() {
        // no commands
        return null;
    }

    public void setData(KvtVisItem dataKey, Object value) {
        // not interessing, no write to the data
    }

    public Object getDataModel(KvtVisItem dataKey) {
        return null;
    }

    /**
     * Any non-Integer, including null, yields -1, which makes an index comparison against it fail.
     */
    private int getIntValue(Object val) {
        if (val instanceof Integer) {
            return ((Integer) val).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Returns the label text for the given jog key.
     *
     * @return the label text, or an empty string
     */
    public Object getData(KvtVisItem dataKey) {
        // Null for an item that is not one of this controller's labels; both paths then fall
        // through to the empty string.
        Integer value = (Integer) visItemToIndex.get(dataKey);
        int index;

        if ((value != null) && (nrOfJogAxes != null) && (jogNames != null)) {
            index = value.intValue();

            // With nrOfJogAxes at 6, buttons 0 to 5 show jogNames[0..5] and buttons 6 and 7 show
            // an empty string; a non-Integer value hides all labels.
            int max = getIntValue(nrOfJogAxes.readActualValue(null));
            if ((index < max) && (index < jogNames.length) && (jogNames[index] != null)) {
                Object val = jogNames[index].readActualValue(null);
                if (val != null) {
                    return val;
                }
            }
        } else if ((value != null) && (jogCoordSys != null) && jogCoordSys.getActualValue() instanceof Integer && nrOfJogKeys != null && nrOfJogKeys.getActualValue() instanceof Integer
                && jogKeyIndex != null && jogKeyIndex.getActualValue() instanceof Integer && nrOfAxes != null && nrOfAxes.getActualValue() instanceof Integer && nrOfBaseJoints != null
                && nrOfBaseJoints.getActualValue() instanceof Integer && nrOfWristJoints != null && nrOfWristJoints.getActualValue() instanceof Integer && nrOfAuxJoints != null
                && nrOfAuxJoints.getActualValue() instanceof Integer && axesMask != null && axesMask.getActualValue() instanceof Integer && jointMask != null
                && jointMask.getActualValue() instanceof Integer && cartCompMask != null && cartCompMask.getActualValue() instanceof Integer) {
            // Second path, used when no jogLabel array exists: the label is derived from the
            // coordinate system and the masks, and it is chosen only if every value is an Integer.
            int coord = ((Integer) jogCoordSys.getActualValue()).intValue();
            int keys = ((Integer) nrOfJogKeys.getActualValue()).intValue();
            int keyIndex = ((Integer) jogKeyIndex.getActualValue()).intValue();
            int base = ((Integer) nrOfBaseJoints.getActualValue()).intValue();
            int baseActual = base;
            int wrist = ((Integer) nrOfWristJoints.getActualValue()).intValue();
            int wristActual = wrist;
            int aux = ((Integer) nrOfAuxJoints.getActualValue()).intValue();
            int auxActual = aux;
            // Counts set bits 0 to 2 and 0 to 5 of cartCompMask; for mask 45 (bits 0, 2, 3, 5)
            // that gives 2 and 4.
            int cartCompBaseActual = getBitCount(cartCompMask, 0, 3);
            int cartCompActual = getBitCount(cartCompMask, 0, 6);

            // Adds the page offset; with jogKeyIndex 6, button 1 stands for entry 7.
            index = keyIndex + value.intValue();
            // Buttons at or beyond nrOfJogKeys keep an empty label whatever the coordinate system.
            if (value.intValue() < keys) {
                switch (coord) {
                    // Coordinate system 0 labels every key with a joint: the entry is mapped
                    // through jointMask to a jointName slot.
                    case 0:
                        if (index < baseActual + wristActual + auxActual) {
                            // Axis
                            index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                            // Axis
                            Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                            return (name != null) ? name : "";
                        }
                        break;
                    // The first cartCompBaseActual keys are Cartesian components and the rest are
                    // wrist and aux joints.
                    case 1:
                        if (index < cartCompBaseActual + wristActual + auxActual) {
                            if (index < cartCompBaseActual) {
                                // Cartesian
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            } else {
                                // Axis(*)
                                index = index + baseActual - cartCompBaseActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                    // All enabled Cartesian components come first and the remaining keys are aux
                    // joints only.
                    case 2:
                        if (index < cartCompActual + auxActual) {
                            if (index < cartCompActual) {
                                // Cartesian(*)
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian(*)
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            } else {
                                // Axis(*)
                                index = index + baseActual + wristActual - cartCompActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                    // Same split as coordinate system 2, but Cartesian labels get the translated
                    // tcpPrefix in front.
                    case 3:
                        if (index < cartCompActual + auxActual) {
                            if (index < cartCompActual) {
                                // Cartesian(t)
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian(t)
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                // A missing name still yields the prefix alone.
                                return getTranslationText("PositionMask.label.tcpPrefix") + ((name != null) ? name : "");
                            } else {
                                // Axis(*)
                                index = index + baseActual + wristActual - cartCompActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                    // Same split as coordinate system 1, with the tcpPrefix on Cartesian labels.
                    case 4:
                        if (index < cartCompBaseActual + wristActual + auxActual) {
                            if (index < cartCompBaseActual) {
                                // Cartesian(t)
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian(t)
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                return getTranslationText("PositionMask.label.tcpPrefix") + ((name != null) ? name : "");
                            } else {
                                // Axis(*)
                                index = index + baseActual - cartCompBaseActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                    // Same split as coordinate system 2, with the translated objectPrefix on
                    // Cartesian labels.
                    case 5:
                        if (index < cartCompActual + auxActual) {
                            if (index < cartCompActual) {
                                // Cartesian(t)
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian(t)
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                return getTranslationText("PositionMask.label.objectPrefix") + ((name != null) ? name : "");
                            } else {
                                // Axis(*)
                                index = index + baseActual + wristActual - cartCompActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                    // Same split as coordinate system 1, with the objectPrefix on Cartesian
                    // labels.
                    case 6:
                        if (index < cartCompBaseActual + wristActual + auxActual) {
                            if (index < cartCompBaseActual) {
                                // Cartesian(t)
                                index = getIndex(index, ((Integer) cartCompMask.getActualValue()).intValue());
                                // Cartesian(t)
                                Object name = ((0 <= index) && (cartName != null) && (cartName[index] != null)) ? cartName[index].readActualValue(null) : "";
                                return getTranslationText("PositionMask.label.objectPrefix") + ((name != null) ? name : "");
                            } else {
                                // Axis(*)
                                index = index + baseActual - cartCompBaseActual;
                                index = getIndex(index, ((Integer) jointMask.getActualValue()).intValue());
                                // Axis(*)
                                Object name = ((0 <= index) && (jointName != null) && (jointName[index] != null)) ? jointName[index].readActualValue(null) : "";
                                return (name != null) ? name : "";
                            }
                        }
                        break;
                }
            }
        }
        // Reached for unknown items, missing variables, an entry past the limit of its case, or a
        // coordinate system outside 0 to 6.
        return "";
    }

    /**
     * Returns the bit position of the index-th set bit (0-based) of mask. Example index 1, mask 45
     * (binary 101101): bit 0 is set so index drops to 0, bit 1 is clear, bit 2 is set so index
     * drops to -1 and the loop stops at position 2. A negative index, a zero or negative mask
     * returns -1; if the mask has too few set bits, the loop ends when mask reaches zero and
     * returns its highest bit position.
     */
    private int getIndex(int index, int mask) {
        int currentIndex = -1;
        while ((0 <= index) && (0 < mask)) {
            if ((mask & 0x00000001) == 1) {
                index--;
            }
            mask = mask >> 1;
            currentIndex++;
        }
        return currentIndex;
    }

    /**
     * Counts the set bits in length bits from position start; the caller has already checked that
     * the value is an Integer, since the cast here is unchecked.
     */
    private int getBitCount(KStructVarWrapper mask, int start, int length) {
        int value = ((Integer) mask.getActualValue()).intValue();
        int count = 0;

        value = value >> start;
        for (int i = 0; i < length; i++) {
            if ((value & 0x00000001) == 1) {
                count++;
            }
            value = value >> 1;
        }
        return count;
    }

    public void executeCommand(String commandKey) {
        // not implemented, dont use commandKeys
    }

    /**
     * Sets up the variables for the general robot data (_system.gRcData).
     */
    private void createGeneralVariables() {
        // Both sets are cleared first, because per-robot variables depend on the robot number that
        // is about to be read again.
        removeVariables();
        removeGeneralVariables();

        KTcDfl tcDfl = dfl;
        if (tcDfl != null) {
            // The per-robot variables are not built here; they are built by kinematicChanged once
            // this group reports a change of selectedRobot.
            kinematic = tcDfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
            if (kinematic != null) {
                generalVarGroup.add(kinematic);
            }

            nrOfJogKeys = tcDfl.variable.createKStructVarWrapper("_system.gRcData.nrOfJogKeys");
            if (nrOfJogKeys != null) {
                generalVarGroup.add(nrOfJogKeys);
            }

            jogKeyIndex = tcDfl.variable.createKStructVarWrapper("_system.gRcData.jogKeyIndex");
            if (jogKeyIndex != null) {
                generalVarGroup.add(jogKeyIndex);
            }

            // Activates the group only after all three wrappers that were found have been added.
            generalVarGroup.activate();
        }
    }

    /**
     * Sets up the variables for the kinematic data (_system.gRcDataRobot).
     */
    private void createVariables() {
        // Only the per-robot set is replaced; the general group and kinematic stay in place.
        removeVariables();

        KTcDfl tcDfl = dfl;
        if (tcDfl != null) {
            // Without a robot number the path uses index -1.
            int kin = ((kinematic != null) && (kinematic.getActualValue() != null)) ? ((Integer) kinematic.getActualValue()).intValue() : -1;
            String pathPrefix = "_system.gRcData.";
            String pathPrefixRobot = "_system.gRcDataRobot[" + kin + "].";

            // The general _system.gRcData path is tried first and the per-robot path is the
            // fallback.
            jogCoordSys = addToVarGroup(varGroup, pathPrefix + "selectedJogCoord", pathPrefixRobot + "selectedJogCoord");

            nrOfJogAxes = addToVarGroup(varGroup, pathPrefix + "nrOfJogAxes", pathPrefixRobot + "nrOfJogAxes");
            if (nrOfJogAxes != null) {
                int max = 8;
                // Passing a null group only checks that jogLabel exists; the array itself is never
                // polled, only its elements.
                if (addToVarGroup(null, pathPrefix + "jogLabel", pathPrefixRobot + "jogLabel") != null) {
                    // Fixed at 8 entries. getData reads jogNames[index] only for an index below
                    // both nrOfJogAxes and this length.
                    jogNames = new KStructVarWrapper[max];
                    for (int i = 0; i < max; i++) {
                        jogNames[i] = addToVarGroup(varGroup, pathPrefix + "jogLabel[" + i + "]", pathPrefixRobot + "jogLabel[" + i + "]");
                    }
                }
            }

            // These exist only per robot, so no alternative path is given and a missing one stays
            // null, which disables the second path of getData.
            nrOfAxes = addToVarGroup(varGroup, pathPrefixRobot + "nrOfAxes", null);
            nrOfBaseJoints = addToVarGroup(varGroup, pathPrefixRobot + "nrOfBaseJoints", null);
            nrOfWristJoints = addToVarGroup(varGroup, pathPrefixRobot + "nrOfWristJoints", null);
            nrOfAuxJoints = addToVarGroup(varGroup, pathPrefixRobot + "nrOfAuxJoints", null);
            axesMask = addToVarGroup(varGroup, pathPrefixRobot + "axesMask", null);
            jointMask = addToVarGroup(varGroup, pathPrefixRobot + "jointMask", null);
            cartCompMask = addToVarGroup(varGroup, pathPrefixRobot + "cartCompMask", null);

            int max = 16;
            // 16 joint names and 6 Cartesian names are created regardless of the robot's axis
            // counts; slots that do not exist stay null and give an empty label.
            jointName = new KStructVarWrapper[max];
            for (int i = 0; i < max; i++) {
                jointName[i] = tcDfl.variable.createKStructVarWrapper(pathPrefixRobot + "jointName[" + i + "]");
            }
            max = 6;
            cartName = new KStructVarWrapper[max];
            for (int i = 0; i < max; i++) {
                cartName[i] = tcDfl.variable.createKStructVarWrapper(pathPrefixRobot + "cartCompName[" + i + "]");
            }

            // Starts polling only after every wrapper has been added.
            varGroup.activate();
        }
    }

    /**
     * Builds a wrapper for varPath, or for alternativePath if the first is not found, and adds it
     * to varGroup when one is given. Returns null without a DFL or when neither path exists.
     */
    private KStructVarWrapper addToVarGroup(KVariableGroup varGroup, String varPath, String alternativePath) {
        KTcDfl tcDfl = dfl;
        if (tcDfl != null) {
            KStructVarWrapper wrapper = tcDfl.variable.createKStructVarWrapper(varPath);
            // Der erste Pfad wurde nicht gefunden, mit dem alternativen Pfad weitersuchen.
            if ((wrapper == null) && (alternativePath != null)) {
                wrapper = tcDfl.variable.createKStructVarWrapper(alternativePath);
            }
            if ((wrapper != null) && (varGroup != null)) {
                varGroup.add(wrapper);
            }
            return wrapper;
        } else {
            return null;
        }
    }

    private void removeGeneralVariables() {
        // Requires generalVarGroup to be non-null, so this runs only while the groups created on
        // connect still exist.
        generalVarGroup.release();

        kinematic = null;
        nrOfJogKeys = null;
        jogKeyIndex = null;
    }

    private void removeVariables() {
        // Nulling the fields makes getData fail its checks and return empty strings until
        // createVariables runs again.
        varGroup.release();

        jogCoordSys = null;
        nrOfAxes = null;
        nrOfJogAxes = null;
        nrOfBaseJoints = null;
        nrOfWristJoints = null;
        nrOfAuxJoints = null;
        cartName = null;
        axesMask = null;
        jointMask = null;
        cartCompMask = null;
        jointName = null;
        jogNames = null;
    }

    public void allActualValuesUpdated() {
        // nothing to do
    }

    // KVariableGroupListener
    public void changed(KStructVarWrapper variable) {
        // A change of the robot number rebuilds the per-robot set; any other polled change only
        // refreshes the labels.
        if ((variable != null) && (variable.equals(kinematic))) {
            kinematicChanged();
        } else {
            fireVisItemChanged(KvtChangedEvent.VALUE);
        }
    }

    private void kinematicChanged() {
        // createVariables also calls removeVariables itself; the group is activated again
        // afterwards and a refresh follows.
        removeVariables();
        createVariables();

        varGroup.activate();
        fireVisItemChanged(KvtChangedEvent.VALUE);
    }

    // interface KStructAdministratorListener.
    public void treeChanged(KStructNode parent) {
        // A root node is resolved to the _system project, or to _global when _system does not
        // exist.
        if (parent instanceof KStructRoot) {
            KTcDfl tcDfl = dfl;
            if (tcDfl != null) {
                parent = tcDfl.structure.getKStructProject("_system");
                if (parent == null) {
                    parent = tcDfl.structure.getKStructProject("_global");
                }
            }
        }

        // Only the system project or a _global directly below the root builds the variables; other
        // nodes are ignored.
        if ((parent instanceof KStructSystem) || ((parent instanceof KStructGlobal) && (parent.getParent() instanceof KStructRoot))) {
            createGeneralVariables();
            fireVisItemChanged(KvtChangedEvent.VALUE);
        } else if (parent == null) {
            removeGeneralVariables();
            removeVariables();
            fireVisItemChanged(KvtChangedEvent.VALUE);
        }
    }

    // KStructAdministratorListener
    public void nodeInserted(KStructNode parent, KStructNode node) {
        // Same test as treeChanged, so inserting the system project builds the general variables
        // again.
        if ((node instanceof KStructSystem) || ((node instanceof KStructGlobal) && (parent instanceof KStructRoot))) {
            createGeneralVariables();
            fireVisItemChanged(KvtChangedEvent.VALUE);
        }
    }

    // KStructAdministratorListener
    public void nodeRemoved(KStructNode parent, KStructNode node) {
        // Removing the system project releases both groups and clears the labels.
        if ((node instanceof KStructSystem) || ((node instanceof KStructGlobal) && (parent instanceof KStructRoot))) {
            removeGeneralVariables();
            removeVariables();
            fireVisItemChanged(KvtChangedEvent.VALUE);
        }
    }
    
    public void setControllerKey(String key) {        
    }
}
