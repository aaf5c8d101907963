/*
 * Stand-in for the teach control of the robot/machine controller (not rebuilt here): the project
 * directory that its RPC program 7000 (TeachControl) works on, kept as files in a folder.
 */
package stubs.controller;

import com.ibm.log4j.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The projects are the folders "name.tt" of the teach folder, their programs the files
 * "name.tip" (or "name.ttp") in them; a program's variables stand in "name.tid" beside it, the
 * project's own in "_globalvars.tid" (declared, as the teach view reads them, by the project's
 * "_globalvars" program). Paths are given from the teach folder with a leading '/'
 * ("/Sample.tt/Main.tip"). When the folder holds no project, the sample project of the class path
 * is copied into it. The global project's folder "_global.tt" is none of the projects.
 */
public class TeachDirectory {

    private static Category CAT = Category.getInstance(TeachDirectory.class.getName());

    static final String PROJECT_EXT = ".tt";
    static final String PROGRAM_EXT = ".tip";
    static final String DATA_EXT = ".tid";
    static final String GLOBAL_VARS = "_globalvars";
    static final String PROJECT_DATA = GLOBAL_VARS + DATA_EXT;
    static final String GLOBAL_PROJECT = "_global" + PROJECT_EXT;
    static final int KIND_PROJECT = 1;
    static final int KIND_PROGRAM = 2;
    static final int KIND_FILE = 3;

    /** The sample project in the class path, copied into an empty teach folder. */
    static final String SEED = "/stubs/controller/teach/";
    static final String[] SEED_FILES = { "Sample.tt/Main.tip", "Sample.tt/Main.tid", "Sample.tt/_globalvars.tid",
        "Sample.tt/Positions.tip", "Sample.tt/Positions.tid" };
    /**
     * The texts of the programs' messages by number (ttDialogTx) in the library folder (the teach
     * control's lib path "/_lib", which the teach view takes from the teach folder), copied there
     * from the class path when missing.
     */
    static final String DIALOG_TEXTS = "_lib/tvtexts/ttDialogTx.properties";

    private File m_folder;

    public TeachDirectory(File folder) throws IOException {
        m_folder = folder;
        m_folder.mkdirs();
        if (projectFolders().length == 0) {
            for (int i = 0; i < SEED_FILES.length; i++) {
                InputStream in = TeachDirectory.class.getResourceAsStream(SEED + SEED_FILES[i]);
                if (in == null)
                    continue;
                try {
                    copy(in, new File(m_folder, SEED_FILES[i]));
                } finally {
                    in.close();
                }
            }
        }
        InputStream texts = new File(m_folder, DIALOG_TEXTS).exists() ? null : TeachDirectory.class.getResourceAsStream(SEED + DIALOG_TEXTS);
        if (texts != null) {
            try {
                copy(texts, new File(m_folder, DIALOG_TEXTS));
            } finally {
                texts.close();
            }
        }
    }

    public File getFolder() {
        return m_folder;
    }

    /**
     * The file of a path, or null when the path leaves the teach folder.
     */
    File file(String path) {
        if (path == null || path.indexOf("..") >= 0)
            return null;
        return new File(m_folder, path);
    }

    String path(File file) {
        String base = m_folder.getAbsolutePath();
        String p = file.getAbsolutePath();
        return p.startsWith(base) ? p.substring(base.length()).replace(File.separatorChar, '/') : p;
    }

    static boolean hasExt(String name, String ext) {
        return name.toLowerCase().endsWith(ext);
    }

    static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static boolean isProgram(String name) {
        return hasExt(name, PROGRAM_EXT) || hasExt(name, ".ttp");
    }

    /**
     * The data file of a program file.
     */
    static File dataFile(File program) {
        return new File(program.getParentFile(), baseName(program.getName()) + DATA_EXT);
    }

