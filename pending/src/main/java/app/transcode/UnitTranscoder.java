package app.transcode;

import androidx.annotation.NonNull;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z>
{
    /**
     * One instance serves every Z, because transcode returns its input unchanged and never touches
     * the type.
     */
    private static final UnitTranscoder<?> instance = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get()
    {
        return (ResourceTranscoder<Z, Z>) instance;
    }

    @Override
    public i1.c_2<Z> transcode(@NonNull i1.c_2<Z> toTranscode, @NonNull f1.g_2 options)
    {
        return toTranscode;
    }
}
