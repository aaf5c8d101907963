/*
 * Modal dialog that lets the user step LCD contrast and brightness in 10 percent steps, applying
 * each step to the display at once through NativeLcdControl. The constructor reads the native
 * configuration and then builds a contrast panel and a brightness panel, stacking whichever exist
 * in a one-column grid. Raw device values are shown as integer percentages of the device maximum
 * and converted back to raw values before each write. onShow re-reads the current raw values as
 * the restore point. getPressedOption then either persists the configuration for option 0 or
 * writes those saved raw values back for any other option.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.jni.NativeLcdControl;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvRepeatButton;
import com.garravan.util.LanguageManager;

import rentaria.awt.guidef.ButtonDef;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class LcdConfigDialog extends KvDialog implements KvDialogInfoInterface {
  static private Category CATLcdConf = Category.getInstance(LcdConfigDialog.class.getName());  
  protected KvPanel panel = new KvPanel();
  protected KvTitledBorder borderContrast;
  protected KvTitledBorder borderBrightness;
  /**
   * Raw device values captured at construction and again in onShow; they are written back when the
   * dialog is left with an option other than 0.
   */
  protected int oldContrast;
  protected int oldBrightness;
  protected boolean paramChanged = false;
  /**
   * Percentages shown in the labels; after any button press they are multiples of 10 between 0 and
   * 100.
   */
  private int contrast;
  private int brightness; 
  private int maxContrast;
  private int maxBrightness;
  KvLabel level;
  KvLabel levelB;
  
  protected LanguageManager lm;  
  
  public LcdConfigDialog(){
  	this("");
  }
  
  public LcdConfigDialog(String newTitle) {
    super(1,newTitle,true);
    setDialogInfoInterface(this);
    lm=LanguageManager.sharedInstance();
    
    getContent().setLayout(new BorderLayout());
    NativeLcdControl.readConfiguration();
            
    //Titled Border
    KvPanel pnlContrast = initContrastPanel();
    KvPanel pnlBrightness = initBightnessPanel();
    
    // nr counts the panels actually added, so the grid gets one row per panel; with the contrast
    // panel skipped it has a single row.
    int nr = 0;
    if (pnlContrast != null) {
      nr++;
      panel.add(pnlContrast);
    }

    if (pnlBrightness != null) {
      nr++;
      panel.add(pnlBrightness);
    }

    panel.setLayout(new GridLayout(nr,1));
    
    setTitle(lm.getString("titleLcdConfig"));
    getContent().add(panel);

    paramChanged = false;
    pack();
  }

  private KvPanel initBightnessPanel() {
    //get parameter values saved (Back Button options)
    oldBrightness= NativeLcdControl.getBrightness();

    // The percentage below uses integer division, so a raw value of 150 with a maximum of 255
    // gives 150*100/255 = 58.
    maxBrightness = NativeLcdControl.getMaxBrightness();
    //get percentage
    brightness=oldBrightness *100/maxBrightness;

    // Titled Border <Brightness>
    borderBrightness = new KvTitledBorder(lm.getString("lblLcdBrightness"));
    borderBrightness.setInnerInsets(0,20,0,20);
    KvPanel lcdPanelB = new KvPanel();
    lcdPanelB.setLayout(new BorderLayout());
    lcdPanelB.setBorder(borderBrightness);
    KvPanel levelPanelB = new KvPanel();
    levelPanelB.setLayout(new GridLayout(1,0));
    levelB = new KvLabel(Integer.toString(brightness));
    KvLabel levelLblB = new KvLabel("%");
    levelPanelB.add(levelB);
    levelPanelB.add(levelLblB);
    // add press buttons
    KvPanel ctrlPanelB = new KvPanel();
    ctrlPanelB.setLayout(new KvVerticalFlowLayout());
    //create and add +
    ButtonDef plusB = new KvRepeatButton("+");
    plusB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev) {
        // + snaps up to the next multiple of 10, so 58 becomes 60 and 60 becomes 70; starting at
        // or below 100, the value never passes 100.
        if(brightness<100 ) {
          int remainder=brightness %10;
          if(remainder!=0) {
            brightness+=(10-remainder);
          } else {
            brightness+=10;
          }
          levelB.setText(Integer.toString(brightness));
          levelB.repaint();
          //set value immediately
          NativeLcdControl.setBrightness(getBrightnessValue(brightness));
          // Marks that the device now differs from the stored configuration, so that
          // getPressedOption writes it for option 0.
          paramChanged = true;
        }
      }
    });
    //create and add -
    ButtonDef minusB = new KvRepeatButton("-");
    minusB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev) {
        // - snaps down to the previous multiple of 10, so 58 becomes 50 and 50 becomes 40, never
        // going below 0.
        if(brightness>0 ) {
          int remainder=brightness %10;
          if(remainder!=0) {
            brightness-=remainder;
          } else {
            brightness-=10;
          }
          levelB.setText(Integer.toString(brightness));
          levelB.repaint();
          //set value immediately
          NativeLcdControl.setBrightness(getBrightnessValue(brightness));
          paramChanged = true;

        }
      }
    });

    ctrlPanelB.add(plusB);
    ctrlPanelB.add(minusB);

    lcdPanelB.add(levelPanelB,"Center");
    lcdPanelB.add(ctrlPanelB,"East");

    return lcdPanelB;
  }

  private KvPanel initContrastPanel() {
    //get max value
    maxContrast = NativeLcdControl.getMaxContrast();

    // Returns null, leaving level null, when the device reports no positive contrast maximum or is
    // the T50 hardware subtype; a positive maximum also keeps the percentage division below from
    // dividing by zero.
    if ((maxContrast <= 0) || (SystemInfo.getHWSubType() == SystemInfo.ST_T50)) {
      return null;
    }

    //get parameter values saved (Back Button options)
    oldContrast= NativeLcdControl.getContrast();

    //get percentage
    contrast=oldContrast *100/maxContrast;

    // Titled Border <Contrast>
    borderContrast = new KvTitledBorder(lm.getString("lblLcdContrast"));
    borderContrast.setInnerInsets(0,20,0,20);
    KvPanel lcdPanel = new KvPanel();
    lcdPanel.setLayout(new BorderLayout());
    lcdPanel.setBorder(borderContrast);

    KvPanel levelPanel = new KvPanel();
    levelPanel.setLayout(new GridLayout(1,0));
    level = new KvLabel(Integer.toString(contrast));
    KvLabel levelLbl = new KvLabel("%");
    levelPanel.add(level);
    levelPanel.add(levelLbl);
    // add press buttons
    KvPanel ctrlPan = new KvPanel();
    ctrlPan.setLayout(new KvVerticalFlowLayout());
    //create and add +
    ButtonDef plusB = new KvRepeatButton("+");
    plusB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev) {
        // Uses the same 10 percent snapping as the brightness buttons; the percentage is converted
        // back to a raw value before it is sent to the device.
        if(contrast<100 ) {
          int remainder=contrast %10;
          if(remainder!=0) {
            contrast+=(10-remainder);
          } else {
            contrast+=10;
          }
          level.setText(Integer.toString(contrast));
          level.repaint();
          //set value immediately
          NativeLcdControl.setContrast(getContrastValue(contrast));
          paramChanged = true;
        }
      }
    });
    //create and add -
    ButtonDef minusB = new KvRepeatButton("-");
    minusB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev) {
        if(contrast>0 ) {
          int remainder=contrast %10;
          if(remainder!=0) {
            contrast-=remainder;
          } else {
            contrast-=10;
          }
          level.setText(Integer.toString(contrast));
          level.repaint();
          //set value immediately
          NativeLcdControl.setContrast(getContrastValue(contrast));
          paramChanged = true;

        }
      }
    });

    ctrlPan.add(plusB);
    ctrlPan.add(minusB);

    lcdPanel.add(levelPanel,"Center");
    lcdPanel.add(ctrlPan,"East");

    return lcdPanel;
  }

  /**
   * Refreshes the restore point and the displayed percentages each time the dialog is shown, so a
   * later option other than 0 restores the values that were current at that moment.
   */
  public void onShow(){
    oldContrast = NativeLcdControl.getContrast();
    oldBrightness = NativeLcdControl.getBrightness();
    // level is null when no contrast panel exists; the check also avoids the division by
    // maxContrast in that case.
    if (level != null) {
      contrast = oldContrast *100/maxContrast;
      level.setText(Integer.toString(contrast));
    }
    brightness = oldBrightness *100/maxBrightness;
    levelB.setText(Integer.toString(brightness));
    paramChanged = false;
  }

  /**
   * Converts a percentage back to a raw value with truncation, so 60 percent of a maximum of 255
   * gives 15300/100 = 153.
   */
  private int getContrastValue(int newContrast){
    return (newContrast * maxContrast)/100;
  }

  private int getBrightnessValue(int newBrightness){
    return (newBrightness * maxBrightness)/100;
  } 

  /**
   * Option 0 persists the configuration only when a button changed a value; a failed write is
   * logged and shown, and returns false. Any other option writes the saved raw values back to the
   * device. Every path except a failed write returns true.
   */
  public boolean getPressedOption(int option) {
    if(option==0) {
      if (paramChanged) {
        try {
          NativeLcdControl.writeConfiguration();
        } catch (IOException e) {
          CATLcdConf.debug(null,e);
          KvMessageDialog.showException(e,true,null);
          return false;
        }
      }
    }
    else {
      NativeLcdControl.setContrast(oldContrast);
      NativeLcdControl.setBrightness(oldBrightness);
    }
    return true;
  }
}
