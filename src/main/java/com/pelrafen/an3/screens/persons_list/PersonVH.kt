/*
 * Shows one person row by acting as the view side of the person-details contract. bind gives the
 * Person to a presenter looked up through Kodein, attaches this holder and starts it. The
 * presenter then fills the row through the setter callbacks, of which setImage, setTitle and
 * setSubtitle1 update views. onRecycled stops and detaches the presenter and then blanks the row,
 * so a reused holder does not briefly show the previous person.
 */
package com.pelrafen.an3.screens.persons_list

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.screens.person_details.PersonDetailsContract
import com.pelrafen.an3.utils.onClick
import io.supercharge.shimmerlayout.ShimmerLayout
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class PersonVH(view: View) : RecyclerView.ViewHolder(view), PersonDetailsContract.View, KodeinAware {

    val view: View = view

    /**
     * The container is found from the item view's context, and presenter is resolved lazily from
     * it.
     */
    override val kodein by closestKodein(view.context)

    val presenter by instance<PersonDetailsContract.Presenter>()

    var onClickListener: (() -> Unit)? = null

    var layContent: ViewGroup = view.findViewById<ViewGroup>(R.id.layContent)
    var ivImage: ImageView = view.findViewById<ImageView>(R.id.ivImage)
    var layImage: ShimmerLayout = view.findViewById<ShimmerLayout>(R.id.layImage)
    var tvTitle: TextView = view.findViewById<TextView>(R.id.tvTitle)
    var tvSubtitle1: TextView = view.findViewById<TextView>(R.id.tvSubtitle1)
    var tvSubtitle2: TextView = view.findViewById<TextView>(R.id.tvSubtitle2)

    init {
        // The listener field is read at click time, so the adapter can store a new callback on
        // every bind without registering a new click handler.
        layContent.onClick { onClickListener?.invoke() }
    }

    @SuppressLint("SetTextI18n")
    fun bind(person: Person) {
        Timber.i("bind person id: ${person.strId}")
        presenter.init(person)
        presenter.attachView(this)
        presenter.start()
    }

    fun onRecycled() {
        presenter.stop()
        presenter.detachView()

        // Clearing happens after detaching, so any update the presenter sends afterwards no longer
        // reaches these views.
        ivImage.setImageBitmap(null)
        tvTitle.text = ""
        tvSubtitle1.text = ""
        tvSubtitle2.text = ""
    }

    override fun setImage(bitmap: Bitmap) {
        ivImage.setImageBitmap(bitmap)
    }

    override fun setDetails(personDetail: PersonDetail?) {
    }

    override fun setTitle(value: String) {
        tvTitle.text = value
    }

    override fun setSubtitle1(value: String) {
        tvSubtitle1.text = value
    }

    override fun setSubtitle2(value: String) {
    }

    override fun setSubtitle3(value: String) {
    }

    override fun setSim(value: Float) {
    }
}
