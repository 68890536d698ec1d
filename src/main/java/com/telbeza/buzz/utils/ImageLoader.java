package com.telbeza.buzz.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.utils.image_transformers.BlurTransformation;
import com.telbeza.buzz.utils.image_transformers.CropCircleTransformation;
import com.telbeza.buzz.utils.image_transformers.MaskTransformation;
import com.telbeza.buzz.utils.image_transformers.RoundedCornerTransformation;
import com.telbeza.buzz.utils.image_transformers.RoundedDiamondTransformation;
import com.telbeza.buzz.utils.piccassoimageload.AwsDownloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * LOCK guards creation of INSTANCE and LOCK_PICASSO guards the shared Picasso; getInstance
     * holds LOCK while initPicasso takes LOCK_PICASSO, always in that order.
     */
    private final static Object LOCK = new Object();
    private final static Object LOCK_PICASSO = new Object();
    private static ImageLoader INSTANCE;
    private static Picasso mPicasso;
    private static AmazonS3Client s3Client;
    /**
     * Widths in pixels, set by initPicasso; they stay 0 until getInstance has run once.
     */
    private static int IMAGE_LARGE;
    private static int IMAGE_MEDIUM;
    private static int THUMBNAIL;
    /**
     * Radii in dp, converted with UiHelper.dpToPixels each time a transformation is built.
     */
    private final int RADIUS_DIAMOND = 15;
    private final int RADIUS_DIAMOND_SMALL = 5;
    private final int RADIUS_CORNER = 5;
    /**
     * Picasso holds Targets only weakly, so pending getBitmap targets are kept here to stay
     * reachable; each one removes itself when it loads or fails.
     */
    private final Set<Target> mTargets = new HashSet<>();

    /**
     * Called only from getInstance while LOCK is held, so in practice it runs once; the size
     * fields are written before the Picasso null check.
     */
    private static void initPicasso() {
        IMAGE_LARGE = UiHelper.widthInPixels(80);
        IMAGE_MEDIUM = UiHelper.widthInPixels(30);
        THUMBNAIL = UiHelper.widthInPixels(10);

        if (mPicasso == null) {
            synchronized (LOCK_PICASSO) {
                if (mPicasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(App.getInstance());
                    // Registering the handler at build time makes every load on mPicasso that the
                    // handler accepts go to S3 instead of the network.
                    builder.addRequestHandler(new AwsDownloader(getS3Instance()));
                    mPicasso = builder.build();
                }
            }
        }
    }

    public static ImageLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    initPicasso();
                    INSTANCE = new ImageLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Built lazily from the app's AWS configuration with Cognito caching credentials; reached only
     * through initPicasso.
     */
    private static AmazonS3Client getS3Instance() {
        if (s3Client == null) {
            AWSConfiguration configuration = new AWSConfiguration(App.getInstance());
            s3Client = new AmazonS3Client(new CognitoCachingCredentialsProvider(
                    App.getInstance(), configuration));
        }
        return s3Client;
    }

    public void loadImage(ImageView imageView, String url, int placeholder, TRANSFORMATION_TYPE transformType) {
        RequestCreator requestCreator = getRequestCreator(imageView, url, placeholder, transformType);

        if (null == requestCreator) {
            return;
        }

        requestCreator.into(imageView);
    }

    public void loadImage(ImageView imageView, String url, int placeholder, TRANSFORMATION_TYPE transformType, Callback callback) {
        RequestCreator requestCreator = getRequestCreator(imageView, url, placeholder, transformType);

        if (null == requestCreator) {
            return;
        }

        requestCreator.into(imageView, callback);
    }


    public void loadVideoThumbnail(ImageView imgAttach, File videoFile, File thumbnailFile, int placeholder, ImageLoader.TRANSFORMATION_TYPE transformType) {
        if(thumbnailFile != null && thumbnailFile.exists()) {
            loadImage(imgAttach, Uri.fromFile(thumbnailFile).toString(), placeholder, transformType);
        } else {
            // Without a thumbnail file, a frame is extracted synchronously on the calling thread
            // and set directly; placeholder and transformation are not applied on this path.
            try {
                Bitmap bitmap = null;
                String videoUri = Uri.fromFile(videoFile).toString();
                int dimension = IMAGE_MEDIUM;
                // API 29 and later bound the frame to an IMAGE_MEDIUM square; older versions use
                // the fixed MICRO_KIND size from the path-based overload.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, new Size(dimension, dimension), null);
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoUri, MediaStore.Video.Thumbnails.MICRO_KIND);
                }
                if(bitmap != null) {
                    imgAttach.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // The three-argument error also records the exception to Crashlytics, whatever
                // FORCE_LOG is.
                LogHelper.error(TAG, "Exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Draws a drawable resource through the default Picasso, scaled to THUMBNAIL width, with no
     * placeholder.
     */
    public void loadImage(ImageView imageView, int image, TRANSFORMATION_TYPE transformType) {
        Transformation transformation = getTransformation(transformType);
        RequestCreator requestCreator = Picasso.get()
                .load(image);
        if (null != transformation) {
            requestCreator.transform(transformation);
        }
        requestCreator.resize(THUMBNAIL, 0);
        requestCreator.into(imageView);
    }

    private RequestCreator getRequestCreator(ImageView imageView, String url, int placeholderImage, TRANSFORMATION_TYPE transformType) {
        RequestCreator requestCreator;
        Transformation transformation = getTransformation(transformType);

        // An empty or null URL loads the placeholder resource itself as the image.
        if (StringHelper.isEmptyOrNull(url)) {
            requestCreator = mPicasso.load(placeholderImage);
        } else {
            if (url.startsWith("s3://")) {
                String uri = url.replace("s3://", "");
                requestCreator = mPicasso
                        .load(uri);
            } else if (url.startsWith("gs://")) {
                requestCreator = mPicasso.load(placeholderImage);
            } else if(url.startsWith("file://") || url.startsWith("data://") || url.startsWith("content://")) {
                requestCreator = Picasso.get().load(Uri.parse(url));
                if (null != transformation) {
                    requestCreator.transform(transformation);
                }
                // Returned as is, so both loadImage overloads call into() on it. These local loads
                // get no resize and no placeholder.
                return requestCreator;
            } else {
                // Plain instance for web URLs; the shared one keeps the S3 handler
                requestCreator = Picasso.get().load(url);
            }
        }
        // A height of 0 lets Picasso keep the aspect ratio at IMAGE_MEDIUM width; a placeholder of
        // -1 means none is set.
        requestCreator.resize(IMAGE_MEDIUM, 0);
        if (null != transformation) requestCreator.transform(transformation);
        if (-1 != placeholderImage) requestCreator.placeholder(placeholderImage);
        return requestCreator;
    }


    /*Method for getting the bitmap of the image*/

    public void getBitmap(String url, BuzzCallback<Bitmap> callback) {
        LogHelper.error(TAG, "getBitmap() :: url : " + url);

        if (!StringHelper.isEmptyOrNull(url) && url.contains("s3://")) {
            String uri = url.replace("s3://", "");
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mTargets.remove(this);
                    if (callback != null) {
                        callback.onSuccess(bitmap, null);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    mTargets.remove(this);
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Added before into() so the target is strongly held for the whole load.
            mTargets.add(target);
            mPicasso.load(uri).into(target);
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }

    /**
     * NONE matches no case and yields null, so no transformation is applied; a null transformType
     * throws NullPointerException at the switch.
     */
    private Transformation getTransformation(TRANSFORMATION_TYPE transformType) {
        Transformation transformation = null;
        switch (transformType) {
            case ROUND:
                transformation = getCropCircleTransformation();
                break;
            case DIAMOND:
                transformation = getRoundedDiamondTransformation(-1);
                break;
            case DIAMOND_TINT:
                transformation = getRoundedDiamondTransformation(R.color.transparent_black_180);
                break;
            case ROUNDED_CORNER:
                transformation = getRoundedCornerTransformation();
                break;
            case BLUR:
                transformation = getBlurTransformation();
                break;
            case HEXAGON:
                transformation = new MaskTransformation(App.getInstance().getApplicationContext(), R.drawable.ic_hexagon_rotate);
                break;
        }
        return transformation;
    }

    private CropCircleTransformation getCropCircleTransformation() {
        return new CropCircleTransformation();
    }

    private RoundedDiamondTransformation getRoundedDiamondTransformation(int tintColorRes) {
        // DIAMOND passes -1 and gets 5 dp; DIAMOND_TINT passes a color resource and gets 15 dp,
        // converted to pixels.
        int radius = -1 !=  tintColorRes ? RADIUS_DIAMOND : RADIUS_DIAMOND_SMALL;
        return new RoundedDiamondTransformation(UiHelper.dpToPixels(radius),tintColorRes);
    }

    private RoundedCornerTransformation getRoundedCornerTransformation() {
        return new RoundedCornerTransformation(UiHelper.dpToPixels(RADIUS_CORNER));
    }

    private BlurTransformation getBlurTransformation() {
        return new BlurTransformation(App.getInstance());
    }

    public enum TRANSFORMATION_TYPE {
        NONE,
        ROUND,
        DIAMOND,
        DIAMOND_TINT,
        ROUNDED_CORNER,
        BLUR,
        HEXAGON,
    }
}
