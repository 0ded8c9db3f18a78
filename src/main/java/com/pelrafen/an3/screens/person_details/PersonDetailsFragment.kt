/*
 * Shows a person's details in a dialog and acts as the view for a presenter obtained from Kodein.
 * The person passed to the constructor goes to the presenter in onCreate, and the presenter then
 * calls the setters. Each setter looks up its widget in the inflated layout, so it needs the view
 * to exist. setDetails rebuilds a table of translated rows from the detail values.
 */
package com.pelrafen.an3.screens.person_details

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.screens.BaseDialogFragment
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.views.PersonDetailsRow
import kotlin.math.roundToInt
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class PersonDetailsFragment constructor(val person: Person) : BaseDialogFragment(R.layout.person_detail), PersonDetailsContract.View {

	override val kodein by closestKodein()
	private val presenter: PersonDetailsContract.Presenter by instance()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The presenter is attached before init; init only stores the person, and the setters are
		// called later from the presenter's start.
		setPresenter(presenter)
		presenter.init(person)
	}

	override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
	}

	override fun setSubtitle2(value: String) {
	}

	override fun setSubtitle3(value: String) {
	}

	override fun setDetails(personDetail: PersonDetail?) {
		// A null detail returns before removeAllViews, so the table keeps whatever rows it already
		// had.
		personDetail ?: return

		val tlInfo = requireView().findViewById<TableLayout>(R.id.tlInfo)
		tlInfo.removeAllViews()

		// Only non-empty values whose key has a translation entry become rows; an entry of 0 makes
		// the row header show the raw key instead of a string resource.
		personDetail.values()
			.filterValues { it.isNotEmpty() }
			.filterKeys { it in StringUtils.personFieldTranslations }
			.map { (key, value) ->
				val title = StringUtils.personFieldTranslations[key]?.takeIf { it != 0 }?.let(::getString) ?: key

				PersonDetailsRow(requireContext()).apply {
					header = title
					text = value
				}
			}
			.forEach { TableLayout.LayoutParams().apply {
				gravity = Gravity.LEFT
				width = TableLayout.LayoutParams.MATCH_PARENT
				height = TableLayout.LayoutParams.WRAP_CONTENT
			}.also { lp -> tlInfo.addView(it, lp) } }
	}

	override fun setImage(bitmap: Bitmap) {
		requireView().findViewById<ImageView>(R.id.ivImage).setImageBitmap(bitmap)
	}

	override fun setSim(value: Float) {
		requireView().findViewById<TextView>(R.id.tvSim).apply {
			// Zero or negative similarity hides the label, but its text is still set below; 0.874
			// becomes 87.4, rounds to 87 and shows as 87%.
			visibility = if (value > 0) android.view.View.VISIBLE else android.view.View.GONE
		}

		requireView().findViewById<TextView>(R.id.tvSim).text = "${(value * 100).roundToInt()}%"
	}

	override fun setTitle(value: String) {
		requireView().findViewById<TextView>(R.id.tvTitle).text = value
	}

	override fun setSubtitle1(value: String) {
		requireView().findViewById<TextView>(R.id.tvSubtitle1).text = value
	}

	companion object {
		fun create(center: Point?, person: Person) =
			PersonDetailsFragment(person).apply {
				arguments = Bundle().apply {
					putParcelable("center", center)
				}
			}
	}
}
