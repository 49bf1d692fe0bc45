/*
 * Wraps the host AppActivity's gallery, multi-image picker, camera, QR scanner, crop and
 * location-settings flows behind callback-style methods, and also reads phone numbers from the
 * contacts provider. Most methods first register a handler with context.resultLife under a request
 * code, then launch the activity with that same code. The handler compares the returned code with
 * RESULT_OK, pulls a Uri, path list, string, Bitmap or Boolean out of the result, and passes it to
 * the caller's function. On cancel or missing data the function is not called. openLocation is the
 * one multi-stage flow: a Play Services settings check may lead to a dialog or the system settings
 * screen, and each of them answers under its own request code.
 */
package com.app.youzhuang.app

import android.app.Activity.RESULT_FIRST_USER
import android.app.Activity.RESULT_OK
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.support.core.utils.DriverUtils
import android.support.core.utils.LogUtils

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceHeight
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.getFilePath
import com.app.youzhuang.utils.ImageUtil
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.views.activity.ScannerActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.theartofdev.edmodo.cropper.CropImage
import com.winfo.photoselector.PhotoSelector

import java.io.File


//启动相机
private const val CAMERA_REQUEST = 3

//启动定位
private const val LOCATION_REQUEST = 4
/**
 * Request codes passed both to the launch and to resultLife.onActivityResult, so each returned
 * result reaches the handler registered for it.
 */
private const val OPEN_GALLERY = 1
private const val SELECT_MULTIPLE_IMAGE = 2
private const val OPEN_SCAN = 5


/**
 * Bound to one AppActivity, which receives the activity results and supplies the colors, content
 * resolver and screen size used below.
 */
class AppSettings(val context: AppActivity<*>) {

    /**
     * Opens a system chooser for any image, and the callback gets the single picked content Uri.
     */
    fun openGalleryForImage(function: (output: Uri) -> Unit) {
        openGallery("image/*", "Select Picture", function)
    }

    fun openGalleryForVideo(function: (output: Uri) -> Unit) {
        openGallery("video/*", "Select Videos", function)
    }

