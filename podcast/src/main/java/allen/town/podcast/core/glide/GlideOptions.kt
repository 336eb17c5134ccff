/*
 * Shares one Glide disk cache setting, which caches both the original and the transformed images.
 */
package allen.town.podcast.core.glide

import com.bumptech.glide.load.engine.DiskCacheStrategy

object GlideOptions {
    @JvmField
    val CACHE_STRATEGY: DiskCacheStrategy = DiskCacheStrategy.ALL
}
