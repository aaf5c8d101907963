package com.garravan.kemro.teach.dfl.dir;

/**
 * An entry of the teach control's project directory: a project, a program file or another file,
 * with its name and its path. An entry made by the caller (with a type) describes a transfer: its
 * value name is the name of the file to transfer.
 */
public class KDirEntry
{
  /** Kinds of entries, as getKind gives them. */
  public static final int KIND_PROJECT = 1;
  public static final int KIND_PROGRAM = 2;
  public static final int KIND_FILE    = 3;

  /** Transfer types. */
  public static final int MP_TYPE_COMPLETE = 1;

  /** File systems a transfer goes to or comes from. */
  public static final int MP_FS_DISK = 1;
  public static final int MP_FS_USB  = 2;

  private String m_name;
  private String m_path;
  private int    m_kind;
  private int    m_type;
  private String m_valName;

  public KDirEntry(String name, String path, int kind)
  {
    m_name = name;
    m_path = path;
    m_kind = kind;
  }

  public KDirEntry(int type)
  {
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getDirEntryPath()
  {
    return m_path;
  }

  public int getKind()
  {
    return m_kind;
  }

  public int getType()
  {
    return m_type;
  }

  public String getValName()
  {
    return m_valName;
  }

  public void setValName(String valName)
  {
    m_valName = valName;
  }

  public String toString()
  {
    return m_name;
  }
}
