/*
 * Loads bitmaps into ImageViews off the UI thread, with a byte-limited LruCache in front.
 * displayBmp checks the cache and, on a miss, queues a PhotosLoader or VideosLoader through
 * addTask. A looper thread started in the constructor takes one task per message via getTask,
 * newest first under LIFO, and hands it to a three-thread pool, holding one mPoolSemaphore permit
 * per load. Each loader decodes, caches the result, posts refreshView to the handler h and returns
 * its permit. The view's tag holds the requested path, so a late result never lands on a view that
 * has since asked for something else.
 */
package com.milevan.tobestar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * ImageDisplayer
 * 显示器，负责显示图片和视屏帧
 * 展示图片时先从内存缓存（LruCache）中查找是否已经解析过图片，若有则直接使用，若没有则进行图片的解析和压缩，再放入内存缓存
 *
 * 这里采用了自定义线程调度器 thread schedule
 * 这里采用了LIFO策略，总是优先执行最新加入的任务
 */
public class ImageDisplayer {
    private static ImageDisplayer instance = null;
    /**
     * Keyed by file path for photos and by video ID for videos. clearCache sets it to null, after
     * which lookups always miss and put stores nothing.
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * Pending loaders, shared between callers of addTask and the dispatch thread; the end of the
     * list holds the newest task.
     */
    private List<Runnable> mTasks;
    /**
     * Static, so it is shared across instances; cancelTask nulls it and getInstance recreates it.
     */
    private static ExecutorService mThreadPool;
    /**
     * Created on the dispatch thread and null until that thread's looper is ready; addTask and
     * clearCache wait for it through mSemaphore.
     */
    private Handler mPoolThreadHander;
    /**
     * Thumbnail decodes are sampled down until both sides are at most 480 pixels (see
     * compressImg).
     */
    private int THUMB_WIDTH = 480;
    private int THUMB_HEIGHT = 480;
    /**
     * Bound to the looper of the constructing thread. Loaders post refreshView here, so the
     * instance must be built on a thread with a Looper, in practice the UI thread, since
     * refreshView touches views.
     */
    public Handler h = new Handler();
    private int tasknum = 0;
    private static int ThreadCount = 3;
    private Type mType = Type.LIFO;
    /**
     * Starts with no permits and is released once the dispatch handler exists, so the first
     * addTask blocks until then.
     */
    private volatile Semaphore mSemaphore = new Semaphore(0);
    /**
     * One permit per pool thread: the dispatch thread takes one for each task it hands out, and
     * each loader returns it when done.
     */
    private volatile Semaphore mPoolSemaphore;
    public final String TAG = this.getClass().getSimpleName();
    private Context context;
    private int mScreenWidth;
    private int mScreenHeight;

    public ImageDisplayer(Context context) {
        // mPoolThread is a field initializer, so it already exists here; its looper starts up
        // while the rest of the constructor runs.
        mPoolThread.start();
        if(context.getApplicationContext() != null){
            this.context = context.getApplicationContext();
        }else{
            this.context = context;
        }

        new DisplayMetrics();
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // The cache budget is a twelfth of the heap limit in bytes; with a 192 MB limit that gives
        // 16 MB.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取最大的运行内存
        int cacheSize = maxMemory / 12;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in bytes to match the byte-based maximum; a 480x360 ARGB_8888 bitmap
                // counts 1920 * 360 = 691200.
                return value.getRowBytes() * value.getHeight();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(ThreadCount);
        mPoolSemaphore = new Semaphore(ThreadCount);
        mTasks = Collections.synchronizedList(new LinkedList<Runnable>());
    }


