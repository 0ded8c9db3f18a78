package unnamed

import android.widget.CompoundButton
import com.anggrayudi.materialpreference.CheckBoxPreference

class CheckBoxCheckedListener(private val s: CheckBoxPreference) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A rejected change puts the button back to its former state
        if (!s.callChangeListener(isChecked)) {
            // Reverting the button fires this listener again with the old value, which the
            // preference then accepts or rejects.
            buttonView.isChecked = !isChecked
        } else {
            s.isChecked = isChecked
        }
    }
}
