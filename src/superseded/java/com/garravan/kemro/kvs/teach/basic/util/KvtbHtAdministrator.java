/*
 * Turns teach pendant key reports into AWT key events posted to the system event queue with the
 * init frame as source. init creates one instance, whose constructor builds a per-key-index table
 * from the htkeys bundle, opens a catalog entry, starts polling it, and registers for simulated
 * key messages. The poll loop in run and messageReceived both feed keyEventOccured, which looks up
 * the mapping for the key index. Shift and Alt keys act as toggles that switch m_mode, and the
 * mode selects which of a mapping's three slots is sent; both input paths share this mode state.
 */
package com.garravan.kemro.kvs.teach.basic.util;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.catalog.ValueResult;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Administrator for teach pendant keys.
 * Polls the key states and posts them as Java key events.
 */
public class KvtbHtAdministrator extends Thread implements MessageEventListener {

    /**
     * Mode values double as indexes into each Mapping's three slots: 0 plain, 1 shift, 2 alt.
     */
    private static final int MODE_INVALID = -1;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SHIFT = 1;
    private static final int MODE_ALT = 2;

    /**
     * Milliseconds; used as the retry delay and passed to the catalog request through m_command.
     */
    private static final int POLL_TIME = 100;
    private static final String ALT = "ALT_";
    private static final String CTRL = "CTRL_";
    private static final String SHIFT = "SHIFT_";
    private static final char DELIM = '|';

    /**
     * Set once by init and used by the polling thread for every request.
     */
    private static RpcCatalogClient m_catClient;

    private static Frame             m_frame;

    /**
     * Current toggle mode, changed only by Shift and Alt presses and by overflow reports.
     */
    private int m_mode = MODE_DEFAULT;
    private DirInfo m_uosDirInfo;
    /**
     * Indexed by the key index the pendant reports; entries stay null for indexes without a usable
     * mapping.
     */
    private Mapping [] m_mappings;
    /**
     * Request parameters for each poll; run fills only the first two slots.
     */
    private int [] m_command;

    /**
     * Key index of the first Shift and Alt mapping read, or -1 while none exists; used to replay
     * those keys when a mode is switched or cleared.
     */
    private int m_keyShift = -1;

    private int m_keyAlt = -1;

    /**
     * Only the first call does anything, since it stores the frame first; a failing catalog lookup
     * is logged and leaves the frame set, so later calls do not retry. The instance is kept alive
     * only by its thread and its listener registration.
     */
    public static void init(Frame frame) {
        if (m_frame == null) {
            m_frame = frame;
            try {
                m_catClient = UosService.getInstance().getCatalogClient(KvtSystem.getHostName());
                if (m_catClient != null) {
                    new KvtbHtAdministrator("TVB_KeyListenerThread", "IO.ONBOARD.SIO:0.HTSTD.PARAM", "htkeys");
                }
            }catch (Exception e) {
                KvtLogger.error(KvtbHtAdministrator.class, e);
            }
        }
    }

    /**
     * Order matters: the table must exist before polling starts, because run calls
     * keyEventOccured, which reads m_mappings.
     */
    private KvtbHtAdministrator(String threadKey, String catalogPath, String keySetting) {
        super(threadKey);
        m_command = new int[10];
        readKeyMapping(keySetting);
        initPollThread(catalogPath);
        KvtHTKeySimulation.getInstance().addMessageListener(this);
    }

    /**
     * Sizes the table to the largest numeric key plus one, skipping keys that are not numbers:
     * keys "0", "5" and "x" give length 6, and no numeric key gives length 1.
     */
    private void createMappingArray(ResourceBundle b) {
        if (b != null) {
            Enumeration keys = b.getKeys();
            int maxkeys = 0;
            while (keys.hasMoreElements()) {
                try {
                    maxkeys = Math.max(maxkeys, Integer.parseInt((String)keys.nextElement()));
                } catch (Exception e) {
                    // skip this element
                }
            }
            m_mappings = new Mapping[maxkeys+1];
        }
    }

