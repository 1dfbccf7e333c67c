package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import c2.j_2;

import p1.a0_2;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable>
{

    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources)
    {
        this.resources = j_2.d(resources);
    }

    @Override
    public i1.c_2<BitmapDrawable> transcode(@NonNull i1.c_2<Bitmap> toTranscode, @NonNull f1.g_2 options)
    {
        // The work is delegated to a0_2.f with the stored Resources. The options are ignored.
        return a0_2.f(resources, toTranscode);
    }
}
