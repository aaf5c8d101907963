package com.garravan.kemro.plc;

import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;

import java.util.MissingResourceException;

/**
 * The <code>MultiLanguageObject</code> class manages multilanguage access.
 * It is helpful if you have to handle a component with language
 * depending strings (buttons, menus, etc.). Every component has
 * to implement the abstract method <code>loadText()</code>
 * which is called to load the appropriate language dependant strings.
 * Additional used bundles can be added at runtime with the
 * <code>addMissingBundle(String strBundle)</code> method.
 * After the bundle is added the <code>loadText()</code>
 * method is called again.
 */
public abstract class MultiLanguageObject implements LanguageChangedListener {

        /**
         * Name of the bundle for system text
         */
        public static final String SYSTEM_TEXT_BUNDLE = "system.hmi.text.systemtx";
        /**
         * The <code>textBundle</code> attribute is the <code>MultiResourceBundle</code> instance
         * which is used to resolve all strings.
         */
        protected static final MultiResourceBundle textBundle;

        static {
            // There is one bundle for the whole class, and every instance of every subclass reads
            // from it. A bundle added through one object therefore becomes visible to all, but
            // only that object reloads its texts.
            textBundle = new MultiResourceBundle();
        }


        /**
         * Called when the language has changed.
         * @param e A LanguageChangedEvent
         */
        public abstract void languageChanged(LanguageChangedEvent e);


	/**
         * Abstract Method called at loading the methods of this object where
         * the static keys and strings have to be assigned for visualizing
         * this object.
         */
        protected abstract void loadText() throws MissingResourceException;


        /**
         * Adds the passed bundle to the shared text bundle and reloads the texts.
         *
         * @throws MissingResourceException  if the bundle name is null or
         *           the language depending texts are not found
         */
        public void addMissingBundle(String strBundle) throws MissingResourceException{
                if(strBundle == null){
                        // A null name fails before the shared bundle is touched; the exception
                        // carries an empty message, class name and key.
                        throw new MissingResourceException("", "", "");
                }
                textBundle.addBundle(strBundle);
                // Runs after addBundle so loadText can resolve keys from the new bundle. If
                // loadText throws MissingResourceException, the exception propagates but the
                // bundle stays added.
                loadText();
        }

	/**
         * Help method to load the language dependent texts.
         *
         * @throws MissingResourceException  if the language depending texts
         *           are not found
         */
        public void changeLocale() throws MissingResourceException{
                // Only reloads the texts; the set of bundles is left unchanged.
                loadText();
        }
}
