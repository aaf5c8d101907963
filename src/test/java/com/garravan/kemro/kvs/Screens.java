package com.garravan.kemro.kvs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * What the screen tests look for on the screen: a component by class and text, in a window that
 * shows; waiting for it as the program builds its screens.
 */
public class Screens {

    /**
     * The first component of the class under the container whose text (a button's or a label's)
     * is the text, any text for null; null if none.
     */
    public static Component find(Container container, Class type, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (type.isInstance(c) && c.isShowing() && (text == null || text.equals(t)))
                return c;
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The component of the class with the text in any showing window, waited for up to 10 s.
     */
    public static Component waitFor(final Class type, final String text) throws Exception {
        return (Component) waitFor(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    Component c = windows[i].isShowing() ? find(windows[i], type, text) : null;
                    if (c != null)
                        return c;
                }
                return null;
            }
        });
    }

    /**
     * The first answer of the condition, asked on the event thread, that is neither null nor
     * false, waited for up to 10 s.
     */
    public static Object waitFor(final Callable condition) throws Exception {
        final Object[] answer = new Object[1];
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        answer[0] = condition.call();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            if (answer[0] != null && !Boolean.FALSE.equals(answer[0]))
                return answer[0];
            Thread.sleep(100);
        }
        throw new AssertionError("not on the screen in 10 s: " + condition);
    }

    /**
     * Disposes every window the test left open.
     */
    public static void closeAll() throws Exception {
        onScreen(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    windows[i].dispose();
            }
        });
    }

    /**
     * Runs the code on the event thread and waits for it.
     */
    public static void onScreen(Runnable code) throws Exception {
        SwingUtilities.invokeAndWait(code);
    }
}
