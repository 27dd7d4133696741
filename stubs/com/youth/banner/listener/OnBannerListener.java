// Stand-in for com.youth.banner.listener.OnBannerListener (youth5201314 banner 1.4.x, not served
// by a registry): a tap on the page at position (0-based).
package com.youth.banner.listener;

public interface OnBannerListener {

	void OnBannerClick(int position);
}
