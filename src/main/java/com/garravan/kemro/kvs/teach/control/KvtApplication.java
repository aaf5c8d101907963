package com.garravan.kemro.kvs.teach.control;

import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerError;
import com.garravan.kemro.teach.network.TcConnectionManager;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.Worker;

import rentaria.awt.Border;
import rentaria.awt.EContainer;
import rentaria.awt.ERootPanel;
import rentaria.image.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

/**
 * Base Class for Application.
 */
public class KvtApplication
   extends KvsApplication
{
    /**
     * time the class was loaded
     */
    public static long startupTime = System.currentTimeMillis();

    static
    {
        // This runs once at class load, before any constructor. The font property is replaced only
        // on the listed OS types and only when its value matches exactly, ignoring case.
        if (isRunningonWindows() && KvTouchUI.getStringProperty("table.font.small", "").equalsIgnoreCase("dialoginput|1|12"))
        {
            // change font created by wtf
            KvTouchUI.getProperties().put("table.font.small", "helvetica|1|12");
        }

      // instantiate the user manager early
      KvtUserManager.getSharedInstance();
    }

    /**
     * create KvtApplication
     */
    public KvtApplication()
    {
        super();
        // Both constructors call init after super, so the superclass is fully set up first.
        init();
    }

    /**
     * initialize Application
     */
    private void init()
    {
        KCompilerError.setDefaultTranslationFile( "KvtTx" );
        // the hard keys are handled through this application, so the
        // kvc hardkeys are disabled here
        try
        {
            // Only Exceptions are swallowed, so startup goes on without it. Errors from the native
            // call still propagate.
            NativeKVC.disableKvcHardkeys();
        }
        catch (Exception exc)
        {  // ignore
        }

        // Check for right version of JRE
        checkJavaVersion();

        // set ViewTitle is SystemInfo available
        String version = KvtSystem.getTeachViewTitle();
        // The title is kept unchanged when no view title is available. The cast expects the shared
        // application instance to be a Frame.
        if (version != null)
        {
            ((Frame) KvsApplication.getInstance()).setTitle(version);
        }

        // assign this application to the image tracker
        ImageUtils.assignTrackingComponent(this);
    }

    /**
     * close connection, close message service, call parent shutDown method
     */
    protected void shutDown(boolean restart)
    {
        // The communicator is closed first, then the message service, and only then does the
        // superclass shut down with the restart flag.
        KvtSystemCommunicator.shutdown();
        KMessageService.close();
        
        super.shutDown(restart);
    }

    /**
     * create worker Thread to shutdown and restart application
     */
    public void shutDownAndRestart()
    {
        (new Worker()
        {
            public Object construct()
            {
                // The shutdown runs on the Worker started here, so shutDownAndRestart returns
                // without waiting for it.
                KvtApplication.this.shutDown(true);
                return null;
            }
        }).start();
    }

    /**
     * Check if the OS type is one of the desktop systems
     * @return true if the OS type is one of the desktop systems
     */
    private static boolean isRunningonWindows()
    {
        // These are the same OS type codes that checkJavaVersion tests. Both lists must be kept in
        // step.
        final int sysInfo = SystemInfo.getOSType();
        return (sysInfo == SystemInfo.OS_WIN_2000 ||
                sysInfo == SystemInfo.OS_WIN_2003 ||
                sysInfo == SystemInfo.OS_WIN_98 ||
                sysInfo == SystemInfo.OS_WIN_NT ||
                sysInfo == SystemInfo.OS_WIN_OTHER ||
                sysInfo == SystemInfo.OS_WIN_XP);
    }


    /**
     * <p>check for safe java version</p>
     * <p>
     * |  1.1.x<br />
     * |  1.2.x<br />
     * |  1.3.x<br />
     * |  1.4.0<br />
     * are NOT supported on the desktop systems.
     * <br>
     * Minimum is 1.4.2 required
     * </p>
     */
    private void checkJavaVersion()
    {
        final int sysInfo = SystemInfo.getOSType();
        if( sysInfo == SystemInfo.OS_WIN_2000 ||
            sysInfo == SystemInfo.OS_WIN_2003 ||
            sysInfo == SystemInfo.OS_WIN_98 ||
            sysInfo == SystemInfo.OS_WIN_NT ||
            sysInfo == SystemInfo.OS_WIN_OTHER ||
            sysInfo == SystemInfo.OS_WIN_XP )
        {
            final String ver = System.getProperty("java.version").trim();
            // This is a prefix match on the trimmed version, so "1.4.0_01" is rejected while
            // "1.4.2" and "1.5.0" pass.
            if( ver.startsWith("1.1") || 
                ver.startsWith("1.2") ||
                ver.startsWith("1.3") ||
                ver.startsWith("1.4.0") )
            {
                // wrong java installation, exit when the dialog is closed

                final Dialog dialog = new Dialog(new Frame(),true);
                // The dialog is modal with a new owner Frame, so setVisible blocks init. Closing
                // the window ends the VM with status 1.
                dialog.addWindowListener(new WindowListener(){
                    public void windowOpened ( WindowEvent e ) {}
                    public void windowClosing( WindowEvent e ) {System.exit(1);}
                    public void windowClosed ( WindowEvent e ) {}
                    public void windowIconified ( WindowEvent e ) {}
                    public void windowDeiconified ( WindowEvent e ) {}
                    public void windowActivated ( WindowEvent e ) {}
                    public void windowDeactivated ( WindowEvent e ) {}
                });
                dialog.setTitle("Wrong java version detected");
                final Panel panel = new Panel (new GridLayout(3,1));
                Label label = new Label("Found " +
                        System.getProperty("java.vendor") +
                        " " + System.getProperty("java.version"));
                label.setAlignment(Label.CENTER);
                panel.add(label);
                label = new Label("Required at least " + "Sun Microsystems Inc. JRE 1.4.2");
                label.setAlignment(Label.CENTER);
                panel.add(label);
                label = new Label("Download at http://java.com/download");
                label.setAlignment(Label.CENTER);
                panel.add(label);

                dialog.setResizable(false);
                dialog.add(panel);
                dialog.pack();
                // show centered
                final Rectangle bounds = dialog.getBounds();
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // The dialog is centered on the screen. A screen 1024 wide and a dialog 400 wide
                // give x = 312.
                bounds.x = (dim.width - bounds.width) / 2;
                bounds.y = (dim.height - bounds.height) / 2;
                dialog.setBounds(bounds);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Constructor for KvtApplication
     * @param frameClassName
     */
    public KvtApplication(String frameClassName)
    {
        super(frameClassName);
        init();
    }
    
    /**
     * used to count visibility changes, which are
     * used to display kemro watermark and teachpanel buttons
     */
    protected int visibleCount = 0;

    /**
     * Adds a watermark and the hard key simulation when the application
     * is shown the first time and removes the watermark when it is
     * shown the second time.
     * 
     * @param b visibility
     */            
    public void setVisible(boolean b)
    {    
        // Only the first two shows do anything. The first adds the watermark and the key panels,
        // the second removes the watermark. Hiding never changes the count.
        if (b)
        {
            if (visibleCount == 0)
            {   
                addWatermark();
                addHardKeySimulation();
                visibleCount++;
            }
            else if (visibleCount == 1)
            {   
                removeWatermark();
                visibleCount++;
            }
        }

        // The superclass is called last, so the panels added above are already present when the
        // window becomes visible.
        super.setVisible(b);
    }

    /**
     * adds a watermark image to the application.
     */
    protected void addWatermark()
    {
        String splashImg = getSplashImagePath();
        Image splash = null;
        // No path or a failed load leaves the content border unchanged.
        if (splashImg != null) splash = ImageLoader.loadIcon(splashImg);
        
        if (splash != null)
        {
            ERootPanel root = KvToolkit.getRoot();
            EContainer content = (EContainer)root.getContent();
            content.setBorder(new ImageWatermark(splash));
        }
    }

    /**
     * removes watermark
     */
    protected void removeWatermark()
    {
        ERootPanel root = KvToolkit.getRoot();
        EContainer content = (EContainer)root.getContent();
        // This clears any border on the content, not only the watermark.
        content.setBorder(null);
    }

    /**
     * border which draws an image.
     */
    private static class ImageWatermark implements Border
    {
        private Image image;
        
        private ImageWatermark(Image image) { this.image = image; }
        
        public Insets getInsets(Component component)
        {
            return new Insets(0, 0, 0, 0);
        }
    
        public void paint(Component component, Graphics g)
        {
            Rectangle r = component.getBounds();
            
            // The whole component area is filled first, because this border paints the background.
            g.setColor(KvConstants.APP_BG);            
            g.fillRect(r.x, r.y, r.width, r.height);
            
            int height = image.getHeight(null);
            int width = image.getWidth(null);
            
            // The image is centered horizontally. When the component is shorter than the image, it
            // is bottom-aligned so its top is cut off. A height of 300 and an image 400 high give
            // y = r.y - 100; otherwise y = 0.
            int x = r.x + (r.width / 2) - (width / 2);
            int y = (r.height < height ? ((r.y + r.height) - height) : 0);
            
            g.drawImage(image, x, y, null);

            // if a reconnect host is set then display an info text
            String hostName = ((KvtUserManager)KvtUserManager.getSharedInstance()).getReconnectHostName();
            if (hostName != null)
            {
                String text = "Connecting to " + hostName;
                Font font = KvConstants.SPLASH_FONT;
                g.setFont(font);
                g.setColor(Color.black);

                FontMetrics fm = component.getFontMetrics(font);
                int len = fm.stringWidth(text);
                
                g.drawString(text, r.x + (r.width - len) / 2, r.height - fm.getDescent());
            }
        }
    }

    /**
     * Does nothing, the reconnect host is displayed by the ImageWatermark.
     */            
    protected void showReconnectInfo()
    {
        // intentionally empty
    }

    /**
     * Does nothing.
     */
    protected void createSysInfo()
    {
        // intentionally empty
    }
    
    /**
     * adds the Key buttons around the application.
     */
    protected void addHardKeySimulation()
    {
        // add hardkeys if not terminal or ketop and the key is set
        if (!KvtSystem.isTerminal()
            && !KvtSystem.isKetop()
            && KvtSystem.getHardKeySettingKey() != null
            // check if moved or hidden
            && KvtHTKeySimulation.getInstance().isValid())
        {
            // The first child is expected to be a Panel that accepts BorderLayout constraints.
            Panel panel = (Panel) getComponent(0);

            // The widths of the left and right panels and the heights of the top and bottom panels
            // are summed. The frame grows by these sums, so the content keeps its size. Two panels
            // 60 wide widen the frame by 120.
            int width = 0;
            int height = 0;
    	    
            KvtHTKeySimulation sim = KvtHTKeySimulation.getInstance();
            if (sim.getLeftPanel() != null)
            {
                panel.add(sim.getLeftPanel(), BorderLayout.WEST);
                width += sim.getLeftPanel().getPreferredSize().width;
            }

            if (sim.getRightPanel() != null)
            {
                panel.add(sim.getRightPanel(), BorderLayout.EAST);
                width += sim.getRightPanel().getPreferredSize().width;
            }

            if (sim.getTopPanel() != null)
            {    
                panel.add(sim.getTopPanel(), BorderLayout.NORTH);
                height += sim.getTopPanel().getPreferredSize().height;
            }
            
            if (sim.getBottomPanel() != null)
            {    
                panel.add(sim.getBottomPanel(), BorderLayout.SOUTH);
                height += sim.getBottomPanel().getPreferredSize().height;
            }

            Component c = KvToolkit.getRoot();
            
            // The walk goes up from the root to the first enclosing Frame. If there is none,
            // nothing is resized.
            while (c != null)
            {
                if (c instanceof Frame)
                {
                    Dimension size = c.getSize();
                    c.setSize(size.width + width, size.height + height);
                    c.invalidate();
                    c.validate();
                    c.repaint();
                    break;
                }
            
                c = c.getParent();
            }
        }
    }


    /**
     * Main method to start application.<br>
     * The ConnectionType property selects "detect" or "klink",
     * any other value selects "rpc".
     * @param args command line arguments.
     */
    public static void main(String[] args)
    {
        // The collector mode is set before anything else starts.
        insigniaGCSynchronous1(true);
        
        // Don't allow a SecurityManager to be set on the Java VirtualMachine
        System.setSecurityManager(null);

        String connectionType = Config.getStringProperty( "ConnectionType", null );
        
        // Matching ignores case, and the value is stored in lower case. A missing or unknown
        // property gives "rpc".
        if ("detect".equalsIgnoreCase(connectionType))
        {
            connectionType = "detect";
        }
        else if ("klink".equalsIgnoreCase(connectionType))
        {
            connectionType = "klink";
        }
        else
        {   // default is rpc
            connectionType = "rpc";
        }

        Properties props = System.getProperties();
        // This is set as a system property before the application is constructed.
        props.put(TcConnectionManager.CONNECTION_TYPE_PROP, connectionType );
        
        KvtApplication appl;
        // Only args[0] is used, as the frame class name. Further arguments are ignored.
        if (args.length > 0)
            appl = new KvtApplication(args[0]);
        else
            appl = new KvtApplication();
        
        appl.start();
    }
    
    /**
     * sets the Insignia garbage collector to synchronous mode
     * through com.insignia.vm.GCControl, if that class is available.
     */
    protected static void insigniaGCSynchronous1(boolean on)
    {
        try
        {
            // The class is looked up by reflection, so this runs on VMs without it. A missing
            // class or method is silently ignored.
            final Class gcControl = Class.forName("com.insignia.vm.GCControl");
            final Method method = gcControl.getMethod("gcSynchronous",
                                    new Class[] {boolean.class});
            final Boolean arg = on ? Boolean.TRUE : Boolean.FALSE;
            method.invoke(null, new Object[] { arg });
            if (on)
                System.out.println("GC is set to synchron");
            else
                System.out.println("GC is set to asynchron");
        }
        catch(NoSuchMethodError err)
        {
            // ignore Classes not available
        }
        catch (ClassNotFoundException ex)
        {
            // ignore Classes not available
        }
        catch (IllegalAccessException ex)
        {
            // ignore Classes not available
        }
        catch (InvocationTargetException ex)
        {
            // ignore Classes not available
        }
        catch (NoSuchMethodException ex)
        {
            // ignore Classes not available
        }
        
    }


    /**
     * <p>
     * Returns path for an image used for the splash screen.  Note the
     * default 'system/hmi/images/splash.jpg' is used if none other defined
     * with property 'UserImagePath'.
     * </p>
     *
     * @return image (file) name for an image used for the splash screen, or null
     */
    private static String getSplashImagePath()
    { 
        String imgPath = Config.getStringProperty("UserImagePath", "system/hmi/images/");
        // The path is normalized to end with exactly one slash and to lose one leading slash.
        // "/a/img" becomes "a/img/".
        if (imgPath.endsWith("/") == false)
        {
            imgPath += "/";
        }
        // getSystemResource expects a path without leading slash
        if (imgPath.startsWith("/"))
        {
            imgPath = imgPath.substring(1);
        }
        
        // The default path is used when the configured directory has no splash.jpg. The result is
        // null when neither path is found.
        URL url = ClassLoader.getSystemResource(imgPath + "splash.jpg");
        if (url != null)
        {
            return imgPath + "splash.jpg";
        }
        else
        {
            String sp = "system/hmi/images/splash.jpg";
            url = ClassLoader.getSystemResource(sp);
            if (url == null)
            {
                url = ClassLoader.getSystemResource(sp);
                if (url != null)
                    return sp;
                else
                    return null;
            }
            else
            {
                return sp;
            }
        }
    }    
    
    
    /**
     * Repaints the application.
     */
    public void repaint()
    {
        super.repaint();        
        // Any Exception from repainting the root content is swallowed, so repaint never throws
        // one.
        try
        {
            KvToolkit.getRoot().getContent().repaint();
        }
        catch(Exception ex)
        {
            // Ignore
        }
    }    
}
