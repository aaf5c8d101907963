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
}
