package com.garravan.kemro.kvs;

import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * What the screen tests do on the screen: look for a component by class and text in the windows
 * that show, waiting for it as the program builds its screens; click and type as the user does.
 */
public class Screens {

    /**
     * The first component of the class that shows under the container whose text (getText) is the
     * text, any text for null; null if none.
     */
    public static Component find(Container container, Class type, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            String t = null;
            try { // a button's, a label's or a field's text, Swing or the project's own widgets
                t = String.valueOf(c.getClass().getMethod("getText").invoke(c));
            } catch (Exception e) {
            }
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
     * The component of the class with the text in any showing window, waited for up to 20 s.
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
     * false, waited for up to 20 s.
     */
    public static Object waitFor(final Callable condition) throws Exception {
        final Object[] answer = new Object[1];
        for (int i = 0; i < 200; i++) {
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
        throw new AssertionError("not on the screen in 20 s: " + condition);
    }

    /**
     * Clicks the middle of the component with the mouse, as the user does.
     */
    public static void click(Component c) throws Exception {
        click(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    /**
     * Clicks the component at the place (x, y) in it with the mouse.
     */
    public static void click(Component c, int x, int y) throws Exception {
        Thread.sleep(300); // drawn where it shows
        Point p = c.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + x, p.y + y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * Clicks the key of a dialog until it no longer shows (a click before the dialog is drawn where it
     * shows is lost).
     */
    public static void clickToClose(Component key) throws Exception {
        clickToClose(key, -1, -1);
    }

    /**
     * Clicks the place (x, y) of the component, its middle for -1, until it no longer shows.
     */
    public static void clickToClose(Component key, int x, int y) throws Exception {
        for (int i = 0; i < 10 && key.isShowing(); i++) {
            try {
                click(key, x < 0 ? key.getWidth() / 2 : x, y < 0 ? key.getHeight() / 2 : y);
            } catch (IllegalComponentStateException e) { // closed meanwhile
            }
            Thread.sleep(500);
        }
        if (key.isShowing())
            throw new AssertionError("still open: " + key);
    }

    /**
     * Types the lower-case letters and digits on the keyboard into the window of the target, once
     * the keyboard focus is in it (keys typed before went elsewhere).
     */
    public static void type(Component target, String text) throws Exception {
        final Window window = target instanceof Window ? (Window) target : SwingUtilities.getWindowAncestor(target);
        waitFor(new Callable() {
            public Object call() {
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                return Boolean.valueOf(owner != null && (owner == window || SwingUtilities.isDescendingFrom(owner, window)));
            }
        });
        Thread.sleep(300); // drawn where it shows, the keys' way to it
        Robot robot = new Robot();
        // without a window manager the display sends the keys to the window under the pointer
        Point p = window.getLocationOnScreen();
        robot.mouseMove(p.x + window.getWidth() / 2, p.y + 5);
        robot.setAutoDelay(20);
        for (int i = 0; i < text.length(); i++) {
            int key = KeyEvent.getExtendedKeyCodeForChar(text.charAt(i));
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        robot.waitForIdle();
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
