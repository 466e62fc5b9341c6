/*
 * Text fields of the week section, each luck value followed by its description; the week page
 * lists all sixteen in declared order, and a null field shows as empty text.
 */
package cn.allenex.c.xingzuo.model;

/**
 * 本周运势
 */
public final class ZodiacFortuneWeek {
	public String time;
	public String weekDate;
	public String week;
	public String weekDesc;
	public String loverLuck;
	public String loverDesc;
	public String noLoverLuck;
	public String noLoverDesc;
	public String healthLuck;
	public String healthDesc;
	public String workLuck;
	public String workDesc;
	public String redLuck;
	public String redDesc;
	public String blackLuck;
	public String blackDesc;
}
