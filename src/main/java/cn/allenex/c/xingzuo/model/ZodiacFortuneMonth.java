/*
 * Text fields of the month section; the month page shows all nine in declared order, and a null
 * field shows as empty text.
 */
package cn.allenex.c.xingzuo.model;

/**
 * 本月运势
 */
public final class ZodiacFortuneMonth {
	public String invalidate;
	public String whole;
	public String wholeDesc;
	public String loverStar;
	public String loverDesc;
	public String investStar;
	public String investStarDesc;
	public String decompressionDesc;
	public String lucky;
}
