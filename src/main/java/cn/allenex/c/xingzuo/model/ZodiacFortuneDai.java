/*
 * Text fields of one day's fortune section, filled by parsing and shown row by row, in declared
 * order, on the today or tomorrow page.
 */
package cn.allenex.c.xingzuo.model;

/**
 * 今日、明日运势
 */
public final class ZodiacFortuneDai {
	public String time;
	public String dateDesc;
	public String color;
	public String number;
	public String start;
	public String lover;
	public String composite;
	public String desc;
}
