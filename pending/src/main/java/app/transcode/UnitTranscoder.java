/*
 * Identity transcoder: get() hands out one shared instance for every type through an unchecked
 * cast, which holds because transcode returns its input unchanged.
 */
package app.transcode;

import androidx.annotation.NonNull;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z>
{
    private static final UnitTranscoder<?> instance = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get()
    {
        return (ResourceTranscoder<Z, Z>) instance;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<Z> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Z> toTranscode, @NonNull com.bumptech.glide.load.Options options)
    {
        return toTranscode;
    }
}
