package com.app.youzhuang.views.dialogs

import android.app.DatePickerDialog
import android.widget.EditText
import com.app.youzhuang.app.AppActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a birth date for a text field: a tap on the field opens the picker at the date the field
 * holds (yyyy-MM-dd, today when it holds none) and the chosen date is written back in that form.
 */
class BirthDatePickerDialog(activity: AppActivity<*>) : DatePickerDialog(activity) {

    /**
     * Locale.US keeps ASCII digits whatever the device language, so what is written back parses
     * again on the next tap.
     */
    private val mFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var mEditText: EditText? = null

    init {
        // A birth date lies in the past.
        datePicker.maxDate = System.currentTimeMillis()
        setOnDateSetListener { _, year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            // The month is zero-based both from the picker and in Calendar.set, so it passes
            // through unchanged.
            calendar.set(year, month, dayOfMonth)
            mEditText?.setText(mFormat.format(calendar.time))
        }
    }

    fun setupClickWithView(editText: EditText) {
        // One field per dialog: a later call makes the chosen date go to the newest field.
        mEditText = editText
        // The field takes no typing: a tap opens the picker instead of the keyboard.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.setOnClickListener {
            val calendar = Calendar.getInstance()
            try {
                // The format is lenient, so an out-of-range value rolls over, e.g. "2020-13-01"
                // opens at 2021-01-01.
                mFormat.parse(editText.text.toString())?.let { calendar.time = it }
            } catch (e: Exception) {
                // Not a date yet: start from today.
            }
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            show()
        }
    }
}