    /**
     * Picks one image with cropping through PhotoSelector; cropMode defaults to 2 and is passed
     * through unchanged. The callback receives the cropped image's Uri from
     * PhotoSelector.getCropImageUri, and results are matched by the literal request code 3.
     */
    fun openGalleryForSingle(cropMode: Int = 2, function: (output: Uri) -> Unit) {
        context.resultLife.onActivityResult(3) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                val filePath = PhotoSelector.getCropImageUri(data)
                function(filePath)
            }
        }
        PhotoSelector.builder()
         .setSingle(true)
         .setCrop(true)
         .setCropMode(cropMode)
         .setToolBarColor(ContextCompat.getColor(context, R.color.black))
         .setBottomBarColor(ContextCompat.getColor(context, R.color.black))
         .setStatusBarColor(ContextCompat.getColor(context, R.color.black))
         .start(context, 3);
    }

    /**
     * Multi-select picker with a camera tile. images preselects paths that were already chosen, or
     * nothing when null; at most maxSelectCount images, 9 by default, can be chosen in a 3-column
     * grid. The callback receives the chosen paths as strings from the select_result extra.
     */
    fun openGallery(images: ArrayList<String>?, maxSelectCount: Int = 9, function: (output: ArrayList<String>) -> Unit) {
        context.resultLife.onActivityResult(SELECT_MULTIPLE_IMAGE) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                val media = data.getStringArrayListExtra("select_result")
                function(media)
            }
        }
        PhotoSelector.builder()
            .setShowCamera(true)
            .setMaxSelectCount(maxSelectCount)
            .setSelected(images)
            .setGridColumnCount(3)
            .setMaterialDesign(true)
            .setToolBarColor(ContextCompat.getColor(context,R.color.black))
            .setBottomBarColor(ContextCompat.getColor(context,R.color.black))
            .setStatusBarColor(ContextCompat.getColor(context,R.color.black))
            .start(context, SELECT_MULTIPLE_IMAGE);
    }

    /**
     * Shared by the image and video variants. It sends ACTION_GET_CONTENT filtered by the MIME
     * pattern, wrapped in a chooser titled title, with RESULT_FIRST_USER as the request code. The
     * callback fires only when the result carries a data Uri.
     */
    private fun openGallery(format: String, title: String, function: (output: Uri) -> Unit) {
        val intent = Intent()
        intent.type = format

        intent.action = Intent.ACTION_GET_CONTENT
        context.resultLife.onActivityResult(RESULT_FIRST_USER) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                val file = data.data
                if (file != null) {
                    function(file)
                }
            }
        }
        context.startActivityForResult(Intent.createChooser(intent, title), RESULT_FIRST_USER)
    }

    /**
     * Launches ScannerActivity and passes its scanresult string extra to the callback; if the
     * extra is missing, the callback is not called.
     */
    fun openScan(function: (output: String) -> Unit) {
        context.resultLife.onActivityResult(OPEN_SCAN) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                val string = data.getStringExtra("scanresult")
                if (string != null) {
                    function(string)
                }
            }
        }
        context.startActivityForResult(
            Intent(
                context,
                ScannerActivity::class.java
            ), OPEN_SCAN
        )
    }

    /**
     * Crops the image at uri with the CropImage library and returns the cropped output Uri,
     * handled under the library's CROP_IMAGE_ACTIVITY_REQUEST_CODE. The output is JPEG at quality
     * 50, locked to a 3:4 aspect ratio and requested at screen size. The minimum crop window is
     * ten times the screen width on both sides, so a 1080-wide screen gives 10800×10800.
     */
    fun openScropImage(isPhotos: Boolean, uri: Uri, function: (output: Uri) -> Unit) {
        context.resultLife.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                CropImage.getActivityResult(data)?.let {
                    function(it.uri)
                }
            }
        }
        // path and size feed only the log line that records the source image's dimensions and byte
        // length before cropping.
        val path=context.getFilePath(uri)
        val size=ImageUtil.getWidthHeight(path)
        LogUtils.i("dev-path","裁剪前：$path\n\n宽高：${size[0]}-${size[1]}  大小：${File(path).length()}字节")
        CropImage.activity(uri)
            .setMinCropWindowSize(context.deviceWidth() * 10, context.deviceWidth() * 10)
            .setAspectRatio(3, 4)
            .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
            .setOutputCompressQuality(50)
            .setRequestedSize(context.deviceWidth(), context.deviceHeight())
            .setNoOutputImage(false)
            .start(context)
    }

    /**
     * EXTRA_ALLOW_MULTIPLE was added in API 18, which this annotation marks.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun openGalleryForImages(function: (output: List<Uri>) -> Unit) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        context.resultLife.onActivityResult(SELECT_MULTIPLE_IMAGE) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                // Multiple selections come back in clipData and are mapped in clip item order. A
                // single pick may arrive only as data.data and is then wrapped in a one-item list.
                // With neither, the callback is not invoked.
                if (data.clipData != null) {
                    val clipData = data.clipData!!
                    function((0 until clipData.itemCount).asSequence().map {
                        clipData.getItemAt(it).uri
                    }.toList())
                } else if (data.data != null) {
                    val uri = data.data!!
                    function(arrayListOf(uri))
                }
            }
        }
        context.startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            SELECT_MULTIPLE_IMAGE
        )
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in the
     * data extra, and that thumbnail is what the callback receives.
     */
    fun openCameraForBitmap(function: (output: Bitmap) -> Unit) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        context.resultLife.onActivityResult(CAMERA_REQUEST) { requestCode, data ->
            if (requestCode == RESULT_OK && data != null) {
                val extras = data.extras
                if (extras != null) {
                    val imageBitmap = extras.get("data") as Bitmap
                    function(imageBitmap)
                }
            }
        }
        context.startActivityForResult(takePictureIntent, CAMERA_REQUEST)
    }

    /**
     * Inserts an empty MediaStore image row first and hands its Uri to the camera as EXTRA_OUTPUT,
     * so the full-size photo is written there. The result intent is not read; on RESULT_OK the
     * callback receives that same Uri.
     */
    fun openCameraForImage(function: (output: Uri) -> Unit) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
        val imageUri =
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        context.resultLife.onActivityResult(CAMERA_REQUEST) { requestCode, data ->
            if (requestCode == RESULT_OK) {
                // If the insert returned null, imageUri!! throws inside this try. The trace is
                // printed and the callback is skipped; exceptions thrown by the callback itself
                // are swallowed the same way.
                try {
                    function(imageUri!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        context.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri), CAMERA_REQUEST)
    }

    fun openCameraForVideo(function: (output: Uri) -> Unit) {
        val file = Utils.createFileImage()!!
        val photoURI = FileProvider.getUriForFile(
            context,
            "com.app.fuyouquan.FileProvider",
            file
        )

        context.resultLife.onActivityResult(CAMERA_REQUEST) { requestCode, data ->
            if (requestCode == RESULT_OK) {
                try {
                    function(Uri.fromFile(file))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        context.startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoURI), CAMERA_REQUEST)
    }

    /**
     * Reports through function whether location can be used. If GPS is already on, it answers true
     * at once. Otherwise a high-accuracy request (10000 ms interval, 5000 ms fastest) is checked
     * with the settings client. Success answers true when GPS, location or network location is
     * usable. RESOLUTION_REQUIRED shows the enable dialog, whose outcome arrives under
     * REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE opens the location settings screen.
     * Other failures and cancellation answer false.
     */
    fun openLocation(function: (output: Boolean) -> Unit) {
        if (DriverUtils.isGPSEnabled(context)) {
            function(true)
            return
        }
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(
                LocationSettingsRequest.Builder().setAlwaysShow(true)
                    .addLocationRequest(
                        LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10000)
                            .setFastestInterval(5000)
                    )
                    .build()
            )
            .addOnSuccessListener { it ->
                context.runOnUiThread {
                    // Any one usable source is enough; for example, GPS off with network location
                    // usable still yields true.
                    val result =
                        if ((it.locationSettingsStates.isGpsUsable || it.locationSettingsStates.isLocationUsable) || it.locationSettingsStates.isNetworkLocationUsable) true else false
                    function(result)
                }
            }
            .addOnFailureListener { e ->
                e as ApiException
                // The failure is treated as an ApiException and dispatched by its status code.
                when (e.statusCode) {
                    CommonStatusCodes.RESOLUTION_REQUIRED -> openGpsEnableDialog(e, function)
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> openGpsEnableSetting()
                    else -> {
                        context.runOnUiThread {
                            function(false)
                        }
                    }
                }
            }
            .addOnCanceledListener {
                context.runOnUiThread {
                    function(false)
                }
            }
        // Register under REQUEST_CHECK_SETTINGS and REQUEST_ENABLE_GPS, the codes used when the
        // dialog and the settings screen are launched. The first value is the result code.
        context.resultLife.onActivityResult(REQUEST_CHECK_SETTINGS) { resultCode, data ->
            function(resultCode == RESULT_OK)
        }
        // The result code is ignored here; the answer is whether GPS is on after the user returns
        // from the settings screen.
        context.resultLife.onActivityResult(REQUEST_ENABLE_GPS) { resultCode, data ->
            function(DriverUtils.isGPSEnabled(context))
        }
    }

    /**
     * Shows the Play Services resolution dialog for the failed settings check, first dismissing
     * any loading indicator. If the dialog cannot be launched, the caller gets false on the UI
     * thread.
     */
    private fun openGpsEnableDialog(it: ApiException, function: (output: Boolean) -> Unit) {
        if(context.isLoading){
            context.showLoading(false)
        }
        try {
            val resolvable = it as ResolvableApiException
            resolvable.startResolutionForResult(context, REQUEST_CHECK_SETTINGS)
        } catch (e: IntentSender.SendIntentException) {
            context.runOnUiThread { function(false) }
        }
    }

    /**
     * Used when a dialog cannot change the settings: it opens the system location settings screen
     * under REQUEST_ENABLE_GPS.
     */
    private fun openGpsEnableSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivityForResult(intent, REQUEST_ENABLE_GPS)
    }
    /**
     * Returns the number of every phone row in the contacts provider, in cursor order. A contact
     * with two numbers contributes two entries, duplicates are kept, and a null or empty cursor
     * gives an empty list. The context parameter, not the bound activity, supplies the
     * ContentResolver.
     */
    fun getNumberContact(context: Context): List<String> {
        val numbers = ArrayList<String>()
        val contentResolver: ContentResolver = context.contentResolver
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null, null, null,
            null
        )
        if (cursor != null && cursor.count > 0) {
            val idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            while (cursor.moveToNext()) {
                val id = cursor.getString(idIndex)
                val number = cursor.getString(numberIndex)
                numbers.add(number)

            }
            cursor.close()
        }
        return numbers
    }

    companion object {
        private const val RC_OPEN_PLACE_AUTO_COMPLETE = 4

        /**
         * These codes differ from the file-level request codes 1 to 5, so location results get
         * their own handlers.
         */
        private const val REQUEST_CHECK_SETTINGS = 214
        private const val REQUEST_ENABLE_GPS = 516
    }
}
