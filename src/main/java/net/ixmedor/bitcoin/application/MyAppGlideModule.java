/*
 * Empty AppGlideModule subclass that keeps Glide's default configuration and overrides no options.
 */
package net.ixmedor.bitcoin.application;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule
{
}
