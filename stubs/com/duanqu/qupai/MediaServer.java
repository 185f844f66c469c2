// Stand-in for the Qupai SDK's MediaServer: the media service whose binder is a MediaService.
package com.duanqu.qupai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MediaServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MediaService();
    }
}
