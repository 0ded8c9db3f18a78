// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// the fragment showing a preference XML, on androidx.preference's PreferenceFragmentCompat. Like the
// library, it inflates the XML itself so that short tag names mean this package's preferences (falling
// back to androidx.preference's), and hands clicks on a PreferenceScreen to the PreferenceActivityMaterial.
package com.anggrayudi.materialpreference

import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Xml
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup

abstract class PreferenceFragmentMaterial : PreferenceFragmentCompat() {

    /**
     * The preference of this package with the given key, or null. It takes a String, so that it is no
     * overload of the inherited generic findPreference<T>(CharSequence), which serves the calls naming T.
     */
    @JvmName("findMaterialPreference")
    fun findPreference(key: String): Preference? = findPreference<androidx.preference.Preference>(key as CharSequence) as? Preference

    override fun addPreferencesFromResource(preferencesResId: Int) {
        val screen = preferenceScreen ?: preferenceManager.createPreferenceScreen(preferenceManager.context)
        resources.getXml(preferencesResId).use { inflate(it, screen) }
        preferenceScreen = screen
    }

    /** Adds the children of the XML's root element to [root], each right after it is made, as androidx does. */
    private fun inflate(parser: XmlResourceParser, root: PreferenceGroup) {
        val attrs = Xml.asAttributeSet(parser)
        val parents = ArrayDeque<androidx.preference.Preference>()
        while (true) {
            when (parser.next()) {
                XmlResourceParser.END_DOCUMENT -> return
                XmlResourceParser.END_TAG -> parents.removeLast()
                XmlResourceParser.START_TAG -> {
                    if (parents.isEmpty()) {
                        parents.addLast(root)
                    } else {
                        val item = createItem(parser.name, attrs)
                        (parents.last() as PreferenceGroup).addPreference(item)
                        parents.addLast(item)
                    }
                }
            }
        }
    }

    private fun createItem(name: String, attrs: AttributeSet): androidx.preference.Preference {
        val names = if (name.contains('.')) listOf(name) else listOf(PACKAGE + name, "androidx.preference.$name")
        val loader = requireContext().classLoader
        val type = names.firstNotNullOfOrNull { runCatching { loader.loadClass(it) }.getOrNull() }
            ?: throw ClassNotFoundException(name)
        return type.getConstructor(android.content.Context::class.java, AttributeSet::class.java)
            .newInstance(preferenceManager.context, attrs) as androidx.preference.Preference
    }

    override fun onPreferenceTreeClick(preference: androidx.preference.Preference): Boolean {
        val activity = activity
        if (preference is PreferenceScreen && activity is PreferenceActivityMaterial) {
            return activity.onPreferenceStartScreen(this, preference)
        }
        return super.onPreferenceTreeClick(preference)
    }

    private companion object {
        const val PACKAGE = "com.anggrayudi.materialpreference."
    }
}
