package cn.allenex.xingzuo;

/**
 * 常量配置类
 * 
 * 
 */
public final class AppConfig {
	/** api地址 */
	public static final String apiUrl = "http://api.app-server.example/friend/api";
	
	/** 星座文件临时目录 */
	public static String tempDir;
	
	/** 渠道号 */
	public static String channelId;
	
	/** App包名 */
	public static String packageName;
	
	/** 云协议版本 */
	public static String cloudProtocolVersion;
	
	/** 应用程序版本号 */
	public static String versionCodeText;
	
	/** 应用程序版本名称 */
	public static String versionName;
	
	/** 升级配置文件地址 */
	public static final String upgradeXmlUrl = "http://files.app-server.example/xingzuo/xz_upgrate.xml";
	/** 星座数据压缩包地址 */
	public static final String dataZipUrl = "http://files.app-server.example/xingzuo/xz.zip";

	/**
	 * 是否为调试模式
	 */
	public static boolean isDebug = false;

	/**
	 * 当前屏幕宽度
	 */
	public static int screenWidth;
	
	/**
	 * 当前屏幕高度
	 */
	public static int screenHeight;

	/**
	 * 星座xml文件目录
	 */ 
	public static String xmlDir;
	
	/**
	 * App 文件地址
	 */
	public static String appPath;
	
	/**
	 * SDCard上的 App 文件根文件夹
	 */
	public static String externalPath;
	
	/**
	 * App 缓存地址
	 */
	public static String cachePath;
	
	/**
	 * 是否离线模式
	 */
	public static boolean isOffline = false;
	
	/**
	 * 缩放比例
	 */
	public static float scaleFactor;
	
	/**
	 * 是否是第一次启动程序。
	 */
	public static boolean isFirstLaunch = false;

	
}
