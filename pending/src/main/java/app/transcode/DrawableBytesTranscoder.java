/*
 * Converts a Drawable resource to bytes by picking a delegate from the drawable's runtime type. A
 * BitmapDrawable goes to the bitmap transcoder, a GifDrawable goes to the gif transcoder, and any
 * other drawable yields null. The bitmap pool is needed only to wrap a BitmapDrawable's bitmap as
 * a fresh resource.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]>
{

    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool       bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]>  bitmapTranscoder;
    private final ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            @NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> gifTranscoder)
    {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public com.bumptech.glide.load.engine.Resource<byte[]> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Drawable> toTranscode, @NonNull com.bumptech.glide.load.Options options)
    {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable)
        {
            // The bitmap is wrapped in a new pool-backed BitmapResource, so the delegate receives
            // a Resource<Bitmap> rather than the Drawable resource it came in.
            return bitmapTranscoder.transcode(
                    com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options);
        } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable)
        {
            return gifTranscoder.transcode(asGifResource(toTranscode), options);
        }
        return null;
    }

    /**
     * Reinterprets the Drawable resource as a GifDrawable resource. The double cast through Object
     * is needed because the two generic types are not convertible. Nothing is checked at runtime,
     * so the caller must first confirm that the drawable is a GifDrawable, as transcode does.
     */
    private static com.bumptech.glide.load.engine.Resource<com.bumptech.glide.load.resource.gif.GifDrawable> asGifResource(
            @SuppressWarnings("unused") @NonNull com.bumptech.glide.load.engine.Resource<Drawable> toTranscode)
    {
        return (com.bumptech.glide.load.engine.Resource<com.bumptech.glide.load.resource.gif.GifDrawable>)(Object)
                toTranscode;
    }
}
