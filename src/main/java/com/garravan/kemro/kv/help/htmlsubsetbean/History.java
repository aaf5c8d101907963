/*
 * Keeps a fixed-capacity ring of visited objects with back and forward navigation. A put writes
 * just after the current position, and first and last mark the oldest and newest reachable slots;
 * getPrevious and getNext walk between them, wrapping past the array end.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

public class History{

  private Object[] buffer;
  private int position;
  private int navigationIndex;
  private int realSize;

  private int first;
  private int last;
  private boolean firstPut;

  public History(int size){
    buffer = new Object[size];
    position = 0;
    realSize = 0;
    navigationIndex = -1;
    first = 0;
    last = 0;
    firstPut = true;
  }

  public int getSize(){
    return buffer.length;
  }

  int getObjectCount(){
    return realSize;
  }

  boolean contains(Object o){
    if(o != null)
    for(int i = realSize-1; i >= 0; --i)
      if (buffer[i] != null && buffer[i].equals(o)) return true;
    return false;
  }

  public void setSize(int size){
    clear();
    buffer = new Object[size];
  }

  /**
   * With size 3, putting A, B and C fills slots 0 to 2; D then lands in slot 0, meets first, and
   * pushes first to 1. A put after stepping back overwrites the next slot and makes it last. A
   * size of zero makes the modulo throw ArithmeticException.
   */
  public void put(Object o){
    position = (navigationIndex+1)%buffer.length;
    buffer[position] = o;
    navigationIndex = position;
    if (!firstPut) {
      last = position;
      if (last == first) first = (last+1)%buffer.length;
    }else firstPut = false;
    if (realSize < buffer.length) ++realSize;
  }

  public void clear(){
    position = 0;
    realSize = 0;
    first = 0;
    last = 0;
    navigationIndex = -1;

    for (int i = 0; i < buffer.length; ++i) buffer[i] = null;
    firstPut = true;
  }

  /**
   * In that example, getPrevious wraps from slot 0 to slot 2 because last < first and returns C,
   * then returns B, then returns null once it reaches first.
   */
  public Object getPrevious(){
    if(navigationIndex >= 0 && navigationIndex != first){
      if ((last < first) && (navigationIndex == 0)){
        navigationIndex = buffer.length-1;
        return buffer[navigationIndex];
      }else{
        navigationIndex--;
        return buffer[navigationIndex];
      }
    }else return null;
  }

  public Object getNext(){
    if (navigationIndex != last){
      if ((last < first) && (navigationIndex == buffer.length-1)){
        navigationIndex = 0;
        return buffer[navigationIndex];
      }else{
        navigationIndex++;
        return buffer[navigationIndex];
      }
    }else return null;
  }

  public boolean isPrevious(){
    if (navigationIndex >= 0 && navigationIndex != first) return true;
    else return false;
  }

  public boolean isNext(){
    if (navigationIndex != last) return true;
    else return false;
  }
}
