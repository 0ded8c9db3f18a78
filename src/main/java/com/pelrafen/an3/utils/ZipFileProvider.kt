/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.pelrafen.an3.utils

import androidx.core.content.FileProvider

class ZipFileProvider : FileProvider()
