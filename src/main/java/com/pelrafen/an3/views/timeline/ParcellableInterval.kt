/*
 * Carries a begin/end pair of longs through an Android Parcel and converts it to and from
 * TimeInterval. writeToParcel writes begin and then end. The Parcel constructor and readFromParcel
 * read them back in that same order, so both sides must change together. CREATOR rebuilds an
 * instance through the no-argument constructor followed by readFromParcel.
 */
package com.pelrafen.an3.views.timeline

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime

class ParcellableInterval : Parcelable {
    var begin: Long = 0
    var end: Long = 0

    constructor()
    constructor(begin: Long, end: Long) {
        this.begin = begin
        this.end = end
    }

    constructor(`in`: Parcel) {
        begin = `in`.readLong()
        end = `in`.readLong()
    }

    fun readFromParcel(`in`: Parcel) {
        begin = `in`.readLong()
        end = `in`.readLong()
    }

    /**
     * Formats both ends through AxxonNextDateTime instead of printing the raw longs.
     */
    override fun toString(): String {
        return String.format(
            "Interval: %s - %s",
            AxxonNextDateTime(begin),
            AxxonNextDateTime(end)
        )
    }

    fun toTimeInterval(): TimeInterval {
        return TimeInterval.create(begin, end)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(begin)
        out.writeLong(end)
    }

    /**
     * Zero means no special contents, such as file descriptors, are declared.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun create(timeInterval: TimeInterval): ParcellableInterval {
            return ParcellableInterval(timeInterval.begin, timeInterval.end)
        }

        @SuppressLint("ParcelCreator")
        @JvmField
        val CREATOR: Parcelable.Creator<ParcellableInterval> =
            object : Parcelable.Creator<ParcellableInterval> {
                override fun createFromParcel(`in`: Parcel): ParcellableInterval {
                    val data = ParcellableInterval()
                    data.readFromParcel(`in`)
                    return data
                }

                override fun newArray(size: Int): Array<ParcellableInterval?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
