package com.obsavo.app.tusdk;

/**
 * Groups of the TuSDK samples.
 */
public class SampleGroup {
	public enum GroupType {
		SuiteSample
	}
}
