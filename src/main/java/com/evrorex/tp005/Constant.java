package com.evrorex.tp005;

public class Constant {

	/** Which detail screen opened last: "information" or "service". */
	public static String from = "";
	/** Comments sent from the open detail screen, added to the count the server gave. */
	public static int comment = 0;
	/**
	 * Also the subject of every share.
	 */
	public static String appName = "城市服务";
	/** The service phone number, fetched on demand. */
	public static String tel = "";
}
