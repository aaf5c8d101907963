package com.garravan.kemro.kv.input;

import com.garravan.kemro.kv.input.touch.KvKeybButtonText;
import com.garravan.kemro.kv.input.touch.KvKeybDialog;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import java.awt.Component;

/**
 * Central manager for all objects that are needed to display keyboards.
 *
 */
public class KvKeyboardManager {

    /**
     * Each keyboard is built by the factory on first use and then kept. Later calls reuse the same
     * instance and only hand it a new model.
     */
    private static KvKeyboardInterface m_singleLineAlfanumKeyboard;

    private static KvExtendedKeyboardInterface m_singleLineAlfanumExtKeyboard;

    private static KvKeyboardInterface m_singleLineAlfanumKeyboardEncrypted;

    private static KvKeyboardInterface m_multiLineAlfanumKeyboard;

    private static KvKeyboardInterface m_dateKeyboard;

    private static KvKeyboardFactoryInterface m_keyboardFactory;

    private static KvKeyboardInterface m_numKeyboard;

    private static KvKeyboardInterface m_booleanKeyboard;

    private static KvKeyboardInterface m_bitKeyboard;

    private static KvKeyboardInterface m_digIOKeyboard;

    private static KvKeyboardInterface m_analogIOKeyboard;

    private static KvKeyboardInterface m_byteArrayKeyboard;
    
    private static Component m_validGraphicsContext = null;

    private static boolean m_languageListenerAdded = false;

    /**
     * Guards lazy creation and the locale update, so concurrent calls create at most one keyboard
     * of each kind.
     */
    private static Object LOCK = new Object();
    
    /**
     * Sets the keyboard factory and the graphics context
     * @param factory a reference to the factory which builds the keyboard GUIs
     * @param validGraphicsContext a reference to a graphics context which has a
     * valid graphics environment
     */
    public static void setKeyboardFactory(KvKeyboardFactoryInterface factory, 
                                          Component validGraphicsContext) {
        // The factory must be set before any show, init, close or dialog call, because all of them
        // dereference it without a null check.
        m_keyboardFactory = factory;
        m_validGraphicsContext = validGraphicsContext;
        // On a language change, the button texts are updated first and then the locale of each
        // keyboard already created.
        if (m_languageListenerAdded) {
            return;
        }
        m_languageListenerAdded = true;
        LanguageManager.sharedInstance().addLanguageChangedListenerFirst(new  LanguageChangedListener() {

            @Override
            public void languageChanged(LanguageChangedEvent evt) {
                KvKeybButtonText.changeButtonTexts();
                changeLocales();
            }          
        });
    }

    /**
     * Keyboards not created yet are skipped. This runs under LOCK so it does not interleave with
     * lazy creation in the show and init methods.
     */
    protected static void changeLocales() {
        synchronized (LOCK) {
            if (m_singleLineAlfanumKeyboard != null) {
                m_singleLineAlfanumKeyboard.changeLocale();
            }
            if (m_singleLineAlfanumExtKeyboard != null) {
                m_singleLineAlfanumExtKeyboard.changeLocale();
            }
            if (m_singleLineAlfanumKeyboardEncrypted != null) {
                m_singleLineAlfanumKeyboardEncrypted.changeLocale();
            }
            if (m_multiLineAlfanumKeyboard != null) {
                m_multiLineAlfanumKeyboard.changeLocale();
            }
            if (m_dateKeyboard != null) {
                m_dateKeyboard.changeLocale();
            }
            if (m_numKeyboard != null) {
                m_numKeyboard.changeLocale();
            }
            if (m_booleanKeyboard != null) {
                m_booleanKeyboard.changeLocale();
            }
            if (m_analogIOKeyboard != null) {
                m_analogIOKeyboard.changeLocale();
            }
            if (m_digIOKeyboard != null) {
                m_digIOKeyboard.changeLocale();
            }
            if (m_bitKeyboard != null) {
                m_bitKeyboard.changeLocale();
            }
            if (m_byteArrayKeyboard != null) {
                m_byteArrayKeyboard.changeLocale();
            }
        }
        
    }

