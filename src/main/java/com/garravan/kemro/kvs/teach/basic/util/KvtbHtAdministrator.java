/*
 * Turns hardware key codes from a handheld terminal into AWT key events posted to the system event
 * queue, with the stored frame as their source. init creates one instance, whose constructor first
 * fills a table from the "htkeys" resource bundle, then looks for a catalog directory and starts
 * the polling thread if one is found, and last registers for simulated key messages. Codes from
 * both sources go through keyEventOccured. Mapped SHIFT and ALT keys toggle a sticky mode, and the
 * mode picks which of three columns of a Mapping is sent.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * An Administrator for handheld devices with hard buttons.
 *
 * This class must be initialized at the application start up.
 * Then it polls periodically values from the controller, 
 * but only if there is also key mapping for the current device.
 * 
 */
public class KvtbHtAdministrator extends Thread implements MessageEventListener {

    /**
     * Modes 0 to 2 index the columns of every Mapping array; with MODE_INVALID,
     * setModifiersAndSend reads the default column and fireKeyEvent posts nothing.
     */
    private static final int MODE_INVALID = -1;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SHIFT = 1;
    private static final int MODE_ALT = 2;
    
    /**
     * Used both as the sleep in milliseconds between empty polls and as the second command word of
     * each poll.
     */
    private static final int POLL_TIME = 100;
    
    /**
     * Prefixes are stripped only in the order SHIFT_, ALT_, CTRL_, so "ALT_SHIFT_A" loses just
     * ALT_ and leaves "SHIFT_A" to be parsed as a key name.
     */
    private static final String ALT = "ALT_"; //$NON-NLS-1$
    private static final String CTRL = "CTRL_"; //$NON-NLS-1$
    private static final String SHIFT = "SHIFT_"; //$NON-NLS-1$
    
    /**
     * Separates per-mode alternatives in a bundle value: default|shift|alt, each stored in the
     * column of its position.
     */
    private static final char DELIM = '|';

    private static RpcCatalogClient m_catClient;
    /**
     * Source of every posted KeyEvent; its being non-null also stops init from creating a second
     * administrator.
     */
    private static Frame            m_frame;
    
    /**
     * Sticky modifier state, changed only by presses of keys mapped to SHIFT or ALT.
     */
    private int              m_mode = MODE_DEFAULT;

    /**
     * Holds the last lookup result from initPollThread; run polls through its handle.
     */
    private DirInfo       m_uosDirInfo;
    /**
     * Indexed by hardware key code; slots stay null where no valid mapping was read.
     */
    private Mapping[]        m_mappings;
    private int[]            m_command;

    /** store the code of the shift key */
    private int m_keyShift = -1;

    /** store the code of the alt key */
    private int m_keyAlt = -1;
    
    /**
     * Initializes the administrator for HT-KEYs.
     * This method must be called at the application start up.
     * 
     * @param frame the current mask frame
     */
    public static void init(Frame frame) {
        // Only the first call that passes a non-null frame does anything.
        if (m_frame == null) {
            m_frame = frame;
    
            try {
                // Without a catalog client no administrator exists, so neither polled nor
                // simulated keys are handled.
                m_catClient = UosService.getInstance().getCatalogClient(KvtSystem.getHostName());
                if (m_catClient != null) {
                    // The reference is not kept: the constructor starts the thread and registers
                    // the listener itself.
                    new KvtbHtAdministrator("TVB_KeyListenerThread", //$NON-NLS-1$
                                "IO.ONBOARD.SIO:", ".HTSTD.PARAM", //$NON-NLS-1$ $NON-NLS-2$
                                "htkeys"); //$NON-NLS-1$
                }
            }
            catch (Exception e) {
                // A missing "htkeys" bundle also lands here, since ResourceBundle.getBundle throws
                // MissingResourceException.
                KvtLogger.error(KvtbHtAdministrator.class, e);
            }
        }
    }

