package com.ellelia.util;

import java.io.Serializable;

/**
 * A point of a graph: an x and a y value.
 */
public class GraphPoint implements Serializable {
  public double x;
  public double y;
  /** Whether the hit this point stands for succeeded; the progress graph's dots show it. */
  public boolean success = true;

  public GraphPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
