/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource, using the Resources supplied at
 * construction, so that the drawable is only built from the bitmap when it is requested.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable>
{

    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources)
    {
        // A null Resources fails here at construction rather than later inside transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<BitmapDrawable> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Bitmap> toTranscode, @NonNull com.bumptech.glide.load.Options options)
    {
        // The work is delegated to a0_2.f with the stored Resources. The options are ignored.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