    /**
     * 调度策略：FIFO 队列 / LIFO 栈
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * An instance is created only when none exists. clearCache resets it to null, so the next call
     * builds a new one with a fresh looper thread. The shared pool is recreated if cancelTask
     * dropped it.
     */
    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDisplayer.class) {
                instance = new ImageDisplayer(context);
            }
        }
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(ThreadCount);
        }
        return instance;
    }

    /**
     * 清除占用的所有内存缓存图片
     */
    public void clearCache() {
        if (mLruCache != null && mLruCache.size() > 0) {
            //清除内存缓存
            Log.d("CacheUtils", "mMemoryCache.size() " + mLruCache.size());
            mLruCache.evictAll();
            Log.d("CacheUtils", "mMemoryCache.size()" + mLruCache.size());
        }
        // From here on put skips caching and displayBmp always misses, until getInstance builds a
        // new instance.
        mLruCache = null;
        // The loads, the pool and the dispatch thread stop with the instance, so that the next
        // getInstance does not leave them running beside its own.
        if (mPoolThreadHander == null)
            mSemaphore.acquireUninterruptibly();
        cancelTask();
        // Ends Looper.loop on the dispatch thread, letting it finish; the next getInstance then
        // builds a whole new instance.
        mPoolThreadHander.getLooper().quit();
        instance = null;
    }

    /**
     * 添加任务到任务栈，并通知调度线程
     *
     * @param runnable
     */
    private synchronized void addTask(Runnable runnable) {
        // The method is synchronized, so only the first caller waits for the single permit
        // mSemaphore receives; later callers find the handler already set.
        try {
            if (mPoolThreadHander == null)
                mSemaphore.acquire();
        } catch (InterruptedException e) {
        }
        ++tasknum;
        Log.i("my", "加入了第" + tasknum + "个task");
        mTasks.add(runnable);
        Log.i("my", "栈里面有" + mTasks.size() + "个task");
        // One message is sent per task. The handler ignores the message contents and runs whatever
        // getTask returns at that moment, which under LIFO is the newest task and not necessarily
        // this one.
        mPoolThreadHander.sendEmptyMessage(0x110);
    }

    /**
     * 按调度策略取出一个任务
     */
    private synchronized Runnable getTask() {
        if (mType == Type.FIFO) {//先进先出
            return mTasks.remove(0);
        } else if (mType == Type.LIFO) {//先进后出
            Log.i("my", "弹出前栈中有" + mTasks.size() + "个task");
            // Once more than 25 tasks wait, older entries are dropped. With 30 queued, removal
            // shifts the list under the loop, so the entries at original positions 0, 2, ..., 18
            // go and 20 remain; the newest entries, at the end, are kept.
            if (mTasks.size() > 25) {
                for (int i = 0; i < mTasks.size() - 10; i++) {
                    mTasks.remove(i);
                }
            }
            // Guards the pop; the dispatch handler calls this only after seeing a non-empty list.
            if (mTasks.size() == 0) {
                return null;
            }
            return mTasks.remove(mTasks.size() - 1);
        }
        return null;
    }

    /**
     * 全局线程池调度器，从属于一个单例暴露的ImageDisplayer对象
     * 后台启动，接收任务消息，取出任务交给线程池执行，并用信号量限制同时执行的任务数
     */
    private Thread mPoolThread = new Thread() {
        @Override
        public void run() {
            Looper.prepare();
            // Created inside run so that it binds to this thread's looper.
            mPoolThreadHander = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // After getTask has trimmed the list there are more messages than tasks; the
                    // spare messages find the list empty and do nothing.
                    if (mTasks.size() > 0) {
                        mThreadPool.execute(getTask());
                        Log.i("my","弹出后栈中有" + mTasks.size() + "个task");
                        try {
                            // The permit is taken after execute. With all three permits held, a
                            // fourth task is still handed to the pool and waits in the executor's
                            // queue; the dispatch thread then blocks here until a loader releases
                            // a permit.
                            mPoolSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            // Signals addTask and clearCache that mPoolThreadHander is now set.
            mSemaphore.release();
            Looper.loop();
        }
    };
    /**
     * shutdownNow interrupts running loads. Queued tasks and pending dispatch messages are also
     * discarded, and each queued task gives back the permit taken when it was dispatched.
     */
    public synchronized void cancelTask(){
        if(mThreadPool != null){
            for (Runnable discarded : mThreadPool.shutdownNow()) {
                mPoolSemaphore.release();
            }
            mThreadPool = null;
        }
        mTasks.clear();
        mPoolThreadHander.removeCallbacksAndMessages(null);
    }

    public void put(String path, Bitmap bmp) {
        System.out.println("准备加入缓存大礼包 "+path);
        // Empty keys and null bitmaps are never cached, nor anything once clearCache has dropped the cache.
        if (mLruCache != null && !TextUtils.isEmpty(path) && bmp != null) {
            mLruCache.put(path, bmp);
            System.out.println("加入了缓存大礼包 "+path);
        }
    }

    /**
     * 展示图片——统一入口显示器
     *
     * @param imageView    要显示图片的imageview
     * @param thumbPath    缩略图路径；按视频加载时为视频ID
     * @param sourcePath   源图路径
     * @param isPhoto      是否是图片显示 true:按图片加载 false:按视频加载
     * @param needSaveImg  是否需要把视频缩略图保存到本地
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath, Boolean isPhoto,Boolean needSaveImg) {
        // This overload always requests the thumbnail-sized decode.
        displayBmp(imageView,thumbPath,sourcePath,true,isPhoto,needSaveImg);
    }
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath, boolean useDefalutCompress,boolean isPhoto,Boolean needSaveImg) {
        System.out.println("进这里来了开始加载图片了");
        System.out.println("thumbPath "+thumbPath);
        System.out.println("sourcePath "+sourcePath);
        // 保证有路径可供
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            Log.e(TAG, "no paths pass in");
            return;
        }
        // A view already tagged with this source path is left as it is, and no new load starts.
        if (imageView.getTag() != null && imageView.getTag().equals(sourcePath)) {
            return;
        }

        String path;
        // The thumbnail path is used only with the thumbnail-sized decode; otherwise the source
        // path becomes both decode target and key. Example: ('t.jpg', 's.jpg', true) keys on
        // 't.jpg', and ('t.jpg', 's.jpg', false) keys on 's.jpg'. For videos thumbPath holds the
        // ID, which VideosLoader also uses as its cache key.
        if (!TextUtils.isEmpty(thumbPath) && useDefalutCompress) {
            path = thumbPath;
        } else if (!TextUtils.isEmpty(sourcePath)) {
            path = sourcePath;
        } else {
            return;
        }
        // The tag records what this view now waits for; refreshView compares against it when a
        // load finishes.
        imageView.setTag(path);
        // 首先尝试从内存中获取图片
        Bitmap bmp = mLruCache == null ? null : mLruCache.get(path);
        if (null != bmp) {
            refreshView(imageView, bmp, path);
            System.out.println("真正利用了软引用  " + path);
        } else {
            // Clears the previous picture, for example from a recycled list row, while the load
            // runs.
            imageView.setImageBitmap(null);
            if (isPhoto){
                PhotosLoader photosloader = new PhotosLoader(new PhotoToLoad(path,thumbPath,sourcePath,imageView,useDefalutCompress));
                addTask(photosloader);
            }else{
                VideosLoader videosloader = new VideosLoader(new VideoToLoad(thumbPath,sourcePath,imageView,needSaveImg) );
                addTask(videosloader);
            }

        }
    }

    private class PhotoToLoad {
        public String path;
        public String thumbPath;
        public String sourcePath;
        public ImageView iv;
        public boolean showThumb;

        public PhotoToLoad(String path,String thumbPath,String sourcePath,ImageView iv,Boolean showThumb) {
            this.path = path;
            this.thumbPath = thumbPath;
            this.sourcePath = sourcePath;
            this.iv = iv;
            this.showThumb = showThumb;
        }
    }

    private class VideoToLoad {
        public String videoid;
        public String sourcePath;
        public ImageView iv;
        public Boolean IsNeedSvaeImg;

        public VideoToLoad(String videoid, String sourcePath, ImageView iv,Boolean needSaveImg) {
            this.videoid = videoid;
            this.sourcePath = sourcePath;
            this.iv = iv;
            this.IsNeedSvaeImg = needSaveImg;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        Bitmap img;

        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            try {
                // 路径就是缩略图时直接解码缩略图
                if (photoToLoad.path != null && photoToLoad.path.equals(photoToLoad.thumbPath)) {
                    img = (BitmapFactory.decodeFile(photoToLoad.path));
                    System.out.println("这里直接使用缩略图 " + photoToLoad.path);
                }
                // 否则压缩源图
                if (img==null) {
                    // Falls back to the source when the path is not the thumbnail or the thumbnail
                    // could not be decoded; the result is still cached under path.
                    img = compressImg(photoToLoad.sourcePath, photoToLoad.showThumb);
                    System.out.println("这里压缩图片并显示 " + photoToLoad.sourcePath);
                }

            } catch (Exception ex) {
            }
            // Any exception leaves img null, so nothing is cached and refreshView ignores the
            // result.
            if (img != null){
                put(photoToLoad.path, img);
            }
            h.post(new Runnable() {
                @Override
                public void run() {
                    refreshView(photoToLoad.iv, img, photoToLoad.path);
                }
            });
            // Returned on every run, whether decoding succeeded or not; otherwise the dispatch
            // thread would have one permit fewer each time and would eventually block.
            mPoolSemaphore.release();

        }
    }

    class VideosLoader implements Runnable {
        VideoToLoad videoToLoad;
        Bitmap img;

        VideosLoader(VideoToLoad videoToLoad) {
            this.videoToLoad = videoToLoad;
        }
        @Override
        public void run() {
            try {
                // A videoid that is not a number makes compressVideo throw; the exception is
                // swallowed and img stays null.
                img = compressVideo(videoToLoad.videoid,videoToLoad.IsNeedSvaeImg);
                System.out.println("这里压缩视频图片并显示 " + videoToLoad.videoid);
            } catch (Exception ex) {
            }
            if (img != null){
                put(videoToLoad.videoid, img);
            }
            h.post(new Runnable() {
                @Override
                public void run() {
                    refreshView(videoToLoad.iv, img, videoToLoad.videoid);
                }
            });
            mPoolSemaphore.release();
        }
    }

    /**
     * 显示数据结果
     *
     * @param imageView
     * @param bmp
     * @param path
     */
    private void refreshView(ImageView imageView, Bitmap bmp, String path) {
        // A result for a view that has since been re-tagged, such as a recycled row now showing
        // another image, is dropped here. A null result is dropped too and leaves the view
        // cleared.
        if (imageView != null && bmp != null && path != null && imageView.getTag().toString().equals(path)) {
            imageView.setImageBitmap(bmp);
        }
    }

    // 解析图片
    public Bitmap compressImg(String path, boolean useDefalutCompress) throws IOException {
        File file = new File(path);
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
        BitmapFactory.Options options = new BitmapFactory.Options();
        /** 设置只解析图片的边界值，并不解析整张图片 **/
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        // The bounds pass consumed this stream, so each branch below reopens the file for the real
        // decode.
        is.close();
        int inSampleSize = 0;
        Bitmap bitmap;
        if (useDefalutCompress) {
            // Finds the smallest shift i at which both dimensions fit the bound. Example:
            // 4000x3000 against 480: 4000>>3 = 500 is still too wide, while 4000>>4 = 250 and
            // 3000>>4 = 187 fit, so i = 4.
            for (int i = 0; (options.outWidth >> i > THUMB_WIDTH) || (options.outHeight >> i > THUMB_HEIGHT); ++inSampleSize, ++i) ;
            is = new BufferedInputStream(new FileInputStream(file));
            // Uses 2^i as the sample size: 16 in that example, giving about 250x187. An image
            // already within bounds gets 1.
            options.inSampleSize = (int) Math.pow(2, 0 + inSampleSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            // Same search, bounded by the screen size measured in the constructor.
            for (int i = 0; (options.outWidth >> i > mScreenWidth) || (options.outHeight >> i > mScreenHeight); ++inSampleSize, ++i) ;
            is = new BufferedInputStream(new FileInputStream(file));
            options.inSampleSize = (int) Math.pow(2, 0 + inSampleSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        is.close();
        return bitmap;
    }

    /**
     * 根据视频ID获取视频缩略图，需要时保存到本地并发送广播
     *
     * @param path
     * @return
     * @throws IOException
     */
    public Bitmap compressVideo(String path, Boolean needSaveImg) throws IOException {
        BitmapFactory.Options om = new BitmapFactory.Options();
        om.inDither = false;
        om.inPreferredConfig = Bitmap.Config.ALPHA_8;
        ContentResolver cr = context.getContentResolver();
        // The path argument is a MediaStore video ID; parseLong throws NumberFormatException for
        // anything else.
        long id = Long.parseLong(path);
        // MINI_KIND asks MediaStore for its small video thumbnail, decoded with the options above.
        Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, om);
        if (needSaveImg) {
            // Always writes the same file, so each save replaces the previous one. A broadcast
            // then follows when the file could be written.
            String thumbImg = saveMyBitmap(bmp);
            if (thumbImg != null)
                context.sendBroadcast(new Intent().setAction("com.milevan.todaystar.videoviewsave.RECEIVER"));
        }
        return bmp;
    }

    /**
     * 在SD卡上创建文件夹xiaoHS并将图片存入
     *
     * @param mBitmap
     * @return
     */
    public String saveMyBitmap(Bitmap mBitmap) {
        // mkdir creates only the last directory level, under the external storage root.
        String path = Environment.getExternalStorageDirectory() + "/xiaoHS/";
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File mFile = new File(dirFile, File.separator + "IMG_video.jpg");
        // Any previous file is removed first, so the file always holds the latest save.
        mFile.delete();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null is returned only when the file cannot be opened; flush or close failures are
        // printed, but the path is still returned.
        return mFile.getAbsolutePath();
    }
    private void showDefault(ImageView imageView) {}
}
