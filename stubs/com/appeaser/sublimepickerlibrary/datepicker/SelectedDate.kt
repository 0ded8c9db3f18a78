// Stand-in for SublimePicker 2.1.2 (com.appeaser.sublimepickerlibrary), which no registry serves: the chosen date.
package com.appeaser.sublimepickerlibrary.datepicker

import java.util.Calendar

class SelectedDate(val startDate: Calendar)
