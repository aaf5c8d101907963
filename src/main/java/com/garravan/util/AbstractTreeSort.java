package com.garravan.util;

import java.util.Vector;

/**
 * Sorts by a binary tree: the elements are put into the tree by <code>compare</code> and read back
 * in order. Elements that compare equal keep their order.
 */
public abstract class AbstractTreeSort
{
  /**
   * @return <code>true</code> if obj1 is to be placed before obj2
   */
  protected abstract boolean compare( Object obj1, Object obj2 );

  /** a node of the tree */
  private static class Node
  {
    Object value;
    Node before;
    Node after;

    Node( Object value )
    {
      this.value = value;
    }
  }

  /**
   * Sorts the vector in place.
   */
  public void sort( Vector unsorted )
  {
    Object[] array = new Object[unsorted.size()];
    unsorted.copyInto( array );
    sort( array );
    for( int i = 0; i < array.length; i++ )
      unsorted.setElementAt( array[i], i );
  }

  /**
   * Sorts the array in place.
   */
  public void sort( Object[] unsorted )
  {
    if( unsorted.length < 2 )
      return;

    Node root = new Node( unsorted[0] );
    for( int i = 1; i < unsorted.length; i++ )
    {
      Node n = root;
      while( true )
      {
        if( compare( unsorted[i], n.value ) )
        {
          if( n.before == null )
          {
            n.before = new Node( unsorted[i] );
            break;
          }
          n = n.before;
        }
        else
        {
          if( n.after == null )
          {
            n.after = new Node( unsorted[i] );
            break;
          }
          n = n.after;
        }
      }
    }

    // in order, without recursion, so a degenerate tree of sorted input does not overflow the stack
    Vector stack = new Vector();
    Node n = root;
    int index = 0;
    while( n != null || ! stack.isEmpty() )
    {
      while( n != null )
      {
        stack.addElement( n );
        n = n.before;
      }
      n = (Node)stack.lastElement();
      stack.removeElementAt( stack.size() - 1 );
      unsorted[index++] = n.value;
      n = n.after;
    }
  }
}