    File[] projectFolders() {
        File[] all = m_folder.listFiles();
        Vector v = new Vector();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isDirectory() && hasExt(all[i].getName(), PROJECT_EXT) && !all[i].getName().equalsIgnoreCase(GLOBAL_PROJECT))
                v.addElement(all[i]);
        }
        File[] folders = new File[v.size()];
        v.copyInto(folders);
        Arrays.sort(folders);
        return folders;
    }

    /**
     * The program files of a project folder, by name.
     */
    static File[] programFiles(File project) {
        File[] all = project.listFiles();
        Vector v = new Vector();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isFile() && isProgram(all[i].getName()))
                v.addElement(all[i]);
        }
        File[] files = new File[v.size()];
        v.copyInto(files);
        Arrays.sort(files);
        return files;
    }

    /**
     * { name, path, Integer kind } of a file or project folder.
     */
    Object[] entry(File f) {
        String name = f.getName();
        int kind = f.isDirectory() ? KIND_PROJECT : isProgram(name) ? KIND_PROGRAM : KIND_FILE;
        return new Object[] { kind == KIND_FILE ? name : baseName(name), path(f), new Integer(kind) };
    }

    Vector getProjects() {
        Vector v = new Vector();
        File[] p = projectFolders();
        for (int i = 0; i < p.length; i++)
            v.addElement(entry(p[i]));
        return v;
    }

    Vector getEntries(String projectPath) {
        Vector v = new Vector();
        File project = file(projectPath);
        File[] all = project == null ? null : project.listFiles();
        if (all != null)
            Arrays.sort(all);
        for (int i = 0; all != null && i < all.length; i++)
            v.addElement(entry(all[i]));
        return v;
    }

    private static boolean validName(String name) {
        return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf("..") < 0;
    }

    Object[] createProject(String name) {
        File f = validName(name) ? new File(m_folder, name + PROJECT_EXT) : null;
        return f != null && !f.exists() && f.mkdir() ? entry(f) : null;
    }

    Object[] createProgram(String projectPath, String name) throws IOException {
        File project = file(projectPath);
        File f = project != null && project.isDirectory() && validName(name) ? new File(project, name + PROGRAM_EXT) : null;
        return f != null && f.createNewFile() ? entry(f) : null;
    }

    Object[] copyProject(String path, String newName) throws IOException {
        File from = file(path);
        File to = validName(newName) ? new File(m_folder, newName + PROJECT_EXT) : null;
        if (from == null || !from.isDirectory() || to == null || to.exists())
            return null;
        copyTree(from, to);
        return entry(to);
    }

    Object[] copyProgram(String path, String projectPath, String newName) throws IOException {
        File from = file(path);
        File project = file(projectPath);
        if (from == null || !from.isFile() || project == null || !project.isDirectory() || !validName(newName))
            return null;
        File to = new File(project, newName + PROGRAM_EXT);
        if (to.exists())
            return null;
        copyTree(from, to);
        if (dataFile(from).isFile())
            copyTree(dataFile(from), dataFile(to));
        return entry(to);
    }

    Object[] rename(String path, String newName) {
        File from = file(path);
        if (from == null || !from.exists() || !validName(newName))
            return null;
        boolean project = from.isDirectory();
        File to = new File(from.getParentFile(), newName + (project ? PROJECT_EXT : PROGRAM_EXT));
        if (to.exists() || !from.renameTo(to))
            return null;
        if (!project && dataFile(from).isFile())
            dataFile(from).renameTo(dataFile(to));
        return entry(to);
    }

    boolean delete(String path) {
        File f = file(path);
        if (f == null || !f.exists() || f.equals(m_folder))
            return false;
        if (f.isFile() && isProgram(f.getName()))
            dataFile(f).delete();
        return deleteTree(f);
    }

    /**
     * Unpacks a zip archive into a folder; the number of files, -1 when it fails.
     */
    int extractArchive(String archivePath, String destPath) {
        File archive = file(archivePath);
        File dest = file(destPath);
        if (archive == null || !archive.isFile() || dest == null)
            return -1;
        int files = 0;
        try {
            ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(archive));
            try {
                for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    File f = new File(dest, e.getName());
                    if (e.getName().indexOf("..") >= 0)
                        return -1;
                    if (e.isDirectory()) {
                        f.mkdirs();
                    } else {
                        copy(in, f);
                        files++;
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CAT.warn("archive " + archivePath + " not unpacked", e);
            return -1;
        }
        return files;
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] all = from.listFiles();
            for (int i = 0; all != null && i < all.length; i++)
                copyTree(all[i], new File(to, all[i].getName()));
        } else {
            InputStream in = new java.io.FileInputStream(from);
            try {
                copy(in, to);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Writes what is left of in to the file; in stays open.
     */
    private static void copy(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf))
                out.write(buf, 0, n);
        } finally {
            out.close();
        }
    }

    static boolean deleteTree(File f) {
        File[] all = f.listFiles();
        for (int i = 0; all != null && i < all.length; i++)
            deleteTree(all[i]);
        return f.delete();
    }
}
