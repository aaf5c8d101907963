package com.garravan.kemro.kv.dialog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KvButtonAreaLayout;
import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvHelpIDInterface;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import rentaria.awt.Border;
import rentaria.awt.EInternalFrame;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalWindow;
import rentaria.awt.InternalWindowListener;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.borders.GroupBorder;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.item.ImageItemConstants;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 *  KvDialog implements a dialog that works in the interrupted or non/interrupted mode.<br>
 *  Also provides button panel at the bottom.<br>
 *  Handles dialog centering on the main application window.
 *  Sends the selected option of the dialog to the KvDialogInfoInterface set by setDialogInfoInterface.<br>
 **/

public class KvDialog extends KvPanel implements ActionListener,
                                                 KvHelpIDInterface,
                                                 KeyListener,
                                                 KvFocusContainerInterface,
                                                 FocusListener
{

    protected static final Category CAT = Category.getInstance(KvDialog.class.getName());
    protected static final Color DEF_BG_COL = KvConstants.APP_BG;
    /**
     * These factors are not final. A change applies to every later size request of all dialogs.
     */
    protected static float MAX_DIAG_SIZE_FACTOR_W = 0.9F;
    protected static float MAX_DIAG_SIZE_FACTOR_H = 0.96F;
    protected KvPanel buttonPanel = new KvPanel();
    protected KvButton okButton = new KvButton();
    protected KvButton cancelButton;
    protected KvButton helpButton;
    protected String helpID = null;
    protected boolean interrupted = false;
    private KvPanel contentPane = new KvPanel();
    private EInternalFrame iFrame;
    private Font fontDialog = KvConstants.VIRT_KEYB_FONT;
    private int option;
    private KvDialogInfoInterface info = null;
    private SleepThread sleeper = null;
    private int hgap = 5;
    private int vgap = 5;
    private boolean okToApply = false;

    /** No buttons.       **/
    public static final int NONE = -1;
    /** "OK" button only. **/
    public static final int OK = 0;
    /** "OK" and "Cancel" button. **/
    public static final int OK_CANCEL = 1;
    /** "OK", "Cancel" and "Help" button. **/
    public static final int OK_CANCEL_HELP = 2;
    /** "YES", "NO" button. **/
    public static final int YES_NO = 10;
    /**
     * Creates a new KvDialog with a button panel and an area for adding the content.
     * Creates a modal dialog with an "OK" button only.
     *
     * @param title Dialog title
     */

    public KvDialog(String title)
    {
        this(KvDialog.OK, title, true);
    }

    /**
     * Creates a new KvDialog with a button panel and an area for adding the content.
     *
     * @param option Type of the dialog
     * @param title Dialog title
     * @param modal true = modal dialog
     */

    public KvDialog(int option, String title, boolean modal)
    {
        this.option = option;
        iFrame = KvToolkit.createInternalFrame(modal, title);
        iFrame.setTitleFont(fontDialog);
        iFrame.setResizable(false);
        iFrame.setClosable(KvConstants.DIAG_CLOSEABLE);
        // The frame close box goes through closeDialog only when dialogs are closeable. The info
        // interface is not notified.
        if(KvConstants.DIAG_CLOSEABLE)
        {
            iFrame.addInternalWindowListener(new InternalWindowListener()
            {
                public void windowClosed(InternalWindow iWin)
                {}

                public void windowClosing(InternalWindow iWin)
                {
                    KvDialog.this.closeDialog();
                }

                public void windowDeiconified(InternalWindow iWin)
                {}

                public void windowIconified(InternalWindow iWin)
                {}

                public void windowOpened(InternalWindow iWin)
                {}
            });
        }
        iFrame.setSize(KvConstants.DEF_DIAG_W, KvConstants.DEF_DIAG_H);
        setTitle(title);

        setBackground(DEF_BG_COL);
        setLayout(new BorderLayout());
        Container cont = iFrame.getClient();
        cont.setLayout(new BorderLayout());
        cont.add(this, BorderLayout.CENTER);

        // button panel
        buttonPanel.setLayout(new KvButtonAreaLayout());
        KvEmptyBorder butPanIns = new KvEmptyBorder(5, 5, 5, 5);
        buttonPanel.setBorder(butPanIns);
        buttonPanel.setOpaque(false);

        // content pane
        contentPane.setLayout(new BorderLayout());
        setContentInsets(10, 10, 10, 10);
        this.add(contentPane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

        // ok button

        okButton.setPreferredSize(DEF_DIAG_BUT_W, DEF_DIAG_BUT_H);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        switch(option)
        {
            case OK:
            default:
                break;
            case OK_CANCEL_HELP:
                helpButton = new KvButton();
                if(!KvHelpBroker.getInstance().isHelpMapSet())
                    helpButton.setEnabled(false);
                helpButton.setPreferredSize(DEF_DIAG_BUT_W, DEF_DIAG_BUT_H);
                helpButton.addActionListener(this);
                buttonPanel.add(helpButton);
            // OK_CANCEL_HELP falls through to here, so the help dialog also gets a cancel button.
            // Help is added before cancel, giving the order OK, Help, Cancel.
            case YES_NO:
            case OK_CANCEL:
                cancelButton = new KvButton()
                {
                    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
                    {
                        // Escape is never passed on to the normal key binding of this button. It
                        // is reported as handled only while the button is enabled.
                        if(ks != ((KvUtilities)KvUtilities.getSharedInstance()).ESCAPE_STROKE)
                            return super.processKeyBinding(ks, e, condition, pressed);
                        // otherwise we consume the stroke in all cases
                        return isEnabled();
                    }


                };
                cancelButton.setPreferredSize(DEF_DIAG_BUT_W, DEF_DIAG_BUT_H);
                cancelButton.addActionListener(this);
                buttonPanel.add(cancelButton);
                break;
            case NONE:
                // no buttons: remove the ok button
                buttonPanel.remove(okButton);
        }

        // Java integer division truncates toward zero. NONE gives -1 / 10 = 0, the same as OK,
        // OK_CANCEL and OK_CANCEL_HELP, so those four get the default texts. YES_NO gives 10 / 10
        // = 1 and gets the yes/no texts.
        if(option / 10 == 0)
        {
            // you get the default names
            setButtonTexts();
        }
        else if(option / 10 == 1)
        {
            // you get yes/no buttons
            switchYesNoTexts();
        }

        if(!KvConstants.DIAG_OK_BUT_LEFT)
            switchOkCancelButtons();

        iFrame.setVisible(true);
        this.setFocusingEnabled(true);
        if(KvConstants.USER_INPUT_MODE == 0) //keyboard
            iFrame.setFocusingEnabled(true);

        addFocusListener(this);
        iFrame.addKeyListener(this);
        // In touch mode key events are enabled on the panel itself, in addition to the key
        // listener on the frame.
        if(KvConstants.USER_INPUT_MODE == 1) //touch
            enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    /**
     *
     * @param inl - the InternalWindowListener to be added
     */
    public void addInternalWindowListener(InternalWindowListener inl)
    {
        iFrame.addInternalWindowListener(inl);
    }


    /**
     *
     * Switches the position of the Ok and Cancel button.
     *
     */
    public void switchOkCancelButtons()
    {
        int butNum = buttonPanel.getComponentCount();
        if(butNum < 2)
            return;
        Component tmp1 = buttonPanel.getComponent(0);
        Component tmp2 = buttonPanel.getComponent(butNum - 1);
        // The last component is removed first so that index 0 still refers to the first one.
        // Re-adding at 0 and then at butNum - 1 appends the old first at the end. With OK, Help,
        // Cancel the result is Cancel, Help, OK; the middle buttons keep their order.
        buttonPanel.remove(butNum - 1);
        buttonPanel.remove(0);
        buttonPanel.add(tmp2, 0);
        buttonPanel.add(tmp1, butNum - 1);

        buttonPanel.validate();

        // set button texts
        if(option / 10 == 1)
            switchYesNoTexts();
        else
            setButtonTexts();
    }


    /**
     *
     * Switches names of yes and no dialogs.
     *
     */
    public void switchYesNoTexts()
    {

        String[] yesno = new String[2];
        Image images[] = new Image[2];

        boolean result = true;
        try
        {
            ResourceBundle texte = ResourceBundle.getBundle("com.garravan.kemro.kv.control.text.dialogTx");
            if(KvConstants.DIAG_ICONS)
            {
                images[0] = ImageLoader.loadStdIcon(texte.getString("yesBut.icon"));
                images[1] = ImageLoader.loadStdIcon(texte.getString("noBut.icon"));
            }
            if(KvConstants.DIAG_TEXT)
            {
                yesno[0] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "yesBut");
                yesno[1] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "noBut");
            }
        }
        catch(MissingResourceException mre)
        {
            // If a resource is missing, the English texts are used, icons are skipped, and the
            // texts are set even when DIAG_TEXT is off.
            CAT.debug(null, mre);
            result = false;
            yesno[0] = "Yes";
            yesno[1] = "No";
        }
        // icons
        if(result && KvConstants.DIAG_ICONS)
        {
            okButton.setImage(images[0]);
            if(cancelButton != null)
                cancelButton.setImage(images[1]);
        }
        // texts
        if(!result || KvConstants.DIAG_TEXT)
        {
            okButton.setText(yesno[0]);
            if(cancelButton != null)
                cancelButton.setText(yesno[1]);
        }
        if(KvConstants.DIAG_ICONS && KvConstants.DIAG_TEXT)
        {
            okButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
            if(cancelButton != null)
                cancelButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
            if(helpButton != null)
                helpButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
        }
        setButtonWidths();
    }

    /**
     * Returns the requested size, limited to a fraction of the main frame size
     * (or of the screen size if no usable frame size is available).
     **/
    private Dimension getAppropriateSize(int width, int height)
    {
        Dimension minimumDiagSize = null;
        if(KvFrame.getInstance() == null)
        {
            Dimension screenSize =  KvToolkit.getScreenSize();
            minimumDiagSize = screenSize;
        }
        else if((minimumDiagSize = KvFrame.getInstance().getSize()).width > 0 &&
                minimumDiagSize.height > 0)
        {}
        else
        {
            minimumDiagSize = KvToolkit.getScreenSize();
        }
        // The cap is 90 % of the width and 96 % of the height of the main frame. The screen is
        // used when there is no frame or its size is not positive. For a frame of 800 x 600 the
        // cap is 720 x 576, so a request of 1000 x 400 becomes 720 x 400.
        minimumDiagSize.width = (int)(minimumDiagSize.width * MAX_DIAG_SIZE_FACTOR_W);
        minimumDiagSize.height = (int)(minimumDiagSize.height * MAX_DIAG_SIZE_FACTOR_H);

        if(width <= minimumDiagSize.width)
            minimumDiagSize.width = width;
        if(height <= minimumDiagSize.height)
            minimumDiagSize.height = height;

        return minimumDiagSize;
    }

    /**
     * Size of the dialog frame - this is NOT the virtualPane client size!
     **/
    public void setSize(int width, int height)
    {
        iFrame.setSize(getAppropriateSize(width, height));
    }

    /**
     *
     * @return the preferred size of the dialog frame
     */
    public Dimension getPreferredFrameSize()
    {
        return iFrame.getPreferredSize();
    }

    /**
     * Sets the size of the dialog frame, limited by the available space.
     **/
    public void setSize(Dimension d)
    {
        iFrame.setSize(getAppropriateSize(d.width, d.height));
    }

    /**
     * Size of the dialog frame - this is NOT the virtualPane client size!
     **/
    public Dimension getSize()
    {
        return iFrame.getSize();
    }

    /**
     *
     * Resize dialog to fit the contents of the virtual panel.
     *
     */
    public void pack()
    {
        iFrame.pack();
        Dimension winSize = this.getSize();
        // getSize refers to the frame here. The packed width is widened by the left and right
        // frame border insets, and the result still passes through the size cap.
        Insets brdIns = iFrame.getIFrameRenderer().getFrameBorderInsets(this.getRenderFlags());
        winSize.width += (brdIns.left + brdIns.right );
        this.setSize(winSize);
    }

    /**
     * Set a help topic for the KvDialog when help is requested.
     *
     * @param id HelpID of this dialog.
     */
    public void setHelpID(String id)
    {
        helpID = id;
        if(KvHelpBroker.getInstance().isHelpMapSet())
            if(id != null && helpButton != null)
                helpButton.setEnabled(true);
    }

    /**
     * Get the help topic ID of the KvDialog.
     *
     * @return A String containing the help topic ID of this message
     * dialog
     */
    public String getHelpID()
    {
        return helpID;
    }


    /***
     * Returns the KvPanel for adding the content.
     *
     * @return content KvPanel
     */
    public KvPanel getContent()
    {
        return contentPane;
    }

    /**
     * Set the content area's insets to the specified values.
     * The call has no effect on the insets if the content pane's border is
     * not a BaseBorder, BevelBorder, LineBorder or GroupBorder.
     */
    public void setContentInsets(int a, int b, int c, int d)
    {
        Border con_brd = contentPane.getBorder();
        // Without a border a BaseBorder is created to hold the insets. Any border type not listed
        // keeps its insets, but the pane is still made non-opaque.
        if(con_brd == null)
        {
            Border tmp = new BaseBorder();
            ((BaseBorder)tmp).setInnerInsets(a, b, c, d);
            contentPane.setBorder((BaseBorder)tmp);
        }
        else if(con_brd instanceof BaseBorder)
        {
            Border tmp = (BaseBorder)con_brd;
            ((BaseBorder)tmp).setInnerInsets(a, b, c, d);
            contentPane.setBorder((BaseBorder)tmp);
        }
        else if(con_brd instanceof BevelBorder)
        {
            Border tmp = (BevelBorder)con_brd;
            ((BaseBorder)tmp).setInnerInsets(a, b, c, d);
            contentPane.setBorder((BevelBorder)tmp);
        }
        else if(con_brd instanceof LineBorder)
        {
            Border tmp = (LineBorder)con_brd;
            ((BaseBorder)tmp).setInnerInsets(a, b, c, d);
            contentPane.setBorder((LineBorder)tmp);
        }
        else if(con_brd instanceof GroupBorder)
        {
            Border tmp = (GroupBorder)con_brd;
            ((BaseBorder)tmp).setInnerInsets(a, b, c, d);
            contentPane.setBorder((GroupBorder)tmp);
        }

        contentPane.setOpaque(false);
    }

    /**
     * Sets a flag whether the dialog stops the object (=wants to be modal)
     * that shows the dialog or not.
     *
     * @param intr Interrupted flag: <b>true</b> dialog should stop the
     * object, false otherwise
     */
    public void startInterrupted(boolean intr)
    {
        interrupted = intr;
    }

    /**
     * Shows this dialog.
     */
    public void showDialog()
    {
        _showDialog(-1, -1);
    }

    /**
     *
     * Makes the dialog visible on the top-left coordinate.
     *
     * @param x - nonnegative x coordinate of the top-left point of the dialog
     * @param y - nonnegative y coordinate of the top-left point of the dialog
     *
     */
    public void showDialog(int x, int y)
    {
        _showDialog(x, y);
    }

    private void _showDialog(final int x, final int y)
    {
        onShow();
        if(interrupted)
        {
            sleeper = new SleepThread(x, y);
            // On the event dispatch thread the loop runs directly. From any other thread
            // invokeAndWait blocks that thread until the dialog closes, and failures are only
            // logged.
            if(Utilities.isEventDispatchThread())
                sleeper.run();
            else
            {
                try
                {
                    Utilities.invokeAndWait(sleeper);
                }
                catch(Exception e)
                {
                    CAT.debug(null, e);
                }
            }
        }
        else
        {
            showNonBlockingDialog(x, y);
        }
        // Every other internal frame in the same parent is deactivated. For an interrupted dialog
        // this runs only after the nested event loop has returned.
        Container con = iFrame.getParent();
        if(con != null)
        {
            for(int i = 0; i < con.getComponentCount(); ++i)
            {
                Component curr_comp = con.getComponent(i);
                if(curr_comp instanceof EInternalFrame)
                {
                    EInternalFrame curr_iFrame = (EInternalFrame)curr_comp;
                    if(curr_iFrame != iFrame)
                        curr_iFrame.setActivated(false);
                }
            }
        }
    }

    private void showNonBlockingDialog(final int x, final int y)
    {
        if(Utilities.isEventDispatchThread())
        {
            this.setVisible(true);
            // Both coordinates must be non-negative to place the dialog there. Otherwise it is
            // opened and then centered.
            if(x >= 0 && y >= 0)
                iFrame.open(x, y);
            else
            {
                iFrame.open();
                centerDialog();
            }
        }
        else
        {
            Utilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    KvDialog.this.setVisible(true);
                    if(x >= 0 && y >= 0)
                        iFrame.open(x, y);
                    else
                    {
                        iFrame.open();
                        centerDialog();
                    }
                }

                public String toString()
                {
                    return("  invoker: " + KvDialog.this.getClass().getName() + ".showNonBlockingDialog(int x, int y)");

                }
            });
        }
    }

    /**
     * Closes the dialog on the event dispatch thread, which also ends
     * the event loop of an interrupted showDialog().
     */
    public void close()
    {
        // Closing always happens on the event dispatch thread. Hiding the panel there also ends
        // the nested event loop of an interrupted dialog.
        if(Utilities.isEventDispatchThread())
            closeDialog();
        else
        {
            Utilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    KvDialog.this.closeDialog();
                }

                public String toString()
                {
                    return("  invoker: " + this.getClass().getName() + ".close()");

                }
            });
        }
    }

    /**
     * Add a button to this dialog at the given index of the button panel.
     * Only KvButtons and KvToggleButtons can be added.
     */
    public void addButton(Component button, int index)
    {

        // Other component types are silently ignored.
        if((button instanceof KvButton) || (button instanceof KvToggleButton))
        {
            buttonPanel.add(button, index);
            this.setButtonWidths();
        }
    }

    /**
     * Add a button to this dialog.
     * The button is inserted before the last button; if there is at most one
     * button, it is appended.
     */
    public void addButton(Component button)
    {
        // With more than one component the new button goes in front of the last one. Otherwise it
        // is appended without recomputing the button widths. Components that are neither KvButton
        // nor KvToggleButton are ignored in both cases.
        int count = buttonPanel.getComponentCount();
        if(count > 1)
            addButton(button, count - 1);
        else if((button instanceof KvButton) || (button instanceof KvToggleButton))
        {
            buttonPanel.add(button);
        }
    }

    /**
     * returns the Ok Button.
     *
     * @return okButton
     */
    public KvButton getOkButton()
    {
        return okButton;
    }

    /**
     * returns the Cancel Button.
     *
     * @return cancelButton
     */
    public KvButton getCancelButton()
    {
        return cancelButton;
    }

    /**
     * returns the Help Button.
     *
     * @return helpButton
     */
    public KvButton getHelpButton()
    {
        return helpButton;
    }

    /**
     * Set dialog title
     */
    public void setTitle(String title)
    {
        // One leading space is stored in front of the title, and getTitle strips exactly one.
        // setTitle("Info") stores " Info" and getTitle returns "Info".
        iFrame.setTitle(" " + title);
        iFrame.repaint();
    }

    /**
     * Get dialog title
     */
    public String getTitle()
    {
        String title = iFrame.getTitle();
        if(title != null && title.length() > 0 && title.charAt(0) == ' ')
            title = title.substring(1);
        return title;
    }



    // implementation
    /**
     * Set the default button texts defined in the dialog text resource.
     */
    protected void setButtonTexts()
    {

        String[] texte = new String[3];
        Image images[] = new Image[3];

        boolean result = true;
        try
        {
            ResourceBundle txtBundle = ResourceBundle.getBundle("com.garravan.kemro.kv.control.text.dialogTx");
            if(KvConstants.DIAG_ICONS)
            {
                images[0] = ImageLoader.loadStdIcon(txtBundle.getString("okBut.icon"));
                images[1] = ImageLoader.loadStdIcon(txtBundle.getString("cancelBut.icon"));
                images[2] = ImageLoader.loadStdIcon(txtBundle.getString("helpBut.icon"));
            }
            if(KvConstants.DIAG_TEXT)
            {
                // After okToApply() the first button shows the apply text instead of the OK text.
                if(this.okToApply)
                    texte[0] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "applyBut");
                else
                    texte[0] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "okBut");
                texte[1] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "cancelBut");
                texte[2] = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "helpBut");
            }
        }
        catch(MissingResourceException mre)
        {
            // The same fallback applies here: English texts, no icons, and texts set regardless of
            // DIAG_TEXT.
            CAT.debug(null, mre);
            result = false;
            texte[0] = "OK";
            texte[1] = "Cancel";
            texte[2] = "Help";
        }
        // icons
        if(result && KvConstants.DIAG_ICONS)
        {
            okButton.setImage(images[0]);
            if(cancelButton != null)
                cancelButton.setImage(images[1]);
            if(helpButton != null)
                helpButton.setImage(images[2]);
        }
        // texts
        if(!result || KvConstants.DIAG_TEXT)
        {
            okButton.setText(texte[0]);
            if(cancelButton != null)
                cancelButton.setText(texte[1]);
            if(helpButton != null)
                helpButton.setText(texte[2]);
        }

        if(KvConstants.DIAG_ICONS && KvConstants.DIAG_TEXT)
        {
            okButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
            if(cancelButton != null)
                cancelButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
            if(helpButton != null)
                helpButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
        }
        setButtonWidths();
    }

    protected static final int DEF_DIAG_BUT_W = KvConstants.DEF_DIAG_BUT_W;
    protected static final int DEF_DIAG_BUT_H = KvConstants.DEF_BUT_H;

    public void setButtonWidths()
    {
        // When icons and texts are both shown, the buttons keep their own preferred sizes.
        if(KvConstants.DIAG_ICONS && KvConstants.DIAG_TEXT)
            return;
        int tmp_w = -1, tmp_h = -1;
        int cnt = buttonPanel.getComponentCount();
        int numButtons = 0;
        // Buttons start from the default size only if all cnt components, invisible ones included,
        // fit at default width with hgap gaps inside the width minus two outer gaps. Otherwise
        // they start at -1, so the widest preferred size wins.
        if(cnt * DEF_DIAG_BUT_W + (cnt - 1) * hgap <= this.getSize().width - 2 * hgap)
        {
            tmp_w = DEF_DIAG_BUT_W;
            tmp_h = DEF_DIAG_BUT_H;
        }
        for(int i = 0; i < cnt; ++i)
        {
            Component c = buttonPanel.getComponent(i);
            Dimension curr = c.getPreferredSize();
            if(c.isVisible())
                numButtons++;
            // Invisible buttons still count toward the common maximum width and height.
            if(curr.width > tmp_w)
                tmp_w = curr.width;
            if(curr.height > tmp_h)
                tmp_h = curr.height;
        }
        if(numButtons * tmp_w + (numButtons - 1) * hgap > this.getSize().width - 2 * hgap)
        {
            // The common width is shrunk so the visible buttons fit. For example, a width of 400,
            // hgap 5 and 3 buttons of 150: 3 * 150 + 2 * 5 = 460 > 390, so (400 - 10 - 10) / 3 =
            // 126, minus 2 = 124.
            tmp_w = (this.getSize().width - 2 * hgap - (numButtons - 1) * hgap) / numButtons;
            tmp_w -= 2; // due to layout policy
        }
        for(int i = 0; i < cnt; ++i)
        {
            Component c = buttonPanel.getComponent(i);
            // Only visible KvButtons and KvToggleButtons get the common size.
            if(c instanceof KvButton && c.isVisible())
                ((KvButton)c).setPreferredSize(tmp_w, tmp_h);
            else if(c instanceof KvToggleButton && c.isVisible())
                ((KvToggleButton)c).setPreferredSize(tmp_w, tmp_h);
        }
    }

    /**
     * Returns whether the dialog should be closed after the given option was pressed.
     * Without a KvDialogInfoInterface only the help option keeps the dialog open.
     *
     * @param opt int
     * @return boolean
     */
    private boolean sendResult(int opt)
    {
        boolean result = true;
        // OK, OK_CANCEL and OK_CANCEL_HELP are used here as identifiers of the pressed OK, Cancel
        // and Help buttons. Without an info interface only Help keeps the dialog open. With one,
        // its answer alone decides whether the dialog closes.
        if(opt == OK_CANCEL_HELP)
            result = false;
        if(info != null)
            result = info.getPressedOption(opt);
        return result;
    }

    /**
     * Sets the interface that is notified of the pressed option.
     *
     * @param info KvDialogInfoInterface
     */
    public void setDialogInfoInterface(KvDialogInfoInterface info)
    {
        this.info = info;
    }

    /**
     * actionPerformed performs the close action and calls internal closeDialog()
     *
     * @param ae ActionEvent
     */
    public void actionPerformed(ActionEvent ae)
    {
        boolean restore_focus = true;

        // The event source must be a KvButton. Any other KvButton that reports to this listener
        // leaves restore_focus true, so the dialog closes without sendResult.
        if((KvButton)ae.getSource() == okButton)
            restore_focus = sendResult(KvDialog.OK);
        else if(cancelButton != null && (KvButton)ae.getSource() == cancelButton)
            restore_focus = sendResult(KvDialog.OK_CANCEL);
        else if(helpButton != null && (KvButton)ae.getSource() == helpButton)
        {
            // Help is shown before the info interface is asked, so the help topic appears even if
            // the dialog then closes.
            KvHelpBroker.getInstance().showHelp(helpID);
            restore_focus = sendResult(KvDialog.OK_CANCEL_HELP);
        }

        if(restore_focus)
        {
            closeDialog();
        }
    }

    protected void closeDialog()
    {
        // A dialog that is already hidden is not closed again, except in USER_INPUT_MODE 2. This
        // makes repeated close calls harmless in the other modes.
        if(!isVisible())
        {
            if(KvConstants.USER_INPUT_MODE != 2)
                return;
        }
        Container parent = iFrame.getParent();
        KvFocusManagerInterface mgr = (KvFocusManagerInterface)FocusManager.getManager();
        // The previous focus owner is read before the popup is closed and the frame is hidden and
        // closed below.
        Component prev_focus_owner = mgr.getLastPrevFocusOwner(iFrame);
        KvToolkit.getRoot().closePopup();
        onClose();
        if(isVisible())
            setVisible(false);
        iFrame.setVisible(false);
        iFrame.close();


        boolean focus_handling_done = false;
        Component next_to_be_focused = null;
        // After closing, the topmost internal frame left in the parent (index 0) is activated.
        // Focus then goes back to the previous owner, falling back to the first component of the
        // main frame.
        if(parent != null && parent.getComponentCount() > 0 &&
                ((next_to_be_focused = parent.getComponent(0)) instanceof EInternalFrame))
        {
            ((EInternalFrame)next_to_be_focused).setActivated(true);
            focus_handling_done = true;
        }
        KvFrame kvFrame = KvFrame.getInstance();
        if(focus_handling_done && next_to_be_focused != null)
        {
            if(!mgr.requestFocusOnComponent(prev_focus_owner))
            {
                if(kvFrame != null)
                    mgr.focusFirstComponent(kvFrame);
            }
        }
        else if(kvFrame != null)
        {
            // In touch mode the fallbacks are tried in order: previous owner, first component of
            // the main frame, then the AWT frame itself.
            if(KvConstants.USER_INPUT_MODE == 1)
            {
                if(!mgr.requestFocusOnComponent(prev_focus_owner) && !mgr.focusFirstComponent(kvFrame))
                    mgr.setFocusOnAWTFrame();
            }
            else // restore focus on the previous focus owner if it lies inside the current mask
            {
                KvMask mask = kvFrame.getCurrentMask();
                boolean mustRequestFocus = false;
                if(mask != null)
                {
                    if(prev_focus_owner != null)
                    {
                        // we must restore it on the prev focused component
                        if(kvFrame.getMaskPane() == prev_focus_owner)
                        {
                            if(!mgr.requestFocusOnComponent(prev_focus_owner))
                                CAT.warn("could not set focus on maskPane");
                        }
                        // Outside touch mode the previous owner gets focus back only if it lies
                        // somewhere inside the current mask. The mask pane is first asked
                        // directly.
                        mustRequestFocus = checkContainer(prev_focus_owner, mask);
                    }
                }
                if(mustRequestFocus && !mgr.requestFocusOnComponent(prev_focus_owner))
                {
                    if(!mgr.focusFirstComponent(kvFrame))
                        mgr.setFocusOnAWTFrame();
                }
            }
        }
        // in keyboard mode the frame regains the focus when no modal dialog is open
        if(kvFrame != null && KvConstants.USER_INPUT_MODE == 0 &&
                KvToolkit.getOpenModalCount() == 0)
            kvFrame.requestFocus();
    }

    /**
     * This is a depth-first search over the children, last child first, through nested containers.
     * It returns true as soon as prev_focus_owner is found.
     */
    private boolean checkContainer(Component prev_focus_owner, Container parent)
    {
        boolean needsReFocus = false;
        for(int i = parent.getComponentCount() - 1; i >= 0; --i)
        {
            Component curr = parent.getComponent(i);
            if(curr == prev_focus_owner)
            {
                needsReFocus = true;
                break;
            }
            if(curr instanceof Container)
            {
                needsReFocus = checkContainer(prev_focus_owner, (Container)curr);
                if(needsReFocus)
                    break;
            }
        }
        return needsReFocus;
    }

    protected void onClose()
    {}
    /**
     *
     * Called when the dialog is made visible.
     * Use this method for setting the content of the dialog.
     *
     */
    protected void onShow()
    {}

    public void keyTyped(KeyEvent ke)
    {}

    /**
     * Enter triggers the OK button, Escape the Cancel button.
     *
     * @param ke KeyEvent
     */
    public void keyPressed(KeyEvent ke)
    {
        ActionEvent ae = null;
        // Enter and Escape go through actionPerformed, so they notify the info interface and close
        // exactly as a click does. Disabled buttons ignore the key.
        if((ke.getKeyCode()) == KeyEvent.VK_ENTER)
        {
            if(getOkButton().isEnabled())
                ae = new ActionEvent(getOkButton(), ActionEvent.ACTION_PERFORMED,
                                     getOkButton().getText());
        }
        else if((ke.getKeyCode()) == KeyEvent.VK_ESCAPE && getCancelButton() != null)
        {
            if(getCancelButton().isEnabled())
                ae = new ActionEvent(getCancelButton(), ActionEvent.ACTION_PERFORMED,
                                     getCancelButton().getText());
        }
        if(ae != null)
        {
            actionPerformed(ae);
        }
    }

    public void keyReleased(KeyEvent ke)
    {}

    /**
     * Centers the dialog on the main frame.
     */
    protected void centerDialog()
    {
        Component owner = KvFrame.getInstance();

        if(owner != null)
        {
            Dimension maskSize = owner.getSize();
            Dimension dialogSize = iFrame.getSize();

            // A frame that is not yet sized leaves the dialog where open placed it.
            if(maskSize.width <= 0 ||
                    maskSize.height <= 0)
                return;
            // The position is relative to the main frame. A frame of 800 x 600 and a dialog of 400
            // x 300 give (200, 150). A dialog larger than the frame gets negative coordinates.
            iFrame.setLocation((maskSize.width - dialogSize.width) / 2,
                               (maskSize.height - dialogSize.height) / 2);
        }
    }

    /**
     *
     * The ok button transforms into an apply button
     *
     */
    public void okToApply()
    {
        okToApply = true;
        setButtonTexts();
    }

    /**
     * In keyboard mode the focus is moved to the first component of the dialog.
     *
     * @param fe FocusEvent
     */
    public void focusGained(FocusEvent fe)
    {
        // In keyboard mode, focus reaching the dialog panel is passed to the first focusable
        // component of the frame.
        if(KvConstants.USER_INPUT_MODE == 0)
            ((KvFocusManagerInterface)FocusManager.getManager()).focusFirstComponent(iFrame);
    }

    public void focusLost(FocusEvent fe)
    {}

    /**
     *
     * @return always null
     */
    public KvScrollPanel getScrollPane()
    {
        return null;
    }

    /**
     * Despite its name this is a Runnable, not a thread. It opens the frame and then runs the
     * nested event loop.
     */
    private class SleepThread implements Runnable
    {
        private int xPos;
        private int yPos;

        private SleepThread(final int x, final int y)
        {
            xPos = x;
            yPos = y;
        }

        public String toString()
        {
            return getClass().getName() + "  invoker: " + KvDialog.this.getClass().getName() + "._showDialog(int x, int y)";
        }


        public  synchronized void run()
        {
            KvDialog.this.setVisible(true);
            if(xPos >= 0 && yPos >= 0)
                iFrame.open(xPos, yPos);
            else
            {
                iFrame.open();
                centerDialog();
            }

            Class actEventCls = null;
            try
            {
                actEventCls = Class.forName("java.awt.ActiveEvent");//  does not exist in Java 1.1.8
            }
            catch(Exception e)
            {
                KvDialog.CAT.debug("Class java.awt.ActiveEvent not available in Java 1.1.8" , null);
            }

            try
            {
                // repeatedly dispatch events from the event queue until the dialog is hidden
                if(Utilities.isEventDispatchThread())
                {
                    EventQueue sysEvqueue = getToolkit().getSystemEventQueue();
                    KvDialogRecorderInterface recorder = KvDialogRecorderInterface.getInstance();
                    while(isVisible())
                    {
                        AWTEvent evt = sysEvqueue.getNextEvent();//This call will block until an event has been posted by the system.
                        Object evtSrc = evt.getSource();
                        // The recorder sees every event before it is dispatched, including
                        // ActiveEvents.
                        if(recorder != null)
                            recorder.recordEvent(evt);
                        // ActiveEvents have no component source, so they are run through their own
                        // dispatch method, found by reflection. This happens only when the Java
                        // version reports 1 and the class could be loaded. Otherwise such events
                        // fall through to the source checks below.
                        if(((KvUtilities)KvUtilities.getSharedInstance()).getJavaVersion() == 1 &&
                                actEventCls != null && actEventCls.isInstance(evt))
                        {
                            try
                            {
                                Method dispatch = actEventCls.getMethod("dispatch", null);
                                dispatch.invoke(evt, null);
                            }
                            catch(Exception e)
                            {
                                CAT.debug(null, e);
                            }
                            continue;
                        }
                        if(evtSrc instanceof Component)
                        {
                            // Each dispatch catches its own exceptions, so a failing listener is
                            // only logged and the loop keeps serving the open dialog.
                            try
                            {

                                ((Component)evtSrc).dispatchEvent(evt);
                            }
                            catch(Exception e)
                            {
                                CAT.debug(null, e);
                            }
                            continue;
                        }
                        if(evtSrc instanceof MenuComponent)
                        {
                            try
                            {
                                ((MenuComponent)evtSrc).dispatchEvent(evt);
                            }
                            catch(Exception e)
                            {
                                CAT.debug(null, e);
                            }
                            continue;
                        }
                        // Events whose source is neither a Component nor a MenuComponent are
                        // reported and dropped, never dispatched.
                        System.err.println("unable to dispatch event: " + evt);
                    }
                }
            }
            catch(InterruptedException ieEx)
            {
                // An interrupt while waiting ends the loop even if the dialog is still visible, so
                // the blocked showDialog returns early.
                CAT.debug(null, ieEx);
            }
        }
    }
}// - Class
