// Stand-in for com.kepler.jd.sdk.bean.KeplerAttachParameter (JD Kepler SDK): extra parameters of a
// Kepler page; the app sets none.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
