/*
 * Dialog that collects search criteria: name, long name, short name and unit text, plus a
 * whole-word checkbox, shown under a read-only root path. Values are exchanged through the Object
 * array given to setModel. Slot 0 holds the root path, slots 1–4 hold the text fields, and
 * checkInput stores a Boolean in slot 5. setModel fills the fields from the array. checkInput, for
 * option 0, writes the edited values back into the same array and rejects input that sets no
 * criterion.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvEtchedBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Dialog zur Eingabe der Suchparameter
 */
public class VMonSearchDialog extends KvDialog implements ActionListener
{
    private KvPanel menuPanel = new KvPanel();
    private KvPanel mainPanel = new KvPanel();
    private KvTextFieldStd rootPath = new KvTextFieldStd();
    private KvPanel unitPanel = new KvPanel();
    private String title    = null;
    
    private KvTextFieldStd fldUnit          = new KvTextFieldStd();
    
    private KvTextFieldStd fldName          = new KvTextFieldStd();
    private KvTextFieldStd fldLongName      = new KvTextFieldStd();
    private KvTextFieldStd fldShortName     = new KvTextFieldStd();
    
    private KvsLabel lblName          = new KvsLabel();
    private KvsLabel lblLongName      = new KvsLabel();
    private KvsLabel lblShortName     = new KvsLabel();
    private KvsLabel lblUnit          = new KvsLabel();
    private KvsLabel lblWholeWord     = new KvsLabel();
    private KvCheckBox chkBoxMatchWholeWord  = new KvCheckBox();
    private KvsActionButton btnClearSelection = new KvsActionButton();
    
    private Object[] model;
    
    public VMonSearchDialog() {
      // create a new dialog
      super(1, VarMon.getString("hdrSearchDialog"), true);
      // setup the dialog
      title = getTitle();
      // The root path goes at the top, the name fields in a three-row label/field grid in the
      // centre, and the unit and whole-word controls in a bordered 2×2 panel at the bottom.
      getContent().add(mainPanel);
      GridLayout gridLayout = new GridLayout(3,2);
      gridLayout.setVgap(2);
      
      mainPanel.setLayout(new BorderLayout());
      menuPanel.setLayout(gridLayout);
      unitPanel.setLayout(new GridLayout(2,2,0,6));
      
      lblName.setText      (VarMon.getString("lblSearchParName"));
      lblLongName.setText  (VarMon.getString("lblSearchParLongName"));
      lblShortName.setText (VarMon.getString("lblSearchParShortName"));
      lblUnit.setText      (VarMon.getString("lblSearchParUnit"));
      lblWholeWord.setText (VarMon.getString("lblMatchWholeWord"));
      
      btnClearSelection.setText(VarMon.getString("btnClearSearchParams"));
      btnClearSelection.addActionListener(this);
      
      Container namePanel 		= null;
      Container longNamePanel 	= null;
      Container shortNamePanel	= null;
      
      // COL_LABEL_ALLIGN equal to 1 right-aligns the name labels in their flow panels; any other
      // value left-aligns them. The unit and whole-word labels get the same constant directly as
      // their justification.
      int justification = KvConstants.COL_LABEL_ALLIGN;
      int allignment = 
        (justification == 1) ? FlowLayout.RIGHT : FlowLayout.LEFT;
        
      namePanel = new KvPanel(new FlowLayout(allignment, 5, 0));
      longNamePanel = new KvPanel(new FlowLayout(allignment, 5, 0));
      shortNamePanel = new KvPanel(new FlowLayout(allignment, 5, 0));
      namePanel.add(lblName);
      longNamePanel.add(lblLongName);
      shortNamePanel.add(lblShortName);
      
      justification = KvConstants.COL_LABEL_ALLIGN;
      lblUnit.setJustification(justification);
      lblWholeWord.setJustification(justification);
      
      unitPanel.add(lblUnit);
      unitPanel.add(fldUnit);
      unitPanel.add(lblWholeWord);
      unitPanel.add(chkBoxMatchWholeWord);
      
      unitPanel.setBorder(new KvEtchedBorder(new Insets(4, 4, 6, 4)));
      
      rootPath.setEditable(false);
      menuPanel.setBorder(new KvEmptyBorder(2,0,2,0));
      menuPanel.add(namePanel);
      menuPanel.add(fldName);
      menuPanel.add(longNamePanel);
      menuPanel.add(fldLongName);
      menuPanel.add(shortNamePanel);
      menuPanel.add(fldShortName);
      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(rootPath,BorderLayout.NORTH);
      mainPanel.add(menuPanel,BorderLayout.CENTER);
      mainPanel.add(unitPanel,BorderLayout.SOUTH);
      
      // The clear button joins the dialog's button row, and its clicks come back to
      // actionPerformed here.
      addButton(btnClearSelection);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Clearing empties the four text fields only; the checkbox and root path keep their state.
        // Every other button is handled by KvDialog.
        if(e.getSource().equals(btnClearSelection))
        {
            fldName.setText("");
            fldLongName.setText("");
            fldShortName.setText("");
            fldUnit.setText("");
        }
        else
        {
        	super.actionPerformed(e);
        }
    }
    
    /**
     * The array needs at least five slots here and six for checkInput. A null slot leaves that
     * field's current text in place, and the checkbox is not set from the array.
     */
    public void setModel(Object[] model) {
      this.model = model;
      if (model[0] != null) {
        rootPath.setText((String)model[0]);
      }
      if (model[1] != null) {
        fldName.setText((String)model[1]);
      }
      if (model[2] != null) {
        fldLongName.setText((String)model[2]);
      }
      if (model[3] != null) {
        fldShortName.setText((String)model[3]);
      }
      if (model[4] != null) {
        fldUnit.setText((String)model[4]);
      }
      
      pack();
    }
    
    public boolean checkInput(int option) {
      // Only option 0 validates and writes back. Every other option returns true and leaves the
      // array unchanged.
      if (option == 0) {
        boolean paramSet = false;
        
        String name = fldName.getText();
        // Each slot is reset to null first, so a field emptied by the user clears its earlier
        // criterion instead of keeping it.
        model[1] = null;
        if (name.length() > 0) {
          model[1] = name;
          paramSet = true;
        }

        String longName = fldLongName.getText();
        model[2] = null;
        if (longName.length() > 0) {
          model[2] = longName;
          paramSet = true;
        }
        
        String shortName = fldShortName.getText();
        model[3] = null;
        if (shortName.length() > 0) {
          model[3] = shortName;
          paramSet = true;
        }
        
        String unit = fldUnit.getText();
        model[4] = null;
        if (unit.length() > 0) {
          model[4] = unit;
          paramSet = true;
        }
        
        
        // Stores the negation of the checkbox: true when "match whole word" is unchecked.
        model[5] = new Boolean(!chkBoxMatchWholeWord.isSelected());
        
        // Without any text criterion, the user is told so and false is returned, even if the
        // checkbox was changed.
        if (!paramSet)
        {
          KvMessageDialog.showInfoMessage(
					        	  VarMon.getString("msgNoSearchParams"), 
					        	  VarMon.getString("hdrNoSearchParams"), 
					        	  true, 
					        	  null);
          return false;
        }
      }
      return true;    
    }
    
}
