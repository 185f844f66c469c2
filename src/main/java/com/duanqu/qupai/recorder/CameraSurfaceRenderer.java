/*
 * Renders the camera preview on the GLSurfaceView's GL thread and can run it through a beauty-skin
 * filter chain. onSurfaceCreated builds an external OES texture wrapped in a SurfaceTexture, the
 * offscreen textures, framebuffers and shader programs, and then hands the SurfaceTexture to the
 * camera sink. onFrameAvailable queues updateTexImage onto the GL thread, and onDrawFrame draws
 * the latched frame. With beauty skin off, the frame goes straight to the default framebuffer.
 * With it on, it passes through a copy pass, two blur passes and a blend pass that also reads a
 * lookup bitmap for the current level.
 */
package com.duanqu.qupai.recorder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.duanqu.qupai.android.camera.SurfaceTextureCameraSink;
import com.duanqu.qupai.beautyskin.gl.BeautySkinning;
import com.duanqu.qupai.beautyskin.gl.GlFilter;
import com.duanqu.qupai.beautyskin.gl.GlFrameBuffer;
import com.duanqu.qupai.beautyskin.gl.GlProgram;
import com.duanqu.qupai.beautyskin.gl.GlTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {


    private static final String tag="CameraSurfaceRenderer";

    private SurfaceTexture mSurfaceTexture;
    private BeautySkinning mBeautySkinning;

    /**
     * Index into mBlurRadius2Level and mBeautySkinLevel, from 0 to 6; it starts at 4, so the
     * initial blur radius is mBlurRadius2Level[4] = 3.
     */
    private int mLevel=0x04;
    /**
     * Maps each of the seven levels to the blur radius compiled into the Gaussian shader; levels 0
     * and 1 share radius 1, and levels 3 to 5 share radius 3.
     */
    private final int[] mBlurRadius2Level = new int[]{1,1, 2, 3, 3, 3, 4};

    /**
     * External OES texture that the SurfaceTexture fills with camera frames; both draw paths read
     * from it.
     */
    private GlTexture mOriginalTexture;//原始
    /**
     * Target of the first pass, holding the transformed and cropped frame; the blur and the final
     * blend both read it.
     */
    private GlTexture mFristCameraTexture;
    /**
     * The first blur pass writes Texture1, and the second reads Texture1 and writes Texture2.
     */
    private GlTexture mSecondGaussTexture1;
    private GlTexture mSecondGaussTexture2;
    /**
     * Lookup texture for the current level, rebuilt whenever the level changes.
     */
    private GlTexture mThirdSmoothLevelTexture;


    private GlProgram mFirstCameraProgram;
    private GlProgram mSecondGaussProgram;
    private GlProgram mThirdSmoothLevelProgram;

    private GlFrameBuffer mFirstCameraFrameBuffer;
    private GlFrameBuffer mSecondGaussFrameBuffer1;
    private GlFrameBuffer mSecondGaussFrameBuffer2;
    private Bitmap[] mBeautySkinLevel;

    private GLSurfaceView mSurfaceView;
    private SurfaceTextureCameraSink mSink;


    /**
     * Derived from mLevel at construction and kept in step with it by changeSkinLevel.
     */
    private int mBlurRadius=mBlurRadius2Level[mLevel];
    private float mSigma=2.0f;


    private final float[] mSTMatrix = new float[16];
    private Boolean isBeautySkin=false;


    /**
     * Used until setConfiguration supplies nonzero sizes; stored in display orientation.
     */
    private int mPreviewWidth = 480;
    private int mPreviewHeight = 640;

    /**
     * Read only by changeSkinLevel, which divides it by 20 to pick the beauty level.
     */
    private int mIncomingAspectRatio;

    //裁切的view
    private Rect mPreviewDisplayCrop = new Rect(
            0, 0, 480, 480);


    private Resources mResources;

    public void setAspectRatio(int r) {
        mIncomingAspectRatio=r;
    }

    public void setIsBeautySkin(Boolean isBeautySkin) {
        this.isBeautySkin = isBeautySkin;
    }


    /**
     * A crop with zero width or zero height is ignored and the previous crop is kept. For
     * orientation 90 or 270, width and height are swapped, so 640x480 at 90 gives mPreviewWidth
     * 480 and mPreviewHeight 640. A zero dimension keeps the old value.
     */
    public void setConfiguration(int width,int height,int orientation,Rect crop){

        if (crop.left != crop.right && crop.bottom != crop.top) {
            mPreviewDisplayCrop = crop;
        }

        if(orientation==90||orientation==270){
            mPreviewWidth=height==0?mPreviewWidth:height;
            mPreviewHeight=width==0?mPreviewHeight:width;
        }else{
            mPreviewWidth = width==0?mPreviewWidth:width;
            mPreviewHeight = height==0?mPreviewHeight:height;
        }
    }


    /**
     * Runs on every beauty draw and picks level = mIncomingAspectRatio / 20 by integer division,
     * so 65 gives level 3 and blur radius 3. Only a changed level rebuilds the lookup texture and
     * the blur program, because the radius is baked into the shader source. It creates GL objects,
     * so it must run on the GL thread.
     */
    public void changeSkinLevel(){
        int level=mIncomingAspectRatio / 20;
        if(mLevel==level){
            return;
        }
        mLevel=level;
        mBlurRadius=mBlurRadius2Level[mLevel];
        mThirdSmoothLevelTexture=new GlTexture(mBeautySkinLevel[mLevel]);

        mSecondGaussProgram =new GlProgram(GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma), GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma));
    }

    public CameraSurfaceRenderer(GLSurfaceView surfaceView, SurfaceTextureCameraSink sink) {
        mResources = surfaceView.getResources();
        mSurfaceView=surfaceView;
        mSink =sink;
    }

    /**
     * The sink is told before release so it can stop feeding the camera into the texture; the null
     * check makes repeated calls harmless.
     */
    public void destroySufaceTexture(){
        if (mSurfaceTexture == null)
            return;
        mSink.onSurfaceTextureDestroyed(mSurfaceTexture);
        mSurfaceTexture.release();
        mSurfaceTexture = null;
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Any SurfaceTexture left from an earlier surface is dropped before new GL objects are
        // made.
        destroySufaceTexture();
        Log.d(tag, "onSurfaceCreated done");

        // The bitmaps must be decoded before the level texture below indexes them.
        setBeautySkin7Level();

        mOriginalTexture=new GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // The SurfaceTexture is tied to the OES texture id, so camera frames land in
        // mOriginalTexture.
        mSurfaceTexture = new SurfaceTexture(mOriginalTexture.getID());
        mSurfaceTexture.setOnFrameAvailableListener(this);


        mThirdSmoothLevelTexture=new GlTexture(mBeautySkinLevel[mLevel]);

        mFristCameraTexture=new GlTexture(GLES20.GL_TEXTURE_2D);
        mFirstCameraFrameBuffer=new GlFrameBuffer(mFristCameraTexture.getID());

        mSecondGaussTexture1=new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer1=new GlFrameBuffer(mSecondGaussTexture1.getID());

        mSecondGaussTexture2=new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer2=new GlFrameBuffer(mSecondGaussTexture2.getID());

        mFirstCameraProgram=new GlProgram(GlFilter.getStandardVertShader(),GlFilter.getStandardFragShader());
        mSecondGaussProgram =new GlProgram(GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius,mSigma),GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius,mSigma));
        mThirdSmoothLevelProgram=new GlProgram(GlFilter.getBeautySkinningVertShader(),GlFilter.getBeautySkinningFragShader());
        mBeautySkinning = new BeautySkinning();

        // Called last, so the sink only gets the SurfaceTexture once every texture, framebuffer
        // and program that update uses exists.
        mSink.onSurfaceTextureAvailable(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Log.d(tag, "onSurfaceChanged"+width+"X"+height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        update();
    }

    //美肤7个等级
    public void setBeautySkin7Level(){
        mBeautySkinLevel = new Bitmap[7];
        mBeautySkinLevel[0] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_1);
        mBeautySkinLevel[1]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_2);
        mBeautySkinLevel[2]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_3);
        mBeautySkinLevel[3]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_4);
        mBeautySkinLevel[4]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_5);
        mBeautySkinLevel[5]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_6);
        mBeautySkinLevel[6]  = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_7);
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        // Latch the new camera frame on the GL thread
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    // updateTexImage is run through queueEvent so that it executes on the GL
                    // thread; a failure is logged and swallowed.
                    mSurfaceTexture.updateTexImage();
                }catch (Exception e){
                    Log.e(tag,"updateTexImage crash");
                }

            }
        });
    }



    /**
     * Reads the SurfaceTexture's transform for the latched frame on each draw, then chooses a
     * path.
     */
    private  void  update() {
        mSurfaceTexture.getTransformMatrix(mSTMatrix);

        //如果开启了美肤
        if(isBeautySkin){
            changeSkinLevel();
            // Pass 1 renders the OES frame into mFristCameraTexture, applying the texture
            // transform, the preview-size vertex array and the crop scale and translation.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,
                    mFirstCameraFrameBuffer.getID(),
                    mOriginalTexture.getID(),
                    GlProgram.getVertexArray(mPreviewWidth,mPreviewHeight),
                    GlProgram.mTextureCoord,
                    mSTMatrix,
                    GlProgram.getScaleTranslation(mPreviewDisplayCrop));

            // Passes 2 and 3 use the same blur program, and their offset pairs differ only in the
            // sign of the first value.
            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,
                    mSecondGaussFrameBuffer1.getID(),
                    mFristCameraTexture.getID(),GlProgram.mVertexLocation,GlProgram.mTextureCoord,0.0029166667f, 0.0029166667f);

            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,
                    mSecondGaussFrameBuffer2.getID(),
                    mSecondGaussTexture1.getID(),GlProgram.mVertexLocation,GlProgram.mTextureCoord,-0.0029166667f, 0.0029166667f);

            // The final pass blends the sharp frame, the blurred frame and the level lookup
            // texture into framebuffer 0, the surface's default framebuffer.
            mBeautySkinning.drawThirdSmoothLevelTexture(mThirdSmoothLevelProgram,
                    0,
                    mFristCameraTexture.getID(),
                    mSecondGaussTexture2.getID(),
                    mThirdSmoothLevelTexture.getID(),
                    GlProgram.mVertexLocation,
                    GlProgram.mTextureCoord);
        }else{

            // With beauty off, the same first pass is drawn straight to framebuffer 0, skipping
            // the blur and blend passes.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,
                    0,
                    mOriginalTexture.getID(),
                    GlProgram.getVertexArray(mPreviewWidth,mPreviewHeight),
                    GlProgram.mTextureCoord,
                    mSTMatrix,
                    GlProgram.getScaleTranslation(mPreviewDisplayCrop));

        }


    }



}
