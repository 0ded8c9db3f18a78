/*
 * A subclass of FileProvider that adds no behaviour of its own.
 */
package com.pelrafen.an3.utils

import androidx.core.content.FileProvider

class MediaFileProvider : FileProvider()
