/*
 * Builds a centred bar of four image buttons (previous, next, table of contents and close) and
 * lets callers attach action listeners to each button and switch previous and next on or off. The
 * constructor runs createGUI, which creates every button, so the listener and enable methods work
 * on any constructed panel. Previous and next start disabled, and callers enable them as
 * navigation becomes possible.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.pagerenderer.Button;
import com.garravan.kemro.kv.help.pagerenderer.GUIFactory;
import com.garravan.util.ImageLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;

public class NavigationPanel extends Container {

    private Button previousButton;
    private Button nextButton;
    private Button tocButton;
    private Button closeButton;
    private MediaTracker mediaTracker = new MediaTracker(new Component() {});

    public NavigationPanel() {
        createGUI();
    }

    /**
     * Turns a package-relative resource name into an absolute one by adding a leading slash when
     * it has none, e.g. "com/x/next.gif" becomes "/com/x/next.gif", before the loader gets it.
     */
    private Image loadImage(String resource) {
        if (!resource.startsWith("/")) {
            resource = new StringBuffer()
                .append("/").append(resource).toString();
        }
        return ImageLoader.loadIcon(resource);
    }

    public void addNextActionListener(ActionListener l) {
        nextButton.addActionListener(l);
    }

    public void removeNextActionListener(ActionListener l) {
        nextButton.removeActionListener(l);
    }

    public void addPreviousActionListener(ActionListener l) {
        previousButton.addActionListener(l);
    }
    public void removePreviousActionListener(ActionListener l) {
        previousButton.removeActionListener(l);
    }

    public void addTOCActionListener(ActionListener l) {
        tocButton.addActionListener(l);
    }
    public void removeTOCActionListener(ActionListener l) {
        tocButton.removeActionListener(l);
    }

    public void addCloseActionListener(ActionListener l) {
        closeButton.addActionListener(l);
    }
    public void removeCloseActionListener(ActionListener l) {
        closeButton.removeActionListener(l);
    }

    /**
     * Repaints right after the state change so the button's look follows the new enabled flag at
     * once.
     */
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.repaint();
    }

    public void setPreviousEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
        previousButton.repaint();
    }

    private void createGUI() {
        setLayout(new FlowLayout(FlowLayout.CENTER));

        Container c = new Container() {};
        // One row with as many columns as there are children (the zero), 10 pixels apart, so the
        // four buttons sit side by side at equal width; the outer flow layout then centres this
        // inner grid.
        c.setLayout(new GridLayout(1, 0, 10, 10));
        this.add(c);
        previousButton = GUIFactory.getInstance().createButton(loadImage(
            "com/garravan/kemro/kv/help/htmlsubsetbean/resources/previous.gif"));
        c.add(previousButton);
        nextButton = GUIFactory.getInstance().createButton(loadImage(
            "com/garravan/kemro/kv/help/htmlsubsetbean/resources/next.gif"));
        c.add(nextButton);
        tocButton = GUIFactory.getInstance().createButton(loadImage(
            "com/garravan/kemro/kv/help/htmlsubsetbean/resources/toc.gif"));
        c.add(tocButton);
        closeButton = GUIFactory.getInstance().createButton(loadImage(
            "com/garravan/kemro/kv/help/htmlsubsetbean/resources/close.gif"));
        c.add(closeButton);

        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
    }
}
