// Stand-in for org.lasque.tusdk.core.seles.tusdk.FilterManager (TuSDK filters, native; not rebuilt).
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

	public interface FilterManagerDelegate {
		void onFilterManagerInited(FilterManager manager);
	}
}
