/*
 * Modal-looking filter dialog for the info log: 24 checkboxes in four titled columns pick message
 * classes, and a find field plus start and end date fields narrow the entries further. setFilter
 * stores a clone of the given filter and loads its values into the widgets. From then on each
 * widget writes its changes straight into that copy, and getFilter hands the copy back. The nested
 * SelectionPanel builds the widgets, takes over the dialog's OK, cancel and help buttons, adds a
 * clear/select-all toggle and a default-filter button, and reloads every text from the
 * CONTROLTEXTS bundle on each language change. MultiToggleButton switches text, icon and action
 * command between its two states.
 */
package com.garravan.kemro.kvs.infolog;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvDateTimeFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.plc.infolog.InfoLogFilter;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import com.garravan.kemro.kvs.util.KvsConstants;

/**
 * The panel reads and writes the dialog's iLogFilter field directly, and setFilter reads the
 * panel's fields, so the two classes share this state.
 */
public class InfoLogClassChooser extends KvDialog
{

    /**
     * The constructor creates most fields, but findField, the listeners, the layout and the texts
     * come only from init, which the dialog constructor calls right after; code that touches
     * findField before init sees null.
     */
    static class SelectionPanel
        extends KvPanel
        implements ActionListener, LanguageChangedListener, ItemListener
    {

        /**
         * OK, cancel and help are taken from the dialog so their texts can follow the language;
         * the clear/select toggle starts in its false state with CLEAR_CMD and SELECT_CMD as its
         * two action commands.
         */
        private SelectionPanel(InfoLogClassChooser chooser, String controlTexts)
        {
            dialog = chooser;
            jPanel2 = new KvPanel();
            selClassPanel = new KvPanel();
            alarmPanel = new KvPanel();
            sysPanel = new KvPanel();
            errorPanel = new KvPanel();
            hmiPanel = new KvPanel();
            alarmPanelTitle = new KvTextItem();
            sysPanelTitle = new KvTextItem();
            errorPanelTitle = new KvTextItem();
            hmiPanelTitle = new KvTextItem();
            alarmPanelBorder = new KvTitledBorder(alarmPanelTitle);
            sysPanelBorder = new KvTitledBorder(sysPanelTitle);
            errorPanelBorder = new KvTitledBorder(errorPanelTitle);
            hmiPanelBorder = new KvTitledBorder(hmiPanelTitle);
            okButton = dialog.getOkButton();
            cancelButton = dialog.getCancelButton();
            helpButton = dialog.getHelpButton();
            clearSelectButton = new MultiToggleButton(dialog, CLEAR_CMD, SELECT_CMD);
            defaultButton = new KvsButton();
            // 24 slots, one per entry of CLASS_TXT_KEYS and panelCheckboxTable; index i is also
            // the slot in the filter's selected-classes array.
            buttons = new KvCheckBox[24];
            findLabel = new KvLabel();
            startTimeLabel = new KvLabel();
            endTimeLabel = new KvLabel();
            startDateField = new KvDateTimeFieldStd();
            endDateField = new KvDateTimeFieldStd();
            // group panel of each class checkbox, in the order of CLASS_TXT_KEYS
            panelCheckboxTable = (new KvPanel[] {
                alarmPanel, alarmPanel, alarmPanel, alarmPanel, alarmPanel, alarmPanel, alarmPanel, sysPanel, errorPanel, errorPanel, 
                errorPanel, errorPanel, errorPanel, hmiPanel, hmiPanel, hmiPanel, sysPanel, sysPanel, sysPanel, hmiPanel, 
                hmiPanel, sysPanel, hmiPanel, hmiPanel
            });
            CONTROLTEXTS = controlTexts;
            setLayout(new BorderLayout());
        }

        /**
         * Wires the widgets, lays out four class columns above a find/date row, adds the two extra
         * dialog buttons and finally applies all texts for the current language.
         */
        private void init()
        {
            isInit = true;
            // The overriding setText pushes every programmatic text change into the filter's text
            // pattern, such as the load in setFilter or the clear with null, while typed text
            // reaches it through actionPerformed; the null check covers calls made before
            // setFilter.
            findField = new KvTextFieldStd() {

                public void setText(String text)
                {
                    super.setText(text);
                    if(dialog.iLogFilter != null)
                        dialog.iLogFilter.setTextPattern(getText());
                }

            };
            // Date edits made with the virtual keyboard are forwarded here; action events from the
            // same field are handled in actionPerformed.
            startDateField.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {

                public void stateChanged(KChangeEvent e)
                {
                    if(dialog.iLogFilter != null)
                        dialog.iLogFilter.getLapse().setBeginDate(startDateField.getDate());
                }

            });
            endDateField.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {

                public void stateChanged(KChangeEvent e)
                {
                    if(dialog.iLogFilter != null)
                        dialog.iLogFilter.getLapse().setEndDate(endDateField.getDate());
                }

            });
            isInit = false;
            // Registered once per panel; the languageChanged call at the end of init applies the
            // first set of texts.
            LanguageManager.sharedInstance().addLanguageChangedListener(this);
            alarmPanel.setLayout(new VFlowLayout(0, 0, 0, 5));
            alarmPanelBorder.setInnerInsets(5, 5, 5, 0);
            alarmPanel.setBorder(alarmPanelBorder);
            sysPanel.setLayout(new VFlowLayout(0, 0, 0, 5));
            sysPanelBorder.setInnerInsets(5, 5, 5, 0);
            sysPanel.setBorder(sysPanelBorder);
            errorPanel.setLayout(new VFlowLayout(0, 0, 0, 5));
            errorPanelBorder.setInnerInsets(5, 5, 5, 0);
            errorPanel.setBorder(errorPanelBorder);
            hmiPanel.setLayout(new VFlowLayout(0, 0, 0, 5));
            hmiPanelBorder.setInnerInsets(5, 5, 5, 0);
            hmiPanel.setBorder(hmiPanelBorder);
            // Grid columns 0 to 3 hold the alarm, system, error and HMI groups, each with weight
            // 1.0 in both directions, so they share width and height evenly.
            selClassPanel.setLayout(new GridBagLayout());
            BaseBorder border = new BaseBorder();
            border.setInnerInsets(5, 0, 0, 0);
            selClassPanel.setBorder(border);
            Insets insets = new Insets(5, 5, 5, 0);
            selClassPanel.add(alarmPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, insets, 0, 0));
            selClassPanel.add(sysPanel, new GridBagConstraints2(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, insets, 0, 0));
            selClassPanel.add(errorPanel, new GridBagConstraints2(2, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, insets, 0, 0));
            selClassPanel.add(hmiPanel, new GridBagConstraints2(3, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, insets, 0, 0));
            add(selClassPanel, BorderLayout.CENTER);
            // Each panel comes from panelCheckboxTable, so a column lists its classes in index
            // order; the system column, for example, gets 7, 16, 17, 18 and 21.
            for(int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new KvCheckBox();
                buttons[i].addItemListener(new SelectionChangedListener(i));
                panelCheckboxTable[i].add(buttons[i]);
            }

            // Alarm and HMI get 7 checkboxes each but system and error only 5, so two blank labels
            // of checkbox height pad each of those to 7 rows and keep the columns aligned.
            KvLabel blankLabel1 = new KvLabel(" ");
            blankLabel1.setPreferredSize(buttons[0].getPreferredSize());
            sysPanel.add(blankLabel1);
            KvLabel blankLabel2 = new KvLabel(" ");
            blankLabel2.setPreferredSize(buttons[0].getPreferredSize());
            sysPanel.add(blankLabel2);
            KvLabel blankLabel3 = new KvLabel(" ");
            blankLabel3.setPreferredSize(buttons[0].getPreferredSize());
            errorPanel.add(blankLabel3);
            KvLabel blankLabel4 = new KvLabel(" ");
            blankLabel4.setPreferredSize(buttons[0].getPreferredSize());
            errorPanel.add(blankLabel4);
            // South row: find label and field, then the start and end dates with their labels.
            jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
            jPanel2.add(findLabel);
            findField.setPreferredColumns(10);
            findField.addActionListener(this);
            jPanel2.add(findField);
            jPanel2.add(startTimeLabel);
            startDateField.setPreferredColumns(13);
            startDateField.addActionListener(this);
            jPanel2.add(startDateField);
            jPanel2.add(endTimeLabel);
            endDateField.setPreferredColumns(13);
            endDateField.addActionListener(this);
            jPanel2.add(endDateField);
            add(jPanel2, BorderLayout.SOUTH);
            // The button already listens to itself from its constructor; this second listener does
            // the clearing or selecting.
            clearSelectButton.addActionListener(this);
            clearSelectButton.setIcon(ImageLoader.loadStdIcon("deleteall32.gif"));
            clearSelectButton.setToggleIcon(ImageLoader.loadStdIcon("selectall32.gif"));
            // setIcon only stores the image, so applying the current state again puts the
            // false-state icon on the button.
            clearSelectButton.setToggleState(clearSelectButton.getToggleState());
            dialog.addButton(clearSelectButton, 1);
            dialog.addButton(defaultButton, 2);
            defaultButton.setIcon(ImageLoader.loadStdIcon("selectdefault.gif"));
            defaultButton.setImagePosition(7);
            defaultButton.addActionListener(this);
            dialog.setHelpID(KvsConstants.HELP_ID_ILOG_SETUP);
            // The event argument is not read, so null just triggers the first text load.
            languageChanged(null);
        }

        /**
         * Rebuilds every visible text from the CONTROLTEXTS bundle; it runs at the end of init and
         * on each language change.
         */
        public void languageChanged(LanguageChangedEvent event)
        {
            // title from the setup text: the part from '-' to ';' is cut out, otherwise ';' becomes a blank
            String setupText = MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilSetup");
            StringBuffer title = new StringBuffer();
            int i = setupText.indexOf('-');
            int j = setupText.indexOf(';');
            // Examples: 'A-B;C' gives 'AC'; 'A;C' gives 'A C', where k equals j so j + 1 is a
            // valid index; 'A' is used whole.
            if(i != -1 && j != -1)
            {
                title.append(setupText.substring(0, i));
                title.append(setupText.substring(j + 1, setupText.length()));
            } else
            {
                int k = setupText.indexOf(';');
                if(k < 0)
                    title.append(setupText);
                else
                {
                    title.append(setupText.substring(0, k));
                    title.append(' ');
                    title.append(setupText.substring(j + 1, setupText.length()));
                }
            }
            dialog.setTitle(title.toString());
            for(int l = 0; l < buttons.length; l++)
                buttons[l].setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, InfoLogClassChooser.CLASS_TXT_KEYS[l]));

            // With DIAG_ICONS set, OK, help and cancel get no texts from here.
            if(!KvConstants.DIAG_ICONS)
            {
                okButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "okBut"));
                helpButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "helpBut"));
                cancelButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "cancelBut"));
            }
            clearSelectButton.setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "delete"));
            clearSelectButton.setToggleText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilAll"));
            clearSelectButton.setToggleState(clearSelectButton.getToggleState()); // the texts of this language on it
            defaultButton.setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilDefault"));
            findLabel.setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "find"));
            startTimeLabel.setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilStart"));
            endTimeLabel.setText(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilEnd"));
            alarmPanelTitle.setName(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilGrpAlarm"));
            sysPanelTitle.setName(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilGrpSys"));
            errorPanelTitle.setName(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilGrpError"));
            hmiPanelTitle.setName(MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilGrpHmi"));
            // Called last so the button widths follow the new texts.
            dialog.setButtonWidths();
        }

        /**
         * Routes by event source; the branches dereference iLogFilter without a check, so
         * setFilter must have run before the user acts.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if(source == findField)
                dialog.iLogFilter.setTextPattern(findField.getText());
            else
            if(source == startDateField)
                dialog.iLogFilter.getLapse().setBeginDate(startDateField.getDate());
            else
            if(source == endDateField)
                dialog.iLogFilter.getLapse().setEndDate(endDateField.getDate());
            else
            if(source == clearSelectButton)
            {
                // The branch follows the toggle state as read here; the button's own listener
                // flips that state on each click, and the button shows the 'delete' text while
                // false and the 'ilAll' text while true.
                if(clearSelectButton.getToggleState())
                {
                    // Checkboxes and selected classes are cleared only when neither date is set;
                    // otherwise only the text reset, the date reset and resetFilter below take
                    // effect.
                    if(startDateField.getDate() == null && endDateField.getDate() == null)
                    {
                        for(int i = 0; i < buttons.length; i++)
                        {
                            buttons[i].setState(false);
                            dialog.iLogFilter.getSelectedClasses()[i] = false;
                        }

                        boolean selectedClasses[] = dialog.iLogFilter.getSelectedClasses();
                        for(int j = 0; j < selectedClasses.length; j++)
                            selectedClasses[j] = false;

                    }
                    // Clearing the text goes through the overriding setText, so it also reaches
                    // the filter's pattern.
                    findField.setText(null);
                    startDateField.setDate(null);
                    endDateField.setDate(null);
                    dialog.iLogFilter.resetFilter();
                } else
                {
                    // Checks every box and sets every slot of the filter's selected classes.
                    for(int k = 0; k < buttons.length; k++)
                        buttons[k].setState(true);

                    boolean selectedClasses[] = dialog.iLogFilter.getSelectedClasses();
                    for(int l = 0; l < selectedClasses.length; l++)
                        selectedClasses[l] = true;

                }
                repaint();
            } else
            if(source == defaultButton)
            {
                // setFilter stores a clone of the shared default and reloads every widget from it.
                dialog.setFilter(InfologMask.defaultUserFilter);
                repaint();
            } else
            if(source == helpButton)
                KvHelpBroker.getInstance().showHelp(dialog.getHelpID());
        }

        /**
         * Empty: each checkbox reports to its own SelectionChangedListener instead.
         */
        public void itemStateChanged(ItemEvent e)
        {
        }

        private String CONTROLTEXTS;
        private KvPanel jPanel2;
        private KvPanel selClassPanel;
        private KvPanel alarmPanel;
        private KvPanel sysPanel;
        private KvPanel errorPanel;
        private KvPanel hmiPanel;
        private KvTextItem alarmPanelTitle;
        private KvTextItem sysPanelTitle;
        private KvTextItem errorPanelTitle;
        private KvTextItem hmiPanelTitle;
        private KvTitledBorder alarmPanelBorder;
        private KvTitledBorder sysPanelBorder;
        private KvTitledBorder errorPanelBorder;
        private KvTitledBorder hmiPanelBorder;
        private KvButton okButton;
        private KvButton cancelButton;
        private KvButton helpButton;
        static final String CLEAR_CMD = "CLEAR_CMD";
        static final String SELECT_CMD = "SELECT_CMD";
        private MultiToggleButton clearSelectButton;
        private KvsButton defaultButton;
        private KvCheckBox buttons[];
        private KvLabel findLabel;
        private KvLabel startTimeLabel;
        private KvLabel endTimeLabel;
        private KvTextFieldStd findField;
        KvDateTimeFieldStd startDateField;
        KvDateTimeFieldStd endDateField;
        private boolean isInit;
        /**
         * Group panel of checkbox i; read only while the panel is built.
         */
        private final KvPanel panelCheckboxTable[];
        final InfoLogClassChooser dialog;


        /**
         * Bound to one checkbox index, so a click updates just that class in the filter.
         */
        private class SelectionChangedListener implements ItemListener {

            private int classnumber;

            private SelectionChangedListener(int classnumber) {
                this.classnumber = classnumber;
            }

            public void itemStateChanged(ItemEvent e) {
                // Each checkbox writes only its own slot. A state change of ItemEvent.SELECTED
                // means checked; anything else clears the slot. iLogFilter must already be set.
                SelectionPanel.this.dialog.iLogFilter.getSelectedClasses()[classnumber] = e.getStateChange() == ItemEvent.SELECTED;
            }
        }

    }

    /**
     * Two-state button: state false shows m_text, m_icon and m_command, state true shows
     * m_toggleText, m_toggleIcon and m_toggleActionCmd. setText and setIcon only store values, so
     * the display changes only through setToggleState or a click.
     */
    static class MultiToggleButton
        extends KvButton
        implements ActionListener
        {


        /**
         * Nur get-Methoden
         */
        public boolean getToggleState()
        {
            return m_toggleState;
        }

        /**
         * Nur Set-Methoden
         */
        public void setToggleIcon (Image icon)
        {
            m_toggleIcon = icon;
        }
        public void setToggleText (String text)
        {
            m_toggleText = text;
        }
        public void setIcon (Image icon)
        {
            m_icon = icon;
        }
        /**
         * Stores the false-state text without showing it; callers apply the state again afterwards
         * to refresh the label.
         */
        public void setText (String text)
        {
            m_text = text;
        }

    /**
     *  Internal Toggle-State.
     */
        public void setToggleState (boolean onOff)
        {
            // The state is always stored, but the display is switched only when a toggle text or
            // icon exists; with neither set, the button keeps its current look.
            m_toggleState = onOff;
            if ((m_toggleText != null) || (m_toggleIcon != null))
            {   // Compoment nur anpassen, wenn Toggle-Elemente gesetzt.

                if (m_toggleState)
                {
                    setImage(m_toggleIcon);
                    super.setText(m_toggleText);
                    setActionCommand(m_toggleActionCmd);
                }
                else
                {
                    setImage(m_icon);
                    super.setText(m_text);
                    setActionCommand(m_command);
                }

                // Invalidating and then validating the parent lets the layout pick up the new size
                // of text and icon.
                Component parent = getParent();
                invalidate();
                if(parent != null) parent.validate();

            }

        }

        /**
         *  Baut einen ToggleButton.
         */
        private final InfoLogClassChooser dialog;
        /**
         * Starts in state false and listens to its own clicks; command is used in state false and
         * toggleCommand in state true.
         */
        MultiToggleButton(InfoLogClassChooser _dialog, String command, String toggleCommand)
        {
            this.dialog = _dialog;
            m_toggleState = false;
            addActionListener(this);
            m_command = command;
            m_toggleActionCmd = toggleCommand;


        }

        /**
         * Default. Overridable.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Flips the state on each click when toggle elements are set; with none set, the state
            // stays unchanged.
            if ((m_toggleText != null) || (m_toggleIcon != null))
            {   // Compoment nur anpassen, wenn Toggle-Elemente gesetzt.
                m_toggleState = ! m_toggleState;

                if (m_toggleState)
                {
                    setImage(m_toggleIcon);
                    super.setText(m_toggleText);
                    setActionCommand(m_toggleActionCmd);
                }
                else
                {
                    setImage(m_icon);
                    super.setText(m_text);
                    setActionCommand(m_command);
                }

                Component parent = getParent();
                invalidate();
                if(parent != null) parent.validate();

            }
        }

        /**
         * Text, wenn Status false.
         */
        protected String m_text;

        /**
         * Action-Command bei Status true.
         */
        protected String m_toggleActionCmd;

        /**
         * Text, wenn Status true.
         */
        protected String m_toggleText;

        /**
         *  Anderes Icon, bei Status true.
         */
        protected Image m_toggleIcon;

        /**
         *  Icon, bei Status false.
         */
        protected Image m_icon;

        /**
         *  Action-Command.
         */
        protected String m_command;

        /**
         *  Status des Buttons.
         */
        protected boolean m_toggleState;

    }



    /**
     * Resource keys of the 24 class checkboxes; the index of each key is the class slot in the
     * filter's selected-classes array.
     */
    private static final String CLASS_TXT_KEYS[] = {
        "ilAlarmClass1", "ilAlarmClass2", "ilAlarmClass3", "ilAlarmClass4", "ilAlarmClass5", "ilAlarmClass6", "ilAlarmClass7", "ilSystemMessage", "ilErrorInfo", "ilErrorWarning", 
        "ilErrorError", "ilErrorCritical", "ilErrorFatal", "ilHMIOperation", "ilFileOperation", "ilOperationMode", "ilPcbOperation", "ilPLCOperation", "ilOnlineOperation", "ilUserManagement", 
        "ilUserMessage", "ilPdpMessage", "ilUser0", "ilUser1"
    };
    private SelectionPanel selPanel;
    /**
     * Working copy edited by the panel; null until setFilter succeeds.
     */
    InfoLogFilter iLogFilter;


    /**
     * init must run before the panel is added, since it creates findField and registers the extra
     * dialog buttons.
     */
    public InfoLogClassChooser(String title, String controlTexts)
    {
        super(2,title, true);
        selPanel = new SelectionPanel(this, controlTexts);
        selPanel.init();
        getContent().add(selPanel);
        setContentInsets(10, 5, 10, 5);
        selPanel.requestFocus();
    }

    public InfoLogFilter getFilter()
    {
        return iLogFilter;
    }

    /**
     * Keeps a clone so edits leave the caller's filter untouched until the copy is read back with
     * getFilter. If cloning fails, a warning is logged and the previous copy stays, while the
     * widgets are still loaded from the argument. selectedClasses must have at least 24 entries.
     */
    public void setFilter(InfoLogFilter filter)
    {
        try
        {
            iLogFilter = (InfoLogFilter)filter.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            CAT.warn("Couldn't clone the InfologFilter.", ex);
        }
        // findField.setText also writes the pattern into the new copy through the overriding
        // setText.
        selPanel.findField.setText(filter.getTextPattern());
        selPanel.startDateField.setDate(filter.getLapse().getBeginDate());
        selPanel.endDateField.setDate(filter.getLapse().getEndDate());
        boolean selectedClasses[] = filter.getSelectedClasses();
        for(int i = 0; i < selPanel.buttons.length; i++)
            selPanel.buttons[i].setState(selectedClasses[i]);

    }

}
