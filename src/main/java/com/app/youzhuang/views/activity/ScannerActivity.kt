/*
 * Shows a full-screen DecoratedBarcodeView and finishes with RESULT_OK and the decoded text after
 * a single read.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans one barcode with the camera and returns its text in the `scanresult` extra.
 */
class ScannerActivity : Activity(), BarcodeCallback {
    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = DecoratedBarcodeView(this)
        setContentView(barcodeView)
        // decodeSingle reports just one result, so the first barcode read ends the screen.
        barcodeView.decodeSingle(this)
    }

    override fun barcodeResult(result: BarcodeResult) {
        // Leaving by back skips this, so the caller gets Activity's default RESULT_CANCELED with
        // no extra.
        setResult(RESULT_OK, Intent().putExtra("scanresult", result.text))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The camera preview runs only while the screen is resumed, paired with pause() below.
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
