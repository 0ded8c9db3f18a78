/*
 * A Toolbar subclass that vertically centres its children, can hide all children except the action
 * menu and show them again, and can set a title that wraps to up to three lines with shrinking
 * text. getMenu and inflateMenu each run the centring pass after the superclass call, so children
 * added by those calls are centred too.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.widget.TextViewCompat

class MyToolbar : Toolbar
{
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun getMenu(): Menu
    {
        val menu = super.getMenu()
        setChildrenGravity()
        return menu
    }

    override fun inflateMenu(resId: Int)
    {
        super.inflateMenu(resId)
        setChildrenGravity()
    }

    fun setChildrenGravity()
    {
        for (view in children)
        {
            // Each child must carry Toolbar.LayoutParams for this cast to succeed.
            val lp = view.layoutParams as Toolbar.LayoutParams
            lp.gravity = Gravity.CENTER_VERTICAL
            // Assigning the params back makes the view lay out again, so the new gravity is
            // applied.
            view.layoutParams = lp
        }
    }

    /**
     * Hides every child except the menu, where the search field opens.
     */
    fun hideChild() = children.filter { it !is ActionMenuView }.forEach { it.visibility = View.GONE }

    fun showChild() = children.forEach { it.visibility = View.VISIBLE }

    fun setTitleAutosize(title: CharSequence?) {
        super.setTitle(title)
        (children.filter { it is TextView }.firstOrNull() as TextView?)?.apply view@ {
            // Uniform autosizing shrinks a long title to fit, between sizes 2 and 24 in steps of
            // 1.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 2, 24, 1, 1)

            setSingleLine(false)
            setGravity(Gravity.CENTER_VERTICAL)
            maxLines = 3
        }
    }
}
