// Stand-in for cn.sharesdk.onekeyshare.OnekeyShareTheme (Mob ShareSDK one-key share UI, not rebuilt).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
