// Stand-in for com.kepler.jd.Listener (JD Kepler SDK; the JD app and service are not rebuilt).
package com.kepler.jd;

public interface Listener {

	interface OpenAppAction {
		int OpenAppAction_start = 1;
		int OpenAppAction_result_NoJDAPP = 3;

		void onStatus(int status, String url);
	}
}
