/*
 * Stores chart labels in a fixed grid of lines by positions and, after each write, shift or clear,
 * tells listeners through fireLabelsUpdated which position range changed. Reads outside the grid
 * return null instead of throwing.
 */
package com.garravan.kemro.kvs.chart;

public class KvsDefaultChartLabelModel extends KvsAbstractChartLabelModel
{

  protected String[][] buffer;

  protected int        size;

  protected int        lines;

  public KvsDefaultChartLabelModel(int lines, int size)
  {
    buffer = new String[lines][size];
    this.size = size;
    this.lines = lines;
  }

  public void setLabels(Object[] labels, int offset)
  {
    // With one line, labels holds the strings themselves. Otherwise each labels[i] must be a
    // String[] for line i. For example, offset 10 with 5 labels reports 10 to 14.
    if (lines == 1)
    {
      System.arraycopy(labels, 0, buffer[0], offset, labels.length);
      fireLabelsUpdated(offset, offset + labels.length - 1);
      return;
    }

    for (int i = 0; i < lines; i++)
    {
      System.arraycopy((String[]) labels[i], 0, buffer[i], offset,
          ((String[]) labels[i]).length);
    }
    if (labels.length > 0)
    {
      fireLabelsUpdated(offset, offset + ((String[]) labels[0]).length - 1);
    }
  }

  public void setLabelAt(int linenr, int count, String label)
  {
    if (lines <= linenr || size <= count)
    {
      return;
    }
    buffer[linenr][count] = label;
    this.fireLabelsUpdated(count, count);
  }

  public int getLabelCount()
  {
    // Returns the per-line capacity, not the number of labels set; with zero lines it is 0.
    if( buffer.length < 1 ){
      return 0;
    }
    return buffer[0].length;
  }

  public String getLabelAt(int line, double count)
  {
    if( line >= lines || line < 0)
    {
      return null;
    }
    // The fractional position is truncated, so 2.7 reads position 2.
    if ((int)count >= size || count < 0) 
    {
      return null;
    }

    return buffer[line][(int) count];
  }

  public int getLineCount()
  {
    return lines;
  }

  /**
   * Moves each line left by nr positions and nulls the freed tail; with size 10 and nr 3,
   * positions 3 to 9 move to 0 to 6 and 7 to 9 become null, then the whole range is reported.
   */
  public void shift(int nr)
  {
    int cpy = size - nr;
    for (int i = 0; i < lines; i++)
    {
      System.arraycopy(buffer[i], nr, buffer[i], 0, cpy);
      for (int j = cpy; j < size; j++)
      {
        buffer[i][j] = null;
      }
    }
    this.fireLabelsUpdated(0, size - 1);
  }

  public void clear()
  {
    buffer = new String[lines][size];
    fireLabelsUpdated(0, size - 1);
  }

}
