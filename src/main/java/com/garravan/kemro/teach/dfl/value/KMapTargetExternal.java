package com.garravan.kemro.teach.dfl.value;

/**
 * A MAPTO target outside the structure tree, given by its name.
 */
public class KMapTargetExternal extends KMapTarget
{
  private final String m_name;

  public KMapTargetExternal(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public boolean equals(Object o)
  {
    return (o instanceof KMapTargetExternal) && String.valueOf(m_name).equals(String.valueOf(((KMapTargetExternal) o).m_name));
  }

  public int hashCode()
  {
    return String.valueOf(m_name).hashCode();
  }
}
