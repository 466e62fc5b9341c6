/*
 * Lazily creates one raw HashMap on first call, then returns that instance.
 */
package cn.allenex.c.xingzuo.cache;

import java.util.HashMap;

public final class MapRegistry
{
  static HashMap map = null;

  public static HashMap getMap()
  {
    if (map == null) {
      map = new HashMap();
    }
    return map;
  }
}
