package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]>
{

    private final j1.d_2       bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]>  bitmapTranscoder;
    private final ResourceTranscoder<t1.c_2, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            @NonNull j1.d_2 bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<t1.c_2, byte[]> gifTranscoder)
    {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public i1.c_2<byte[]> transcode(@NonNull i1.c_2<Drawable> toTranscode, @NonNull f1.g_2 options)
    {
        Drawable drawable = toTranscode.get();
        // BitmapDrawable is checked first. Its bitmap is wrapped with bitmapPool and handed to
        // bitmapTranscoder.
        if (drawable instanceof BitmapDrawable)
        {
            return bitmapTranscoder.transcode(
                    p1.f_2.f(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options);
        } else if (drawable instanceof t1.c_2)
        {
            // Passes the same resource on, retyped for gifTranscoder.
            return gifTranscoder.transcode(asGifResource(toTranscode), options);
        }
        // Any other Drawable type gives null, so callers must handle a null result.
        return null;
    }

    private static i1.c_2<t1.c_2> asGifResource(
            @SuppressWarnings("unused") @NonNull i1.c_2<Drawable> toTranscode)
    {
        // This unchecked cast holds only because transcode calls it after the instanceof t1.c_2
        // check.
        return (i1.c_2<t1.c_2>)(Object)
                toTranscode;
    }
}
