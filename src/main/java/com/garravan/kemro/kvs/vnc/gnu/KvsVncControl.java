/*
 * An AWT container that connects to a VNC server on a background thread and shows the remote
 * framebuffer. connect stores the host and listener, then run opens the socket, drives the
 * protocol through setup, and starts sender and receiver threads that share one message queue. The
 * receiver reports changed areas through repaintBitmap and the cursor methods. paint draws through
 * the renderer and overlays the soft cursor. The scale factors set in paint are shared by
 * repaint's coordinate conversion and by the mouse listener. disconnect stops both tasks, closes
 * the socket and notifies the listener.
 */
package com.garravan.kemro.kvs.vnc.gnu;

import com.garravan.kemro.kvs.vnc.KvsVncControllerInterface;
import com.garravan.kemro.kvs.vnc.KvsVncListenerInterface;
import com.garravan.kemro.kvs.vnc.gnu.exceptions.KvsVncAuthenticationFailedException;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;
import com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder.KvsVncDecodersContainer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncLocalPointer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncMessageQueue;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncProtocol;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncProtocolSettings;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncReceiverTask;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncSenderTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.Socket;

public class KvsVncControl extends Container implements Runnable, KvsVncControllerInterface {

/**
 * Both overloads discard their argument, so every log call in this class has no effect.
 */
public static void log(String txt) {}
public static void log(Throwable ex) {}

public boolean isDoubleBuffered() {
    return false;
}

private KvsVncSoftCursor cursor;
private int w, h;
private KvsVncRenderer renderer;
private KvsVncMouseEventListener mouseEventListener;
private KvsVncKeyEventListener keyEventListener;
private KvsVncMessageQueue messageQueue;
private boolean showCursor;
/**
 * Used by run when the host string has no ":port" suffix.
 */
public static final int DEFAULT_PORT = 5900;

private Socket workingSocket;
private KvsVncProtocol workingProtocol;
private KvsVncSenderTask senderTask;
private KvsVncReceiverTask receiverTask;
/**
 * run reads its encodings to prepare decoders, then stores the server's pixel format back into it
 * after init.
 */
public KvsVncProtocolSettings settings = KvsVncProtocolSettings.getDefaultSettings(); 
private KvsVncDecodersContainer decoders = new KvsVncDecodersContainer();

private String ip;

private KvsVncListenerInterface controller;

private boolean isConnected;

/**
 * Ratio of component size to framebuffer size; 1 means unscaled, and both repaint conversion and
 * mouse mapping skip arithmetic in that case.
 */
private double scaleX = 1;
private double scaleY = 1;
private boolean fitImage;

/**
 * Resets both scale factors to 1 when not fitting, so convertX/convertY pass values through
 * unchanged; when fitting, paint recomputes them.
 */
public boolean fitImage() {
    if (!fitImage) {
        scaleX = 1;
        scaleY = 1;
    }
    return fitImage;
}

public void setFitImage(boolean fit) {
    this.fitImage = fit;
}

private String desktopName;

/**
 * Runs on the thread started by connect. For example, "host:5901" splits at the last colon into
 * host and port 5901, while "host" gets port 5900. A colon at index 0 also falls to the default
 * branch, keeping the whole string as host. A non-numeric port throws here and is reported as
 * state 3.
 */
public void run() {          
    try {
        int index = ip.lastIndexOf(":");
        this.controller.setState(1, this.ip);
        this.desktopName = this.ip;
        if (index > 0) {
            String ip_addr = ip.substring(0, index);
            int port = Integer.parseInt(ip.substring(index + 1));
            workingSocket = new Socket(ip_addr,port);
        } else {
            workingSocket = new Socket(ip,DEFAULT_PORT);
        }
    } catch (Exception e1) {
        workingSocket = null;
        this.controller.setState(3, this.ip);
        log(e1);
    }
    
    // Setup continues only if the socket opened; otherwise state 3 has already been reported.
    if(null != workingSocket) {
        this.decoders.initDecodersWhenNeeded(settings.encodings);
        
        log("Connected");
        // State 2 is sent first with the address, then again with the server's desktop name once
        // init has returned it.
        this.controller.setState(2, this.ip);
        try {
            KvsVncReader reader = new KvsVncReader(workingSocket.getInputStream());
            KvsVncWriter writer = new KvsVncWriter(workingSocket.getOutputStream());
            this.workingProtocol = new KvsVncProtocol(reader, writer, this.settings);
            // These calls follow the RFB setup order: version handshake, security type,
            // authentication, then ClientInit/ServerInit; each depends on the one before it.
            this.workingProtocol.handshake();
            this.workingProtocol.negotiateAboutSecurityType();
            this.workingProtocol.authenticate(this.controller);
            this.workingProtocol.clientAndServerInit();
            this.desktopName = this.workingProtocol.getRemoteDesktopName();
            this.controller.setState(2, this.desktopName);
                        
            this.settings.setPixelFormat(this.workingProtocol.getPixelFormat());
            
            KvsVncMessageQueue senderQueue = new KvsVncMessageQueue();
                
            this.workingProtocol.startNormalHandling(senderQueue);
            this.decoders.resetDecoders();
            // The queue and framebuffer size must be set before the threads start, because
            // enableUserInput builds the input listeners around messageQueue.
            this.setSessionData(
                  this.workingProtocol.getFbWidth(), this.workingProtocol.getFbHeight(),
                    senderQueue, this.settings);
            
            this.senderTask = new KvsVncSenderTask(senderQueue, writer, this);
            new Thread(this.senderTask , "VncSenderTask").start();
            
            this.receiverTask = new KvsVncReceiverTask(reader,
                    this.workingProtocol.getFbWidth(),
                    this.workingProtocol.getFbHeight(), 
                    this.workingProtocol.getPixelFormat(),
                    this, this.decoders, senderQueue);
            
            new Thread(this.receiverTask, "VncReceiverTask").start();
          
            // Dereferences renderer, so init(KvsVncRenderer) must have been called before the
            // session reaches this point.
            this.controller.connected(renderer.getWidth(), renderer.getHeight());
            
        } catch (KvsVncAuthenticationFailedException e) {
            // Authentication failure is reported as state 4 with no address.
            closeWorkingSocket();
            this.controller.setState(4, null);
        }
        
        catch (Exception e) {
           // Other failures are logged and reported as state 3, like a failed connect.
           log(e);          
           closeWorkingSocket();
           this.controller.setState(3, this.ip);
        }
    }
}

public void setSessionData(int width,
        int height, KvsVncMessageQueue messageQueue,
    KvsVncProtocolSettings settings) {
    // Assigned before init and enableUserInput so that newly created listeners capture this queue.
    this.messageQueue = messageQueue;
    init(width, height);
    // In view-only mode no listeners are attached, so local input never reaches the queue.
    if(!settings.isViewOnly()) {
        this.enableUserInput(true);
    }
    this.showCursor = settings.getMouseCursorTrack() != KvsVncLocalPointer.HIDE;

}

/**
 * Listeners are created lazily and reused while enabled. Disabling removes them and clears the
 * references, so the next enable builds fresh listeners around the current messageQueue.
 */
public void enableUserInput(boolean enable) {    
    if(enable) {
        if (null == mouseEventListener) {
            mouseEventListener = new KvsVncMouseEventListener(messageQueue, this);
        }        
        this.addMouseListener(mouseEventListener);
        this.addMouseMotionListener(mouseEventListener);
        
        if (null == keyEventListener) {
            keyEventListener = new KvsVncKeyEventListener(messageQueue);
        }
        this.addKeyListener(keyEventListener);
    } else {
        if (mouseEventListener != null) {
            this.removeMouseListener(mouseEventListener);
            this.removeMouseMotionListener(mouseEventListener);
        }

        if (keyEventListener != null) {
            this.removeKeyListener(keyEventListener);
        }
        this.mouseEventListener = null;
        this.keyEventListener = null;
    }
}

/**
 * Reads the cursor under the renderer's lock, then sizes this component to the renderer's
 * dimensions.
 */
public void init(KvsVncRenderer renderer) {
    this.renderer = renderer;
    KvsVncSoftCursor c = null;
    synchronized (renderer) {
        c = renderer.getCursor();
    }
    cursor = c;
    init(renderer.getWidth(), renderer.getHeight());
}

/**
 * w and h hold the framebuffer size used for layout sizes and for the fit scale.
 */
private void init(int width, int height) {
    w = width;
    h = height;
    setSize(width, height);
}

/**
 * Nothing is drawn until the first repaintBitmap sets isConnected. When fitting, a 800-pixel-wide
 * component over a 1024-pixel framebuffer gives scaleX 0.78125. The cursor is drawn under its
 * lock, and only when shown, when it has an image and when it touches the clip.
 */
public void paint(Graphics g) {
    if(isConnected) {
        // fitImage() also resets both scales to 1 when fitting is off.
        if (fitImage()) {
            Rectangle r = getBounds();
            scaleX = r.width/(double)w;
            scaleY = r.height/(double)h;
            renderer.paint(g, r.width, r.height);
        } else {
            renderer.paint(g);
        }
        Image cursorImage = null;
        synchronized (cursor) {
            cursorImage = cursor.getImage();
            if(showCursor && (cursorImage != null)  && g.getClipBounds().intersects(cursor.rX,cursor.rY, cursor.width,cursor.height) ) 
            {
                g.drawImage(cursorImage, cursor.rX, cursor.rY, null);
            }
        }
    }
}

public boolean isConnected() {
    return isConnected;
}

/**
 * Returns immediately; connection and setup happen in run on a new thread.
 */
public void connect(String host, KvsVncListenerInterface control) {
    ip = host;
    this.controller = control;
    new Thread(this, "KvtVncControl").start();
}

/**
 * Preferred, minimum and maximum are all the framebuffer size, so layout managers keep the
 * component at that size.
 */
public Dimension getPreferredSize() {
    return new Dimension(w, h);
}

public Dimension getMinimumSize() {
    return new Dimension(w, h);
}

public Dimension getMaximumSize() {
    return new Dimension(w, h);
}

/**
 * The first update marks the session connected and revalidates the listener when it is an AWT
 * Component, so its layout picks up this component's new size.
 */
public void repaintBitmap(int x, int y, int width, int height) {
    this.repaint(x, y, width, height);
    if (!isConnected) {
        isConnected = true;
        if (controller instanceof Component) {
            ((Component) controller).invalidate();
            ((Component) controller).validate();
            ((Component) controller).repaint();
        }
    }
}

/**
 * Overrides Component's area repaint, so every area repaint here, including cursor repaints, is
 * converted to component space. At scale 1, x=10 and width=20 become 9 and 22. At scale 0.5 they
 * become 4 and 12.
 */
public void repaint(int x, int y, int width, int height) {
      super.repaint(convertX(x, false), convertY(y, false), convertX(width, true), convertY(height, true));
}

// Scales a framebuffer value to component space, widening the repaint area by a small margin
private int convertX(int value, boolean toSubstract) {
    if (scaleX == 1) {
        if(toSubstract) {
            return Math.max(value + 2, 0);
        } else {
            return Math.max(value - 1, 0);
        }
    } else {
        if(toSubstract) {
            return (int)Math.max(0.0 , value * scaleX + 2.0);
        } else {
            return (int)Math.max(0.0 , value * scaleX - 1.0);
        }
    }
}

/**
 * Same as convertX but uses scaleY.
 */
private int convertY(int value, boolean toSubstract) {
    if (scaleY == 1) {
        if(toSubstract) {
            return Math.max(value +2, 0);
        } else {
            return Math.max(value -1, 0);
        }
    } else {
        if(toSubstract) {
            return (int)Math.max(0.0 , value * scaleY + 2.0);
        } else {
            return (int)Math.max(0.0 , value * scaleY - 1.0);
        }
    }
}

/**
 * Maps component coordinates back to framebuffer space; with scaleX 0.5, a click at x=100 gives
 * 200.
 */
public int convertX(int value) {
    if (scaleX == 1) {
        return value;
    }
    return (int)Math.max(0.0, value / scaleX);
}

public int convertY(int value) {
    if (scaleY == 1) {
        return value;
    }
    return (int)Math.max(0.0, value / scaleY);
}


/**
 * Repaints both the old and the current cursor rectangles so the previous cursor image is erased.
 */
public void repaintCursor() {
    if(cursor != null) {
        synchronized (cursor) {
            repaint(cursor.oldRX, cursor.oldRY, cursor.oldWidth, cursor.oldHeight);
            repaint(cursor.rX, cursor.rY, cursor.width, cursor.height);
        }
    }
}
/**
 * Updating the position and queuing the repaints under the cursor lock keeps paint from seeing a
 * half-updated position.
 */
public void updateCursorPosition(short x, short y) {
    if(cursor != null) {
        synchronized (cursor) {
            cursor.updatePosition(x,y);
            repaint(cursor.oldRX, cursor.oldRY, cursor.oldWidth, cursor.oldHeight);
            repaint(cursor.rX, cursor.rY, cursor.width, cursor.height);
        }
    }
}
/**
 * Has no effect when no cursor has been supplied through init.
 */
public void showCursor(boolean show) {
    if(cursor != null) {
        synchronized (cursor) {
            showCursor = show;
        }
    }
}

/**
 * Teardown runs only if the sender task was started, so a failed setup skips it. The listener's
 * disconnected() is still called each time, which requires connect to have set controller.
 */
public synchronized void disconnect() {
    if(null != senderTask) {
        this.enableUserInput(false);

        isConnected = false;
        if(this.senderTask != null) {
            this.senderTask.stop();
        }        
        if(this.receiverTask != null) {
            this.receiverTask.stop();
        }
        this.senderTask = null;
        this.receiverTask = null;
        
        if (this.workingSocket!=null) {
            try {
                this.workingSocket.close();
            } catch (IOException e) {
                log(e);
            }
        }
    }
    this.controller.disconnected();
}

/**
 * Reports state 5 to the listener, then tears down through disconnect.
 */
public void stopTasksAndRunNewSession(String message) {
    log(message);
    controller.setState(5, null);
    disconnect();
}

public String getDesktopName() {
    return this.desktopName;
}

/**
 * Expects workingSocket to be non-null; run calls this only after the socket has opened.
 */
private void closeWorkingSocket() {
    try {
        this.workingSocket.close();
    } catch (IOException e) {
        log(e);
    }
}

}
