/*
 * Bitmap helpers that mostly draw onto a new ARGB_8888 bitmap and return it, so the caller's
 * bitmap is left as it was. There are exceptions. resized recycles its input, text and
 * curveObjectBounds can hand back the very bitmap they were given, and cutImage falls back to the
 * original bitmap when cropping fails. blurImage is the only method that keeps state between
 * calls: it creates the RenderScript context and blur script on its first call and reuses them
 * afterwards. Bounds values are read as fractions of the bitmap's width and height.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Base64
import androidx.core.content.FileProvider
import com.pelrafen.an3.model.Bounds
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapUtils {

    /**
     * The output has the same size as the input, and only a centred circle of diameter min(width,
     * height) is painted; the rest stays transparent. For a 200x100 bitmap the circle has radius
     * 50 and is centred at (99.5, 49.5).
     */
    fun cropToCircle(bitmap: Bitmap): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val path = Path()
        path.addCircle(
            (width - 1f) / 2f,
            (height - 1f) / 2f,
            min(width, height) / 2f,
            Path.Direction.CCW
        )
        // The clip must come before drawBitmap, otherwise the whole rectangle would be painted.
        canvas.clipPath(path)
        canvas.drawBitmap(
            bitmap,
            Rect(0, 0, bitmap.width, bitmap.height),
            Rect(0, 0, width, height),
            null
        )
        return output
    }

    // precompute new instances to avoid recreating them each time
    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null

    fun blurImage(context: Context, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        // The first context passed creates the shared RenderScript; later calls reuse it whatever
        // context they pass.
        if (renderScript == null) renderScript = RenderScript.create(context)
        if (blurScript == null) blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // The blur reads from an allocation over the input and writes into a mutable copy, so the
        // input pixels are not changed.
        val bitmapToReturn = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val input = Allocation.createFromBitmap(renderScript, bitmap)
        val output = Allocation.createTyped(renderScript, input.type)
        // The radius is set again on every call because the script instance is shared.
        blurScript?.setRadius(12f)
        blurScript?.setInput(input)
        blurScript?.forEach(output)
        output.copyTo(bitmapToReturn)
        return bitmapToReturn
    }

    fun overlay(bg: Bitmap, fg: Bitmap): Bitmap {
        // The square side is the largest dimension of either bitmap, but at least 500. With bg
        // 300x400 and fg 200x200 the side is 500 and the stroke is 2.5.
        val size = max(500, max(max(bg.width, bg.height), max(fg.width, fg.height)))
        val bmOverlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.strokeWidth = size / 200f
        val canvas = Canvas(bmOverlay)
        // bg is stretched to fill the square whatever its aspect ratio.
        canvas.drawBitmap(bg, null, Rect(0, 0, size, size), null)
        val dst = RectF(size * .75f, size * .375f, size.toFloat(), size * .625f)
        // The box is shifted left by two stroke widths so its border stays inside the right edge.
        // In the 500 example dst becomes (370, 187.5, 495, 312.5).
        dst.offset(-paint.strokeWidth * 2, 0f)
        val border = RectF(dst)
        border.inset(-paint.strokeWidth, -paint.strokeWidth)
        // The paint style is the default FILL, so a white rectangle is drawn first and fg then
        // covers its middle, leaving a white frame one stroke wide.
        canvas.drawRect(border, paint)
        canvas.drawBitmap(fg, null, dst, null)
        return bmOverlay
    }

    fun text(input: Bitmap, text: String?): Bitmap {
        // A null text returns the same instance that was passed in.
        if (text == null) return input
        val size = max(500, max(input.width, input.height))
        val paint = Paint()
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        // The text is one fifth of the side, centred horizontally, with its baseline at 90% of the
        // height. For a 1000x800 input that gives 200px text at y = 900 on a 1000x1000 square.
        paint.textSize = size.toFloat() / 5f
        paint.isAntiAlias = true
        paint.isFakeBoldText = true
        val bitmapOverlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapOverlay)
        canvas.drawBitmap(input, null, Rect(0, 0, size, size), null)
        canvas.drawText(text, size/2f, size*.9f, paint)
        return bitmapOverlay
    }

    fun colorImage(context: Context, drawableResId: Int, color: Int): Bitmap {
        val drawable = context.getDrawable(drawableResId)
        // The bitmap takes the drawable's intrinsic size, and a missing drawable throws through
        // the non-null assertion.
        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.setTint(color)
        drawable.draw(canvas)
        return bitmap
    }

    fun rotate(source: Bitmap?, angle: Int): Bitmap? {
        if (source == null) return null
        val matrix = Matrix()
        // The rotation is about the origin; createBitmap sizes the result to the rotated bounds,
        // so 100x50 rotated by 90 gives 50x100.
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    fun resized(bitmap: Bitmap, h: Int): Bitmap {
        val width  = bitmap.width.toFloat()
        val heightF = bitmap.height.toFloat()
        // Width scales by the same factor: a 400x300 bitmap with h = 150 has scale 0.5 and becomes
        // 200x150.
        val scale = h / heightF
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, width.toInt(), heightF.toInt(), matrix, false)
            .also {
                // createBitmap can return the source itself, for example at scale 1, so the input
                // is recycled only when a new bitmap was made. Callers must not use the input
                // afterwards.
                if (it !== bitmap) bitmap.recycle()
            }
    }

    fun bitmapToBase64String(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // JPEG at quality 90 drops any alpha, and NO_WRAP keeps the Base64 on a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    fun roundCorners(bitmap: Bitmap, radius: Float): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // CLAMP with no shader matrix maps source pixels 1:1 onto the same-size target; the
        // rounded corners outside the rect stay transparent.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(target)
        canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint)
        return target
    }

    fun curveObjectBounds(bitmap: Bitmap, bounds: List<Bounds>): Bitmap {
        var bitmap = bitmap
        for (box in bounds) {
            // Each box is drawn on a fresh copy, so the caller's bitmap is untouched unless the
            // list is empty, in which case it is returned as is.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            val dst = RectF(box.left * bitmap.width, box.top * bitmap.height,
                box.right * bitmap.width, box.bottom * bitmap.height)
            // The rectangle grows by 10% on each side. A box from 0.2 to 0.4 on a 1000px width
            // spans 200 to 400 and grows to 180 to 420.
            dst.inset(-dst.width() / 10, -dst.height() / 10)

            val strokeSize = Math.min(bitmap.width, bitmap.height) / 50f
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            // The stroke is min(width, height) / 50, capped at 3px: 1000x500 gives 10, then 3.
            paint.strokeWidth = strokeSize.coerceAtMost(3f)
            paint.style = Paint.Style.STROKE

            canvas.drawRect(dst, paint)
        }
        return bitmap
    }

    fun cutImage(bitmap: Bitmap?, detectorBounds: List<Bounds>, zoom: Float): Bitmap? {
        if (bitmap == null) return null
        if (detectorBounds.isEmpty()) return null
        // Only the first bounds entry is used.
        val box = detectorBounds.first().zoomedBy(zoom)
        val croppedWidth = ((box.right - box.left) * bitmap.width).roundToInt().coerceIn(0, bitmap.width)
        val croppedHeight = ((box.bottom - box.top) * bitmap.height).roundToInt().coerceIn(0, bitmap.height)
        val x = (box.left * bitmap.width).roundToInt().coerceIn(0, bitmap.width)
        val y = (box.top * bitmap.height).roundToInt().coerceIn(0, bitmap.height)

        return try {
            // The values are clamped one by one, so an area reaching past an edge, or with zero
            // size, makes createBitmap throw, and the original bitmap is returned. With width 100,
            // x 90 and croppedWidth 30 it throws.
            Bitmap.createBitmap(bitmap, x, y, croppedWidth, croppedHeight)
        } catch (e: Exception) {
            bitmap
        }
    }

    fun makeShareIntent(context: Context, bitmap: Bitmap?, authority: String): Intent? {
        try {
            // The same file name is overwritten on every call.
            val file = File(context.externalCacheDir, "image.jpg")
            val fOut = FileOutputStream(file)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
            fOut.close()
            // The authority must match a FileProvider whose paths include the external cache, or
            // getUriForFile throws.
            val bmpUri = FileProvider.getUriForFile(context, authority, file)
            return if (bmpUri != null) {
                Intent().also { intent ->
                    intent.action = Intent.ACTION_SEND
                    // This grant lets the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(bmpUri, context.contentResolver.getType(bmpUri))
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                }
            } else {
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
