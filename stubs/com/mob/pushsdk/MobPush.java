// Stand-in for com.mob.pushsdk.MobPush (Mob push SDK; the push service is not rebuilt): keeps the
// alias the app sets, read back with getAlias (null when there is none).
package com.mob.pushsdk;

public class MobPush {

	private static String alias;

	public static void setAlias(String alias) {
		MobPush.alias = alias;
	}

	public static void deleteAlias() {
		alias = null;
	}

	/** Stand-in for the SDK's asynchronous alias query: the alias now set. */
	public static String getAlias() {
		return alias;
	}
}
