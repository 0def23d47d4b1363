/*
 * A Cacheable carrying an integer priority, which defaults to zero.
 */
package com.ellelia.util;

public class PriorityCacheable extends Cacheable
{
  protected int priority;

  public PriorityCacheable(Cache p)
  {
    super(p);
    priority = 0;
  }

  public PriorityCacheable(Cache p, int priority)
  {
    super(p);
    this.priority = priority;
  }

  public int getPriority() { return priority; }

  /**
   * While data is held, the entry is removed and re-added so the cache sees the new priority; an
   * unchanged value does nothing.
   */
  public void setPriority(int p)
  {
    if (p != priority) {
      if (data != null) { cache.remove(this); }
      priority = p;
      if (data != null) { cache.add(this); }
    }
  }
}
