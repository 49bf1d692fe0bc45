/*
 * Filter form whose fields can be shared app-wide through one lazily created instance held in a
 * nested object.
 */
package com.app.youzhuang.models.form

import android.graphics.Bitmap
import android.support.core.helpers.Submitter

import java.io.Serializable

class FilterForm (
        var filterName: String = "",
        var filterType: String = "",
        var imageFrame: String = "",
        var imageMap: Bitmap?=null,
        var email: String = "",
        var startDate: String = "",
        var endDate: String = "",
        var area: String = ""
) : Submitter<FilterForm>(), Serializable {

    /**
     * The JVM initialises Holder on first access, so INSTANCE is created once when instance() is
     * first called.
     */
    private object Holder { val INSTANCE = FilterForm() }

    companion object {
        /**
         * Every caller shares and mutates this one object, yet the public constructor can still
         * make separate forms.
         */
        fun instance (): FilterForm {
            return FilterForm.Holder.INSTANCE
        }
    }
}
