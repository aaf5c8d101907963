/*
 * Reads the network settings through NativeNetConfig, shows them for editing and, on the
 * confirming option, checks them and writes them back. The constructor reads the configuration,
 * fills the labels and fields, and lays out label/field rows on a grid. The row counter only
 * advances for rows that are shown, and each dotted address is edited in the nested four-part
 * InputField. Edits set the shared paramChanged flag, which getPressedOption checks before it
 * validates, rewrites the JNLP file named by the JnlpPath property, stores the values and writes
 * the configuration.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemAssertionException;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UnicodeReader;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NetConfigDialog extends KvDialog implements KvDialogInfoInterface
{
   private static final Insets INSETS = new Insets(10,10,10,10);
   private KvLabel lblIpAdr = new KvLabel();
   private KvLabel lblSubnet = new KvLabel() ;
   private KvLabel lblGateway = new KvLabel();
   private KvLabel lblTargetName= new KvLabel();
   private KvLabel lblSmtp = new KvLabel();
   private KvLabel lblNameServer = new KvLabel();
   private KvLabel lblDomainName = new KvLabel();
   /**
    * Cleared in the constructor when SystemInfo rejects NativeNetConfig; while false the four
    * address fields are never created or shown, and getPressedOption skips validation and writing.
    */
   private boolean nativeMethodsAvailable = true;

   protected KvPanel loginPanel = new KvPanel();
   protected InputField fldIpAdr;
   protected InputField fldSubnetMask;
   protected InputField fldGateway;
   protected InputField fldNameServer;
   protected KvTextFieldStd fldTargetName= new KvTextFieldStd();
   protected KvTextFieldStd fldSmtp = new KvTextFieldStd();
   protected KvTextFieldStd fldDomainName= new KvTextFieldStd();
   /**
    * Set by the keyboard listeners of the target name, the domain name and every InputField part;
    * it is reset at the end of the constructor so that filling in the initial values does not
    * count as a change.
    */
   protected boolean paramChanged = false;
   /**
    * May be null when no KvFrame instance exists; then the help button is disabled, the SMTP row
    * is left out and no visibility events are fired.
    */
   protected KvFrame frame;
   private Category CAT = Category.getInstance(NetConfigDialog.class.getName());
   protected LanguageManager lm;

   public NetConfigDialog(String title)
   {
      super(2, title, true);
      frame = KvFrame.getInstance();
      if(frame==null)
      {
         Component helpButton = getHelpButton();
         if(helpButton!=null)
         {
            helpButton.setEnabled(false);
         }
      }
      
      startInterrupted(true);
       
      setDialogInfoInterface(this);

      this.lm = LanguageManager.sharedInstance();

      this.loginPanel.setLayout(new KvGridBagLayout(false));

      // Input level given to every editable field; it is 15 when the NetworkConfigLevel property
      // is not set.
      int inputLevel = Config.getIntProperty("NetworkConfigLevel", 15);
      try {
         SystemInfo.assertNativeMethodsAvailable(NativeNetConfig.class);
      } catch(SystemAssertionException e) {
         this.nativeMethodsAvailable = false;
      }

      // Runs even when the native check above failed; an IOException is logged and shown, but
      // construction goes on with whatever the getters return.
      try {
         NativeNetConfig.readConfiguration();
      } catch(IOException e) {
         CAT.error(e);
         KvMessageDialog.showException(e, true, null);
      }


      this.lblIpAdr.setText(this.lm.getString("lblIpAdr"));
      this.lblSubnet.setText(this.lm.getString("lblSubnetMask"));
      this.lblGateway.setText(this.lm.getString("lblGateway"));
      this.lblTargetName.setText(this.lm.getString("lblTargetName"));
      this.lblSmtp.setText(this.lm.getString("lblSmtp"));
      this.lblNameServer.setText(this.lm.getString("lblNameServer"));
      this.lblDomainName.setText(this.lm.getString("lblDomainName"));

      this.lblDomainName.setJustification(0);
      this.lblGateway.setJustification(0);
      this.lblIpAdr.setJustification(0);
      this.lblNameServer.setJustification(0);
      this.lblSmtp.setJustification(0);
      this.lblSubnet.setJustification(0);
      this.lblTargetName.setJustification(0);

      this.fldTargetName.setPreferredColumns(15);
      this.fldTargetName.setText(NativeNetConfig.getTragetName());
      this.fldTargetName.setInputLevel(inputLevel);
      this.fldTargetName.setMaxInput(15);

      // The SMTP value comes from the frame cast to KvsFrame, so a frame of any other type would
      // throw here.
      if(frame!=null)
      {
         this.fldSmtp.setPreferredColumns(16);
         this.fldSmtp.setText(((KvsFrame)frame).getSmtpServerName());
	 this.fldSmtp.setInputLevel(inputLevel);
      }
     
      this.fldDomainName.setMaxChars(15);
      this.fldDomainName.setText(NativeNetConfig.getDomainName());
      this.fldDomainName.setInputLevel(inputLevel);

      // offs is the grid row; each addItem pair puts the label in column 0 and the field in column
      // 1, then the post-increment moves on. Example: with native methods and domain-name support,
      // rows 0 to 5 hold address, subnet, gateway, name server, target name and domain name, and
      // SMTP lands in row 6.
      int offs = 0;
      if (this.nativeMethodsAvailable) {
         this.fldIpAdr       = new InputField(this,
                                              NativeNetConfig.getIpAddress(),
                                              inputLevel);
         this.fldSubnetMask  = new InputField(this,
                                              NativeNetConfig.getSubNetMask(),
                                              inputLevel);
         this.fldGateway     = new InputField(this,
                                              NativeNetConfig.getDefaultRouter(),
                                              inputLevel);
         this.fldNameServer = new InputField(this,
                                             NativeNetConfig.getIpNameServer(),
                                             inputLevel);
         addItem(loginPanel, lblIpAdr, 0, offs);
         addItem(loginPanel, this.fldIpAdr, 1, offs++);
         addItem(loginPanel, this.lblSubnet, 0, offs);
         addItem(loginPanel, this.fldSubnetMask, 1, offs++);
         addItem(loginPanel, this.lblGateway, 0, offs);
         addItem(loginPanel, this.fldGateway, 1, offs++);

         // Without domain-name support only the target name row is added; the name server and
         // domain name fields are still created and filled, and getPressedOption still reads and
         // stores them.
         if(NativeNetConfig.isDomainNameAvailable()) {
            addItem(loginPanel, this.lblNameServer, 0, offs);
            addItem(loginPanel, this.fldNameServer, 1, offs++);

            addItem(loginPanel, this.lblTargetName, 0, offs);
            addItem(loginPanel, this.fldTargetName, 1, offs++);

            addItem(loginPanel, this.lblDomainName, 0, offs);
            addItem(loginPanel, this.fldDomainName, 1, offs++);
         } else {
            addItem(loginPanel, this.lblTargetName, 0, offs);
            addItem(loginPanel, this.fldTargetName, 1, offs++);         
         }    
      }

      // The SMTP row follows the network rows, or takes row 0 when native methods are unavailable.
      if(frame!=null) {
        addItem(loginPanel, this.lblSmtp, 0, offs);
	addItem(loginPanel, this.fldSmtp, 1, offs++);
      }
      
      Container contentPane = this.getContent();
      contentPane.add(loginPanel);

      // An empty or rejected target name shows an error at once, but the flag is still set, so
      // getPressedOption repeats the check and blocks saving.
      fldTargetName.addVirtualKeyboardListener(new KvVirtualKeyboardListener()
      {
         public void stateChanged(KChangeEvent ev)
         {           
            if(fldTargetName.getText().trim().equals("") ||
               !NativeNetConfig.checkTargetName(fldTargetName.getText()))
            { 
               showError(fldTargetName.getText());    
            }
            paramChanged = true;
         }
      });

      fldDomainName.addVirtualKeyboardListener(new KvVirtualKeyboardListener()
      {
         public void stateChanged(KChangeEvent ev)
         {           
            if(!NativeNetConfig.checkDomainName(fldDomainName.getText()))
            { 
               showError(fldDomainName.getText());    
            }
            paramChanged = true;
         }
      });

      // Reset after every initial setText so the dialog starts out unchanged.
      this.paramChanged = false;
      if(frame!=null)
      {
         frame.fireVisibilityChanged(fldTargetName);
         frame.fireVisibilityChanged(fldSmtp);
         frame.fireVisibilityChanged(fldDomainName);
      }       
      this.pack();
   }

   /**
    * Rewrites the file at the JnlpPath property so that it points at the new address. Errors are
    * only logged at debug level and are not shown to the user.
    */
   private void modifyJnlpFile(String ip){
      // if JnlpPath not set do nothing
      String jnlpFileName=Config.getStringProperty("JnlpPath",null);
      if(jnlpFileName!=null){
         InputStream is=null;
         try{
           is=new FileInputStream(jnlpFileName);
         }catch(IOException e){
           CAT.debug("opening jnlpFile ",e);
           return;
         }
         try
         {
            if (is!=null)
            {
                  UnicodeReader reader = new UnicodeReader(is, null);
                  InputSource in = new InputSource(reader);
                  try{
                    
                    XmlDocument xd = XmlDocument.createXmlDocument( in,false);
                    // Closed straight after parsing because the same file is opened again for
                    // writing below.
                    is.close();
                    

                    ElementNode jnlpNode=(ElementNode)xd.getElementsByTagName("jnlp").item(0);
                    String newCodebase=jnlpNode.getAttribute("codebase");
                    int s=newCodebase.indexOf("//");
                    int e=newCodebase.indexOf("/",s+2);
                    newCodebase=newCodebase.substring(0,s+2)+ip+ newCodebase.substring(e);
                    System.out.println("new Codebase "+newCodebase);
                    jnlpNode.setAttribute("codebase",newCodebase);

                    NodeList argumentList=xd.getElementsByTagName("argument");
                    // Only when there are exactly two argument elements does the text of the
                    // second one become the new address.
                    if(argumentList.getLength()==2){
                        ElementNode arg=(ElementNode)argumentList.item(1);
                        arg.getFirstChild().setNodeValue(ip);
                    }
                    FileOutputStream os = new FileOutputStream(jnlpFileName);
                    try{
                      xd.write(os);
                    }finally{
                      os.close();
                    }
               }catch(IOException io){
                 CAT.debug("during xml-read",io); 
               }catch(SAXException se){
                 CAT.debug("parsing exeption",se); 
               }                                    

            } 
         }catch(Exception e)
         {
            CAT.debug("exception during manipulation",e);                        
         }finally{
            try{
              is.close();
            }catch(IOException ce){
              CAT.debug("closing jnlpFile ",ce);
            }
         }   
      }   
   }

   public static NetConfigDialog createNetConfigDialog()
   {
      
      // The title is read from the controlTx bundle under titleNetConfig.
      NetConfigDialog dlg = new NetConfigDialog(MultiResourceBundle.getStringResource(
                                                "com.garravan.kemro.kv.control.text.controlTx",
                                                "titleNetConfig"));


      return dlg;
   }

   protected void showError(String input)
   {
      // Shows the localized message with the rejected input on its own line.
      KvMessageDialog.showErrorMessage(lm.getString("msgNetConfigInvalidInput") + "\n" + input,
         "", true, null);
   }


   protected void addItem(Container pane, Component com, int x, int y)
   {
      // One grid cell at (x, y) with zero weights and 10-pixel INSETS on every side.
      pane.add(com, new GridBagConstraints2(x, y,
               1, 1, 0.0D, 0.0D, 17, 2,
               INSETS, 0, 0));
   }


 /**
  * get override
  */
   public boolean getPressedOption(int option)
   {
      // Only option 0 does any work; false is returned when a check or the final write fails, true
      // otherwise.
      boolean result = true;
      if(option == 0)
      {
         // Checks run in the order target name, domain name, IP address, and the first failure
         // returns before anything is stored. Subnet, gateway and name server are not validated.
         if(this.paramChanged && this.nativeMethodsAvailable)
         {    
            if(this.fldTargetName.getText().trim().equals("") ||
               !NativeNetConfig.checkTargetName(this.fldTargetName.getText()))
            {    
               showError(this.fldTargetName.getText());
               return false;
            }
            if(!NativeNetConfig.checkDomainName(this.fldDomainName.getText()))
            {    
               showError(this.fldDomainName.getText());
               return false;
            }            
            if(!NativeNetConfig.validateIP(this.fldIpAdr.getValue()))
            {    
               showError(this.fldIpAdr.getValue());
               return false;
            }            
            String ipAdressValue=this.fldIpAdr.getValue();           
            // The JNLP file is rewritten before the native setters, so it already holds the new
            // address even if writeConfiguration fails later.
            modifyJnlpFile(ipAdressValue);
            NativeNetConfig.setIpAddress(ipAdressValue);                         
            NativeNetConfig.setSubNetMask(this.fldSubnetMask.getValue());
            NativeNetConfig.setDefaultRouter(this.fldGateway.getValue());
            NativeNetConfig.setIpNameServer(this.fldNameServer.getValue());
            NativeNetConfig.setTargetName(this.fldTargetName.getText());
            NativeNetConfig.setDomainName(this.fldDomainName.getText());
         }
         
         // The SMTP name is stored whenever a frame exists, whatever paramChanged says; fldSmtp
         // has no listener, so editing it alone never sets the flag.
         if(frame!=null)
         {   
            ((KvsFrame)KvFrame.getInstance()).setSmtpServerName(
               this.fldSmtp.getText());
         }
         // On success the reboot notice is shown; on an IOException it is logged, shown and false
         // is returned.
         if(this.paramChanged && this.nativeMethodsAvailable)
         {      
            try
            {
               NativeNetConfig.writeConfiguration();
               KvMessageDialog.showInfoMessage(lm.getString("msgNetConfigReboot"), lm.getString("hdrNetConfigReboot"), true, null);
            }
            catch(IOException ex)
            {
               this.CAT.error(ex);
               result = false;
               KvMessageDialog.showException(ex, true, null);
            }
        }
      }
      return result;
   }
   
   /**
    * Edits one dotted four-part address as four numeric fields. Each field takes 0 to 255, at most
    * three digits and no decimals, and any edit marks the owner as changed.
    */
   private static class InputField extends KvPanel implements KvVirtualKeyboardListener
   {
       private KvNumFieldStd[] fields;
       private final NetConfigDialog owner;

       private InputField(NetConfigDialog owner, String ipAddress, int inputLevel)
       {           
           super();
           
           this.owner = owner;
           this.fields = new KvNumFieldStd[4];           
           
           this.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));

           for (int i = 0; i < this.fields.length; i++)
           {
               this.fields[i] = new KvNumFieldStd();
               this.fields[i].setPlausibilityRangesString("0;255");
               this.fields[i].setPostComma(0);
               this.fields[i].setPreComma(3);
               this.fields[i].setPreferredColumns(5);
               this.fields[i].setMinColumns(5);
               this.fields[i].addVirtualKeyboardListener(this);
               this.fields[i].setInputLevel(inputLevel);
               // A " . " label before every part but the first gives "a . b . c . d".
               if(i!=0)
                 add(new KvLabel(" . "));

               add(fields[i]);
               if(owner.frame!=null)
                 owner.frame.fireVisibilityChanged(fields[i]);
           }
           
           this.setValue(ipAddress);
       }
       
       void setValue(String ipAddress)
       {  
           // Parts are taken in order and a missing part becomes "0"; "192.168.1" fills 192, 168,
           // 1, 0, and tokens after the fourth are ignored.
           StringTokenizer st = new StringTokenizer(ipAddress, ".", false);
           
           for (int i = 0; i < this.fields.length; i++)
           {
               try
               {
                   this.fields[i].setValue(st.nextToken());
               }
               catch (NoSuchElementException ex)
               {
                   this.fields[i].setValue("0");
               }
               catch(Exception ex)
               {
                   this.fields[i].setValue("0");
               }
           }
       }
       
       String getValue()
       {
           StringBuffer result= new StringBuffer();                       
           for (int i = 0; i < this.fields.length; i++)
           {
              if(i!=0)
                 result.append('.');
              result.append(this.fields[i].getStringValue());
           }
           return result.toString();
        }
       
       public void stateChanged(KChangeEvent ev)
       {
           // Any change in a part marks the whole dialog as changed.
           owner.paramChanged = true;           
       }
    }   
}
