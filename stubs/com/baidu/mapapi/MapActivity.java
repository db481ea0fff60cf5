// Stand-in for the Baidu map SDK's screen base (com.baidu.mapapi.MapActivity), a map renderer that
// no registry serves. A plain Activity: the screens on it show no map.
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
}
