/*
 * Defines one step that turns a resource of type Z into a resource of type R under the given load
 * options.
 */
package app.transcode;

import androidx.annotation.NonNull;

public interface ResourceTranscoder<Z, R> {
  com.bumptech.glide.load.engine.Resource<R> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Z> toTranscode, @NonNull com.bumptech.glide.load.Options options);
}
