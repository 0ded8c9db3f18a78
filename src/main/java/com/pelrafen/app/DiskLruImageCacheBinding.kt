/*
 * Kodein provider that builds the DiskLruImageCache from one dependency resolved from the
 * container, plus a fixed string and the fixed number 100000000.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.ImageCache.DiskLruImageCache

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val DiskLruImageCacheBinding: (NoArgSimpleBindingKodein<*>) -> DiskLruImageCache = { aware ->
    DiskLruImageCache(
        aware.instance(),
        "com.patronuslabs.surlytics",
        100000000
    )
}
