/*
 * Plain mutable holder for one sign's two image resource ids, name and date text; the title view
 * reads the show image, name and date from one entry.
 */
package cn.allenex.c.xingzuo.cache;

/**
 * 星座信息：图标、展示图、名称和日期范围
 */
public final class ZodiacInfo {
	public int iconResId;
	public int showResId;
	public String name;
	public String date;

	public ZodiacInfo(int iconResId, int showResId, String name, String date) {
		this.iconResId = iconResId;
		this.showResId = showResId;
		this.name = name;
		this.date = date;
	}
}