    /**
     * Private constructor. Will be called by init().
     * 
     * @param threadKey
     * @param catalogPathPrefix
     * @param catalogPathPostfix
     * @param keySetting
     */
    private KvtbHtAdministrator(String threadKey, String catalogPathPrefix, String catalogPathPostfix, String keySetting) {
        super(threadKey);

        // Ten command words go with every poll; run sets only the first two.
        m_command = new int[ 10];

        // The table must exist before the thread starts or messages arrive, because
        // keyEventOccured reads m_mappings.length.
        readKeyMapping(keySetting);
        initPollThread(catalogPathPrefix, catalogPathPostfix);

        KvtHTKeySimulation.getInstance().addMessageListener(this);
    }

    private void createMappingArray(ResourceBundle bundle) {
        
        if (bundle != null) {
            int maxkeys = 0;

            Enumeration keys = bundle.getKeys();
            while (keys.hasMoreElements()) {
                try {
                    // Non-numeric keys throw here and are skipped, so keys "3", "17" and "HT_X"
                    // give a table of length 18.
                    maxkeys = Math.max(maxkeys, Integer.parseInt((String) keys.nextElement()));
                }
                catch (Exception e) {

                }
            }

            // With no numeric key at all the table has length 1.
            m_mappings = new Mapping[maxkeys + 1];
        }
    }

