/*
 * Text fields of the year section, a star rating followed by its description for each area; the
 * year page shows all eleven in this order.
 */
package cn.allenex.c.xingzuo.model;

/**
 * 本年运势
 */
public final class ZodiacFortuneYear {
	public String invalidate;
	public String wholeStar;
	public String wholeDesc;
	public String learningStar;
	public String learningDesc;
	public String workStar;
	public String workDesc;
	public String moneyStar;
	public String moneyDesc;
	public String marryStar;
	public String marryDesc;
}