    /**
     * Sets only the keyboard factory
     * @param factory a reference to the factory which builds the keyboard GUIs
     */
    public static void setKeyboardFactory(KvKeyboardFactoryInterface factory) {
        // No graphics context is stored in this case; the field is set to null.
        setKeyboardFactory(factory, null);
    }

    /**
     * Return a reference to the keyboard factory
     * @return keyboard factory
     */
    public static KvKeyboardFactoryInterface getKeyboardFactory() {
        return m_keyboardFactory;
    }

    /**
     * Show the single line alphanumerical keyboard (PC keyboard)
     * @param model the keyboard model
     */
    public static void showSingleLineAlfanumKeyboard(KvAlfanumKeyboardModelInterface model) {
        // Only the creation is locked. setModel and show run after the lock is released, so the
        // lock is not held while a keyboard is shown.
        synchronized (LOCK) {
            if (m_singleLineAlfanumKeyboard == null) {
                m_singleLineAlfanumKeyboard = m_keyboardFactory.createSingleLineAlfanumKeyboard();
            }
        }
        // The shared instance is given the caller's model on every call, so the model of an
        // earlier call is no longer used here.
        m_singleLineAlfanumKeyboard.setModel(model);
        m_singleLineAlfanumKeyboard.show();
    }

    /**
     * Show the extended single line alphanumerical keyboard (PC keyboard)
     * @param listener the keyboard extended listener
     * @param model the keyboard model
     */
    public static void showSingleLineAlfanumExtKeyboard(
        KvExtendedKeyboardListener listener, KvAlfanumKeyboardModelInterface model) {

        synchronized (LOCK) {
            if (m_singleLineAlfanumExtKeyboard == null) {
                m_singleLineAlfanumExtKeyboard = m_keyboardFactory.createSingleLineAlfanumExtKeyboard();
            }
        }
        // The extended listener is set before the model, so it is in place when the model is
        // applied and the keyboard shown.
        m_singleLineAlfanumExtKeyboard.setExtendedListener(listener);
        m_singleLineAlfanumExtKeyboard.setModel(model);
        m_singleLineAlfanumExtKeyboard.show();
    }

