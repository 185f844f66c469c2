/*
 * Reads the device's image library from MediaStore and groups it into albums keyed by bucket ID,
 * linking each image to its thumbnail file when MediaStore has one. getImagesBucketList builds or
 * reuses that grouping through buildImagesBucketList. That method first fills the
 * image-ID-to-thumbnail map via getThumbnail, then walks all images newest first. The result holds
 * the album buckets plus one extra bucket with every image, sorted by ImageBucket's own ordering.
 * A single lazily created instance keeps the maps between calls.
 */
package com.milevan.tobestar.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.milevan.tobestar.entity.ImageBucket;
import com.milevan.tobestar.entity.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageFetcher {
    private Context mContext;
    /**
     * Replaced with a new map on every build, so albums that no longer exist disappear.
     */
    private HashMap<String, ImageBucket> mBucketList = new HashMap<String, ImageBucket>();
    /**
     * Filled by getThumbnailColumnData and never cleared; a later build overwrites entries with
     * the same image ID and keeps the rest.
     */
    private HashMap<String, String> mThumbnailList = new HashMap<String, String>();//imageid + thumbpath
    private static volatile ImageFetcher instance = null;
    /**
     * Set only when a build finishes without an exception, so a failed build is retried on the
     * next call.
     */
    boolean hasBuildImagesBucketList = false;

    private ImageFetcher(Context _context) {
        mContext = _context;
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls build one instance.
     * The context from the first call is kept for all later calls.
     */
    public static ImageFetcher getInstance(Context _context) {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher(_context);
                }
            }
        }
        return instance;
    }

    /**
     * 得到图片集的条目
     *
     * @param refresh
     * @return
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Equivalent to refresh || !hasBuildImagesBucketList: the query runs when asked for, or on
        // first use.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            buildImagesBucketList();
        }
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Map.Entry<String, ImageBucket>> itr = mBucketList.entrySet().iterator();

        // This bucket reuses the same ImageItem objects as the albums, and its count is the sum of
        // theirs; albums of 3 and 5 images give 8.
        ImageBucket selectAll = new ImageBucket();
        selectAll.imageList = new ArrayList<ImageItem>();
        selectAll.bucketName = "所有图片";

        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
            selectAll.count += entry.getValue().getCount();
            selectAll.imageList.addAll(entry.getValue().imageList);
        }

        tmpList.add(selectAll);

        // HashMap iteration order is arbitrary, so the sort sets the final order through
        // ImageBucket's comparison.
        Collections.sort(tmpList);

        return tmpList;
    }


    /**
     * 获得图片条目 - 按相册ID建立映射结构
     */
    private void buildImagesBucketList() {
        mBucketList = new HashMap<String, ImageBucket>();

        // 我们感兴趣的列
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaColumns.HEIGHT, MediaColumns.WIDTH
        };

        Cursor cursor = null;

        try {
            // The timing also covers the thumbnail query. Thumbnails are read first so that each
            // image row below can find its thumbnail path.
            long start = System.currentTimeMillis();

            // 首先获取图片缩略图
            getThumbnail();

            // 查询外部存储
            cursor = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    Media.DATE_MODIFIED+" DESC");

            // 把游标置于开始
            if (cursor.moveToFirst()) {
                int _id;
                String image_id;
                int image_path;
                int bucket_display_name;
                int bucket_id;
                String path;
                String bucketName;
                String bucketId;
                String height;
                String width;

                int heightColumn;
                int widthColumn;

                // getColumnIndexOrThrow fails at once if a projected column is missing, instead of
                // returning -1.
                _id = cursor.getColumnIndexOrThrow(Media._ID);
                image_path = cursor.getColumnIndexOrThrow(Media.DATA);
                bucket_display_name = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                bucket_id = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);

                heightColumn = cursor.getColumnIndexOrThrow(MediaColumns.HEIGHT);
                widthColumn = cursor.getColumnIndexOrThrow(MediaColumns.WIDTH);

                do {
                    // 获得图片ID
                    image_id = cursor.getString(_id);
                    path = cursor.getString(image_path);
                    bucketName = cursor.getString(bucket_display_name);
                    bucketId = cursor.getString(bucket_id);

                    height = cursor.getString(heightColumn);
                    width = cursor.getString(widthColumn);

                    // Rows come newest first (DATE_MODIFIED DESC), so each album's list is newest
                    // first and its name comes from its newest image.
                    ImageBucket bucket = mBucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        mBucketList.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = bucketName;
                    }
                    bucket.count++;

                    ImageItem item = new ImageItem();
                    item.imageId = image_id;
                    item.sourcePath = path;
                    // null when MediaStore has no thumbnail row for this image.
                    item.thumbnailPath = mThumbnailList.get(image_id);
                    item.height = height;
                    item.width = width;
                    bucket.imageList.add(item);

                } while (cursor.moveToNext());
            }

            hasBuildImagesBucketList = true;

            long end = System.currentTimeMillis();

            Log.d("my", "use time: " + (end - start) + " ms");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获得缩略图
     */
    private void getThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA};

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);
            getThumbnailColumnData(cursor);

        } finally {
            cursor.close();
        }
    }


    /**
     * 从数据库得到缩略图
     *
     * @param cur
     */
    private void getThumbnailColumnData(Cursor cur) {
        if (cur.moveToFirst()) {
            int imageId;
            int dataColumn;

            String thumbnailPath;

            // imageId is read as an int and turned back into a decimal string below, the same form
            // cursor.getString gives for _ID in buildImagesBucketList, so the lookups match.
            int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                // 得到图片ID
                imageId = cur.getInt(imageIdColumn);
                // 缩略图的路径
                thumbnailPath = cur.getString(dataColumn);
                // 以图片ID为键保存缩略图路径
                mThumbnailList.put("" + imageId, thumbnailPath);
            } while (cur.moveToNext());
        }
    }

}
