/*
 * Shows a three-wheel picker for choosing a city, district and ward, built from the "address" JSON
 * asset, which Gson parses into a city list and nested name lookups. Turning the city wheel
 * rebuilds the district and ward wheels, and turning the district wheel rebuilds the ward wheel.
 * Each rebuild resets the lower wheels to their first entry. The current choice is kept in three
 * string fields, which the positive button passes to onItemClickListener before dismissing. The
 * negative button and taps on the surrounding container dismiss without calling it.
 */
package com.app.youzhuang.views.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.app.youzhuang.R
import com.app.youzhuang.models.Address
import com.app.youzhuang.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class ChooseAddressDialog : DialogFragment() {

    /**
     * Called only from the positive button, with the selection as it stands at that moment.
     */
    var onItemClickListener: ((city: String, district: String, ward: String) -> Unit)? = null

    /**
     * The JVM name keeps this method from clashing with the setter Kotlin generates for the
     * property, so Java callers see it as putOnItemClickListener.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((city: String, district: String, ward: String) -> Unit)?) { onItemClickListener = listener }

    /**
     * These are the labels shown in the district and ward wheels, and a picker's value indexes
     * into them. Inside onCreateDialog, local maps with the same names shadow these fields, hence
     * the explicit this.
     */
    private val districts = ArrayList<String>()
    private val wards = ArrayList<String>()
    /**
     * These stay empty until onCreateDialog fills them with the first entries.
     */
    private var citySelect = ""
    private var districtSelect = ""
    private var wardSelect = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context, the default dialog from the superclass is returned instead.
        context?.let { ctx ->
            val dialog = Dialog(ctx, android.R.style.Theme_Material_Light_NoActionBar)
            dialog.setContentView(R.layout.dialog_choose_address)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Gson needs the TypeToken to recover the element type of the list, because generics
            // are erased at runtime.
            val listType: Type = object : TypeToken<ArrayList<Address>>() {}.type
            val addresses = Gson().fromJson<List<Address>>(
                Utils.getJsonFromAssets(context!!, "address").toString(),
                listType
            )
            // For a city A with districts X and Y, this gives cities containing A, districts["A"]
            // = [X, Y] and wards["A"]["X"] = X's area list. A repeated name stays in the cities
            // list, but its map entry is overwritten by the later occurrence.
            val cities = ArrayList<String>()
            val districts = HashMap<String, ArrayList<String>>()
            val wards = HashMap<String, HashMap<String, List<String>>>()
            for (address in addresses) {
                cities.add(address.name)
                val districtTemp = ArrayList<String>()
                val wardTemp = HashMap<String, List<String>>()
                for (cityItem in address.city) {
                    districtTemp.add(cityItem.name)
                    wardTemp[cityItem.name] = cityItem.area
                }
                districts[address.name] = districtTemp
                wards[address.name] = wardTemp
            }
            dialog.findViewById<Button>(R.id.btNegative).setOnClickListener { dismiss() }
            dialog.findViewById<Button>(R.id.btPositive).setOnClickListener {
                onItemClickListener?.invoke(citySelect, districtSelect, wardSelect)
                dismiss()
            }
            dialog.findViewById<RelativeLayout>(R.id.container).setOnClickListener { dismiss() }
            // The wheel index maps directly to the cities list. The [0] lookups below need at
            // least one city, and each first district needs at least one ward; otherwise they
            // throw.
            dialog.findViewById<NumberPicker>(R.id.npCity).minValue = 0
            dialog.findViewById<NumberPicker>(R.id.npCity).maxValue = addresses.size - 1
            dialog.findViewById<NumberPicker>(R.id.npCity).displayedValues = cities.toTypedArray()
            citySelect = cities[0]
            this.districts.clear()
            this.districts.addAll(districts[citySelect]!!)
            districtSelect = this.districts[0]
            this.wards.clear()
            this.wards.addAll(wards[citySelect]!![this.districts[0]]!!)
            wardSelect = this.wards[0]
            dialog.findViewById<NumberPicker>(R.id.npDistrict).minValue = 0
            // Labels are cleared before the range changes and reassigned after it. NumberPicker
            // rejects a labels array shorter than its current range, so assigning a smaller list
            // while the old range is still set would fail.
            dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = null
            dialog.findViewById<NumberPicker>(R.id.npDistrict).maxValue = this.districts.size - 1
            dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues =
                this.districts.toTypedArray()
            dialog.findViewById<NumberPicker>(R.id.npWard).minValue = 0
            dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
            dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = this.wards.size - 1
            dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues =
                this.wards.toTypedArray()
            // The order matters here: refill the district list, reset the district wheel to 0,
            // then rebuild the ward wheel from that first district so that all three selections
            // stay consistent.
            dialog.findViewById<NumberPicker>(R.id.npCity)
                .setOnValueChangedListener { picker, oldVal, newVal ->
                    citySelect = cities[newVal]
                    this.districts.clear()
                    this.districts.addAll(districts[citySelect]!!)
                    this.wards.clear()
                    this.wards.addAll(wards[citySelect]!![this.districts[0]]!!)
                    dialog.findViewById<NumberPicker>(R.id.npDistrict).minValue = 0
                    dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = null
                    dialog.findViewById<NumberPicker>(R.id.npDistrict).maxValue =
                        this.districts.size - 1
                    dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues =
                        this.districts.toTypedArray()
                    // This resets the wheel explicitly, because the picker can otherwise keep an
                    // index left over from the previous city.
                    dialog.findViewById<NumberPicker>(R.id.npDistrict).value = 0
                    districtSelect = this.districts[0]
                    this.wards.clear()
                    this.wards.addAll(wards[citySelect]!![districtSelect]!!)
                    wardSelect = this.wards[0]
                    dialog.findViewById<NumberPicker>(R.id.npWard).minValue = 0
                    dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
                    dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = this.wards.size - 1
                    dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues =
                        this.wards.toTypedArray()
                    dialog.findViewById<NumberPicker>(R.id.npWard).value = 0
                }
            // Rebuilds only the ward wheel for the chosen district; citySelect stays unchanged.
            dialog.findViewById<NumberPicker>(R.id.npDistrict)
                .setOnValueChangedListener { picker, oldVal, newVal ->
                    districtSelect = this.districts[newVal]
                    this.wards.clear()
                    this.wards.addAll(wards[citySelect]!![this.districts[newVal]]!!)
                    wardSelect = this.wards[0]
                    dialog.findViewById<NumberPicker>(R.id.npWard).minValue = 0
                    dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
                    dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = this.wards.size - 1
                    dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues =
                        this.wards.toTypedArray()
                    dialog.findViewById<NumberPicker>(R.id.npWard).value = 0
                }
            // Ward changes only record the label; no other wheel depends on it.
            dialog.findViewById<NumberPicker>(R.id.npWard)
                .setOnValueChangedListener { picker, oldVal, newVal ->
                    wardSelect = this.wards[newVal]
                }
            // Consume clicks on the content so they don't reach the dismissing container
            dialog.findViewById<LinearLayout>(R.id.main).setOnClickListener { }
            // Listeners refer to this dialog's views, so they apply only to the instance returned
            // here.
            return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }
}
