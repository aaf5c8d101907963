package com.garravan.kemro.kvs.diag.clickrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * The click recorder's player runs a recorded file before the runtime's frame exists, as it does
 * while the login dialog is up.
 */
public class PlayerTest {

    @Test
    public void playsBackBeforeTheFrameExists() throws Exception {
        RecorderUtils.setLogDir("target/clicklogs");
        File clicks = new File("target/clicklogs/clicks.txt");
        FileWriter out = new FileWriter(clicks);
        out.write("checkFileExists " + clicks.getPath() + "\n");
        out.close();
        Player player = new Player(clicks.getPath(), null, true, -1);
        player.join(10000);
        assertTrue(player.finished);
        assertEquals(Player.RESULT_NO_ERRORS, player.result);
    }

    /**
     * A recorded line the player can't read (a bad number) is an error of the run (it was only
     * logged, and the run passed).
     */
    @Test
    public void unreadableLineIsAnError() throws Exception {
        RecorderUtils.setLogDir("target/clicklogs");
        File clicks = new File("target/clicklogs/unreadable.txt");
        FileWriter out = new FileWriter(clicks);
        out.write("10|ten|5|5|16|1|KvButton\n");
        out.close();
        Player player = new Player(clicks.getPath(), null, true, -1);
        player.join(30000);
        assertTrue(player.finished);
        assertEquals(Player.RESULT_CONTAINS_ERRORS_RESTART_NEEDED, player.result);
    }
}
