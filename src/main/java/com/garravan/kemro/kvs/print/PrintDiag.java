/*
 * Builds a dialog in which the user picks one print action from a column of check boxes that share
 * one boolean group, may tick a print-text box, and can trigger a configuration action. The nested
 * CheckBoxGroup keeps each box in step with its action's enabled state through property change
 * events, and it drives the OK button and the print-text box. The dialog registers with
 * PrintService for printer settings changes, which update the status line. getPressedOption is
 * called back through the dialog info interface; it stores the chosen action and removes that
 * listener, after which callers read getSelectedAction and isPrintText.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.control.KvAbstractAction;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.PrintAction;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.garravan.kemro.kvs.util.KvsConstants;

/**
 * A dialog to let the user choose between all {@link com.garravan.kemro.kvs.control.PrintAction} availabe.
 */
public class PrintDiag extends KvDialog implements PrinterSettingsListener,
        KvDialogInfoInterface {

	private static final String PRINT_TXT = "com.garravan.kemro.kvs.print.text.printTx";
  private KvButton configButton=new KvButton(null, null,7);
  private KvLabel statusLabel=new KvLabel("");
  /**
   * Built in the constructor before the print-text box is set up; CheckBoxGroup also reads it back
   * through its dialog reference in propertyChange.
   */
  private CheckBoxGroup grp;
  /**
   * Set only in getPressedOption and null until then: the chosen action for option 0, null for any
   * other option.
   */
  private PrintAction.Action m_action = null;
  private KvCheckBox printTextChkBox = new KvCheckBox();

  /**
   * Panel holding one check box per action in a single-column grid, with index i of checkBoxes
   * always paired with index i of actions; the shared KvBooleanGroup's selected button decides
   * what itemStateChanged does.
   */
  private static class CheckBoxGroup extends KvPanel  implements PropertyChangeListener,ItemListener{



      private KvCheckBox[] checkBoxes;
      private PrintAction.Action[] actions;
      private KvBooleanGroup group;
      private final PrintDiag dialog;

      private CheckBoxGroup(
          final PrintDiag dialog,
          PrintAction.Action actions[]) {
        super();

        this.dialog = dialog;
        group = new KvBooleanGroup();

        BaseBorder bb = new KvEtchedBorder();
        bb.setInnerInsets(3,3,2,2);
        setBorder(bb);

        this.checkBoxes = new KvCheckBox[actions.length];
        this.actions = actions;
        this.setLayout(new GridLayout(actions.length,1,0,5));

        // Boxes are created and added from the last action down, so actions[length-1] fills the
        // top grid row and actions[0] the bottom one.
        for(int i=actions.length-1; i>=0; --i) {
          checkBoxes[i] = new KvCheckBox();
          checkBoxes[i].setText(actions[i].toString());
          checkBoxes[i].setEnabled(actions[i].isEnabled());
          checkBoxes[i].repaint();
          this.add(checkBoxes[i]);
          // Listening on each action keeps the box's enabled state in step with it; dispose
          // removes these registrations.
          actions[i].addPropertyChangeListener(this);
          checkBoxes[i].setBooleanGroup(group);
          checkBoxes[i].addItemListener(this);
        }
        // When no action is enabled, including an empty array, nothing is selected and the OK
        // button is disabled.
        selectFirstEnabled();
      }

      /**
       * Scans from the highest index downward, which, given the reversed adding order, is the
       * topmost row on screen, and selects the first enabled box found. For example, with three
       * actions where only indices 0 and 1 are enabled, it selects index 1. OK is enabled when a
       * box was selected and disabled otherwise.
       */
      private void selectFirstEnabled() {
        int index=-1;
        for(int i=checkBoxes.length-1; i>=0; --i) {
          if( checkBoxes[i].isEnabled() ) {
            checkBoxes[i].setState(true);
            index=i;
            break;
          }
        }

        if (index == -1) {
          this.dialog.okButton.disable();
        }
        else {
          this.dialog.okButton.enable();
        }
      }

      /**
       * removes this group as property change listener from all actions
       */
      public void dispose() {
        for(int i=actions.length-1; i>=0; --i) {
          actions[i].removePropertyChangeListener(this);
        }

      }


      /**
       * Returns the action paired with the selected box; when none is selected it reselects
       * through selectFirstEnabled as a side effect but still returns null for this call.
       */
      public PrintAction.Action getSelectedAction() {
        for(int i=checkBoxes.length-1; i>=0; --i) {
          if( checkBoxes[i].isSelected() ) {
            return actions[i];
          }
        }
        selectFirstEnabled();
        return null;
      }

      /**
       * react on actions that change in enable state
       */
      public void propertyChange(PropertyChangeEvent event) {
        // Every event source must be a KvAbstractAction, otherwise the cast throws
        // ClassCastException.
        KvAbstractAction src = (KvAbstractAction)event.getSource();

        for(int i=checkBoxes.length-1; i>=0; --i) {
          if( actions[i]==src ) {
            boolean enabled = src.isEnabled();
            checkBoxes[i].setEnabled(enabled);
            checkBoxes[i].repaint();
            
            // When the selected box loses its enabled state, the selection moves to another
            // enabled box, or OK is disabled if none remain.
            if( !enabled && checkBoxes[i].isSelected() ) {
              selectFirstEnabled();
            }
          }
        }
        
        // Runs after every property event, not only enabled changes, so the print-text box follows
        // the current selection's canPrintText; a disabled box is also unticked so it does not
        // come back ticked when enabled again.
        final PrintAction.Action action = dialog.grp.getSelectedAction();
        dialog.printTextChkBox.setEnabled(action != null && action.canPrintText());
        if (!dialog.printTextChkBox.isEnabled()) {
          dialog.printTextChkBox.setState(false);
        }
        
      }

    /**
     * With no selected button in the group, the print-text box is unticked and disabled and OK is
     * disabled; otherwise both follow the selected action.
     */
    public void itemStateChanged(ItemEvent e) {
      if (group.getSelectedBooleanButton() == null) {
        this.dialog.printTextChkBox.setEnabled(false);
        this.dialog.printTextChkBox.setState(false);
        this.dialog.okButton.disable();
      } else {
        this.dialog.printTextChkBox.setEnabled(getSelectedAction().canPrintText());
        if (!dialog.printTextChkBox.isEnabled()) {
          dialog.printTextChkBox.setState(false);
        }
        this.dialog.printTextChkBox.repaint();
        this.dialog.okButton.enable();
      }
      this.dialog.okButton.repaint();
    }

  }

  /**
   * @param action the action to call, when the user has pressed the config button
   *
   */
  public PrintDiag(
      final PrintAction.Action[] actions, final KvAbstractAction action, final String description, 
      final String command, final String configButtonLabel, final Image configButtonIcon) 
  {
    super(2,description,true);
    startInterrupted(true);
    // Registering itself makes this dialog receive getPressedOption when a dialog button is
    // pressed.
    setDialogInfoInterface( this );
    
    final KvPanel mainPanel=new KvPanel();
    final KvPanel panel=new KvPanel(new FlowLayout(FlowLayout.LEFT,4,5));
    mainPanel.setLayout(new BorderLayout());

    grp= new CheckBoxGroup(this,actions);
    grp.doLayout();
    mainPanel.add(grp,BorderLayout.CENTER);

    printTextChkBox.setText(
        MultiResourceBundle.getStringResource(getClass().getName(),
         "com.garravan.kemro.kv.control.text.controlTx","textPrintLabel"));
    // The print-text box starts enabled only if the preselected action can print text.
    if(grp.getSelectedAction()==null) {
      printTextChkBox.setEnabled(false);
    }
    else {
      printTextChkBox.setEnabled(grp.getSelectedAction().canPrintText());
    }

    if (!printTextChkBox.isEnabled()) {
      printTextChkBox.setState(false);
    }
    panel.add(printTextChkBox);
    mainPanel.add(panel, BorderLayout.SOUTH);
    getContent().add(mainPanel,BorderLayout.CENTER);
    
        
    // The status line shows the target file as name.extension, e.g. report and pdf give
    // report.pdf, only when printing to file with a file name set; otherwise it is empty.
    final PrinterSettings settings = PrinterSettings.getSettings();
    final String fname = settings.getActFileName();
    statusLabel.setJustification(0);
    if( settings.getPrintToFile() ) {
      if(fname==null) {
        statusLabel.setText("");
      }
      else {
        statusLabel.setText(
              settings.getActFileName()+"."+
              settings.getExtension());
      }
    }
    else {
      statusLabel.setText("");
    }
    getContent().add(statusLabel,BorderLayout.NORTH);

    // The config button takes its text from the action and passes its clicks to it; it is enabled
    // only when PrintService reports a config dialog.
    configButton.setText(action.toString());
    configButton.addActionListener(action);
    configButton.setIcon(configButtonIcon);
    
    configButton.setEnabled(PrintService.getService().hasConfigDialog());
    

    // This registration is removed only in getPressedOption, so settingsChanged keeps updating the
    // status line until an option is pressed.
    PrintService.getService().addPrinterSettingsListener(this);
        
    setHelpID(KvsConstants.HELP_ID_PRINT_DIAG);
    addButton(this.configButton);
    setContentInsets(2,5,0,5);
    pack();
  }

  /**
   * returns if the user has selected a printAction and pressed ok
   * @return the selected action or null if none is selected or the dialog
   * has been aborted by the user
   */
  public PrintAction.Action getSelectedAction() {
    return m_action;
  }
  
  /**
   * True only when the print-text box is both enabled and ticked.
   */
  public boolean isPrintText() {
    return printTextChkBox.isEnabled() && printTextChkBox.getState();
  }

  /**
   * Called when the printer settings are changet.
   * Updates the printerdescription
   * @param evt the new settings
   */
  public void settingsChanged(PrinterSettingsEvent evt) {
    // Rebuilds the status text by the same rule as the constructor, except that the empty case
    // uses a single space; validating afterwards lays the content out again for the new text.
    PrinterSettings settings = (PrinterSettings)evt.getSource();
    if( settings.getPrintToFile() && settings.getActFileName()!=null ) {
      statusLabel.setText(
            settings.getActFileName()+"."+
            settings.getExtension());
    }
    else {
      statusLabel.setText(" ");
    }
    
    this.getContent().validate();
    this.validate();
  }

  /**
   * Option 0 stores the group's current selection, which may be null, and any other option clears
   * it; both cases remove the settings listener and return true.
   */
  public boolean getPressedOption(int opt) {
    if(opt==0) {
      m_action = grp.getSelectedAction();
    }    
    else {
      m_action = null;
    }
    
    PrintService.getService().removePrinterSettingsListener(this);
    
    return true;    
  }
}
