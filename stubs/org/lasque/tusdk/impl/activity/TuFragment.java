// Stand-in for org.lasque.tusdk.impl.activity.TuFragment (TuSDK's component fragment, not rebuilt).
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
