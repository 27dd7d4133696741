package com.obsavo.app.two.tab;

import com.obsavo.app.HomeActivity;

/**
 * The home tab screen under the name AccountsActivity opens after logout.
 */
public class TabHome3Activity extends HomeActivity {
}
