/*
 * Wraps the Universal Image Loader singleton in one lazily built, app-wide instance. The first
 * construction sets the library up with memory and disc caching, RGB_565 decoding and an MD5-named
 * disc cache under getCachePath, then records that directory in filePath. deleteImageFile and
 * getImageFile use filePath to find a URL's cached file by hashing the URL the same way. The
 * loader methods skip empty URLs; the three-argument form shows a default resource on an empty URL
 * or a failed load.
 */
package com.android.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.app.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

/**
 * 
 * 图片加载
 * 
 * 
 */
public class ImageLoaderUtil {

    private ImageLoader imageLoader;
    private Context context;
    private String filePath;

    private ImageLoaderUtil(Context mCtxt) {
        this.context = mCtxt;
        // A null context falls back to the application's context.
        if (this.context == null) {
            this.context = BaseApplication.getInstance().getContext();
        }
        this.imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so setup runs only if nothing has initialized
        // it yet.
        if (!imageLoader.isInited()) {
            init();
        }
        // Computed the same way as the directory handed to UnlimitedDiscCache in init, so the
        // lookup methods resolve to the cached files.
        filePath = getCachePath().getAbsolutePath();
    }

    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, instead of 4 for ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 缓存在内存
                .cacheOnDisc(true) // 缓存在硬盘
                .decodingOptions(options) // 解码选项
                .build();
        // LIFO processing serves the newest display requests first. The disc cache size is set to
        // half of the maximum heap, taken as a byte count.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(defaultOptions) // 默认显示配置
                .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize((int) (Runtime.getRuntime().maxMemory() / 2)) // 缓存空间
                .discCache(
                        new UnlimitedDiscCache(getCachePath(),
                                new Md5FileNameGenerator()))
                .denyCacheImageMultipleSizesInMemory().build();
        imageLoader.init(configuration);
    }

    /**
     * 删除照片
     * 
     * @param content
     *            图片url
     * 
     */
    public void deleteImageFile(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Uses the same name generator as the disc cache, so the hashed name matches the file
            // the cache wrote for this URL.
            final Md5FileNameGenerator md5 = new Md5FileNameGenerator();
            final String cacheImgeName = md5.generate(content);
            File file = new File(filePath, cacheImgeName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 获取照片本地路径
     * 
     * @param content
     *            图片url
     * 
     */
    public String getImageFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        final Md5FileNameGenerator md5 = new Md5FileNameGenerator();
        final String cacheImgeName = md5.generate(content);
        File file = new File(filePath, cacheImgeName);
        // Returns the path whether or not the file exists; callers have to check for themselves.
        return file.getAbsolutePath();
    }

    /**
     * 缓存地址
     */
    public File getCachePath() {
        File cache;
        // Checked on every call, so the result can differ from filePath, which was fixed at
        // construction, if the storage state changes.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cache = new File(context.getExternalCacheDir(), "img");
        } else {
            cache = new File(context.getCacheDir(), "img");
        }

        return cache;
    }

    /**
     * sdcard地址
     */
    public File getAndroidDir() {
        // A fixed mount path, not taken from Environment; the directory is not created here.
        String path = "/mnt/sdcard/Android/" + context.getPackageName()
                + "/" + "image";
        File file = new File(path);
        return file;
    }

    private static volatile ImageLoaderUtil imageLoaderUtil;

    /**
     * Synchronized so only one instance is built. The application context of the first call is
     * kept, and later contexts are ignored.
     */
    public static synchronized ImageLoaderUtil getImageLoader(Context mContext) {
        // The class-level lock makes the null check and the construction one step.
        if (imageLoaderUtil == null) {
            imageLoaderUtil = new ImageLoaderUtil(mContext.getApplicationContext());
        }
        return imageLoaderUtil;
    }

    /**
     * 加载图片(无默认图，地址为空时不加载)
     * 
     * @param imgeUrl
     * @param imageView
     */
    public void loader(String imgeUrl, final ImageView imageView) {

        if (TextUtils.isEmpty(imgeUrl)) {
            return;
        }

        imageLoader.displayImage(imgeUrl, imageView,
                new SimpleImageLoadingListener() {
                    // The failure is ignored, and the view keeps whatever it was already showing.
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                    }

                });

    }

    /**
     * 加载图片(地址为空或加载失败时显示默认图)
     * 
     * @param imgeUrl
     * @param imageView
     * @param defResid
     */
    public void loader(String imgeUrl, final ImageView imageView, final int defResid) {

        if (TextUtils.isEmpty(imgeUrl)) {
            // An empty URL shows the default right away and never reaches the loader.
            imageView.setImageResource(defResid);
            return;
        }

        imageLoader.displayImage(imgeUrl, imageView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        // Runs on a load failure; imageView and defResid are final so the listener
                        // can capture them.
                        imageView.setImageResource(defResid);
                    }
                });

    }
}
