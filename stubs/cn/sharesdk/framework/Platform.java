// Stand-in for cn.sharesdk.framework.Platform (Mob ShareSDK; the sign-in and share services are not
// rebuilt): authorize, showUser and share show nothing and report, on the main looper, onCancel,
// unless a test's own ShareSDK.setAccount call gave this platform an account: then onComplete with it
// (the account then fills getDb()).
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** What to share: named values, as the SDK keeps them. */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public Object get(String key) {
			return values.get(key);
		}

		public String getText() {
			return (String) values.get("text");
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getTitle() {
			return (String) values.get("title");
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			set("imageData", imageData);
		}

		public int getShareType() {
			Object type = values.get("shareType");
			return type == null ? 0 : (Integer) type;
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso = true;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.userId.length() > 0;
	}

	public void removeAccount(boolean removeCookie) {
		db.removeAccount();
	}

	/** false: sign in through the client app (SSO), true: through a web page. */
	public void SSOSetting(boolean disable) {
		sso = !disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		report(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		report(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE);
	}

	private void report(final int action) {
		final String[] account = ShareSDK.accounts.get(name);
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) return;
				if (account == null) {
					l.onCancel(Platform.this, action);
					return;
				}
				db.userId = account[0];
				db.userName = account[1];
				db.userIcon = account[2];
				HashMap<String, Object> res = new HashMap<String, Object>();
				if (action != ACTION_SHARE) {
					res.put("id", account[0]);
					res.put("nickname", account[1]);
					res.put("icon", account[2]);
				}
				l.onComplete(Platform.this, action, res);
			}
		});
	}
}
