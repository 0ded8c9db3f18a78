/*
 * Debug screen with buttons that force a crash, send a test analytics event and restart the app,
 * plus a sticky-header grid filled with fixed sample data. onCreate builds an ordered map of three
 * headers with three items each and hands it to HeaderGridAdapter. The adapter turns section and
 * item positions into indexes over that map's keys and values. onActivityResult takes a "config"
 * string from a successful result with request code 7 and passes it to the injected
 * ConfigImporter.
 */
package com.pelrafen.an3.screens.testActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelrafen.app.App
import com.pelrafen.app.R
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.ConfigImporter
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.views.RecyclerViewVsEmptyView
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter
import com.google.android.material.button.MaterialButton
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class TestActivity : AppCompatActivity(), KodeinAware {
    /**
     * The injected properties below are resolved through this container only when first read.
     */
    override val kodein by closestKodein()

    private val analytics: Analytics by instance()
    private val configImporter: ConfigImporter by instance()
    private val prefs: Prefs by instance()

    /**
     * Only results with this request code are handled in onActivityResult; results with other
     * codes just go to super.
     */
    private val REQUEST_CODE = 7

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // handle feix config result
        if(resultCode == Activity.RESULT_OK && data != null) {
            // Only RESULT_OK results with a non-null Intent get here, so cancelled results or
            // results without data are never read.
            when (requestCode) {
                REQUEST_CODE -> {
                    // getStringExtra gives null when the "config" extra is missing, and that null
                    // is logged and passed to readSettings unchanged.
                    val result = data.getStringExtra("config")
                    Timber.i("feix config export response:\n$result")
                    configImporter.readSettings(result)
                }
            }
        }
        // Runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The click throws, so the exception goes unhandled and the app crashes.
        findViewById<MaterialButton>(R.id.btnForceCrash).onClick(ForceCrashAction)

        findViewById<MaterialButton>(R.id.btnAnalyticsEvent).onClick {
            analytics.testEvent()
        }


        // A linked map keeps insertion order, which the adapter relies on to map section index i
        // to the i-th key and value list; for example, section 1 is "header 2".
        val data = linkedMapOf<String, List<String>>()
        data["header 1"] = listOf("a", "b", "c")
        data["header 2"] = listOf("a", "b", "c")
        data["header 3"] = listOf("a", "b", "c")

        val adapter = HeaderGridAdapter()
        adapter.sectionItems = data

        findViewById<RecyclerViewVsEmptyView>(R.id.rvItems).emptyView = findViewById(R.id.empty_view)
        findViewById<RecyclerViewVsEmptyView>(R.id.rvItems).adapter = adapter

        findViewById<MaterialButton>(R.id.btnRestart).onClick(RestartAction)
    }

    /**
     * Declared as an object of the function type so it can be passed to onClick directly.
     */
    private object ForceCrashAction : () -> Unit {
        override fun invoke() {
            throw RuntimeException("Test Crash")
        }
    }

    private object RestartAction : () -> Unit {
        override fun invoke() {
            // If App.instance is null, the click does nothing.
            App.instance?.restartApp()
        }
    }



    inner class HeaderGridAdapter : StickyHeaderGridAdapter() {
        /**
         * Defaults to an empty map, which gives zero sections until onCreate assigns the sample
         * data.
         */
        var sectionItems: Map<String, List<String>> = linkedMapOf()

        /**
         * The number of values equals the number of map entries, so there is one section per
         * header.
         */
        override fun getSectionCount(): Int =
            sectionItems.values.size

        /**
         * toList builds a list of values in map order on each call, and an out-of-range i throws.
         */
        override fun getSectionItemCount(i: Int): Int =
            sectionItems.values.toList()[i].size

        /**
         * When holder is null, no text is set, but the header key is still looked up by index.
         */
        override fun onBindHeaderViewHolder(holder: HeaderViewHolder?, i: Int) {
            val itemView = holder?.itemView
            val text = if (holder != null && itemView != null) {
                itemView.findViewById<TextView>(android.R.id.text1)
            } else {
                null
            }

            val header = sectionItems.keys.toList()[i]
            text?.text = header
        }

        override fun onBindItemViewHolder(viewHolder: ItemViewHolder, i: Int, i1: Int) {
            // i is the section and i1 the position within it; for example, (2, 0) shows "a" from
            // "header 3".
            viewHolder.itemView.findViewById<TextView>(android.R.id.text1).text = sectionItems.values.toList()[i][i1]
        }

        /**
         * Headers and items both use the platform single-line layout, whose TextView has id text1,
         * the view the bind methods look up.
         */
        override fun onCreateHeaderViewHolder(parent: ViewGroup, i: Int): HeaderViewHolder =
            HeaderViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
            )

        override fun onCreateItemViewHolder(parent: ViewGroup, i: Int): ItemViewHolder =
            ItemViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
            )
    }

}