    /**
     * Each value holds up to three '|'-separated entries, one per mode in the order plain, shift,
     * alt: "a|SHIFT_b|F1" puts 'a' in slot 0, 'b' with the Shift flag in slot 1 and the code
     * KvtHTFunctionKeyStore parses for F1 in slot 2. A fourth entry fails in Mapping.set and is
     * logged, keeping the slots already set.
     */
    private void readKeyMapping(String keySetting) {
        ResourceBundle b = ResourceBundle.getBundle(keySetting);
        if (b != null) {
            createMappingArray(b);
            Enumeration keys = b.getKeys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String val = b.getString(key);
                int arrPos = -1;
                try {
                    // Non-numeric keys throw here and are logged; negative or too-large indexes
                    // are skipped without a message.
                    arrPos = Integer.parseInt(key);
                    if (val != null && val.length() > 0 && arrPos >= 0 && arrPos < m_mappings.length) {
                        int i = 0;
                        val = val.trim();
                        int pos = val.indexOf(DELIM);
                        while (pos >=0) {
                            createKeyMapping(val.substring(0, pos).trim(), arrPos, i++);
                            val = val.substring(pos+1).trim();
                            pos = val.indexOf(DELIM);
                        }
                        if (val != null && val.length() > 0) {
                            createKeyMapping(val, arrPos, i);
                        }
                    }
                }catch (Exception e) {
                    KvtLogger.error(this, e);
                }
            }
        }
    }

    /**
     * Prefixes are recognized only in the order SHIFT_, ALT_, CTRL_, so "CTRL_SHIFT_x" sets only
     * the Ctrl flag and leaves "SHIFT_x", which must then match as a function key name. Function
     * names are tried before characters, and a result of 0 or less stores nothing.
     */
    private void createKeyMapping(String str, int arrPos, int modeIndex) {
        boolean shift = false;
        boolean alt = false;
        boolean ctrl = false;
        boolean function = true;
        if (str != null && str.length() > 0) {
            if (str.startsWith(SHIFT)) {
                shift = true;
                str = str.substring(SHIFT.length()).trim();
            }

            if (str.startsWith(ALT)) {
                alt = true;
                str = str.substring(ALT.length()).trim();
            }

            if (str.startsWith(CTRL)) {
                ctrl = true;
                str = str.substring(CTRL.length()).trim();
            }

            int map = getFunctionKeyMapping(str, arrPos);
            if (map < 0) {
                function = false;
                map = getCharKeyMapping(str);
            }
            if (map > 0) {

                if (m_mappings[arrPos]==null) {
                    m_mappings[arrPos] = new Mapping();
                }
                m_mappings[arrPos].set(modeIndex, map, shift, alt, ctrl, function);
            }
        }
    }

    /**
     * Named keys give codes equal to the matching KeyEvent constants: ESC 27 is VK_ESCAPE, ENTER
     * 10 VK_ENTER, TAB 9 VK_TAB and RESET 12 VK_CLEAR, which fireKeyEvent turns into a focus
     * reset. Any other single character maps to itself; longer unknown names give -1.
     */
    private int getCharKeyMapping(String str) {
        if (str != null) {
            if ("SPACE".equalsIgnoreCase(str)) {
                return ' ';
            }else if ("PIPE".equalsIgnoreCase(str)) {
                return '|';
            } else if ("ESC".equalsIgnoreCase(str)) {
                return 27;
            } else if ("ENTER".equalsIgnoreCase(str)) {
                return 10;
            }else if ("RESET".equalsIgnoreCase(str)) {
                return 12;
            }else if ("TAB".equalsIgnoreCase(str)) {
                return 9;
            }else if (str.length() == 1) {
                return str.charAt(0);
            }
        }
        return -1;
    }

    /**
     * SHIFT and ALT also record the first key index holding them; the bundle's key enumeration
     * order decides which index is first.
     */
    private int getFunctionKeyMapping(String str, int arrPos) {
        if (str != null && str.length() > 0) {
            if ("SHIFT".equalsIgnoreCase(str)) {
                if (m_keyShift < 0) {
                    m_keyShift = arrPos;
                }
                return KeyEvent.VK_SHIFT;
            }else if ("ALT".equalsIgnoreCase(str)) {
                if (m_keyAlt < 0) {
                    m_keyAlt = arrPos;
                }
                return KeyEvent.VK_ALT;
            }
            return KvtHTFunctionKeyStore.parseKeyEvent(str);
        }
        return -1;
    }

    /**
     * The code is taken from the current mode's slot. A Shift press in plain mode enters shift
     * mode and posts a Shift press; in alt mode it first replays a press of the key at m_keyAlt,
     * so that key's toggle handling runs, then enters shift mode; in shift mode it returns to
     * plain mode and posts a release. Alt mirrors this. Releases of both keys are ignored, and
     * other keys post their event in the current mode.
     */
    private void setModifiersAndSend(Mapping mapping, boolean pressed) {
        if (mapping != null) {
            int key = 0;
            if (m_mode == MODE_INVALID) {
                key = mapping.getCode(MODE_DEFAULT);
            } else {
                key = mapping.getCode(m_mode);
            }
            if (key == KeyEvent.VK_SHIFT) {
                if (pressed) {
                    if (m_mode == MODE_DEFAULT) {
                        m_mode = MODE_SHIFT;
                        fireKeyEvent(mapping, true);
                    } else if (m_mode == MODE_ALT) {
                        keyEventOccured(m_keyAlt, true, false);
                        m_mode = MODE_SHIFT;
                        fireKeyEvent(mapping, true);
                    } else {
                        m_mode = MODE_DEFAULT;
                        fireKeyEvent(mapping, false); 
                    }
                }
            }else if (key == KeyEvent.VK_ALT) {
                if (pressed) {
                    if (m_mode == MODE_DEFAULT) {
                        m_mode = MODE_ALT;
                        fireKeyEvent(mapping, true);
                    } else if (m_mode == MODE_SHIFT) {
                        keyEventOccured(m_keyShift, true, false);
                        m_mode = MODE_ALT;
                        fireKeyEvent(mapping, true);
                    } else {
                        m_mode = MODE_DEFAULT;
                        fireKeyEvent(mapping, false); 
                    }
                } 
            }else {
                fireKeyEvent(mapping, pressed);
            }
        }
    }

    /**
     * An overflow report ignores the given code and replays a press of the Shift or Alt key,
     * whichever mode is active, so its toggle handling runs; in plain mode it only resets the
     * mode. Indexes outside the table, including negative bytes from the poll reply, are dropped.
     */
    private void keyEventOccured(int pressedcode, boolean pressed, boolean overflow) {
        if (overflow) {
            if (m_mode == MODE_SHIFT) {
                pressedcode = m_keyShift;
                pressed = true;
            }else if (m_mode == MODE_ALT) {
                pressedcode = m_keyAlt;
                pressed = true;
            }else { 
                m_mode = MODE_DEFAULT;
                return;
            }
        }
        if (pressedcode < m_mappings.length && pressedcode >= 0) {
            Mapping mapping = m_mappings[pressedcode];
            if (mapping != null) {
                setModifiersAndSend(mapping, pressed);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.jni.MessageEventListener#messageReceived(com.garravan.kemro.jni.MessageEvent)
     */
    @Override
	public void messageReceived(MessageEvent e) {
        // Bit 0x80 set marks a release and the remaining bits are the key index: 0x85 is key 5
        // released, 0x05 key 5 pressed.
        int code = e.getCode() & ~0x80;
        boolean pressed = (e.getCode() & 0x80) != 0x80;
        keyEventOccured(code, pressed, false);
    }

    private void fireKeyEvent(Mapping mapping, boolean pressed) {
        // Nothing is posted when the current mode's slot is empty. The modifiers combine the
        // slot's flags with the mode itself.
        if (m_mode != MODE_INVALID && mapping.getCode(m_mode) > 0) {
            char ch = mapping.getCharacter(m_mode);
            int code = mapping.getKeyCode(m_mode);
            // The RESET key resets focus on press and posts no key event at all.
            if (code == KeyEvent.VK_CLEAR) {
                if (pressed) {
                    ((KvtbFocusManager)KvtbFocusManager.getManager()).resetFocus();
                }
            } else {
                // Pressed and typed events share one timestamp.
                long time = System.currentTimeMillis(); 
                int mode = mapping.getModifier(m_mode);
                EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                if (pressed) {
                    queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_PRESSED, time, mode, code, ch));
                    // KEY_TYPED carries VK_UNDEFINED as its key code, as AWT requires for typed
                    // events; a release posts only KEY_RELEASED.
                    if (mapping.sendTypedEvent(m_mode)) {
                        queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_TYPED, time, mode, KeyEvent.VK_UNDEFINED, ch));
                    }
                }else {
                    queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_RELEASED, time, mode, code, ch));
                }
            }
        }
    }

    /**
     * The thread starts only if the catalog entry resolves to a nonzero handle; otherwise only
     * simulated key messages produce events.
     */
    private void initPollThread(String catalogPath) {
        try {
            m_uosDirInfo = m_catClient.uosDirGet(m_catClient.uosCatGetRoot(), catalogPath);
            if (m_uosDirInfo != null && m_uosDirInfo.getHdl() != 0) {
                start();
            }
        } catch (Exception e) {
            KvtLogger.error(this, e);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
	public void run() {
        // Polls forever. A reply with a non-positive return value or fewer than 11 bytes waits one
        // poll period; otherwise byte 8 is the key index, byte 9 equal to 1 means pressed and a
        // positive byte 10 reports an overflow. Errors are logged and followed by the same wait.
        m_command[0] = 0x80; 
        m_command[1] = POLL_TIME;
        while (true) {
            try {
                ValueResult result = m_catClient.uosDirGetValue(m_uosDirInfo.getHdl(),
                                                                15, "", m_command);
                byte [] res = result.getValue();
                if (result.getRetValue() <= 0 || res == null || res.length <= 10) {
                    Thread.sleep(POLL_TIME);
                    continue;
                }
                keyEventOccured(res[8], res[9] == 1, res[10] > 0);
            }catch (Exception ex) {
                // log, wait one poll period, then continue to poll keys
                KvtLogger.error(this, ex);
                try {
                    Thread.sleep(POLL_TIME);
                } catch (InterruptedException ie) {
                    // continue to poll keys
                }
            }
        }
    }


    /**
     * Three slots per key, indexed by MODE_DEFAULT, MODE_SHIFT and MODE_ALT; each holds a code,
     * its modifier flags and whether the code is a function key code instead of a character.
     */
    private static class Mapping {
        private int [] keyCode = new int[3];
        private boolean [] shift = new boolean[3];
        private boolean [] alt = new boolean[3];
        private boolean [] ctrl = new boolean[3];
        private boolean [] function = new boolean[3];
        
        protected int getCode(int keymode) {
            return keyCode[keymode];
        }
        
        protected int getModifier(int keymode) {
            int mode = 0;
            if (keymode == MODE_ALT) {
                mode |= KeyEvent.ALT_MASK;
            }
            if (keymode == MODE_SHIFT) {
                mode |= KeyEvent.SHIFT_MASK;
            }
            if (alt[keymode]) {
                mode |= KeyEvent.ALT_MASK;
            }
            if (ctrl[keymode]) {
                mode |= KeyEvent.CTRL_MASK;
            }
            if (shift[keymode]) {
                mode |= KeyEvent.SHIFT_MASK;
            }
            return mode;
        }

        /**
         * Function keys never produce typed events; characters do when they are printable ASCII
         * (32 to 126), newline (10) or escape (27).
         */
        protected boolean sendTypedEvent(int keymode) {
            int ch = keyCode[keymode];
            if (function[keymode]) {
                return false;
            }else {
                return (ch >= 32 && ch <= 126) || ch == 10 || ch==27;
            }
        }

        protected char getCharacter(int keymode) {
            // Function keys report the character '\0'; other slots return their code as a char.
            if (function[keymode]) {
                return '\0';
            }
            return (char)keyCode[keymode];
        }

        /**
         * Lowercase letters outside shift mode become uppercase codes matching VK_A to VK_Z: 'a'
         * (97) gives 65, which is VK_A. Other codes pass through unchanged.
         */
        protected int getKeyCode(int keymode) {
            int ch = keyCode[keymode];
            if (!function[keymode] && (ch >= 'a' && ch <= 'z') && keymode != MODE_SHIFT) {
                return ch-32;
            } 
            return ch;
        }

        /**
         * The shift slot always carries the Shift flag and the alt slot the Alt flag, whatever
         * prefixes the entry had.
         */
        protected void set(int modeIndex, int key, boolean shiftSet, boolean altSet, boolean ctrlSet, boolean functionKey) {
            keyCode[modeIndex] = key;
            shift[modeIndex] = modeIndex == MODE_SHIFT || shiftSet;
            alt[modeIndex] = modeIndex == MODE_ALT || altSet;
            ctrl[modeIndex] = ctrlSet;
            function[modeIndex] = functionKey;
        }
    }
    
}
