package com.garravan.kemro.teach.network;

/**
 * Handle the teach control hands out for access to the memory of one variable, given by its path.
 */
public class TcAccessHandle
{
  private final int    m_handle;
  private final String m_path;

  public TcAccessHandle(int handle, String path)
  {
    m_handle = handle;
    m_path = path;
  }

  public int getHandle()
  {
    return m_handle;
  }

  public String getPath()
  {
    return m_path;
  }
}
