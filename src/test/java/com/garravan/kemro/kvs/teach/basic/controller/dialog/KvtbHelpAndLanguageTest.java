/*
 * Two checks: a help dialog controller is built for a message key and given its first-show setup,
 * then the model it hands a view item keyed "HelpViewDialogView" is read and its elements joined
 * to find "Door open"; a listener on a bare LanguageManager records the event's local string when
 * the language switches to English.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.teach.basic.framework.model.KvtbHelpViewVisItem;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageDescriptor;
import com.garravan.util.LanguageManager;

import java.util.Locale;

import org.junit.Test;

/**
 * The basic teach view's help viewer (opened by the alarm and info-log screens' Help key) and the
 * title of its language change progress dialog.
 */
public class KvtbHelpAndLanguageTest {

    @Test
    public void helpOfTheStandInsAlarmShowsItsPage() {
        KvtHelpViewDialogController help = new KvtHelpViewDialogController("MSG_1_1");
        help.beforeFirstShow();
        KvtbHelpViewVisItem view = new KvtbHelpViewVisItem(help);
        view.setKey("HelpViewDialogView");
        KvtHelpModel page = (KvtHelpModel) help.getDataModel(view);
        StringBuffer text = new StringBuffer();
        // Each element's data is followed by '|', so elements "Alarm" and "Door open" give
        // "Alarm|Door open|", and the search needs an element ending in "Door open".
        for (int i = 0; i < page.getHelpElementCount(); i++)
            text.append(page.getHelpElementAt(i).data).append('|');
        assertTrue(text.toString(), text.toString().indexOf("Door open|") >= 0);
    }

    @Test
    public void languageChangeIsTitledWithTheLanguage() {
        // A one-element array lets the anonymous listener hand its value back to the test.
        final String[] title = new String[1];
        LanguageManager languages = new LanguageManager() {};
        languages.addLanguageChangedListener(new LanguageChangedListener() {
            public void languageChanged(LanguageChangedEvent event) {
                title[0] = event.getLocalString();
            }
        });
        Locale old = Locale.getDefault();
        try {
            languages.setLanguage(new LanguageDescriptor("com.garravan.kemro.kv.control.text.controlTx", Locale.ENGLISH));
        } finally {
            // The old default locale is restored whether setLanguage returns or throws, so a
            // locale the switch may set does not carry into later tests.
            Locale.setDefault(old);
        }
        // If no event arrives, title[0] stays null and the assertion fails.
        assertEquals("English", title[0]);
    }
}