    /**
     * Show the single line alphanumerical keyboard (PC keyboard) for an encrypted input
     * @param model the keyboard model
     */
    public static void showSingleLineAlfanumKeyboardEncrypted(KvAlfanumKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_singleLineAlfanumKeyboardEncrypted == null) {
                m_singleLineAlfanumKeyboardEncrypted = m_keyboardFactory.createSingleLineAlfanumKeyboardEncrypted();
            }
        }
        m_singleLineAlfanumKeyboardEncrypted.setModel(model);
        m_singleLineAlfanumKeyboardEncrypted.show();
    }

    /**
     * Show the multi line alphanumerical keyboard (typically an editor)
     * @param model the keyboard model
     */
    public static void showMultiLineAlfanumKeyboard(KvAlfanumKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_multiLineAlfanumKeyboard == null) {
                m_multiLineAlfanumKeyboard = m_keyboardFactory.createMultiLineAlfanumKeyboard();
            }
        }
        m_multiLineAlfanumKeyboard.setModel(model);
        m_multiLineAlfanumKeyboard.show();
    }
  
    /**
     * Show the date time keyboard
     * @param model the keyboard model
     */
    public static void showDateKeyboard(KvDateKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_dateKeyboard == null) {
                m_dateKeyboard = m_keyboardFactory.createDateTimeChooser();
            }
        }
        m_dateKeyboard.setModel(model);
        m_dateKeyboard.show();
    }

    /**
     * Show the numeric keyboard
     * @param model the keyboard model
     */
    public static void showNumKeyboard(KvNumKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_numKeyboard == null) {
                m_numKeyboard = m_keyboardFactory.createNumKeyboard();
            }
        }
        m_numKeyboard.setModel(model);
        m_numKeyboard.show();
    }

    /**
     * Show the boolean keyboard
     * @param model the keyboard model
     */
    public static void showBooleanKeyboard(KvBooleanKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_booleanKeyboard == null) {
                m_booleanKeyboard = m_keyboardFactory.createBooleanKeyboard();
            }
        }
        m_booleanKeyboard.setModel(model);
        m_booleanKeyboard.show();
    }
    
    /**
     * Show the digIO keyboard
     * @param model the digIO keyboard model
     */
    public static void showDigIOKeyboard(KvDigIOKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_digIOKeyboard == null) {
                m_digIOKeyboard = m_keyboardFactory.createDigIOKeyboard();
            }
        }
        m_digIOKeyboard.setModel(model);
        m_digIOKeyboard.show();
    }

    /**
     * Show the analog keyboard
     * @param model the analogIO keyboard model
     */
    public static void showAnalogIOKeyboard(KvAnalogIOKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_analogIOKeyboard == null) {
                m_analogIOKeyboard = m_keyboardFactory.createAnalogIOKeyboard();
            }
        }
        m_analogIOKeyboard.setModel(model);
        m_analogIOKeyboard.show();
    }

    /**
     * Close active panels
     */
    public static void closeActivePanels() {
        // Delegates to the factory. This throws a NullPointerException if no factory has been set.
        m_keyboardFactory.closeActivePanels();
    }

    /**
     * Initialize all keyboards
     */
    public static void initKeyboards() {
        // Creates the keyboards up front inside one lock. Instances that already exist are kept,
        // so a second call creates nothing new.
        synchronized (LOCK) {
            if (m_singleLineAlfanumKeyboard == null) {
                m_singleLineAlfanumKeyboard = m_keyboardFactory.createSingleLineAlfanumKeyboard();
            }

            if (m_singleLineAlfanumExtKeyboard == null) {
                m_singleLineAlfanumExtKeyboard = m_keyboardFactory.createSingleLineAlfanumExtKeyboard();
            }

            if (m_singleLineAlfanumKeyboardEncrypted == null) {
                m_singleLineAlfanumKeyboardEncrypted = m_keyboardFactory.createSingleLineAlfanumKeyboardEncrypted();
            }

            if (m_multiLineAlfanumKeyboard == null) {
                m_multiLineAlfanumKeyboard = m_keyboardFactory.createMultiLineAlfanumKeyboard();
            }

            if (m_dateKeyboard == null) {
                m_dateKeyboard = m_keyboardFactory.createDateTimeChooser();
            }

            if (m_numKeyboard == null) {
                m_numKeyboard = m_keyboardFactory.createNumKeyboard();
            }

            if (m_booleanKeyboard == null) {
                m_booleanKeyboard = m_keyboardFactory.createBooleanKeyboard();
            }

            if (m_analogIOKeyboard == null) {
                m_analogIOKeyboard = m_keyboardFactory.createAnalogIOKeyboard();
            }

            if (m_digIOKeyboard == null) {
                m_digIOKeyboard = m_keyboardFactory.createDigIOKeyboard();
            }
        }
    }

    /**
     * Show the bit keyboard
     * @param model the bit keyboard model
     */
    public static void showBitKeyboard(KvBitKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_bitKeyboard == null) {
                m_bitKeyboard = m_keyboardFactory.createBitKeyboard();
            }
        }
        m_bitKeyboard.setModel(model);
        m_bitKeyboard.show();
    }
   
    /**
     * Show the byte array keyboard
     * @param model the byte array keyboard model
     */
    public static void showByteArrayKeyboard(KvByteArrayKeyboardModelInterface model) {
        synchronized (LOCK) {
            if (m_byteArrayKeyboard == null) {
                m_byteArrayKeyboard = m_keyboardFactory.createByteArrayKeyboard();
            }
        }
        m_byteArrayKeyboard.setModel(model);
        m_byteArrayKeyboard.show();
    }

    /**
     * Add an extension dialog for keyboards
     * @param addition extension dialog
     */
    public static void addKvKeybDialog(KvKeybDialog addition) {
        // The dialog goes to the factory; this class keeps no reference to it.
        m_keyboardFactory.addKvKeybDialog(addition);
    }
}
