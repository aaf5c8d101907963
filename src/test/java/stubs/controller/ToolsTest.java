/*
 * Runs the main methods of four controller tools against a Controller built from a generated data
 * file on port mapper port 111, checking what each prints, and also reads and writes a catalog
 * value through the catalog client directly. The setup creates the data file and controller once
 * for the whole class, so every test shares its state. If port 111 can't be bound, the tests are
 * skipped instead of failing. Teardown closes all HMI services, then the controller.
 */
package stubs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.network.sdr.SdrRepSysNetworkClient;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line tools of the README run against the stand-in (their main methods, as started),
 * with a pending alarm and a persistence file name holding a colon in its data.
 */
public class ToolsTest {

    /**
     * Stays null when binding port 111 failed, which is why stop checks for null.
     */
    private static Controller s_controller;
    /**
     * Folder of the data file; the backup test creates its USB folder here.
     */
    private static File s_files;

    @BeforeClass
    public static void start() throws IOException {
        try {
            // Pairs of key and TYPE:value; the persistence file name keeps a colon in its value,
            // which the IO test reads back.
            String data = TeachControlTest.dataFile("tools", new String[] {
                "var.APPL.Main.doorOpen", "BOOL:TRUE",
                "catalog.System.PersistenceFilename", "STRING:C:persist.dat",
                "catalog.System.ratio", "REAL:0" });
            s_files = new File(data).getParentFile();
            s_controller = new Controller(new ControllerData(data), 111, 0);
        } catch (BindException e) {
            // Marks the tests as skipped rather than failed.
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
    }

    @AfterClass
    public static void stop() throws IOException {
        HmiService.closeAllServices();
        if (s_controller != null)
            s_controller.close();
    }

    /**
     * What the tool's main method prints.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            // Restored in finally so a throwing tool doesn't leave System.out redirected for later
            // tests.
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void uosCatalogWalkListsTheDirectoriesBothWays() {
        String out = run(new Runnable() {
            public void run() {
                UosService.main(new String[0]);
            }
        });
        // Greater than 0, not at least 0: something must be printed before the listing.
        assertTrue(out, out.indexOf("UOS.MSGBUFFER\nUOS.MSGLOGGER\n-----------------\n"
            + "UOS.MSGLOGGER\nUOS.MSGBUFFER\n") > 0);
    }

    @Test
    public void uosCatalogWritesAFractionalReal() throws Exception {
        RpcCatalogClient uos = UosService.getInstance().getCatalogClient("localhost");
        int system = uos.uosDirGet(uos.uosCatGetRoot(), "System").getHdl();
        // The data file starts ratio at REAL:0; the zero delta below demands the exact value, and
        // 0.25 is exact in binary.
        assertTrue(uos.uosDirWriteReal(system, "ratio", 0.25));
        assertEquals(0.25, uos.uosDirReadReal(system, "ratio").getValue(), 0);
    }

    @Test
    public void reportSystemReaderPrintsTheAlarmInBufferAndProtocol() {
        String out = run(new Runnable() {
            public void run() {
                SdrRepSysNetworkClient.main(new String[0]);
            }
        });
        // the alarm (class 1) of the message buffer, then the info log (class 2) of the protocol
        assertTrue(out, out.startsWith("RepSys message 1.") && out.indexOf("\nRepSys message 2.") > 0);
    }

    @Test
    public void systemBackupNeedsTheUsbFolder() throws IOException {
        Runnable backup = new Runnable() {
            public void run() {
                HmiSystemService.main(new String[0]);
            }
        };
        String out = run(backup);
        // The first run, before the USB folder exists, must report an invalid path.
        assertTrue(out, out.indexOf("invalid path") > 0);
        File usb = new File(s_files, "usbmassstorage.0.1.0");
        // mkdir fails if the folder already exists, so this test expects a fresh data folder.
        assertTrue(usb.mkdir());
        assertTrue(new File(usb, "mine.txt").createNewFile());
        out = run(backup);
        // With the folder present, the finished marker must be followed by false, false and null.
        assertTrue(out, out.indexOf("finished--------\nfalse\nfalse\nnull\n") > 0);
        // it formats the stick first
        assertEquals(Arrays.asList(new String[] { "backup.properties" }), Arrays.asList(usb.list()));
    }

    @Test
    public void ioItemIsReadAndWrittenBack() throws Exception {
        String out = run(new Runnable() {
            public void run() {
                HmiIOService.main(new String[0]);
            }
        });
        // The tool prints the item with its colon, as in the data file.
        assertEquals("C:persist.dat\n", out);
        KCatStringObj item = (KCatStringObj) HmiIOService.getService().getIOItem(0, "System.PersistenceFilename");
        // Afterwards the service returns the item with a semicolon where the colon was.
        assertEquals("C;persist.dat", item.getValue());
    }
}
