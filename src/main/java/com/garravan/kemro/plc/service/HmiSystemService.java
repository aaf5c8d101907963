/*
 * Keeps one system service per target host, created or found through getService, and forwards
 * file, user, session, status report, mount and backup or restore requests to the
 * SystemNetworkClient that createNetworkClient stores in sysClient. When connected, the
 * constructor reads the persistence root and the HMS version from HmiIOService catalog items, and
 * it can start a thread that logs free heap. Each doRefresh call pushes the target clock into the
 * shared currentTime, checks the persistence change counters and fires change events, rechecks the
 * login on every sixth call and keeps the held target resources alive. XML documents are
 * serialized whole and written or read as single files, with sysClient locked for each open,
 * transfer and close sequence. The mount device calls switch for good to the older drive calls
 * once the target answers with reason 18.
 */
package com.garravan.kemro.plc.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeStatusReport;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.BackupRestoreEvent;
import com.garravan.kemro.plc.event.BackupRestoreListener;
import com.garravan.kemro.plc.event.PersDataChangedEvent;
import com.garravan.kemro.plc.event.PersDataChangedListener;
import com.garravan.kemro.plc.event.ResourceEvent;
import com.garravan.kemro.plc.event.ResourceListener;
import com.garravan.kemro.plc.event.StatusReportEvent;
import com.garravan.kemro.plc.event.StatusReportListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.BackupData;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.MountDeviceInfo;
import com.garravan.kemro.plc.network.MountDriveInfo;
import com.garravan.kemro.plc.network.MountableDevice;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.ProcessHdl;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.network.RemoteDriveInfo;
import com.garravan.kemro.plc.network.RestoreData;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.network.StaRepStateExt;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.SystemState;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.TimeChangedEvent;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UnicodeReader;
import com.garravan.util.UserManager;
import com.garravan.util.Worker;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class HmiSystemService extends HmiService {
    /**
     * Static monitor for getService, so that looking up the service for a host and constructing it
     * when absent is one atomic step across all hosts.
     */
    private static final Object LOCK = new Object();
    

    public static final int STA_IVALID_VERSION = -2;
    public static final int STA_INTERNAL_ERROR = -1;
    public static final int STA_START_OK = 0;
    public static final int STA_ALREADY_STARTED = 1;
    public static final int STA_INVALID_DEST_PATH = 2;

    /**
     * Starting value of path, and the persistence root that stays in force when the
     * System.masterDisk item cannot be read.
     */
    private static final String DEFAULT_DRIVE = "/harddisk0/"; //$NON-NLS-1$

    /**
     * Appended to path when System.PersistenceFilename cannot be read; with the default drive this
     * gives "/harddisk0/system/view/systemsettings".
     */
    private static final String APPL_PATH = "system/view/systemsettings"; //$NON-NLS-1$
    
    
    static Category CAT = Category.getInstance(HmiSystemService.class.getName());

    /**
     * The one Date that doRefresh updates in place and getDateTime hands out, so callers holding
     * it see each later update; timeChangeEvent wraps this same object.
     */
    private Date currentTime = new Date();
    private TimeChangedEvent timeChangeEvent;

    // The network client

    SystemNetworkClient sysClient;
    /**
     * Target time minus local time in milliseconds. setDateTime and every sixth doRefresh set it,
     * and doRefresh adds it to the local clock to get currentTime.
     */
    private long timeDiff;
    /**
     * Persistence root. The relative read, write and directory methods put their names straight
     * after it with no separator added, so "/harddisk0/" plus "a/b" gives "/harddisk0/a/b".
     */
    private String path = DEFAULT_DRIVE;

    /**
     * Relative clock state shared by all instances and guarded by calcRelativeTime's class lock:
     * absStartTimeMillis is the local time counted as zero, and oldTimeMillis is the last value
     * returned.
     */
    private static long absStartTimeMillis = System.currentTimeMillis();
    private static long oldTimeMillis = 0;    
    
    /**
     * Cached in onConnect from the client, so isLocalStation needs no network call.
     */
    private boolean localStation;
    /**
     * Countdown for the login check in doRefresh. Because it starts at 0, the first refresh
     * already runs the check.
     */
    private int refreshCntr;
    /**
     * Maps an Integer pers handle to its PersDataObj. registerPersData fills it and
     * checkPersChangeCnt walks it.
     */
    private Hashtable persData = new Hashtable();
    /**
     * Last global persistence counter seen by doRefresh. A different value from the target
     * triggers the per-handle scan.
     */
    private int globalPersCnt = 0;
    /**
     * Mode values for fileOpen; the write helpers below use OPEN_MODE_WRITE and the read path uses
     * OPEN_MODE_READ.
     */
    public static final int OPEN_MODE_READ = 1;
    public static final int OPEN_MODE_WRITE = 2;
    public static final int OPEN_MODE_APPEND = 3;
    /**
     * Values for the whence argument of fileSeek.
     */
    public static final int SEEK_SET = 1;
    public static final int SEEK_CUR = 2;
    public static final int SEEK_END = 3;

    /**
     * Extension added after a document key to form its file name.
     */
    protected static final String xmlExtend = ".xml";

    protected static final String startTag = "<";

    protected static final String endTag = ">";


    {
        // Instance initializers run in textual order, so currentTime, declared above, is already
        // set when the event is built around it.
        timeChangeEvent = new TimeChangedEvent(currentTime);
    }

    /**
     * Set only when JHeapTrace is above zero; onClosing interrupts it until it has stopped.
     */
    private Thread memCheck;
    
    /**
     * Previous free-heap sample, used to log the change between two samples.
     */
    long m_oldMem = 0;

    

    /**
     * Shared user manager used for login checks and the current user. onClosing cancels its login
     * and then clears this reference.
     */
    protected UserManager userManager;

    /**
     * Creates the service for the given connection type and target host
     */
    protected HmiSystemService(int connectionType, String targetHost) {
        // getService builds its registry id from the same "HmiSystemService" name and the host, so
        // the two strings must stay equal.
        super("HmiSystemService", targetHost,
                1000, connectionType);
        userManager = UserManager.getSharedInstance();
        // Without a connection no catalog item is read, so path stays DEFAULT_DRIVE and the
        // version string stays "unknown".
        if (connected) {
            resume();
            HmiIOService ioService = HmiIOService.getService(getTargetHost());
            try {
                // Any failure here, including a ClassCastException when the item is not a string
                // object, leaves path at its current value.
                path = ((KCatStringObj)ioService.getIOItem(0, //instId
                        "System.masterDisk")).getValue(); //$NON-NLS-1$
            }
            catch (Exception ex) {
                // defaultDrive is the right default
            }
            try {
                KCatBaseObj obj = ioService.getIOItem(0, //instId
                        "System.PersistenceFilename"); //$NON-NLS-1$
                String filename = ((KCatStringObj)obj).getValue();
                // A file name that already begins with the current root counts as complete and
                // replaces path; any other name is appended. With root "/harddisk0/", "app/pers/"
                // gives "/harddisk0/app/pers/", while "/harddisk0/x/" is taken as it stands.
                if (filename.startsWith(path)==false) {
                    path += ((KCatStringObj)obj).getValue();
                }
                else {
                    path = filename;
                }
            }
            catch (Exception ex) {
                // Any failure reading or casting the item falls back to the root plus APPL_PATH.
                path += APPL_PATH;
            }

            try {
                m_hmsVersionString = ((KCatStringObj) ioService.getIOItem(0,
                        "HMS.componentVersionString"))
                        .getValue();
                // The version number is the text after the first underscore, trimmed and cut at
                // the first character that is neither a digit nor a dot. "HMS_1.02 build" gives
                // "1.02", which passes the 0.99 check.
                int i = m_hmsVersionString.indexOf('_');
                if (i > -1 && i < m_hmsVersionString.length()) {
                    String version = m_hmsVersionString.substring(i + 1)
                            .trim();
                    int len = version.length();
                    char[] tmp = new char[len];
                    version.getChars(0, len, tmp, 0);
                    // The scan stops at the first stray character, so "2.1a" becomes "2.1". A
                    // string that starts with a stray character becomes empty.
                    for (int j = 0; j < tmp.length; j++) {
                        char c = tmp[j];
                        if (c<'0' || c>'9') {
                            if (c != '.') {
                                // not a number and no dot -> end
                                version = version.substring(0, j);
                                break;
                            }
                        }
                    }
                    try {
                        // A cut string that still has two dots, such as "1.2.3", or that is empty,
                        // throws NumberFormatException and is only logged. A value below 0.99 is
                        // logged as an error but the service keeps running.
                        Double version_Nr = Double.valueOf(version);
                        if (version_Nr.doubleValue() < 0.99) {
                            String msg = "HMS version to low; expected: 0.99, found: " + version; //$NON-NLS-1$
                            CAT.error(msg);
                        }
                    }
                    catch (NumberFormatException ex) {
                        CAT.error("parsing componentVersionNr: " + version); //$NON-NLS-1$
                    }
                }
            }
            catch (Exception ex) {
                // A missing item or a wrong item type lands here and restores "unknown", even if
                // the assignment above had already succeeded.
                m_hmsVersionString = "unknown"; // Konstante nicht übersetzen! //$NON-NLS-1$
                CAT.debug("Entry not found in system.cfg : [HMS] componentVersionString"); //$NON-NLS-1$
            }

            
        }
        
        // JHeapTrace is read in seconds and turned into the sleep interval in milliseconds. The
        // default of 0 means no heap thread is started.
        int heapCheckTime = Config.getIntProperty("JHeapTrace",0) * 1000;
        if ( heapCheckTime > 0) {
            // Logs free heap in KB and the change since the last sample. With 2048000 bytes free
            // after 3072000, it prints "2000K  (-1000K)". An interrupt breaks the sleep with an
            // exception and ends the loop.
            memCheck = new Thread("FreeHeap") {

                public void run() {
                    Category c  = Category.getInstance("");
                    try {
                        while (true) {
                            sleep(heapCheckTime);
                            long mem = Runtime.getRuntime().freeMemory();
                            c.info("jheap free: "+(mem/1024)+"K  ("+ ((mem-m_oldMem)/1024)+"K)");
                            m_oldMem = mem;
                        }
                    }
                    catch (Exception ex) {
                        CAT.kebaDebug("error in FreeHep-Thread.run",ex); //$NON-NLS-1$
                    }
                    catch(OutOfMemoryError me) {
                        // On OutOfMemoryError it drops MemoryErrorLogger.memBuffer and requests a
                        // collection before logging the thread name. The mount polling threads
                        // below follow the same order.
                        MemoryErrorLogger.memBuffer=null;
                        System.gc();
                        MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                    }
                }

            };
            // Runs at MAX_PRIORITY. onClosing repeatedly waits on it and interrupts it until
            // isAlive turns false.
            memCheck.setPriority(Thread.MAX_PRIORITY);
            memCheck.start();
        }
    }

    /**
     * Skips all connection and catalog setup, so sysClient, path and the version keep their field
     * defaults until something else sets them.
     */
    protected HmiSystemService()
    {
        super();
    }

    /**
     * Uses the default host for the current connection type.
     */
    public static HmiSystemService getService() {
        return getService(getDefaultHostName(getConnectionType()));
    }
    
    /**
     * Returns the instance registered for this host's id, or constructs one. Holding LOCK keeps
     * two threads from building two services for the same host at once.
     */
    public static HmiSystemService getService(String target) {
       synchronized(LOCK) {
         HmiSystemService result=(HmiSystemService)ServiceRegistry.getRegistry().getService(getServiceID("HmiSystemService",target));
         if (result==null) {
             result = new HmiSystemService(getConnectionType(),target);
         }
         return result;
       }
    }

    /**
     * Milliseconds since start that never go backwards. A forward step of more than 5000 ms
     * between two calls is absorbed rather than returned.
     */
    public static long getRelativeTimeMillis() {
        return calcRelativeTime(5000);
    }

    private static synchronized long calcRelativeTime(long maxTimeDiffMillis) {
        long t = System.currentTimeMillis();
        long result = t - absStartTimeMillis;
        // Example with absStart 1000 and old 3000: at t=5500 the result is 4500. If the clock is
        // then set back to t=2000, the raw 1000 is below 4500, so 4500 is returned and absStart
        // becomes -2500. A jump to t=100000 gives a raw 102500, more than 5000 above 4500, so 4500
        // is returned again and absStart is moved to match.
        if (result < oldTimeMillis) {
            // timechanged < currenttime
            result = oldTimeMillis;
            absStartTimeMillis = t - oldTimeMillis;
        }
        else if (result-oldTimeMillis > maxTimeDiffMillis) {
            // timechanged > currenttime
            result =  oldTimeMillis;
            absStartTimeMillis = t - oldTimeMillis;            
        }
        // The stored last value is what keeps later results from dropping below it. Callers pass
        // different tolerances: 5000 from getRelativeTimeMillis and twice the refresh cycle from
        // doRefresh.
        oldTimeMillis = result;
        return result;
    }

    /**
     * Sets the time and date on the target system
     */
    public synchronized void setDateTime(Date date) throws Exception {
        try {
            // The relative time is taken before the target clock changes and then restored after
            // it. With local now 10000 and absStart 4000, delta is 6000; if the local clock then
            // reads 10050, absStart becomes 4050 and the relative time is still 6000.
            long delta = System.currentTimeMillis()-absStartTimeMillis;
            sysClient.setDateTime(date);
            // The offset is measured against the local clock right after the call, so currentTime
            // follows the new date from the next refresh on.
            timeDiff = date.getTime() - System.currentTimeMillis();
            absStartTimeMillis = System.currentTimeMillis()-delta;
        }
        catch (Exception e) {
            // The error is shown to the user and then rethrown, so callers still have to handle
            // it.
            showError(e.getLocalizedMessage());
            throw e;
        }        
    }

    /**
     * @return all config files file names
     */
    public String[] getCfgPropertiesFiles() throws Exception  {
        // Forwards to the client; any failure is shown and rethrown, as in setDateTime.
        try {
            return  sysClient.getCfgPropertiesFiles();
        }
        catch (Exception e) {
            showError(e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Diese Methode gibt die Zeit zurück.
     * @return current date and time on the target system
     */
    public Date getDateTime() {
        // Returns the shared object, not a copy, and it only moves while startService is true in
        // doRefresh.
        return currentTime;
    }

    /**
     * @return the path where persistent data is stored
     */
    public String getPersitencePath() {
        return path;
    }

    /**
     * Opens a file in the target system
     * @return FileHandle
     */
    public FileHandle fileOpen(String path, int mode) throws
            NetworkException, IOException {
        return sysClient.fileOpen(path, mode);
    }

    /**
     * Closes a file in the target system
     */
    public void fileClose(FileHandle fileHandle) throws
            NetworkException, IOException {
        sysClient.fileClose(fileHandle);
    }

    /**
     * Reads a file in the target system
     * @return raw data
     */
    public byte[] fileRead(FileHandle fileHandle, int bytesToRead) throws
            NetworkException, IOException {
        return sysClient.fileRead(fileHandle, bytesToRead);
    }

    /**
     * Writes a file in the target system
     */
    public void fileWrite(FileHandle fileHandle, byte[] data) throws
            NetworkException, IOException {
        sysClient.fileWrite(fileHandle, data);
    }

    /**
     * Sets the seek position for a file in the target system
     */
    public void fileSeek(FileHandle fileHandle, int seek, int whence) throws
            NetworkException, IOException {
        sysClient.fileSeek(fileHandle, seek, whence);
    }

    /**
     * @return a <code>DirInfo</code> for given dir
     */
    public DirInfo getDirInfo(String probeMask) {
        // The mask is taken relative to the persistence root. Any failure is logged at debug level
        // and gives null, so callers must check for null.
        DirInfo dirInfo = null;
        try {
            dirInfo = sysClient.getDirInfo(this.path + probeMask);
        }
        catch (Exception e) {
            CAT.debug("getDirInfo "+ e); //$NON-NLS-1$
        }
        return dirInfo;
    }

    /**
     * Same as getDirInfo but takes an absolute mask and logs failures as errors; it also returns
     * null on failure.
     */
    public DirInfo getAbsDirInfo(String probeMask) {
        DirInfo dirInfo = null;
        try {
            dirInfo = sysClient.getDirInfo(probeMask);
        }
        catch (Exception e) {
            CAT.error("getDirInfo "+ e); //$NON-NLS-1$
        }
        return dirInfo;
    }

    /**
     * Ereigniss, das der Service verschickt, wenn
     * die Sprache auf dem Zielrechner umgestellt wurde.
     */
    public void languageChanged(LanguageChangedEvent event) {
    }

    /**
     * Macht einen XMLDocument persistent
     */
    public void writeData(XmlDocument doc) throws
            NetworkException, IOException {
        // The key is the root element name, so a document whose root is <settings> is stored as
        // path + "settings.xml".
        writeDataWidthKey(doc.getDocumentElement().getNodeName(), doc);
    }

    /**
     * Macht einen XMLDocument persistent mit dem angebenen Encoding
     */
    public void writeData(XmlDocument doc, String encoding) throws
            NetworkException, IOException {
        writeDataWidthKey(doc.getDocumentElement().getNodeName(), doc,encoding);
    }

    /**
     * Macht das angegebene XML Document im Ordner 'path' persistent.
     */
    public void writeDataWidthKey(String path, XmlDocument doc) throws
            NetworkException, IOException {

        // Locking sysClient keeps this open, write and close sequence from interleaving with other
        // file sequences on the same client, including the reads below.
        synchronized (sysClient) {
            FileHandle fHandle = sysClient.fileOpen(this.path + path + xmlExtend, HmiSystemService.OPEN_MODE_WRITE);
            StringWriter writer = new StringWriter();
            doc.write(writer);
            // The whole document is serialized into memory and sent in one fileWrite. getBytes
            // with no argument uses the platform default charset.
            sysClient.fileWrite(fHandle, writer.getBuffer().toString().getBytes());
            try {
                if (fHandle != null) {
                    // Close failures are only logged, so the caller sees success once the write
                    // itself has returned.
                    sysClient.fileClose(fHandle);
                }
            }
            catch (Exception e) {
                CAT.kebaDebug("error in writeDatawidthKey",e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Macht das angegebene XML Document im Ordner 'path' persistent mit dem
     * angebenen Encoding
     */
    public void writeDataWidthKey(String path, XmlDocument doc, String encoding) throws
            NetworkException, IOException {

        synchronized (sysClient) {
            FileHandle fHandle = sysClient.fileOpen(this.path + path + xmlExtend, HmiSystemService.OPEN_MODE_WRITE);
            StringWriter writer = new StringWriter();
            // The same encoding name is given to the serializer and to getBytes, so the bytes
            // match the encoding the writer used. An unknown name makes getBytes throw
            // UnsupportedEncodingException, which is an IOException.
            doc.write(writer,encoding);
            sysClient.fileWrite(fHandle, writer.getBuffer().toString().getBytes(encoding));
            try {
                if (fHandle != null) {
                    sysClient.fileClose(fHandle);
                }
            }
            catch (Exception e) {
                CAT.kebaDebug("error in writeDataWidthKey",e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Macht einen XmlDokument im Ordner 'path' persistent (absoluter Pfad)
     */
    public void writeDataAbsolut(String path, XmlDocument doc) throws Exception {
        synchronized (sysClient) {
            // The path argument is a folder prefix used as given, not joined with the persistence
            // root; the file name comes from the root element, as in writeData.
            FileHandle fHandle = sysClient.fileOpen(path +  doc.getDocumentElement().getNodeName() + xmlExtend, HmiSystemService.OPEN_MODE_WRITE);
            StringWriter writer = new StringWriter();
            doc.write(writer);
            sysClient.fileWrite(fHandle, writer.getBuffer().toString().getBytes());
            try {
                if (fHandle != null) {
                    sysClient.fileClose(fHandle);
                }
            }
            catch (Exception e) {
                CAT.kebaDebug("error in writeDataabsolut",e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Macht einen XmlDokument im Ordner 'path' persistent (absoluter Pfad) mit
     * dem angebenen Encoding
     */
    public void writeDataAbsolut(String path, XmlDocument doc, String encoding) throws Exception {
        synchronized (sysClient) {
            // Encoded form of the method above; the encoding rules of writeDataWidthKey apply.
            FileHandle fHandle = sysClient.fileOpen(path +  doc.getDocumentElement().getNodeName() + xmlExtend, HmiSystemService.OPEN_MODE_WRITE);
            StringWriter writer = new StringWriter();
            doc.write(writer,encoding);
            sysClient.fileWrite(fHandle, writer.getBuffer().toString().getBytes(encoding));
            try {
                if (fHandle != null) {
                    sysClient.fileClose(fHandle);
                }
            }
            catch (Exception e) {
                CAT.kebaDebug("error in writeDataAbsolut",e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Schreibt den XmlDokument mit dem angegebenen Pfad und Filnanme.
     */
    public void writeDataAbsolutWithKey(String fileName, XmlDocument doc, String encoding) throws Exception {
        synchronized (sysClient) {
            // The name is used exactly as given: no root, key or extension is added.
            FileHandle fHandle = sysClient.fileOpen(fileName , HmiSystemService.OPEN_MODE_WRITE);
            StringWriter writer = new StringWriter();
            doc.write(writer,encoding);
            sysClient.fileWrite(fHandle, writer.getBuffer().toString().getBytes(encoding));
            try {
                if (fHandle != null) {
                    sysClient.fileClose(fHandle);
                }
            }
            catch (Exception e) {
                CAT.kebaDebug("error in writeDataAbsolutWithKey",e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Schreibt den XmlDokument mit dem angegebenen Pfad und Filnanme.
     */
    public void writeDataAbsolutWithKey(String fileName, XmlDocument doc) throws Exception {
        // Defaults the encoding to ISO-8859-1, unlike writeDataAbsolut, which falls back to the
        // platform charset when given no encoding.
        writeDataAbsolutWithKey(fileName, doc,"ISO-8859-1");
    }

    /**
     * Schreibt den XmlDokument im angegebenen Ordner.
     */
    public void writeData(String path, XmlDocument doc) throws Exception {
        // Writes to root + folder + root element name + ".xml"; for example folder "user/" and
        // root <prefs> give "user/prefs.xml" under the persistence root.
        writeDataWidthKey(path+doc.getDocumentElement().getNodeName(),doc);
    }

    /**
     * Schreibt den XmlDokument im angegebenen Ordner mit dem angebenen Encoding.
     */
    public void writeData(String path, XmlDocument doc, String encoding) throws Exception {
        // Encoded form of the folder variant; it passes through to writeDataWidthKey with the
        // encoding.
        writeDataWidthKey(path+doc.getDocumentElement().getNodeName(),doc, encoding);
    }

    /**
     * @return the XMLDocument read from disk or null if it could not be parsed
     */
    public XmlDocument readDataAbsolut(String fullPath)
            throws NetworkException, IOException {
        // Reads with no element mapping and a null encoding, leaving the charset choice to
        // UnicodeReader.
        return readDataAbsolutEcoded(fullPath,null);
    }

    /**
     * Liest ein XMLDokument mit dem angebenen Dateinamen im angebenen Encoding
     *
     * @param pathWidthKey der absolute Pfad (z.b.  KC/KemroRT/Systems).
     * @param encoding der Encoding in dem die Datei Daten geschrieben werden.
     *
     * @return the XMLDocument read from disk or null.
     */
    public XmlDocument readDataAbsolutEcoded(String pathWidthKey, String encoding)
            throws NetworkException, IOException {
        // Forwards with no element mapping.
        return readDataAbsolutEcoded(pathWidthKey, null, encoding);
    }

    /**
     * @return the XMLDocument read from disk or null if it could not be parsed
     */
    public XmlDocument readDataAbsolut(String fullPath, Properties properties)
            throws NetworkException, IOException {
        return readDataAbsolutEcoded(fullPath, properties, null);
    }

    /**
     * Liest ein XMLDokument mit dem angebenen Dateinamen im angebenen Encoding.
     *
     * @param pathWidthKey der absolute Pfad (z.b.  KC/KemroRT/Systems).
     * @param encoding der Encoding in dem die Datei Daten geschrieben werden.
     *
     * @return the XMLDocument read from disk or null.
     */
    public XmlDocument readDataAbsolutEcoded(String pathWidthKey, Properties properties, String encoding)
            throws NetworkException, IOException {
        // The file is read in 5000-byte chunks and concatenated until a chunk comes back shorter
        // than 5000. A 12000-byte file reads 5000, 5000, 2000. A 10000-byte file needs a third
        // read, which throws EOFException at the end of the file and so stops; an empty file
        // throws it on.
        int size = 5000;
        // Stays null until a non-empty chunk arrives, which is how the loop tells a first-read EOF
        // apart from a later one.
        byte[] returnData = null;
        XmlDocument doc = null;
        // Holds the client lock for the whole open, read, parse and close sequence, matching the
        // write methods.
        synchronized(sysClient) {
            FileHandle h = sysClient.fileOpen(pathWidthKey,HmiSystemService.OPEN_MODE_READ);
            byte[] data = null;
            try {
            do {
                try {
                    data = sysClient.fileRead(h,size);
                }
                catch (EOFException e) {
                    if (returnData == null) {
                        throw e;
                    }
                    break;
                }
                // An empty chunk is not added, and because its length differs from size the loop
                // ends after it.
                if (data.length > 0) {
                    if (returnData == null) {
                        returnData = new byte[data.length];
                        System.arraycopy(data,0,returnData,0,returnData.length);
                    }
                    else {
                        // Each later chunk makes a new array holding the old bytes followed by the
                        // new ones; 5000 and 2000 bytes give one 7000-byte array.
                        byte[] buffer = new byte[returnData.length+data.length];
                        System.arraycopy(returnData,0,buffer,0,returnData.length);
                        System.arraycopy(data,0,buffer,returnData.length,data.length);
                        returnData = buffer;
                    }
                }
            }while  (data.length==size);


            ByteArrayInputStream bin = new ByteArrayInputStream(returnData);
            // All bytes are decoded through UnicodeReader with the caller's encoding and handed to
            // the SAX parser as a character source.
            UnicodeReader reader = new UnicodeReader(bin,encoding);
            InputSource source = new InputSource(reader);

            try {
                XmlDocumentBuilder builder = null;
                Parser parser = null;
                builder = new XmlDocumentBuilder();
                parser = new Parser();
                parser.setEntityResolver(new JarResolver());
                parser.setDocumentHandler(builder);
                // When properties are given, a SimpleElementFactory built from them, with this
                // class's loader, decides which classes the parsed elements become; without them
                // the builder's default elements are used.
                if (properties != null) {
                    SimpleElementFactory factory = new SimpleElementFactory();
                    factory.addMapping(properties, getClass().getClassLoader());
                    builder.setElementFactory(factory);
                }
                parser.parse(source);
                doc = builder.getDocument();
            }
            catch (SAXParseException e) {
                // Malformed XML is logged and doc stays null, so callers get null instead of an
                // exception for bad content; network and read errors still throw.
                CAT.debug("failed parsing file: " + pathWidthKey, e); //$NON-NLS-1$
            }
            catch (Exception ex) {
                // other parse errors are ignored, null is returned
            }
            }
            finally {
                // The handle is closed on every path out of reading and parsing, also when a read
                // throws. Close errors are only logged.
                try {
                    if (h != null) {
                        sysClient.fileClose(h);
                    }
                }
                catch (Exception e) {
                    CAT.kebaDebug("error in readDataAbsolutEncoded",e); //$NON-NLS-1$
                }
            }
        }
        return doc;
    }

    /**
     * Reads a <code>XMLDocument</code> at the specified directory.
     * @return the XMLDocument read from disk or null 
     */
    public XmlDocument readData(String path, Properties properties) throws
            NetworkException, IOException {
        // Reads root + path + ".xml" with the given element mapping.
        return readDataAbsolut(this.path+path+xmlExtend, properties);
    }

    /**
     * Liest den  XML_Dokument im angegebenen Pfad.
     */
    public XmlDocument readData(String path) throws
            NetworkException, IOException {
        return  readDataAbsolut(this.path+path+xmlExtend);
    }

    /**
     * Liest den  XML_Dokument im angegebenen Pfad mit einem anhängigen
     * Suffix.
     */
    public XmlDocument readData(String path, String suffix) throws Exception {
        // The suffix goes before the extension: path "cfg" and suffix "_bak" read root +
        // "cfg_bak.xml".
        return readDataAbsolut(this.path+path+suffix+xmlExtend);
    }

    /**
     * Liest den  XML_Dokument im angegebenen Pfad im angegebenen Encoding.
     */
    public XmlDocument readDataEncoded(String path, String encoding)
            throws NetworkException, IOException {
        // Relative form of readDataAbsolutEcoded: root + path + ".xml" read in the given encoding.
        return readDataAbsolutEcoded(this.path+path+xmlExtend, encoding);
    }

    /**
     * Event listener notification handling methods. To register for events,
     * applications call <code>addXXXListener()</code>, and to cancel
     * registration, <code>removeXXXListener()</code>.
     */
    public void addTimeChangedListener(TimeChangedListener tcl) {
        // Listeners added here receive the TimeChangedEvent that doRefresh fires each cycle while
        // the service is started.
        eventListenerlist.add(TimeChangedListener.class, tcl);
    }

    /**
     * Adds a persistenz data changed listener.
     */
    public void addPersDataChangedListener(PersDataChangedListener pcl) {
        // PersDataChangedEvent carries the handle of the changed pers file; getPersNameForId turns
        // it back into the registered name.
        eventListenerlist.add(PersDataChangedListener.class, pcl);
    }

    /**
     * Löscht die angegebene Datei.
     */
    public boolean deleteFile(String fileName) throws
            NetworkException, IOException {
        return sysClient.deleteFile(fileName);
    }

    /**
     * Creates a new directory
     *
     * @param dirName The name of the directory to create
     */
    public void createDir(String dirName) throws
            NetworkException, IOException {
        sysClient.createDir(dirName);
    }

    /**
     * Callback interface to specialized network client instance
     */
    protected NetworkClient createNetworkClient(NetworkClientFactory factory, String targetHost)
            throws NetworkException {
        // This is the only place sysClient is assigned, so every forwarding method depends on this
        // callback having run.
        sysClient = factory.createSystemNetworkClient();
        return sysClient;
    }

    /**
     * Callback thats called after a connection has been established.
     */
    protected void onConnect() throws Exception {
        // Closes the progress dialog that connectClient opened, then caches whether the target is
        // this station.
        UserManager um = UserManager.getSharedInstance();
        if (um!=null) {
            um.closeProgressDialog();
        }

        localStation = sysClient.isLocalStation();
    }

    /**
     * Templat methode to connect the client
     */
    protected void connectClient(NetworkClient client) throws Throwable {
        // Opens a progress dialog for the host before connecting. onConnect or onConnectError
        // closes it again.
        UserManager um = UserManager.getSharedInstance();
        if (um!=null) {
            um.showProgressDialog(getTargetHost());
        }
        super.connectClient(client);
    }

    protected void onConnectError() {
        UserManager um = UserManager.getSharedInstance();
        if (um!=null) {
            um.closeProgressDialog();
        }
    }

    /**
     * Templat methode that is called if the client has been closed.
     */
    protected void onClose() {
    }

    // Holt die Daten vom Target
    protected void doRefresh() throws Exception {
        // The local time is read once and used both for currentTime and for the offset computed
        // further down.
        long currentMillis = System.currentTimeMillis();
        if (startService==true) {
            // currentTime is local time plus the last known offset to the target; the event fired
            // next carries this same Date.
            currentTime.setTime(currentMillis+timeDiff);
            fireAndInvokeLater(timeChangeEvent, TimeChangedListener.class);
            // getGlobalPersCnt returns -1 and starts a shutdown on error. Since -1 differs from a
            // stored counter, the scan still runs once, and then the shutdown check below ends the
            // refresh.
            int changeCnt = getGlobalPersCnt();
            if (changeCnt != globalPersCnt) {
                globalPersCnt = changeCnt;
                checkPersChangeCnt();
            }
        }
        if (BasicShutDownManager.getInstance().isShutDownInProgress()) {
            return;
        }
        // Counts 0 to -1, checks, resets to 5, then counts 4, 3, 2, 1, 0 without checking, so the
        // login check runs on refresh calls 1, 7, 13 and so on.
        if (--refreshCntr < 0) {
            refreshCntr = 5;
            AbstractUser user = getCurrentUser();
            if (user != null) {
                SystemState systemState = getSystemState(user.getLoginId());
                // The offset is the target date minus the local time sampled at the start of this
                // refresh.
                timeDiff = systemState.getDate().getTime() - currentMillis;
                // Checked again because the getSystemState round trip may have overlapped the
                // start of a shutdown, and checkLogin should not run then.
                if (BasicShutDownManager.getInstance().isShutDownInProgress()) {
                    return;
                }
                userManager.checkLogin(user, systemState);
            }
        }
        // Resource keep-alive uses the 5000 ms clock tolerance. The call after it then updates the
        // relative clock with a tolerance of two refresh cycles.
        checkResources();
        HmiSystemService.calcRelativeTime(2*refreshCycleTime);
    }

    /**
     * Holds the table lock so requestResource and releaseResource cannot change it during the
     * scan. A resource whose keepAlive fails has already told its listener and is dropped from the
     * table.
     */
    private void checkResources() {
        long time = getRelativeTimeMillis();
        synchronized (m_resourceTable) {
            Enumeration enu = m_resourceTable.keys();
            while (enu.hasMoreElements()) {
                String resName = (String) enu.nextElement();
                ResourceData resData = (ResourceData) m_resourceTable
                        .get(resName);
                if (resData.keepAlive(time) == false) {
                    m_resourceTable.remove(resName);
                }
            }
        }
    }


    /**
     * Will be called when the service is being closed
     */
    protected void onClosing() {
        // Nothing is torn down while a shutdown is in progress.
        if (BasicShutDownManager.getInstance().isShutDownInProgress()) {
            return;
        }
        if (userManager != null) {
            // The pending login is cancelled before the reference is cleared.
            userManager.cancelLogin();
            userManager = null;
        }
        try {
            AbstractUser user = getCurrentUser();
            if (user != null) {
                user.logout(sysClient);
            }
        }
        catch (Exception e) {}
        
        // Each pass waits up to 500 ms on the thread's monitor, then interrupts it. The interrupt
        // breaks its sleep and ends its loop, so this usually needs only one pass.
        if (memCheck!=null) {
            while (memCheck.isAlive()) {
                synchronized (memCheck) {
                    try { memCheck.wait(500);}catch (Exception ex) {}
                    memCheck.interrupt();
                }                
            }
        }
    }

    /**
     * Forwards to the client and returns the state the target reports for the given request id.
     */
    public int getLoginState(int requestId) throws Exception {
        return sysClient.getLoginState(requestId);
    }

    /**
     * Terminates sessions on the target system
     */
    public void terminateSession(int userId, String pwd)
            throws NetworkException, IOException {
        // Forwards the user id and password to the target, which ends that user's sessions there.
        sysClient.terminateUserSessions(userId, pwd);
    }

    /**
     * @return true if the target hostname equals the hostname of the station a application runs on
     */
    public boolean isLocalStation() {
        return localStation;
    }

    /**
     * Goes through the user manager, not the network client.
     */
    public boolean saveUserOnCard(AbstractUser user) {
        return userManager.saveUserOnCard(user);
    }

    /**
     * Also installs the native status report listener on every call, not only for the first
     * listener.
     */
    public void addStatusReportListener(StatusReportListener l) {
        addListener(StatusReportListener.class, l);
        NativeStatusReport.getInstance().installStatusReportListener();
    }

    public void removeStatusReportListener(StatusReportListener l) {
        removeListener(StatusReportListener.class, l);
    }

    /**
     * The last argument names the listener method to call, here statusReportWrite, in the same way
     * "processStarted" and "processFinished" name BackupRestoreListener methods below.
     */
    public void callStatusReportListener(String reportData) {
        fireValueChanged(new StatusReportEvent(reportData), StatusReportListener.class, "statusReportWrite"); //$NON-NLS-1$
    }

    /**
     * Sends data to the target's Statusreport
     */
    public int startStatusReport(String data) throws NetworkException, IOException {
        // Listeners get the preUpdate event before the data is sent, so they are told even if
        // writeStaRep then throws.
        fireValueChanged(new StatusReportEvent(data), StatusReportListener.class, "statusReportPreUpdate"); //$NON-NLS-1$
        return sysClient.writeStaRep(data);
    }

    /**
     * Sends data to the target's Statusreport
     */
    public int startStatusReportExt(
            String data_l, String data_h)
            throws NetworkException, IOException {
        // Listeners see the two parts joined with a slash, so "A" and "B" arrive as "A/B"; the
        // target gets them as two separate values.
        fireValueChanged(new StatusReportEvent(data_l + "/" + data_h), StatusReportListener.class, "statusReportPreUpdate"); //$NON-NLS-1$ //$NON-NLS-2$
        return sysClient.writeStaRepExt(data_l, data_h);
    }

    public StaRepStateExt getStatusReportStateExt()
            throws NetworkException, IOException {
        return sysClient.getStaRepStateExt();
    }
    public StaRepState getStatusReportState() throws NetworkException, IOException {
        return sysClient.getStaRepState();
    }

    /**
     * Meldet eine Objekt für persData Objecte.
     * @return handle of registered object
     */
    public int registerPersData(String messageName) {
        // Returns -1 when registration fails. A handle already in the table keeps its first object
        // and counter. Storing the current counter at registration means checkPersChangeCnt fires
        // only for later changes.
        int handle = -1;
        try {
            handle = sysClient.registerPersFile(messageName);
            Integer key = new Integer(handle);
            if (persData.containsKey(key) == false) {
                PersDataObj pData = new PersDataObj(messageName,handle);
                int changCnt = getPersDataCnt(handle);
                pData.setChangeCnt(changCnt);
                persData.put(key,pData);
            }
        }
        catch (Exception e) {
            CAT.error("registerPersData "+e); //$NON-NLS-1$
        }
        return handle;
    }

    /**
     * Increments the persData change counter which is associated with the given
     * handle.
     */
    public boolean incPersDataCnt(int handle) {
        // Returns false on any error, which is only logged, so a failed call looks the same as the
        // target saying no.
        boolean ok = false;
        try {
            ok =  sysClient.incPersFileCnt(handle);
        }
        catch (Exception e) {
            CAT.error("incPersDataCnt "+e); //$NON-NLS-1$
        }
        return ok;
    }

    /**
     * Gets the overall change counter. On error a shutdown is started.
     */
    public int getGlobalPersCnt() {
        // The shutdown is started here, and doRefresh then stops early at its shutdown check.
        int cnt = -1;
        try {
            cnt = sysClient.getGlobalPersCnt();
        }
        catch (Exception e) {
            CAT.error("getGlobalPersCnt "+e); //$NON-NLS-1$
            BasicShutDownManager.getInstance().shutDown();
        }
        return cnt;
    }

    /**
     * Gets the change counter for the persData which is associated to the
     * given handle.
     */
    public int getPersDataCnt(int handle) {
        // Returns -1 on error. checkPersChangeCnt then stores -1 and fires an event if the
        // previous counter was different.
        int cnt = -1;
        try {
            cnt = sysClient.getPersDataCnt(handle);
        }
        catch (Exception e) {
            CAT.error("getPersDataCnt "+e); //$NON-NLS-1$
        }
        return cnt;
    }

    /**
     * Returns null for handles that were never registered or whose registration failed.
     */
    public String getPersNameForId(int id) {
        Integer handle = new Integer(id);
        if (persData.containsKey(handle)) {
            return ((PersDataObj)persData.get(handle)).getName();
        }
        return null;
    }

    public void addPersListener(PersDataChangedListener l) {
        addListener(PersDataChangedListener.class, l);
    }

    public void removePersListener(PersDataChangedListener l) {
        removeListener(PersDataChangedListener.class, l);
    }

    /**
     * Called only when the global counter has moved. It asks each registered handle for its own
     * counter and fires one event per handle whose value changed, storing the new value first so
     * each change is reported once.
     */
    private void checkPersChangeCnt() {
        PersDataObj persData = null;
        Enumeration enu = this.persData.elements();
        while (enu.hasMoreElements()) {
            persData = (PersDataObj) enu.nextElement();
            int newCnt = getPersDataCnt (persData.getId());
            if (newCnt != persData.getChangeCnt()) {
                persData.setChangeCnt(newCnt);
                fireAndInvokeLater(new PersDataChangedEvent(new Integer(persData.getId())),PersDataChangedListener.class);
            }
        }

    }

    /**
     * Adds a new user
     */
    public void addUser(int p, AbstractUser user)
            throws IOException, NetworkException {
        // Forwards the first argument and the user object unchanged to the target's user table.
        sysClient.addUser(p, user);
    }

    /**
     * Removes the specified user
     */
    public void removeUser(int loginId, String pwd)
            throws IOException, NetworkException {
        // Forwards the login id and password; the target decides whether the removal is allowed.
        sysClient.removeUser(loginId, pwd);
    }

    /**
     * @return all available user names
     */
    public String[] getUserNames() throws IOException, NetworkException {
        return sysClient.getUserNames();
    }

    /**
     * @return attributes of the specified user
     */
    public AbstractUser getUserAttribs(String userName) throws IOException,
            NetworkException {
        return sysClient.getUserAttribs(userName);
    }

    /**
     * Session management
     * @return active user session by session id
     */
    public UserSession getSession(int sessionId) throws
            NetworkException, IOException {
        // Looks up a single active session on the target by its session id.
        return sysClient.getSession(sessionId);
    }

    /**
     * @return active user sessions
     */
    public UserSession[] getSessions() throws NetworkException, IOException {
        return sysClient.getSessions();
    }

    /**
     * Send's back the decision about a login request.
     */
    public void ackLoginRequest(int reqLoginId, int loginId, boolean b)
            throws NetworkException, IOException {
        // The two ids and the boolean decision are passed unchanged to the target.
        sysClient.ackLoginRequest(reqLoginId, loginId, b);
    }

    /**
     * Gets the configuration of the user management.
     * @return a <code>int[]</code> containing information of the user config.
     */
    public int[] getUserConfig() throws NetworkException, IOException {
        return sysClient.getUserConfig();
    }

    /**
     * Cancels a pending request
     */
    public void cancelLogin(int handle) throws NetworkException, IOException {
        sysClient.cancelLogin(handle);
    }

    /**
     * Changes the attributes of a user - like password or
     * the security level
     */
    public void modifyUser(int userId, AbstractUser userToModify)
            throws Exception {
        // The user object does the modification itself through the given client and user id.
        userToModify.modify(sysClient, userId);
    }

    /**
     * Same shape as login: the user object performs the temporary login through the client with
     * the given force, password and card flags.
     */
    public void loginTemp(AbstractUser login, boolean force, boolean pwdNeeded, boolean cardNeeded) throws Exception {
        login.loginTemp(sysClient,force,pwdNeeded,cardNeeded);
    }

    public void login(AbstractUser login, boolean force, boolean pwdNeeded, boolean cardNeeded)
            throws Exception {
        login.login(sysClient,force,pwdNeeded,cardNeeded);
    }

    public void logout(AbstractUser logout) throws Exception {
        logout.logout(sysClient);
    }

    /**
     * @return user manager system state
     */
    public SystemState getSystemState(int loginId) throws
            NetworkException, IOException {
        return sysClient.getSystemState(loginId);
    }

    /**
     * Reads through userManager, which onClosing sets to null.
     */
    public AbstractUser getCurrentUser() {
        return userManager.getCurrentUser();
    }

    /**
     * @param userName name of the user
     * @param password password data
     * @return true if the given password matches the stored one of the given user
     */
    public boolean isValidPassword(String userName, byte[] password)
            throws NetworkException, IOException {
        return sysClient.isValidPassword(userName, password);
    }

    /**
     * Gets the current state of the parameter set in the target
     */
    public MovAxisResult checkMovAxReadParamState(String ioModName,
            String name) throws NetworkException, IOException {
        // The module name is resolved to a hardware catalog object, and getNodePos of that object
        // is sent to the target. The check methods pass false and the movAx methods pass true as
        // the last argument.
        HmiIOService ioService = HmiIOService.getService(getTargetHost());
        KCatBaseObj obj = null;
        try {
            obj = ioService.getIOItem(0, //instId
                    ioModName);
        }
        catch (Exception e) {
            // Network and IO errors are rethrown. Any other failure leaves obj null and falls
            // through to the fallback below.
            if (e instanceof NetworkException) throw (NetworkException)e;
            else if (e instanceof IOException) throw (IOException)e;
        }

        if (!(obj instanceof KCatHardwareObj)) {

            // A name that does not resolve to a hardware object is cut at its last ".AXIS", so
            // "Drive1.AXIS2" is looked up as "Drive1". A name without ".AXIS" makes substring
            // throw StringIndexOutOfBoundsException.
            String hwname = ioModName.substring(0,
                    ioModName.lastIndexOf(".AXIS")); //$NON-NLS-1$
            try {
                obj = ioService.getIOItem(0, //instId
                        hwname);
            }
            catch (Exception e) {
                if (e instanceof NetworkException) throw (NetworkException)e;
                else if (e instanceof IOException) throw (IOException)e;
            }
        }

        return sysClient.movAxReadParamSet(obj.
                getNodePos(), name,false);
    }

    /**
     * Gets the current state of the parameter set in the target
     */
    public MovAxisResult movAxReadParamSet(String ioModName, String name) throws
            NetworkException, IOException {
        // Same lookup and ".AXIS" fallback as checkMovAxReadParamState; this one passes true to
        // movAxReadParamSet.
        HmiIOService ioService = HmiIOService.getService(getTargetHost());
        KCatBaseObj obj = null;
        try {
            obj = ioService.getIOItem(0, //instId
                    ioModName);
        }
        catch (Exception e) {
            if (e instanceof NetworkException) throw (NetworkException)e;
            else if (e instanceof IOException) throw (IOException)e;
        }

        if (!(obj instanceof KCatHardwareObj)) {

            String hwname = ioModName.substring(0,
                    ioModName.lastIndexOf(".AXIS")); //$NON-NLS-1$
            try {
                obj = ioService.getIOItem(0, //instId
                        hwname);
            }
            catch (Exception e) {
                if (e instanceof NetworkException) throw (NetworkException)e;
                else if (e instanceof IOException) throw (IOException)e;
            }
        }

        return sysClient.movAxReadParamSet(obj.
                getNodePos(), name,true);
    }

    /**
     * Checks the state of writing the parameter set in the target
     */
    public MovAxisResult checkMovAxWriteParamState(String ioModName, String name)
            throws NetworkException, IOException {
        // Same lookup and fallback; it passes false to movAxWriteParamSet to read the state of a
        // write.
        HmiIOService ioService = HmiIOService.getService(getTargetHost());
        KCatBaseObj obj = null;
        try {
            obj = ioService.getIOItem(0, //instId
                    ioModName);
        }
        catch (Exception e) {
            if (e instanceof NetworkException) throw (NetworkException)e;
            else if (e instanceof IOException) throw (IOException)e;
        }

        if (!(obj instanceof KCatHardwareObj)) {

            String hwname = ioModName.substring(0,
                    ioModName.lastIndexOf(".AXIS")); //$NON-NLS-1$
            try {
                obj = ioService.getIOItem(0, //instId
                        hwname);
            }
            catch (Exception e) {
                if (e instanceof NetworkException) throw (NetworkException)e;
                else if (e instanceof IOException) throw (IOException)e;
            }
        }

        return sysClient.movAxWriteParamSet(obj.
                getNodePos(), name,false);
    }

    /**
     * Writes a set of parameters in the target
     */
    public MovAxisResult movAxWriteParamSet(String ioModName, String name) throws
            NetworkException, IOException {
        // Same lookup and fallback; it passes true to movAxWriteParamSet.
        HmiIOService ioService = HmiIOService.getService(getTargetHost());
        KCatBaseObj obj = null;
        try {
            obj = ioService.getIOItem(0, //instId
                    ioModName);
        }
        catch (Exception e) {
            if (e instanceof NetworkException) throw (NetworkException)e;
            else if (e instanceof IOException) throw (IOException)e;
        }

        if (!(obj instanceof KCatHardwareObj)) {

            String hwname = ioModName.substring(0,
                    ioModName.lastIndexOf(".AXIS")); //$NON-NLS-1$
            try {
                obj = ioService.getIOItem(0, //instId
                        hwname);
            }
            catch (Exception e) {
                if (e instanceof NetworkException) throw (NetworkException)e;
                else if (e instanceof IOException) throw (IOException)e;
            }
        }

        return sysClient.movAxWriteParamSet(obj.
                getNodePos(), name,true);
    }

    /**
     * Field initializers run before the constructor body, so the constructor's assignment
     * overrides this default even though the field is declared further down.
     */
    private String m_hmsVersionString = "unknown"; //$NON-NLS-1$

    public String getHmsVersionString() {
        return m_hmsVersionString;
    }

    public void setShadowDate(Date date) throws NetworkException, IOException {
        // Sent as whole seconds in an int, so the milliseconds are dropped: a Date at 1500 ms
        // becomes 1.
        sysClient.setShadowDate((int)(date.getTime()/1000));
    }

    public Date getShadowDate() throws NetworkException, IOException {
        // The seconds are widened to long before multiplying, so values above about 2.1 million
        // seconds do not overflow int.
        long t = ((long)sysClient.getShadowDate())*1000;
        Date d= new Date(t);
        return d;
    }
    
    /**
     * @return a list of mountable drives on the target system
     */
    public String[] getAllMountDrives() throws NetworkException, IOException {
        return sysClient.getAllMountDrives();
    }

    /**
     * Mounts a drive on the target system
     */
    public boolean mountDrive(final RemoteDriveInfo info, final MountStateListener listener)
            throws NetworkException, IOException {
        // Once the target accepts the mount, a thread polls the state once a second and reports
        // each new value. It stops on a state outside 1 to 6, on state 6, or on a network or IO
        // error, and then calls finished.
        boolean ok = sysClient.mountDrive(info);
        if (ok) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                       String name = info.getLocalName();
                       int oldState = -1;
                       while (true) {
                           int ms=-1;
                           try {
                               ms = sysClient.getMountDriveState(name);
                           }
                           catch (NetworkException ex) {
                               break;
                           }
                           catch (IOException ex) {
                               break;
                           }
                           // The first poll always reports, because oldState starts at -1, unless
                           // the target itself returns -1.
                           if (ms != oldState) {
                               oldState = ms;
                               boolean test = checkMntState(ms);
                               listener.stateChanged(ms);
                               if (test  || ms==6) break;
                           }
                           // Nothing notifies this Runnable's monitor, so the wait acts as a
                           // one-second pause between polls.
                           synchronized (this) {
                               try {
                                   wait(1000);
                               }
                               catch (InterruptedException ex) {}
                           }
                       }
                       listener.finished();
                    }
                    catch (OutOfMemoryError e) {
                           MemoryErrorLogger.memBuffer=null;
                           System.gc();
                           MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                    }
                }
            });
            t.start();
        }
        return ok;
    }

    // states 1 to 6 are known mount states, any other state ends the polling
    private boolean checkMntState(int ms) {
        // For example, 0, -1 and 7 give true and end the polling threads; 3 gives false and
        // polling goes on.
        switch (ms) {
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
              return false;
        }
        return true;
    }

    /**
     * Dismounts a drive on the target
     */
    public boolean disMountDrive(final String localName, final MountStateListener listener)
            throws NetworkException, IOException {
        // Same polling as mountDrive, except that state 1 ends the loop instead of state 6.
        boolean ok = sysClient.disMountDrive(localName);
        if (ok) {
            Thread t = new Thread(new Runnable() {                                        
                public void run() {
                    try {
                        int oldState = -1;
                        while (true) {
                           int ms = -1;
                           try {
                               ms = sysClient.getMountDriveState(localName);
                           }
                           catch (NetworkException ex) {
                               break;
                           }
                           catch (IOException ex) {
                               break;
                           }
                           if (ms != oldState) {
                               oldState = ms;
                               boolean test = checkMntState(ms);
                               listener.stateChanged(ms);
                               if (test || ms==1) break;
                           }
                           synchronized (this) {
                               try {
                                   wait(1000);
                               }
                               catch (InterruptedException ex) {}
                           }
                       }
                       listener.finished();
                    }
                    catch (OutOfMemoryError e) {
                           MemoryErrorLogger.memBuffer=null;
                           System.gc();
                           MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                    }
                }
            });
            t.start();
        }
        return ok;
    }

    /**
     * Gets structured information for a remote drive at given <code>localName</code>
     */
     public MountDriveInfo getMountDriveInfo(String localName)
            throws NetworkException, IOException {
        return sysClient.getMountDriveInfo(localName);
    }

    /**
     * Gets the <code>State</code> of the remote drive from the given <code>localName</code>.
     */
    public int getMountDriveState(String localName) throws
            NetworkException, IOException {
        return sysClient.getMountDriveState(localName);
    }

    /**
     * Starts true and turns false for good on the first reason 18 from any device call. From then
     * on, device requests for this service go through the drive calls.
     */
    private boolean m_mountDeviceSupported = true;
    /**
     * Maps resource name to ResourceData. Its own monitor guards request, release and the
     * keep-alive scan.
     */
    private Hashtable m_resourceTable = new Hashtable(5);

    /**
     * @param deviceType the device type to list
     * @return a list all mountable devices on the target system
     */
    public MountableDevice[] getAllMountDevices(int deviceType) throws
            NetworkException, IOException {
        // Other network errors are rethrown unchanged; only reason 18 triggers the fallback to
        // drives.
        MountableDevice[] devices = null;
        if (m_mountDeviceSupported) {
            try {
                devices = sysClient.getAllMountDevices(deviceType);
            }
            catch (NetworkException ex) {
                // 18: not supported by the target
                if (ex.getReason()!=18) {
                    throw ex;
                }
                m_mountDeviceSupported = false;
                devices = getAllMntDrivesAsDevice(deviceType);
            }
        }
        else {
            devices = getAllMntDrivesAsDevice(deviceType);
        }
        return devices;
    }

    /**
     * Only type 1 or -1 can be served from the drive list, and each drive name becomes a type-1
     * device; two drives "a" and "b" give two devices. Any other type returns an empty array.
     */
    private MountableDevice[]  getAllMntDrivesAsDevice(int deviceType) throws NetworkException, IOException {
        MountableDevice[] devices;
        if (deviceType == 1 ||
                deviceType == -1) {
            String[] tmp = getAllMountDrives();
            int len = tmp.length;
            devices = new MountableDevice[len];
            for (int i = 0; i < len; i++) {
                devices[i] = new MountableDevice();
                devices[i].setDeviceType(1);
                devices[i].setLocalName(tmp[i]);
            }
        }
        else {
            devices = new MountableDevice[0];
        }
        return devices;

    }

    /**
     * Mounts a device on the target system
     */
    public boolean mountDevice(final RemoteDeviceInfo info, final MountStateListener listener) throws NetworkException, IOException {
        // On the fallback, only type-1 devices go to mountDrive; other types return false, both on
        // the first reason 18 and on every later call.
        boolean ok = false;
        if (m_mountDeviceSupported) {
            try {
                ok = sysClient.mountDevice(info);
            }
            catch (NetworkException ex) {
                if (ex.getReason()!=18) {
                    throw ex;
                }
                m_mountDeviceSupported = false;
                if (info.getDeviceType()==1) {
                    return mountDrive(info,listener);
                }
                return false;
            }
            // Same polling as mountDrive, but it reads getMountDeviceState and stops on state 6 or
            // a state outside 1 to 6.
            if (ok) {
            Thread t = new Thread(new Runnable() {                                        
                public void run() {
                    try {
                        int oldState = -1;
                        String name = info.getLocalName();
                        while (true) {
                           int ms=-1;
                           try {
                               ms = sysClient.getMountDeviceState(name);
                           }
                           catch (NetworkException ex) {
                               break;
                           }
                           catch (IOException ex) {
                               break;
                           }
                           if (ms != oldState) {
                               oldState = ms;
                               boolean test = checkMntState(ms);
                               listener.stateChanged(ms);
                               if (test  || ms==6) break;
                           }
                           synchronized (this) {
                               try {
                                   wait(1000);
                               }
                               catch (InterruptedException ex) {}
                           }
                       }
                       listener.finished();
                    }
                    catch (OutOfMemoryError e) {
                           MemoryErrorLogger.memBuffer=null;
                           System.gc();
                           MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                    }
                }
                });
            t.start();
            }
        }
        else {
            if (info.getDeviceType()==1) {
                ok = mountDrive(info,listener);
            }
        }
        return ok;
    }

    /**
     * Dismounts a drive on the target
     */
    public boolean disMountDevice(final String localName,final MountStateListener listener) throws NetworkException, IOException {
        // The fallback needs only the local name, so any device is passed to disMountDrive, unlike
        // mountDevice.
        boolean ok = false;
        if (m_mountDeviceSupported) {
            try {
                ok = sysClient.disMountDevice(localName);
            }
            catch (NetworkException ex) {
                if (ex.getReason()!=18) {
                    throw ex;
                }
                m_mountDeviceSupported = false;
                return disMountDrive(localName,listener);
            }
            // Polls the device state once a second and stops on state 1, a state outside 1 to 6,
            // or a network error, then calls finished.
            if (ok) {
                Thread t = new Thread(new Runnable() {                                        
                public void run() {
                    try {
                        int oldState = -1;
                        while (true) {
                           int ms=-1;
                           try {
                               ms = sysClient.getMountDeviceState(localName);
                           }
                           catch (NetworkException ex) {
                               break;
                           }
                           catch (IOException ex) {
                               break;
                           }
                           if (ms != oldState) {
                               oldState = ms;
                               boolean test = checkMntState(ms);
                               listener.stateChanged(ms);
                               if (test  || ms==1) break;
                           }
                           synchronized (this) {
                               try {
                                   wait(1000);
                               }
                               catch (InterruptedException ex) {}
                           }
                       }
                       listener.finished();
                    }
                    catch (OutOfMemoryError e) {
                           MemoryErrorLogger.memBuffer=null;
                           System.gc();
                           MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                    }
                }
                });
            t.start();
            }
        }
        else {
            ok = disMountDrive(localName,listener);
        }
        return ok;
    }


    /**
     * Gets structured information for a remote device at given <code>localName</code>
     */
     public MountDeviceInfo getMountDeviceInfo(String localName)
            throws NetworkException, IOException {
        MountDeviceInfo info = null;

        // Reason 18 switches this service to drive info for good, and other network errors are
        // rethrown.
        if (m_mountDeviceSupported) {
            try {
                info = sysClient.getMountDeviceInfo(localName);
            }
            catch (NetworkException ex) {
                if (ex.getReason()!=18) {
                    throw ex;
                }
                m_mountDeviceSupported = false;
                info = getDriveInfoAsDeviceInfo(localName);
            }
        }
        else {
            info = getDriveInfoAsDeviceInfo(localName);
        }

        return info;
    }

    /**
     * Builds device info from drive info: device type 1, an empty param, and the other fields
     * copied from the remote drive info.
     */
    private MountDeviceInfo getDriveInfoAsDeviceInfo(String localName)
            throws NetworkException, IOException {
        MountDriveInfo driveInfo = getMountDriveInfo(localName);
        MountDeviceInfo info = new MountDeviceInfo();
        info.setMountState(driveInfo.getMountState());
        RemoteDeviceInfo devInfo = new RemoteDeviceInfo();
        RemoteDriveInfo driveInfo1 = driveInfo.getDriveInfo();
        devInfo.setDeviceType(1);
        devInfo.setDomain(driveInfo1.getDomain());
        devInfo.setDriveName(driveInfo1.getDriveName());
        devInfo.setLocalName(driveInfo1.getLocalName());
        devInfo.setMntFlags(driveInfo1.getMntFlags());
        devInfo.setParam("");
        devInfo.setPwd(driveInfo1.getPwd());
        devInfo.setRetryCnt(driveInfo1.getRetryCnt());
        devInfo.setUserName(driveInfo1.getUserName());
        info.setDeviceInfo(devInfo);
        return info;
    }

    /**
     * Gets the <code>State</code> of the remote device from the given <code>localName</code>.
     */
    public int getMountDeviceState(String localName) throws
            NetworkException, IOException {
        // Returns -1 only if neither branch assigns a state; otherwise it uses the device state
        // or, after reason 18, the drive state.
        int state = -1;
        if (m_mountDeviceSupported) {
            try {
                state = sysClient.getMountDeviceState(localName);
            }
            catch (NetworkException ex) {
                if (ex.getReason()!=18) {
                    throw ex;
                }
                m_mountDeviceSupported = false;
                state = getMountDriveState(localName);
            }
        }
        else {
            state = getMountDriveState(localName);
        }
        return state;
    }

    public void addBackupRestoreListener(BackupRestoreListener listener) {
        addListener(BackupRestoreListener.class, listener);
    }

    public void removeBackupRestoreListener(BackupRestoreListener listener) {
        removeListener(BackupRestoreListener.class, listener);
    }

    /**
     * processStarted is fired on the calling thread before the worker starts. The worker polls
     * every 5 seconds until the handle reports finished, replacing the handle with each poll's
     * reply.
     */
    public void startSystemBackup(final BackupData data) {
        fireValueChanged(new BackupRestoreEvent(data), BackupRestoreListener.class, "processStarted"); //$NON-NLS-1$
        new Worker("SystemBackup") { //$NON-NLS-1$
            public Object construct() {
                ProcessHdl handle = null;
                try {
                    handle = sysClient.sysBackup(data);
                    while (!handle.isFinished()) {
                        synchronized (this) {
                            try {
                                wait(5000);
                            }
                            catch (InterruptedException ex) {
                            // An interrupted wait is printed and polling goes on, so interrupting
                            // the worker does not stop the backup.
                            ex.printStackTrace();
                            } handle = sysClient.getBackupProcessInfo(handle);
                        }
                    }
                    return handle;
                }
                catch (NetworkException netEx) {
                    // On a network or IO error, construct fires processFinished with the exception
                    // and returns null. finished fires only for a non-null value, which keeps this
                    // path from getting a second event.
                    BackupRestoreEvent evt = new BackupRestoreEvent(data);
                    evt.setException(netEx);
                    fireValueChanged(evt, BackupRestoreListener.class,
                            "processFinished"); //$NON-NLS-1$
                }
                catch (IOException ex) {
                      BackupRestoreEvent evt = new
                            BackupRestoreEvent(data);
                      evt.setException(ex);
                      fireValueChanged(evt, BackupRestoreListener.class,
                              "processFinished"); //$NON-NLS-1$

                }
                return null;
            }

            // Sends the final handle in processFinished so listeners can read its result.
            public void finished() {
                ProcessHdl hdl = (ProcessHdl)getValue();
                if (hdl != null) {
                    BackupRestoreEvent evt = new BackupRestoreEvent(data,hdl);
                    fireValueChanged(evt, BackupRestoreListener.class,
                            "processFinished"); //$NON-NLS-1$
                }
            }
        }.start();
    }

    /**
     * Same flow as startSystemBackup but with sysRestore and getRestoreProcessInfo. The worker is
     * also named "SystemBackup".
     */
    public void startSystemRestore(final RestoreData data) {
        fireValueChanged(new BackupRestoreEvent(data), BackupRestoreListener.class, "processStarted"); //$NON-NLS-1$
        new Worker("SystemBackup") { //$NON-NLS-1$
            public Object construct() {
                ProcessHdl handle = null;
                try {
                    handle = sysClient.sysRestore(data);
                    while (!handle.isFinished()) {
                        synchronized (this) {
                            try {
                                wait(5000);
                            }
                            catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            handle = sysClient.getRestoreProcessInfo(handle);
                        }
                    }
                    return handle;
                }
                catch (NetworkException netEx) {
                    BackupRestoreEvent evt = new
                            BackupRestoreEvent(data);
                    evt.setException(netEx);
                    fireValueChanged(evt, BackupRestoreListener.class,
                            "processFinished"); //$NON-NLS-1$
                }
                catch (IOException ex) {
                      BackupRestoreEvent evt = new
                            BackupRestoreEvent(data);
                      evt.setException(ex);
                      fireValueChanged(evt, BackupRestoreListener.class,
                              "processFinished"); //$NON-NLS-1$

                }
                return null;
            }

            public void finished() {
                ProcessHdl hdl = (ProcessHdl)getValue();
                if (hdl != null) {
                    BackupRestoreEvent evt = new BackupRestoreEvent(data,hdl);
                    fireValueChanged(evt, BackupRestoreListener.class,
                                     "processFinished"); //$NON-NLS-1$
                }

            }
        }.start();
    }

    /**
     * The target call runs while the table lock is held, so the keep-alive scan waits for it. A
     * new entry replaces any earlier one with the same name. Only network or IO errors give false,
     * whatever handle value the target returns.
     */
    boolean requestResource(String resourceName, ResourceListener listener) {
        synchronized (m_resourceTable) {
            int res;
            try {
                res = sysClient.getResource(resourceName, 20);
            }
            catch (NetworkException ex) {
                return false;
            }
            catch (IOException ex) {
                return false;
            }

            ResourceData resData = new ResourceData(resourceName, res, listener);
            m_resourceTable.put(resourceName, resData);
        }
        return true;
    }

    void releaseResource(String resourceName) {
        synchronized (m_resourceTable) {
            // Removed from the table first, so a keep-alive scan cannot ping it again. Free errors
            // are ignored, and the listener still gets resourceLost even for a release the caller
            // asked for. Unknown names do nothing.
            ResourceData resData = (ResourceData)m_resourceTable.remove(resourceName);
            if (resData!=null) {
                try {
                    sysClient.freeResource(resData.m_hdl);
                }
                catch (NetworkException ex) {}
                catch (IOException ex) {}
                resData.resourceReleased();
            }
        }
    }

    /**
     * Any network or IO error gives false, which looks the same as the resource being taken.
     */
    boolean isResourceAvailable(String resourceName) {
        try {
            return sysClient.isResourceFree(resourceName);
        }
        catch (NetworkException ex) {
        }
        catch (IOException ex) {
        }
        return false;
    }

    /**
     * Inner class, so keepAlive reaches the outer service's sysClient. One instance holds the
     * target handle, the listener and the relative time of the last successful ping.
     */
    class ResourceData {
        /**
         * Pings are sent when more than a quarter of this time has passed, that is more than 5000
         * ms of relative time since the last check.
         */
        private static final int RESOURCE_REFRESH_TIME = 20000;

        private int m_hdl;
        private ResourceListener m_listener;
        private long m_lastCheck;
        private String m_resourceName;

        ResourceData(String resourceName, int hdl, ResourceListener listener) {
            this.m_lastCheck = 0;
            this.m_resourceName = resourceName;
            this.m_hdl = hdl;
            m_listener = listener;
            // Starts the ping interval at creation, so the first ping comes at least 5 s after the
            // resource was granted.
            m_lastCheck = getRelativeTimeMillis();
        }

        public boolean keepAlive(final long newTime) {
            long oldTime = m_lastCheck;
            // Example: lastCheck 10000 and newTime 14000 give 4000, so no ping and true. newTime
            // 15500 gives 5500, so a ping is sent; if it succeeds lastCheck becomes 15500. A
            // failed or thrown ping notifies the listener and returns false, and checkResources
            // then removes the entry.
            if (newTime - oldTime > RESOURCE_REFRESH_TIME/4) {
                boolean isValid = false;
                try {
                    isValid = sysClient.keepResourceAlive(m_hdl);
                }
                catch (NetworkException ex) {
                    ex.printStackTrace();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (!isValid) {
                    resourceReleased();
                    return false;
                }
                m_lastCheck = newTime;
            }
            return true;
        }

        public void resourceReleased() {
            ResourceEvent ev = new ResourceEvent(m_resourceName);
            try {
                // Any Throwable from the listener is logged and swallowed, so one bad listener
                // cannot stop the keep-alive scan or a release.
                m_listener.resourceLost(ev);
            }
            catch (Throwable ex) {
                CAT.kebaDebug("exception during resourlistener notification", ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Runs a backup of the host set in the hostname property to a USB destination, with
     * formatting, and prints the processFinished details. The thread waits on lock until
     * processFinished notifies it, and all services are closed after the join.
     */
    public static void main(String[] args) {
        Thread t = new Thread(new Runnable() {
            Object lock = new Object();
            public void run() {
                // Both shared instances are set up before the service is created.
                KvUtilities.getSharedInstance(); //no need to store in var
                KvsUserManager.getSharedInstance();
                HmiService.setHostName(Config.getStringProperty("hostname")); //$NON-NLS-1$
                HmiSystemService sysService = HmiSystemService.getService();
                BackupData data = new BackupData();
                data.setDestination("/usbmassstorage.0.1.0"); //$NON-NLS-1$
                data.setFormatDestination(true);

                sysService.addBackupRestoreListener(new BackupRestoreListener() {
                    public void processFinished(BackupRestoreEvent evt) {
                        System.out.println("------process finished--------"); //$NON-NLS-1$
                        System.out.println(evt.isError());
                        System.out.println(evt.isException());
                        System.out.println(evt.getException());
                        System.out.println(evt.getErrorId());
                        synchronized (lock){
                            lock.notifyAll();
                        }
                    }

                    public void processStarted(BackupRestoreEvent evt) {
                        System.out.println("-----process started -------"); //$NON-NLS-1$
                    }
                });
                sysService.startSystemBackup(data);

                synchronized (lock) {
                    try {
                        lock.wait();
                    }
                    catch (InterruptedException ex1) {
                        ex1.printStackTrace();
                    }
                }
                System.out.println("thread finished"); //$NON-NLS-1$
            }
        });
        t.start();

        try {
            t.join();
        }
        catch (InterruptedException ex) {
             ex.printStackTrace();
        }
        HmiService.closeAllServices();

    }
}
