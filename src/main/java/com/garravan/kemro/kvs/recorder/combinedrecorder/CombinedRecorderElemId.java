/*
 * Pairs one element id from each of two recorders into a single id. Compared with another combined
 * id, both parts must be equal; compared with any other object, it is equal if either part equals
 * that object. Hashing uses only the first part.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public class CombinedRecorderElemId implements IRecorderElemId {

  private IRecorderElemId m_elemId1;
  private IRecorderElemId m_elemId2;

  public CombinedRecorderElemId(IRecorderElemId elemId1,
      IRecorderElemId elemId2) {
    m_elemId1 = elemId1;
    m_elemId2 = elemId2;
  }

  public IRecorderElemId getElemId1() {
    return m_elemId1;
  }

  public IRecorderElemId getElemId2() {
    return m_elemId2;
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }

    if (obj instanceof CombinedRecorderElemId) {
      return m_elemId1.equals(((CombinedRecorderElemId) obj).m_elemId1)
          && m_elemId2.equals(((CombinedRecorderElemId) obj).m_elemId2);
    } else {
      return m_elemId1.equals(obj) || m_elemId2.equals(obj);
    }
  }

  public int hashCode() {
    // Two combined ids that are equal under the pairwise branch share an equal first part, so they
    // hash alike.
    return m_elemId1.hashCode();
  }

}
