package com.garravan.kemro.teach.network;

/**
 * One entry of the teach control's project directory as the teach control sends it: its name, its
 * path and its kind (1 project, 2 program, 3 other file).
 */
public class TcDirEntry
{
  public String name;
  public String path;
  public int    kind;

  public TcDirEntry()
  {
  }

  public TcDirEntry(String name, String path, int kind)
  {
    this.name = name;
    this.path = path;
    this.kind = kind;
  }
}
