package com.garravan.kemro.hmi.term;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.MessageQueueEventDispatcher;
import com.garravan.kemro.jni.NativeMessageQueue;
import com.garravan.kemro.jni.SystemAssertionException;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.util.EventListenerList;
import com.garravan.util.Utilities;

import java.awt.Graphics;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * KTerminalServer is a singleton class which implements the service that
 * get all information about connected terminal and manages event dispatching
 * related to them.<br>
 * The user can lookup connected terminals ({@link #getConnectedTerminals()}) and
 * register a {@link KTerminalConnectionListener connection listener} to get notified
 * whether an terminal has been connected or disconnected.<br>
 * For each terminal a user can register {@link KTerminalKeyListener KeyListener}
 * to get notified about key actions only for one terminal.<br>
 * Also for each terminal, a graphic device can be retrieved. This
 * {@link UGLGraphics graphic device} can be used to draw onto the terminal. The native graphic
 * is implemented with UGL.
 *
 */
public class KTerminalServer extends Thread implements MessageEventListener {
  /**
   * Message kinds, taken from bits 16..23 of a queue message code in messageReceived.
   */
  private static Category CAT = Category.getInstance(KTerminalServer.class.getName());

  private static final int CONNECT_MSG     = 0;
  private static final int DISCONNECT_MSG  = 1;
  private static final int KEY_PRESSED_MSG = 2;
  private static final int KEY_RELEASED_MSG = 3;
  private static final int LED_STATE_MSG = 4;
  private static final int LED_ATTR_MSG = 5;

  protected EventListenerList connectionListener=new EventListenerList();
  protected Hashtable terminalTable = new Hashtable();

  protected static KTerminalServer server = null;
  protected static boolean initialized = false;
  protected static String[] htNames;

  protected static NativeMessageQueue m_msgQueue;

  /**
   * Registers for "TerminalQueue" before start(), so messages raised once connectService runs on
   * the new thread can already reach messageReceived. A failed registration is only printed; the
   * thread still starts.
   */
  protected KTerminalServer(){
    super("KTerminalServerThread");
    try {
      MessageQueueEventDispatcher.getDispatcher().addMessageEventListener(this, "TerminalQueue");
    }
    catch (Exception e) { e.printStackTrace(); }
    start();
    // server is also assigned here, so an instance created directly through a subclass becomes the
    // shared one.
    server  = this;
  }

  /**
   * Returns null for an unknown terminal and also for one whose UGL graphics could not be created
   * in connect.
   */
  public Graphics getTerminalGraphics(int nr){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(nr));
    if (td==null) return null;
    return td.graphics;
  }

  public DisplayInfo getTerminalInfo(int nr){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(nr));
    if (td==null || td.nativeGraphics==null) return null;
    return td.nativeGraphics.getDisplayInfo();
  }

  /**
   * get the current number of connected terminals
   *
   * @return array with id's about all connected terminals
   */
  public int[] getConnectedTerminals() {
    // Ids come in Hashtable order, not sorted.
    Enumeration keys = terminalTable.keys();
    int[] terminalIds = new int[terminalTable.size()];
    int i =0;
    while (keys.hasMoreElements()) {
      terminalIds[i++]=((Integer)keys.nextElement()).intValue();
    }
    return terminalIds;
  }

  public String getNameForTerminal(int nr) {
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(nr));
    if (td==null) return null;
    return td.name;
  }

  /**
   * add a {@link KTerminalConnectionListener connection listener}, which
   * get notified for any connect/disconnect terminal action.
   *
   * @param      l    a {@link KTerminalConnectionListener connection listener}.
   */
  public void addConnectionListener(KTerminalConnectionListener l) {
    // Stored under the listener's concrete class. notifyListener ignores that key and calls every
    // entry; removal must pass the same instance.
    connectionListener.add(l.getClass(), l);
  }

  /**
   * remove a registered {@link KTerminalConnectionListener connection listener}.
   *
   * @param      l    a {@link KTerminalConnectionListener connection listener}.
   */
  public void removeConnectionListener(KTerminalConnectionListener l) {
    connectionListener.remove(l.getClass(), l);
  }

  /**
   * add a {@link KTerminalKeyListener KeyListener}, which
   * get notified for any key pressed/released actions
   * of a selected terminal.
   *
   * @param      term the terminal id (e.g. 0 .. N)
   * @param      l    a {@link KTerminalKeyListener KeyListener}.
   * @see        #removeKeyListener
   */
  public void addKeyListener(int term, KTerminalKeyListener l) {
    // Listeners can only be attached while the terminal is connected; for an unknown id the call
    // is silently ignored.
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    td.keyListener.add(l.getClass(), l);
  }

  public void addLedListener(int term, KTerminalLedListener l) {
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    td.ledListener.add(l.getClass(), l);
  }


  /**
   * remove a {@link KTerminalKeyListener KeyListener}, which
   * get notified for any key pressed/released actions
   * of a selected terminal.
   *
   * @param      term the terminal id (e.g. 0 .. N)
   * @param      l    a {@link KTerminalKeyListener KeyListener}.
   * @see        #addKeyListener
   */
  public void removeKeyListener(int term, KTerminalKeyListener l) {
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    td.keyListener.remove(l.getClass(), l);
  }

  public void removeLedListener(int term, KTerminalLedListener l){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    td.ledListener.remove(l.getClass(), l);
  }


  /**
   * Body of the service thread: connectService receives the names from setHTNames, and the thread
   * ends when it returns or fails.
   */
  public void run() {
    try{
      connectService(htNames);
    }
    catch(UnsatisfiedLinkError e){
      CAT.error("Native-Method com.garravan.kemro.hmi.term.KTerminalServer.connectService not available");
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }


  public void dispose(){
    try {
      MessageQueueEventDispatcher.getDispatcher().removeMessageEventListener(this, "TerminalQueue");
      disconnectService();
    }
    catch(UnsatisfiedLinkError e){
      CAT.error("Native-Method com.garravan.kemro.hmi.term.KTerminalServer.disconnectService not available");
    }
    // A later getServer builds a new instance. initialized stays true, so the names from
    // setHTNames are reused and cannot be replaced.
    server = null;
  }

  // class specific

  protected void notifyTerminalListener(boolean connected,int nr) {
    if (connected) {
      notifyListener(connectionListener,
                     new KTerminalConnectionEv(this, nr),
                     KTerminalConnectionListener.class,
                     "connected");
    }
    else {
      notifyListener(connectionListener,
                     new KTerminalConnectionEv(this, nr),
                     KTerminalConnectionListener.class,
                     "disconnected");
    }
  }

  protected void notifyKeyListener(int term, int key, String methodName){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    notifyListener(td.keyListener,
                   new KTerminalKeyEvent(this,key,term),
                   KTerminalKeyListener.class,
                   methodName);
  }

  /**
   * Dispatches the event to all listeners of the list via invokeLater,
   * calling the named method of the listener class reflectively.
   **/
  protected void notifyListener(final EventListenerList list, final EventObject ev, final Class listenerClass, final String methodName) {
    // Listeners run later on the Utilities.invokeLater thread, not on the thread that received the
    // message.
    Utilities.invokeLater(new Runnable(){
      public  void run(){
        try {
          int listenerCount = list.getListenerCount();
          Class[] paras = {ev.getClass()};
          // The method is looked up with the event's runtime class as its only parameter type, so
          // the listener class must declare methodName with exactly that type. Any exception,
          // including one thrown by a listener, is printed and skips the remaining listeners.
          Method method = listenerClass.getMethod(methodName, paras);
          Object[] obj = {ev};
          Object[] list1 = list.getListenerList();
          // EventListenerList keeps (class, listener) pairs in one flat array, with listeners at
          // odd indexes. Two listeners give length 4, called at indexes 1 and 3.
          for (int i = 0; i < listenerCount*2; i += 2) {
            method.invoke(list1[i+1], obj);
          }
        }
        catch (Throwable t) { t.printStackTrace(); }
      }

      public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("  invoker: ");
        sb.append(KTerminalServer.this.getClass().getName());
        sb.append(".notifyListener(...)  ");
        return sb.toString();
      }
    });
  }

  /**
   * Replaces any entry already stored for nr, dropping its listeners.
   */
  protected void connect(int nr,String name){
    TerminalProps td = new TerminalProps();
    td.keyListener = new EventListenerList();
    try {
      UGLNativeGraphics g = new UGLNativeGraphics(nr);
      td.nativeGraphics = g;
      td.graphics = new UGLGraphics(g);
    }
    catch (Exception e) {
      td.nativeGraphics = null;
      td.graphics = null;
    }
    td.name = name;
    terminalTable.put(new Integer(nr),td);
    notifyTerminalListener(true,nr);
  }

  protected void disconnect(int nr) {
    Integer term = new Integer(nr);
    TerminalProps td = (TerminalProps)terminalTable.get(term);
    if (td==null) return;
    int count = td.keyListener.getListenerCount()*2;
    Object[] keyList = td.keyListener.getListenerList();
    for (int i = 0; i < count; i += 2) {
      td.keyListener.remove(KTerminalKeyListener.class, (EventListener)keyList[i+1]);
    }
    count = td.ledListener.getListenerCount()*2;
    Object[] ledList = td.ledListener.getListenerList();
    for (int i = 0; i < count; i += 2) {
      td.ledListener.remove(KTerminalLedListener.class, (EventListener)ledList[i+1]);
    }

    // Removed before notifying, so disconnected listeners already find the terminal unknown.
    terminalTable.remove(term);
    notifyTerminalListener(false,nr);
  }

  private synchronized native void connectService(String name[]);
  private native void disconnectService();

  /**
   * Simulates one key stroke: press, then release about 100 ms later, both on the invokeLater
   * thread, which stays blocked during the pause.
   */
  public void setKey(final int termNr,final int keyNr){
    Utilities.invokeLater(new Runnable(){
      synchronized public void run() {
        try{
          setKey(termNr,keyNr,true); //Press
          // wait needs the monitor held by the synchronized run. No code here notifies this
          // Runnable, so it acts as a 100 ms pause.
          wait(100);
          setKey(termNr,keyNr,false); //Release
        }
        catch(UnsatisfiedLinkError e){
          CAT.error("Native-Method com.garravan.kemro.hmi.term.KTerminalServer.setKey not available");
        }
        catch(Exception e){
          CAT.kebaDebug("",e);
        }
      }
      public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("  invoker: ");
        sb.append(KTerminalServer.this.getClass().getName());
        sb.append(".setKey(...)  ");
        return sb.toString();
      }
    });
  }

  /**
   * Sets the ledstate
   * @param termNr is the terminal number
   * @param ledNr the led on the terminal
   * @param state the state to set the led to
   */
  public void setLEDState(int termNr, int ledNr, boolean state) {
    try {
      setLedState(termNr,ledNr,state);
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.hmi.term.KTerminalServer.setLedState not available");
    }
  }

  /**
   * Sets the ledattribute
   * @param termNr is the terminal number
   * @param ledNr the led on the terminal
   * @param attr the attribute to set the led to
   */
  public void setLEDAttr(int termNr, int ledNr, int attr) {
    try {
      setLedAttr(termNr,ledNr,attr);
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.hmi.term.KTerminalServer.setKey not available");
    }
  }

  private native void setKey(int termNr,int keyNr,boolean pressed);
  private native void setLedState(int termNr,int ledNr,boolean state);
  private native void setLedAttr(int termNr, int ledNr, int attr);

  protected void notifyLedStateListener(int term, int key, boolean state) {
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    // ledState has 64 entries, so LED numbers must be 0..63, while the parameter byte can carry up
    // to 255.
    td.ledState[key] = state;
    notifyListener(td.ledListener,
                   new KTerminalLedEvent(this,term,key,state),
                   KTerminalLedListener.class,
                   "stateChanged");
  }

  /**
   * notifies all Listeners attached to the Terminal
   * @param term terminal number which raised the notification call
   * @param key advise: this is the Led-Number
   * @param attribute Attribute to record in the table
   */
  protected void notifyLedAttrListener(int term, int key, int attribute) {
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return;
    td.ledAttr[key] = attribute;
    notifyListener(td.ledListener,
                   new KTerminalLedEvent(this,term,key,attribute),
                   KTerminalLedListener.class,
                   "attrChanged");
  }

  /**
   * get the shared KTerminalServer object
   *
   * @return The server VALUE
   * @exception SystemAssertionException thrown if native methods are not initialized
   * @exception IllegalStateException thrown if TerminalNames have not been set
   */
  public static KTerminalServer getServer() throws SystemAssertionException {
    // setHTNames must run first, because run passes htNames to connectService and CONNECT_MSG
    // looks up names by terminal number. The instance is created on the first call.
    SystemInfo.assertNativeMethodsAvailable(KTerminalServer.class);
    if (!initialized) throw new IllegalStateException();
    if (server==null) server = new KTerminalServer();
    return server;
  }

  /**
   * set the names for the connected HandHeld Terminals.
   * @param names are the Names of act. connected HHTs.
   * @exception SystemAssertionException thrown if native methods are not initialized
   * @exception IllegalArgumentException thrown if names==null or names.length==0
   * @exception IllegalStateException thrown if TerminalNames have already been set
   */
  public static void setHTNames(String[] names) throws SystemAssertionException {
    if (names == null) throw new IllegalArgumentException();
    if (names.length == 0) throw new IllegalArgumentException();
    if (initialized)throw new IllegalStateException();
    // Copied so later changes to the caller's array do not alter the names.
    htNames = new String[names.length];
    System.arraycopy(names,0,htNames,0,names.length);
    initialized  = true;
  }

  public boolean[] getLedStates(int term){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return null;
    // Returns the stored array itself, so writes by the caller change the recorded states.
    return td.ledState;
  }
  public int[] getLedAttributes(int term){
    TerminalProps td = (TerminalProps)terminalTable.get(new Integer(term));
    if (td==null) return null;
    return td.ledAttr;
  }

