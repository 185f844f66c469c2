/*
 * Draws markers over video playback at the positions of a detected face's key points. A player's
 * progress callback records the current playback time and invalidates the view; on the next draw
 * the face client is asked for the biggest face at that time, and three of its key points are
 * mapped from the face's coordinate space to the view's size and drawn as red circles. Both the
 * face client and the player control must be set for markers to track playback.
 */
package com.duanqu.qupai.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.duanqu.qupai.face.faceplusplus.FaceDetectClient;
import com.duanqu.qupai.media.android.ProjectPlayer;
import com.duanqu.qupai.media.android.ProjectPlayerControl;

public class FaceView extends View {

    public static final String TAG = "FaceView";
    private FaceDetectClient _FaceClient;
    /**
     * Last playback timestamp reported by the player; stays 0 until the progress callback first
     * fires.
     */
    private long _CurrentNano;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet set, int style) {
        super(context, set, style);
    }

    public void setFaceClient(FaceDetectClient client) {
        _FaceClient = client;
    }

    public void setProjectPlayControl(ProjectPlayerControl control) {
        control.setOnProgressCallback(_ProgressListener);
    }

    private ProjectPlayer.OnProgressCallback _ProgressListener = new ProjectPlayer.OnProgressCallback() {
        @Override
        public void onProgress(ProjectPlayer player, long ts) {

            _CurrentNano = ts;

            FaceView.this.invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (_FaceClient == null) {
            return;
        }

        // A time with no face returns before any drawing, leaving the view blank.
        Face face = _FaceClient.getBigFace(_CurrentNano);

        if(face == null)
            return;

        Log.e("Face",face.toString());

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(80);

        // keyPoint holds x,y pairs, each scaled by view size over face frame size; for example x
        // 100 in a 400-wide frame on a 1080-wide view lands at 270, and entries 0 to 5 give three
        // circles of radius 20.
        canvas.drawCircle(face.keyPoint[0] * getWidth() / face.width, face.keyPoint[1] * getHeight() / face.height, 20, paint);
        canvas.drawCircle(face.keyPoint[2] * getWidth() / face.width, face.keyPoint[3] * getHeight() / face.height, 20, paint);
        canvas.drawCircle(face.keyPoint[4] * getWidth() / face.width, face.keyPoint[5] * getHeight() / face.height, 20, paint);
    }

    private static final int INTERVAL = 30;
    private static final int WHAT_VIEW_UPDATE = 1;
    private Handler.Callback CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_VIEW_UPDATE) {
                ((FaceView) msg.obj).invalidate();

                Message m = Message.obtain();
                m.what = WHAT_VIEW_UPDATE;
                m.obj = FaceView.this;
                _Handler.sendMessageDelayed(m, INTERVAL);
            }

            return false;
        }
    };
    private Handler _Handler = new Handler(CALLBACK);
}