    /**
     * Read all possible mappings out of resource bundle.
     * 
     * @param keySetting
     */
    private void readKeyMapping(String keySetting) {

        ResourceBundle b = ResourceBundle.getBundle(keySetting);

        if (b != null) {
            createMappingArray(b);
            String key;
            String val;
            Enumeration keys = b.getKeys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                val = b.getString(key);
                int arrPos = -1;
                try { 
                    // Named keys throw NumberFormatException and fall to the first catch without a
                    // log entry.
                    arrPos = Integer.parseInt(key);
                    if ((val != null) && (val.length() > 0) && 
                        (arrPos >= 0) && (arrPos < m_mappings.length)) {
                        int i = 0;
                        int pos;
                        val = val.trim();
                        // For "a||1" the empty middle segment is skipped by createKeyMapping, but
                        // i still advances, so "1" lands in the alt column.
                        pos = val.indexOf(DELIM);
                        while (pos >= 0) {
                            createKeyMapping(val.substring( 0, pos).trim(), arrPos, i++);
                            val = val.substring(pos + 1).trim();
                            pos  = val.indexOf(DELIM);
                        }
                        
                        // The text after the last delimiter; a trailing "|" leaves it empty, so
                        // nothing more is stored.
                        if ((val != null) && (val.length() > 0)) {
                            createKeyMapping(val, arrPos, i);
                        }                        
                    }
                }
                catch (NumberFormatException e) {
                    // a named entry (HT_...) of the other users of the bundle, as createMappingArray skips it
                }
                catch (Exception e) {
                    // A fourth segment throws out of range in Mapping.set; it is logged here,
                    // earlier columns stay set, and reading goes on with the next key.
                    KvtLogger.error(this, e);
                }
            }
        }
    }
    
    /**
     * Create a key mapping for the given string.
     * Do nothing if the string cannot be parsed.
     * 
     * @param str
     * @param arrPos
     * @param modeIndex
     */
    private void createKeyMapping(String str, int arrPos, int modeIndex) {
        
        boolean shift = false;
        boolean alt = false;
        boolean ctrl = false;
        boolean function = true;
        
        if (str != null && str.length() > 0) {
            if (str.startsWith(SHIFT)) {
                shift = true;
                str =  str.substring(SHIFT.length()).trim();
            }
            if (str.startsWith(ALT)) {
                alt = true;
                str = str.substring(ALT.length()).trim();
            }
            if (str.startsWith(CTRL)) {
                ctrl = true;
                str =  str.substring(CTRL.length()).trim();
            }
            int map;
            
            // Function-key names are tried first; only if none matches does the text count as a
            // character.
            map = getFunctionKeyMapping(str, arrPos);
            if (map < 0) {
                function = false;
                map = getCharKeyMapping(str);                
            }            

            // A result of 0 or -1 leaves the slot as it is; the Mapping is created on the first
            // valid column.
            if (map > 0) {
                if (m_mappings[arrPos] == null) {
                    m_mappings[arrPos] = new Mapping();
                }
                m_mappings[arrPos].set(modeIndex, map, shift, alt, ctrl, function);
            }
        }        
    }

    /**
     * Returns key character mapping or keycode mapping
     * 
     * @param str
     * @return
     */
    private int getCharKeyMapping(String str) {
        if (str != null) {
            /* first handle special mappings */
            if ("SPACE".equalsIgnoreCase(str)) {
                // SPACE and PIPE exist because values are trimmed and '|' is the delimiter, so
                // neither can be written literally.
                return (int)' ';
            }
            if ("PIPE".equalsIgnoreCase(str)) {
                return (int)'|';
            }
            if ("ESC".equalsIgnoreCase(str)) {
                return KeyEvent.VK_ESCAPE;
            }
            if ("ENTER".equalsIgnoreCase(str)) {
                return KeyEvent.VK_ENTER;
            }
            if ("RESET".equalsIgnoreCase(str)) {
                // VK_CLEAR is handled in fireKeyEvent as a focus reset, not as a posted key.
                return KeyEvent.VK_CLEAR;
            }
            if ("TAB".equalsIgnoreCase(str)) {
                return KeyEvent.VK_TAB;
            }
            // A single character stands for its own code, for example "a" gives 97; any longer
            // unknown text gives -1.
            if (str.length() == 1) {
                /* not a function key, take just the character */
                return str.charAt( 0);
            }
        }
        
        return -1;
    }

    /**
     * Returns function key mapping
     * 
     * @param str
     * @param arrPos
     * @return
     */
    private int getFunctionKeyMapping(String str, int arrPos) {
        
        if (str != null && str.length() > 0) {
            if ("SHIFT".equalsIgnoreCase(str)) {//$NON-NLS-1$
                if (m_keyShift < 0) {
                    // Only the first bundle key naming SHIFT is remembered; mode switches and
                    // overflow replay this key code.
                    m_keyShift = arrPos;
                }
                return KeyEvent.VK_SHIFT;
            }
            else if ("ALT".equalsIgnoreCase(str)) {//$NON-NLS-1$
                if (m_keyAlt < 0) {
                    m_keyAlt = arrPos;
                }
                return KeyEvent.VK_ALT;
            }
            else {
                // Any other name is resolved by the function-key store; a negative result sends
                // the text on to character parsing.
                return KvtHTFunctionKeyStore.parseKeyEvent(str);
            }
        }
        return -1;
    }

    private void setModifiersAndSend(Mapping mapping, boolean pressed) {
        
        if (mapping != null) {
            int key = 0;
            // The mode picks the column, so the same hardware key can act as SHIFT in one column
            // and as a letter in another.
            if (m_mode == MODE_INVALID) {
                key = mapping.getCode(MODE_DEFAULT);
            }
            else {
                key = mapping.getCode(m_mode);
            }
            
            // Releases of SHIFT and ALT are ignored; only presses change the mode.
            if (key == KeyEvent.VK_SHIFT) {
                if (pressed) {
                    if (m_mode == MODE_DEFAULT) {
                        m_mode = MODE_SHIFT;
                        fireKeyEvent(mapping, true);
                    }
                    else if (m_mode == MODE_ALT) {
                        // Re-enters for the stored alt key while still in alt mode, so that key's
                        // alt column decides whether an alt release is posted before shift takes
                        // over.
                        keyEventOccured(m_keyAlt, true, false);
                        m_mode = MODE_SHIFT;
                        fireKeyEvent(mapping, true);
                    }
                    else {
                        // A second SHIFT press returns to the default mode and posts a shift
                        // release.
                        m_mode = MODE_DEFAULT;
                        fireKeyEvent(mapping, false);
                    }
                }
            }
            else if (key == KeyEvent.VK_ALT) {
                if (pressed) {
                    
                    if (m_mode == MODE_DEFAULT) {
                        m_mode = MODE_ALT;
                        fireKeyEvent(mapping, true);
                    }
                    else if (m_mode == MODE_SHIFT) {
                        keyEventOccured(m_keyShift, true, false);
                        m_mode = MODE_ALT;
                        fireKeyEvent(mapping, true);
                    }
                    else {
                        m_mode = MODE_DEFAULT;
                        fireKeyEvent(mapping, false);
                    }
                }                
            }
            else {
                // Ordinary keys pass both press and release through, in the current mode's column.
                fireKeyEvent(mapping, pressed);
            }
        }        
    }

    private void keyEventOccured(int pressedcode, boolean pressed, boolean overflow) {
        
        if (overflow) {
            // On overflow the current modifier key is replayed as a press, which toggles its mode
            // off and posts its release; in the default mode only the mode is reset.
            if (m_mode == MODE_SHIFT) {
                pressedcode = m_keyShift;
                pressed = true;
            }
            else if (m_mode == MODE_ALT) {
                pressedcode = m_keyAlt;
                pressed = true;
            }
            else {
                m_mode = MODE_DEFAULT;
                return;
            }
        }
        
        // Rejects codes outside the table, including -1 for a modifier never named in the bundle.
        if (pressedcode < m_mappings.length && pressedcode >= 0) {
            Mapping mapping = m_mappings[pressedcode];

            if (mapping != null) {
                setModifiersAndSend(mapping, pressed);
            }
        }
    }
    
    public void messageReceived(MessageEvent e) {
        // Bit 0x80 marks a release: 0x85 is key 5 released, 0x05 is key 5 pressed.
        int code = e.getCode() & ~ 0x80;
        boolean pressed = (e.getCode() & 0x80) != 0x80;
        
        keyEventOccured(code, pressed, false);
    }
    
    private void fireKeyEvent(Mapping mapping, boolean pressed) {
        if (m_mode != MODE_INVALID) {
            // A zero in this column means the key is unmapped in this mode, so nothing is posted.
            if (mapping.getCode(m_mode) > 0) {

                char ch = mapping.getCharacter(m_mode);
                int code = mapping.getKeyCode(m_mode);

                if (code == KeyEvent.VK_CLEAR) {
                    if (pressed) {
                        ((KvtbFocusManager) KvtbFocusManager.getManager()).resetFocus();
                    }
                }
                else {
                    // Pressed and typed events share one timestamp.
                    long time = System.currentTimeMillis();
                    int mode = mapping.getModifier(m_mode);

                    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                    if (pressed) {
                        queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_PRESSED, time, 
                                mode, code, ch));
                        if (mapping.sendTypedEvent(m_mode)) {
                            // KEY_TYPED events carry key code 0 (VK_UNDEFINED) and only the
                            // character, as AWT requires.
                            queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_TYPED, time, 
                                    mode, 0, ch));
                        }
                    }
                    else {
                        queue.postEvent(new KeyEvent(m_frame, KeyEvent.KEY_RELEASED, time, 
                                mode, code, ch));
                    }
                }
            }
        }
    }
    
    private void initPollThread(String catalogPathPrefix, String catalogPathPostfix) {
        try {
            for (int i = 0; i < 10; i++) {

                // Tries indexes 0 to 9, for example "IO.ONBOARD.SIO:0.HTSTD.PARAM", and starts
                // polling on the first directory with a non-zero handle.
                String catalogPath = catalogPathPrefix + i + catalogPathPostfix;

                m_uosDirInfo = m_catClient.uosDirGet(m_catClient.uosCatGetRoot(), catalogPath);

                if ((m_uosDirInfo != null) && (m_uosDirInfo.getHdl() != 0)) {
                    start();
                    break;
                }
            }
        }
        catch (Exception e) {
            // An exception ends the search without starting the thread; simulated keys still
            // arrive through the listener.
            KvtLogger.error(this, e);
        }
    }

    public void run() {
        ValueResult result;
        byte[] res = null;
        
        m_command[ 0] = 0x80;
        m_command[ 1] = POLL_TIME;

        do {
            try {
                result = m_catClient.uosDirGetValue(m_uosDirInfo.getHdl(), 15, "", m_command); //$NON-NLS-1$
                res = result.getValue();

                // we need at least 11 elements
                if ((result.getRetValue() > 0) && (res != null) && (res.length > 10)) {
                    // Bytes 8, 9 and 10 are key code, pressed flag and overflow; bytes are signed,
                    // so codes of 128 and above become negative and are dropped by the range
                    // check.
                    keyEventOccured(res[ 8], res[ 9] == 1, res[ 10] > 0);
                }
                else {
                    // Sleeps only when no key came back, so after a key the next poll follows at
                    // once.
                    Thread.sleep(POLL_TIME);    
                }
            }
            catch (Exception e) {
                // The loop has no exit; errors are logged and polling resumes after one poll
                // period.
                KvtLogger.error(this, e);
                try {
                    Thread.sleep(POLL_TIME);
                }
                catch (InterruptedException ie) {
                }
            }
        }
        while (true);
    }
    
    /**
     * Holds up to three column entries for one hardware key, one per mode, in parallel arrays.
     */
    private static class Mapping {
        private int[] keyCode;
        private boolean[] shift;
        private boolean[] alt;
        private boolean[] ctrl;
        private boolean[] function;
        
        public Mapping() {
            keyCode  = new int[ 3];
            shift    = new boolean[ 3];
            alt      = new boolean[ 3];
            ctrl     = new boolean[ 3];
            function = new boolean[ 3];
        }
        
        protected int getCode(int keymode) {
            return keyCode[ keymode];
        }

        /**
         * Combines the mode's modifier with the prefix flags; for example a CTRL_ entry in the alt
         * column gives ALT_MASK | CTRL_MASK.
         */
        protected int getModifier(int keymode) {
            int mode = 0;
            if (keymode == MODE_ALT) {
                mode |= InputEvent.ALT_MASK;
            }
            if (keymode == MODE_SHIFT) {
                mode |= InputEvent.SHIFT_MASK;
            }
            if (alt[ keymode]) {
                mode |= InputEvent.ALT_MASK;
            }
            if (ctrl[ keymode]) {
                mode |= InputEvent.CTRL_MASK;
            }
            if (shift[ keymode]) {
                mode |= InputEvent.SHIFT_MASK;
            }
            return mode;            
        }
        
        protected boolean sendTypedEvent(int keymode) {
            int ch = keyCode[ keymode];
            
            if (function[ keymode]) {
                return false;
            }
            
            // Typed events go only for printable ASCII 32 to 126, Enter and Escape, and never for
            // function keys.
            return ((ch >= 32 && ch <= 126) || ch== KeyEvent.VK_ENTER || ch==KeyEvent.VK_ESCAPE);
        }

        protected char getCharacter(int keymode) {
            
            if (function[ keymode]) {
                return '\0';
            }
            
            return (char) keyCode[ keymode];
        }

        protected int getKeyCode(int keymode) {
            int ch = keyCode[ keymode];
            
            // AWT letter key codes are the uppercase ASCII values, so 'a' (97) becomes 65, VK_A,
            // outside the shift column.
            if (!function[ keymode] && ch >= 'a' && ch <= 'z' && keymode != MODE_SHIFT) {
                ch -= 32;
            }
            
            return ch; 
        }
        
        protected void set(int modeIndex, int key, boolean shiftSet, 
            boolean altSet, boolean ctrlSet, boolean functionKey) {
            keyCode[ modeIndex] = key;
            // The shift and alt columns always carry their own modifier flag, whatever prefixes
            // the entry had.
            shift[ modeIndex]   = (modeIndex == MODE_SHIFT || shiftSet);
            alt[ modeIndex]     = (modeIndex == MODE_ALT || altSet);
            ctrl[ modeIndex]    = ctrlSet;
            function[ modeIndex]= functionKey;
        }
    }

}