// callbacks from partner system //

  public void messageReceived(MessageEvent event) {
    // The code packs four bytes: terminal number, message kind, parameter and value. Example:
    // 0x01040501 gives terminal 1, LED_STATE_MSG, LED 5, state on.
    int i = event.getCode();
    int nr = (i>>24) & 0xff;
    int msg = (i>>16) & 0xff;
    int param = (i>>8) & 0xff;
    int value = i & 0xff;
    // param = kind of state/attribute
    // value = 0 == inactive state if led
    switch(msg) {
    case CONNECT_MSG:
      // Terminal numbers must be valid indexes into the names given to setHTNames.
      connect(nr,htNames[nr]);
      break;
    case DISCONNECT_MSG:
      disconnect(nr);
      break;
    case KEY_PRESSED_MSG:
      notifyKeyListener(nr,param,"keyPressed");
      break;
    case KEY_RELEASED_MSG:
      notifyKeyListener(nr,param,"keyReleased");
      break;
    case LED_STATE_MSG:
      notifyLedStateListener(nr,param,value!=0);
      break;
    case LED_ATTR_MSG:
      notifyLedAttrListener(nr,param,value);
      break;
    // Unknown message kinds are ignored.
    default:
      break;
    }
  }

  /**
   * Per-terminal state: graphics, its own key and LED listener lists, name, and the last LED
   * states and attributes for 64 LEDs.
   */
  private class TerminalProps{
   UGLGraphics graphics;
   UGLNativeGraphics nativeGraphics;
   EventListenerList keyListener=new EventListenerList();
   EventListenerList ledListener=new EventListenerList();
   String name;
   boolean[] ledState = new boolean[64];
   int[] ledAttr=new int[64];
  }
}
