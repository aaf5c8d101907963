package com.garravan.kemro.kvs.base.diagram.util;

import com.garravan.kemro.kv.util.KvFilterItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtil {

	public static KvFilterItem binFilter[] = {
		  new Filter("*.bin", ".bin")
	};	  

	static class Filter extends KvFilterItem {
		private String m_extention;
		
		Filter(String dis, String filterExt) {
			super(dis);
			m_extention = filterExt;
		}
		
		public boolean isValid(File f) {
			// Compared in lowercase, so "DATA.BIN" matches; the extension given to the constructor
			// must therefore be lowercase.
			String name = f.getAbsolutePath().toLowerCase();
			return name.endsWith(m_extention);
		}
	}	
	
	/**
	 * Es wird sichergestellt, daß alle übergebenen Root-Pfade existieren. Wenn dies nicht der Fall
	 * ist, dann wird versucht das Verzeichnis anzulegen.<br>
	 * 
	 * @param rootList
	 *     Liste der Pfade, getrennt durch ';'. Von jedem Eintrag wird nur der Teil
	 *     vor dem ersten '|' verwendet, z.B. "c:/diagram|D:/KOP/DIA/KV;a:/diagram"
	 * @return Liste der vorhandenen bzw. angelegten Verzeichnisse.
	 */
	public static File[] checkRootFiles(String rootList) {
		File   f;
		Vector vec = new Vector();
		
		if (rootList != null) {
			// A null list gives an empty array. Empty entries between two ';' are skipped by the
			// tokenizer.
			StringTokenizer token = new StringTokenizer(rootList, ";"); 
			StringTokenizer foo;
			while (token.hasMoreTokens()) {
				// Only the part before the first '|' is used, e.g. "c:/diagram|D:/KOP/DIA/KV"
				// yields "c:/diagram".
				foo = new StringTokenizer(token.nextToken(), "|");	
				f = new File(foo.nextToken().trim());
				if (!f.exists()) {
					// Wenn File-Objekte nicht exisiteren, dann weiß man nicht
					// ob es sich um einen File oder ein Verzeichnis handelt. 
					// Deshalb hangelt man sich hoch bis man den Root erreicht.
					File root = f;
					// Walks up until the parent is missing or a root, so for "/a/b/c" the write
					// test below runs in "/a".
					while (!isRoot(root) && root.getParent() != null) {
						root = new File(root.getParent());
					}
					try {
						// testet ob auf das Verzeichnis geschrieben werden darf.
						File test = new File(root.getAbsolutePath(), "empty.tmp");
						// Creating and deleting a probe file checks write access; if this throws,
						// the entry is left out of the result.
						FileOutputStream  outs = new FileOutputStream(test);
						outs.close();
						test.delete();
						
						// und legt das Verzeichnis falls noetig an. 
						f.mkdirs();
						vec.addElement(f);
					} catch (Exception e) {}
				} else {
					vec.addElement(f);
				}
			}
		}
		
		File[] ret = new File[vec.size()];
		vec.copyInto(ret);

		return ret;
	}
	
	/**
	 * Ergibt <code>true</code> wenn das übergeordnete Verzeichnis fehlt oder ein Wurzel-Verzeichnis ist.<br>
	 */
	private static boolean isRoot(File f) {
		// A parent of "/" or "/net" counts as root, so the walk stops one level below it.
		String path = f.getParent();
		return path == null ||  path.equals("/") || path.equals("/net");
	}
}
