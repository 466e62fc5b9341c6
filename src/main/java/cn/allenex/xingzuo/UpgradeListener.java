package cn.allenex.xingzuo;

/**
 * 升级接口。
 * 
 * 
 */
public interface UpgradeListener {
	/**
	 * 版本检查结束时被调用。
	 * 
	 * @param serverVersionName
	 *            有新版本时为当前版本号加“+”，否则为null
	 */
	void onUpgradeResult(String serverVersionName);
}
