/*
 * Builds named load-profile curves as vectors of GraphPoint, with x running from 0 to maxX and y
 * between a floor y0 and maxY. The constructor always adds the flat steady-load shape, and adds
 * the linear, bell and buffer-test shapes only when y is above 1. getNames puts the linear shape
 * first, steady load second, and the rest in table order.
 */
package com.ellelia.gui;

import com.ellelia.util.GraphPoint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Shapes {
    
  private static final String STEADY_LOAD = GuiConstants.get("steady.load");
  private static final String LINEAR_INCREASE = GuiConstants.get("linear.increase");
  private static final String BELL = GuiConstants.get("bell");
  private static final String BUFFER_TEST = GuiConstants.get("buffer.test");

  Hashtable points;
  double maxX, maxY, y0;
  
  public Shapes (int x, int y) {
    maxX = x;
    maxY = y;
    // The floor is y capped at 4: y = 10 gives y0 = 4, and y = 2 gives y0 = 2.
    y0 = Math.min (y, 4);
    points = new Hashtable();
    points.put (STEADY_LOAD, flat());
    if (y > 1) {
      points.put (LINEAR_INCREASE, linear());
      points.put (BELL, bell());
      points.put (BUFFER_TEST, bufferTest());
    }
  }		

  public int getSize() { return points.size(); }
  
  public Enumeration getNames() { 
    Vector names = new Vector (points.keySet());
    // Each name is moved to the front in turn, linear last, so it ends up ahead of steady load.
    if (names.size() > 1) {
      if (names.contains (STEADY_LOAD)) {
        names.remove (STEADY_LOAD);
        names.add (0, STEADY_LOAD);
      }
      if (names.contains (LINEAR_INCREASE)) {
        names.remove (LINEAR_INCREASE);
        names.add (0, LINEAR_INCREASE);
      }
    }
    return names.elements();
  }
  
  public Vector getPoints (String name) {
    return (Vector) points.get (name);
  }
  
  Vector flat() {
    Vector v = new Vector();
    v.add (new GraphPoint (0, y0));
    return v;
  }

  Vector linear() {
    Vector v = new Vector();
    v.add (new GraphPoint (0, y0));
    v.add (new GraphPoint (maxX, maxY));
    return v;
  }
  
  // y = a*x*x + y0, where a*maxX*maxX + y0 = maxY
  Vector quadratic() {
    Vector v = new Vector();
		int n = 10;
    for (int i=0; i<=n; i++) {
      // a is chosen so the last point (i = n, x = maxX) lands exactly on maxY; the loop yields 11
      // evenly spaced points.
      double a = (maxY - y0)/(maxX*maxX);
      double x = i*maxX/n;
      double y = y0 + a*x*x; 
      v.add (new GraphPoint (x, y));
    }
    return v;
  }
  
  // y rises from y0 to maxY following log(i+1)/log(n+1)
  Vector logarithmic() {
    Vector v = new Vector();
    int n = 10;
    for (int i=0; i<=n; i++) {
      double x = i*maxX/n;
      // At i = 0, log 1 / log 11 = 0 gives y0; at i = 10 the ratio is 1 and gives maxY.
      double y = y0 + (maxY - y0)*Math.log (i+1)/Math.log(n+1); 
      v.add (new GraphPoint (x, y));
    }
    return v;
  }
  
  // y = e ^ -((2*x/MAX - 1)*e)^2
  Vector bell() {
    Vector v = new Vector();
    int n = 50;
    for (int i=0; i<=n; i++) {
      double x = i*maxX/n;
      // s runs from -e at x = 0 through 0 at maxX/2 to +e at maxX, so the peak maxY sits in the
      // middle and both ends drop close to y0.
      double s = 2 * Math.E * x/maxX - Math.E;
      double y = y0 + (maxY - y0) * Math.exp (-s*s);
      v.add (new GraphPoint (x, y));
    }
    return v;
  }
  
  Vector bufferTest() {
    Vector v = new Vector();
    int n = 9;
    v.add (new GraphPoint (0, y0));
    for (int i=1; i<=n; i++) {
      double x = i*maxX/n;
      // This draws a square wave: each step adds a point and a second point one unit to the right
      // at the other level, giving near-vertical edges. With maxX = 90 the points are (0,y0),
      // (10,y0), (11,maxY), (20,maxY), (21,y0) and so on, ending at (90,y0) with no jump.
      v.add (new GraphPoint (x, (i % 2 == 0) ? maxY : y0) );
      if (i < n) v.add (new GraphPoint (x+1, (i % 2 == 0) ? y0 : maxY) );
    }
    return v;
  }
}
