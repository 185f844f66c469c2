// Stand-in for the Qupai SDK's VideoActivity: the base activity of the SDK's video screens.
package com.duanqu.qupai;

import android.app.Activity;

public class VideoActivity extends Activity {
}
