/*
 * Base client that binds to the media service, registers with its project manager, and exposes
 * empty hooks for project list and state changes that subclasses override. Callers pair onCreate
 * and onDestroy with the same context.
 */
package com.duanqu.qupai.project;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.duanqu.qupai.MediaServer;
import com.duanqu.qupai.MediaService;

public class AProjectManagerClient implements ProjectManager.Client, ServiceConnection {

    public void onCreate(Context ctx) {
        ctx.bindService(new Intent(ctx, MediaServer.class), this, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy(Context ctx) {
        if(_PM != null) {
            _PM.removeClient(this);
        }
        ctx.unbindService(this);
        if(_PM != null) {
            // unbindService does not deliver onServiceDisconnected, so the manager reference is
            // cleared here directly.
            this.onServiceDisconnected(null);
        }
    }

    protected ProjectManager _PM;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder){
        MediaService ss = (MediaService)binder;
        _PM = ss.getProjectManager();
        if(_PM != null){
            _PM.addClient(this);
            // Delivers the current project list at once so a subclass sees initial state without
            // waiting for a change.
            this.onProjectListChange(_PM);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name){
        _PM = null;
    }

    @Override
    public void onProjectListChange(ProjectManager pm) {

    }

    @Override
    public void onStateChange(ProjectManager pm) {

    }

}
