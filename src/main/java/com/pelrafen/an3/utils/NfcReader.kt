/*
 * Reads the text of NFC tags while an activity is in the foreground and passes it to a callback.
 * start builds a PendingIntent back to MainActivity, enables foreground dispatch with the filter
 * and tech list, and stores the callback. Each NFC intent given to dispatch has its Tag extracted
 * and its first NDEF text record decoded for the callback. stop disables dispatch, so start and
 * stop are meant to pair up around the activity's foreground period.
 */
package com.pelrafen.an3.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.os.Build
import com.pelrafen.an3.screens.main_activity.MainActivity
import timber.log.Timber

class NfcReader {
    /**
     * Accepts all three NFC discovery actions, so each kind of discovered tag can reach the
     * activity.
     */
    private val intentFilter = IntentFilter().apply {
        addAction(NfcAdapter.ACTION_TAG_DISCOVERED)
        addAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
        addAction(NfcAdapter.ACTION_TECH_DISCOVERED)
    }
    /**
     * Assigned in start and used only there.
     */
    private lateinit var nfcPIntent: PendingIntent
    private var adapter: NfcAdapter? = null
    /**
     * Null until start runs, so a dispatch before then reads the tag but invokes nothing.
     */
    private var callback: ((String) -> Unit)? = null

    companion object {
        /**
         * Passed to enableForegroundDispatch as the tech lists; its single inner array names nine
         * tag technologies.
         */
        val techList = arrayOf(
            arrayOf<String>(
                NfcA::class.java.name,
                NfcB::class.java.name,
                NfcF::class.java.name,
                NfcV::class.java.name,
                IsoDep::class.java.name,
                MifareClassic::class.java.name,
                MifareUltralight::class.java.name,
                Ndef::class.java.name,
                NdefFormatable::class.java.name
            )
        )
    }

    private fun readNdefText(tag: Tag?): String? {
        // Tags without NDEF support give null.
        val ndef = Ndef.get(tag) ?: return null
        // Uses the message cached at discovery, so no I/O with the tag happens here. Only
        // well-known-type records are kept.
        val records = ndef.cachedNdefMessage.records
            .filter { it.tnf == NdefRecord.TNF_WELL_KNOWN }
        // first throws when no text record exists, and dispatch catches that.
        val record = records.first { it.type.contentEquals(NdefRecord.RTD_TEXT) }
        val payload = record.payload
        // Bit 7 of the status byte selects UTF-16; otherwise the text is UTF-8.
        val textEncoding =
            if ((payload[0].toInt() and 128) == 0) Charsets.UTF_8 else Charsets.UTF_16
        // lower six bits of the status byte hold the language code length
        val languageCodeLength: Int = payload[0].toInt() and 63
        // Skips the status byte plus the language code. For example, status 0x02 in a 10-byte
        // payload gives UTF-8 text from index 3 with length 7.
        return String(
            payload,
            languageCodeLength + 1,
            payload.size - languageCodeLength - 1,
            charset = textEncoding
        )
    }

    fun dispatch(intent: Intent?) {
        Timber.i("dispatch")
        try {
            val tag = intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val data = readNdefText(tag)
            // A null result throws on !! and lands in the catch, so the callback only ever
            // receives non-null text.
            callback?.invoke(data!!)
        } catch (e: Exception) {
            // Any failure while reading is logged and swallowed.
            Timber.e(e, "error read NFC mark")
        }
    }

    fun isNfcSupported(activity: Activity): Boolean {
        // False both when the device has no adapter and when NFC is switched off.
        return NfcAdapter.getDefaultAdapter(activity)?.isEnabled == true
    }

    fun start(activity: Activity, callback: (String) -> Unit) {
        Timber.i("start")
        // SINGLE_TOP sends the tag intent to the existing MainActivity instance instead of a new
        // one. On S and later a mutability flag is required, and MUTABLE lets the system add the
        // tag extras.
        nfcPIntent = PendingIntent.getActivity(
            activity, 0, Intent(
                activity,
                MainActivity::class.java
            ).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            ),
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_MUTABLE
        )
        adapter = NfcAdapter.getDefaultAdapter(activity)
        // With no adapter this is skipped silently, but the callback below is still stored.
        adapter?.enableForegroundDispatch(
            activity,
            nfcPIntent,
            arrayOf(intentFilter),
            techList
        )
        this.callback = callback
    }

    fun stop(activity: Activity) {
        Timber.i("stop")
        // Does nothing when start found no adapter.
        adapter?.disableForegroundDispatch(activity)
    }
}
