/*
 * Hosts the persons list screen. It wires a RecyclerView to PersonsListAdapter, a swipe-to-refresh
 * layout and a toolbar search field, and it serves the presenter as the list view. showItems
 * stores the full list in items, and every change to the search text filters that stored copy
 * before passing the matches to the adapter. Row clicks go from the adapter to the presenter,
 * which answers through showDetails.
 */
package com.pelrafen.an3.screens.persons_list

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.pelrafen.app.R
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.screens.person_details.PersonDetailsFragment
import com.pelrafen.an3.utils.toast
import kotlinx.android.synthetic.main.fragment_persons.*
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import java.util.Locale
import unnamed.CallbackListener
import unnamed.PersonsRefreshListener
import unnamed.PersonsToolbarClickListener

class PersonsListFragment : BaseFragment(R.layout.fragment_persons), PersonsListContract.View {

    override val kodein: Kodein by closestKodein()

    val presenter by instance<PersonsListContract.Presenter>()

    val items = mutableListOf<Person>()
    lateinit var adapter: PersonsListAdapter

    // True when any of the person's text fields contains the query, ignoring case
    private fun matches(person: Person, query: String): Boolean {
        // Both sides are lowercased with the same default locale, so the query "ann" matches the
        // name "Anna" as "anna". An empty query is contained in every string, so every person
        // passes.
        val local = Locale.getDefault()
        val query = query.toLowerCase(local)
        return person.name.toLowerCase(local).contains(query) ||
                person.surname.toLowerCase(local).contains(query) ||
                person.patronymic.toLowerCase(local).contains(query) ||
                person.comment.toLowerCase(local).contains(query) ||
                person.department.toLowerCase(local).contains(query)
    }

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvItems.setHasFixedSize(true)
        // The adapter must be set here before any showItems call, since that method reads this
        // lateinit field.
        adapter = PersonsListAdapter(presenter)
        rvItems.itemAnimator = DefaultItemAnimator()
        rvItems.adapter = adapter
        rvItems.emptyView = empty_view

        laySwipeRefresh.setOnRefreshListener(PersonsRefreshListener(this))

        // Both menus go into one toolbar menu. The history and add actions are hidden, and a
        // history click is only consumed.
        toolbar.inflateMenu(R.menu.toolbar_search)
        toolbar.inflateMenu(R.menu.toolbar_persons)
        toolbar.menu.findItem(R.id.action_history).apply {
            isVisible = false
            setOnMenuItemClickListener {
                true
            }
        }
        toolbar.menu.findItem(R.id.action_add).apply {
            isVisible = false
        }

        // The cast expects the search item's action view to be a SearchView, and it fails if the
        // menu defines another view.
        val searchView = toolbar.menu.findItem(R.id.action_search).apply {
            icon.setTint(Color.WHITE)
        }.actionView as SearchView

            searchView.setOnSearchClickListener(PersonsToolbarClickListener(this))
            searchView.queryHint = "${getString(R.string.search)}: ${toolbar.title}"
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Filtering starts from the full items copy, not from the rows the adapter
                    // shows, so deleting characters widens the results again. Null text counts as
                    // empty and shows everyone.
                    val elements = items.filter {
                        matches(it, newText ?: "")
                    }

                    adapter.setItems(elements)
                    return true
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }
            })
            searchView.setOnCloseListener(CallbackListener(this)
            )
    }

    override fun showDetails(center: Point?, person: Person) {
        PersonDetailsFragment.create(center, person).show(parentFragmentManager, null)
    }

    override fun showItems(items: List<Person>) {
        // items and the adapter's list are separate, so when setItems clears its own list this
        // stored copy is not emptied.
        this.items.clear()
        this.items.addAll(items)
        this.adapter.setItems(this.items)
    }

    override fun showWaiterVisible(visible: Boolean) {
        laySwipeRefresh.isRefreshing = visible
    }

    override fun showCommonError(error: Throwable) {
        // Falls back to toString when the error has no localized message.
        toast(error.localizedMessage ?: error.toString())
    }
}
