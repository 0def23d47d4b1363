package com.ellelia.html;

/**
 * <code>BeginAnchorOL</code> is a beginning anchor that may sometimes
 * nest with other anchors illegally (they overlap).
 * The overlapping anchor can always, however, be accessed
 * by the <code>getOverlap()</code> method.
 */
public final
class BeginAnchorOL
  extends  BeginAnchor
{
  /**
   * Null until setOverlap is called. getOverlap returns this instead of the base class's constant
   * null.
   */
  BeginAnchor overlap;

  { overlap = null; }

  public BeginAnchorOL(BeginAnchor parent, final String s, int line, int col)
  {
    super(parent, s, line, col);
  }


  public BeginAnchor getOverlap()
  {
    return overlap;
  }


  public void setOverlap(BeginAnchor begin)
  {
    overlap = begin;
  }

}
