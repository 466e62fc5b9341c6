/*
 * Each call returns a new raw HashMap, so no two parses share one table.
 */
package cn.allenex.c.xingzuo.model;

import java.util.HashMap;

/**
 * 运势数据表
 */
public final class ZodiacFortuneDb {
	/**
	 * 一次解析填充的新表
	 */
	public static HashMap zodiacFortuneList() {
		return new HashMap();
	}
}
