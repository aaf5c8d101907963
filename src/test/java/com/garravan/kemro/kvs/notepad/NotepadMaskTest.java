package com.garravan.kemro.kvs.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.UserManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.Test;

/**
 * Notes written on the controller's disk and read back by a notepad opened later.
 */
public class NotepadMaskTest extends KvsRuntime {

    @Test
    public void notesKept() throws Exception {
        // the author of a note is the user logged in
        AbstractUser admin = HmiSystemService.getService().getUserAttribs("admin");
        admin.setPassword("admin");
        assertTrue(UserManager.getSharedInstance().login(admin, null, true, false, true, null, null));
        NotepadMask mask = new NotepadMask();
        mask.load();
        int notes = mask.viewModel.getSize();
        note(mask, "Oil change", "Change the oil of axis 2.");
        note(mask, "Visit", "Service visit on Monday.");
        NotepadMask later = new NotepadMask();
        later.load();
        assertEquals(notes + 2, later.viewModel.getSize());
        assertTrue(later.viewModel.getElementAt(notes + 1).toString().startsWith("Visit ("));
    }

    /**
     * A double click with the caret just after a word (before the space) selects that word, not
     * the space and the next word too.
     */
    @Test
    public void wordBeforeTheCaretSelected() throws Exception {
        NotepadMask mask = new NotepadMask();
        mask.noteArea.setText("Oil change");
        mask.noteArea.setCaretPosition(3);
        mask.noteArea.getEditor().selectCurrentWord();
        assertEquals("Oil", mask.noteArea.getSelectedText());
    }

    /**
     * A notes file cut short to nothing (an empty Notepad.xml) starts an empty notepad, and the
     * notepad's read leaves no file of the controller open (its handle stayed open when the
     * read threw).
     */
    @Test
    public void emptyNotesFileClosed() throws Exception {
        Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
        File notes = new File(s_controller.getData().getFiles(), "harddisk0/persistence/Notepad.xml");
        notes.getParentFile().mkdirs();
        new FileOutputStream(notes).close();
        NotepadMask mask = new NotepadMask();
        mask.load();
        assertEquals(0, mask.viewModel.getSize());
        assertEquals(0, opened(notes));
        notes.delete();
    }

    /**
     * A notes file of just 5000 bytes, the size the notepad's file is read by, is read whole (the
     * read after its last full piece ended the file with an exception, and the notepad started
     * empty, its next save dropping the notes).
     */
    @Test
    public void notesFileOfAFullPieceRead() throws Exception {
        File notes = new File(s_controller.getData().getFiles(), "harddisk0/persistence/Notepad.xml");
        notes.getParentFile().mkdirs();
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Notepad>"
            + "<Entry subject=\"Oil change\" author=\"admin\">Change the oil of axis 2.</Entry>");
        while (xml.length() < 5000 - "</Notepad>".length())
            xml.append(' ');
        xml.append("</Notepad>");
        FileOutputStream out = new FileOutputStream(notes);
        out.write(xml.toString().getBytes("UTF-8"));
        out.close();
        assertEquals(5000, notes.length());
        NotepadMask mask = new NotepadMask();
        mask.load();
        assertEquals(1, mask.viewModel.getSize());
        assertEquals("Oil change (admin)", mask.viewModel.getElementAt(0).toString());
        notes.delete();
    }

    /**
     * The files of this process (the stand-in runs in it) open on the given file.
     */
    private static int opened(File file) throws Exception {
        int opened = 0;
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++)
            if (fds[i].getCanonicalFile().equals(file.getCanonicalFile()))
                opened++;
        return opened;
    }

    private static void note(NotepadMask mask, String subject, String text) {
        mask.newButton_actionPerformed(null);
        mask.subject.setText(subject);
        mask.noteArea.setText(text);
        assertTrue(mask.saveButton_actionPerformed(null));
    }
}
