/*
 * Estimates from a bitmap's pixels whether a frame is a brighter picture inside dark corners, and
 * derives a scale factor from where brightness begins at the left and top edges.
 * calculateMiddleColor averages a region given in fractions of the bitmap size and returns a
 * darkened colour. getBrightness and isBrighterThan read the HSV value of such colours, and
 * detectDewarp and detectDewarpScale compare these values across corner, centre and edge strips.
 * Each call only reads the bitmap and keeps no state between calls.
 */
package com.pelrafen.an3.views.dewarper.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import com.annimon.stream.Stream
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object DetectionUtils {
    /**
     * Returns Color.TRANSPARENT, whose brightness is 0, for a recycled bitmap, a bitmap 1 pixel
     * wide or high, an empty region, or any exception. A region of 0.9..1 on a 1000x800 bitmap
     * becomes Rect(900, 720, 1000, 800).
     */
    fun calculateMiddleColor(bitmap: Bitmap, regionF: RectF): Int {
        if (bitmap.isRecycled || bitmap.width <= 1 || bitmap.height <= 1 || regionF.width() == 0f || regionF.height() == 0f) return Color.TRANSPARENT
        try {
            //color
            var sumR = 0
            var sumG = 0
            var sumB = 0

            //get the x and y position of the region from relative to absolute position in bitmap
            val region = Rect(
                (regionF.left * bitmap.width).roundToInt(),
                (regionF.top * bitmap.height).roundToInt(),
                (regionF.right * bitmap.width).roundToInt(),
                (regionF.bottom * bitmap.height).roundToInt()
            )

            // read only every downSample-th pixel, so that at most about 320 columns are sampled
            val downSample = kotlin.math.max(region.width() / 320, 1)

            //Перебираем каждый пиксель в указанных границах
            for (y in region.top until region.bottom step downSample) {
                // With a 640-pixel-wide region, downSample is 2, so only every second column of
                // every second row is read.
                for (x in region.left until region.right step downSample) {
                    //Получаем значение цвета в точке х,у
                    val pixel = bitmap.getPixel(x, y)
                    //Суммируем общее значение каждого цвета
                    sumR += Color.red(pixel)
                    sumG += Color.green(pixel)
                    sumB += Color.blue(pixel)

                }
            }

            //Вычисляем средний цвет
            sumR = sumR / (region.width() * region.height() / downSample / downSample)
            // Each channel is divided by width*height/downSample² as the sample count; a 100x80
            // region with downSample 1 divides by 8000. If this count comes to 0, the division
            // throws and the catch returns transparent.
            sumG = sumG / (region.width() * region.height() / downSample / downSample)
            sumB = sumB / (region.width() * region.height() / downSample / downSample)

            // get hsv
            val hsv = floatArrayOf(0.0f, 0.0f, 0.0f)
            Color.RGBToHSV(sumR, sumG, sumB, hsv)

            //correct to dark
            hsv[1] = if (hsv[1] > 0.07) 0.999f else hsv[1]
            // Any saturation above 0.07 becomes 0.999 and the value is halved, so a grey average
            // of value 0.5 comes back at 0.25. The thresholds used by callers apply to these
            // halved values.
            hsv[2] /= 2f

            //change color
            return Color.HSVToColor(hsv)
        } catch (e: Exception) {
            // Errors such as an out-of-range getPixel or a zero divisor end here and fall through
            // to the transparent result.
            Timber.e(e, "error calculateMiddleColor")
        }
        return Color.TRANSPARENT
    }

    /**
     * Returns the HSV value, which lies in 0..1.
     */
    fun getBrightness(color: Int): Float {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return hsv[2]
    }

    fun isBrighterThan(color: Int, brightness: Float): Boolean {
        return getBrightness(color) > brightness
    }

    //check the four corners and the center of the frame
    fun detectDewarp(bitmap: Bitmap): Boolean {
        val baseSteps = mutableListOf<Int>()
        baseSteps.add(calculateMiddleColor(bitmap, RectF(0f, 0f, 0.1f, 0.1f)))
        baseSteps.add(calculateMiddleColor(bitmap, RectF(0.9f, 0f, 1f, 0.1f)))
        baseSteps.add(calculateMiddleColor(bitmap, RectF(0f, 0.9f, 0.1f, 1f)))
        baseSteps.add(calculateMiddleColor(bitmap, RectF(0.9f, 0.9f, 1f, 1f)))
        for (baseStep in baseSteps) {
            // A corner whose darkened brightness is above 0.2 rules out the dark-border case
            // before the centre is sampled.
            if (isBrighterThan(baseStep, 0.2f)) return false
        }
        val crop = calculateMiddleColor(bitmap, RectF(0.3f, 0.3f, 0.7f, 0.7f))
        // The minimum is taken over the brightness of the corners, and that brightness is then
        // used as the threshold.
        val darkest = Stream.of(baseSteps)
            .map { getBrightness(it) }
            .min(java.util.Comparator.naturalOrder<Float>())
            .get()
        // True only when the centre region, 30–70% each way, is brighter than the darkest corner.
        // The list always holds four entries, so the min has a value.
        return isBrighterThan(crop, darkest)
    }

    fun detectDewarpScale(bitmap: Bitmap): Float {
        val baseColor =
            calculateMiddleColor(
                bitmap,
                RectF(0.9f, 0.9f, 1f, 1f)
            )

        //determine the brightness of the base color
        var baseBrightness = getBrightness(baseColor) + 0.2f
        // The threshold is the bottom-right corner's brightness plus 0.2, clamped to 0..0.5; a
        // corner at 0.1 gives 0.3.
        baseBrightness = min(0.5f, max(baseBrightness, 0f))

        // Each strip covers 0.5% of the width or height, so each scan tries at most about 100
        // strips before reaching the middle.
        val step = 0.005f

        var xStart = 0f
        var yStart = 0f

        var isX = false
        var isY = false
        var x = 0f
        val aspect = bitmap.height.toFloat() / bitmap.width

        // Column strips span only 30–70% of the height, so dark areas at the very top or bottom do
        // not affect the horizontal scan.
        while (x < 0.5 && !isX) {
            isX = isBrighterThan(
                calculateMiddleColor(
                    bitmap,
                    RectF(x, 0.3f, x + step, 0.7f)
                ), baseBrightness
            )
            if (isX) {
                xStart = x
                break
            }
            x += step
        }
        var y = 0f
        while (y < 0.5 && !isY) {
            isY = isBrighterThan(
                calculateMiddleColor(
                    bitmap,
                    RectF(0.3f, y, 0.7f, y + step)
                ), baseBrightness
            )
            if (isY) {
                yStart = y
                break
            }
            y += step
        }

        // A 1920x1080 frame (aspect 0.5625) with yStart 0 and xStart 0.1 gives (2-0.5625-0.1)*1.1
        // = 1.47125. With yStart 0.05 the result is 0.95, whatever xStart is.
        return if (!isX || !isY || aspect > 1f) 1f else if (yStart > 0f) 1 - yStart else (2 - aspect - xStart) * 1.1f
    }
}
