// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (Mob ShareSDK one-key share; its menu and the
// share services are not rebuilt): shows nothing. With a platform set it builds the share, lets the
// customize callback edit it and shares through that Platform, which reports cancel unless a test set
// an account (ShareSDK.setAccount); without one (the menu) it reports nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private String platform;
	private boolean silent;
	private boolean disableSSO;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		Platform p = platform == null ? null : ShareSDK.getPlatform(platform);
		if (p == null) return;
		if (customizeCallback != null) customizeCallback.onShare(p, params);
		p.SSOSetting(disableSSO);
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
