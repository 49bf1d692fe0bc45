package com.app.youzhuang.views.dialogs

import android.content.Context
import android.net.Uri
import android.support.core.extensions.getActivity
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.getFilePath

/**
 * Bottom sheet that takes one photo from the camera or the album and hands its file path on.
 */
class PhotoPickerDialog(context: Context) : AppDialog(context) {

    /**
     * The dialog's context must belong to an AppActivity; any other makes the cast throw when an
     * option is tapped.
     */
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    private var onPickedListener: ((path: String) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_photo_picker)
        setSlideShow(true)
        findViewById<TextView>(R.id.tvCamera).setOnClickListener {
            // Closed first, so the permission prompt and the camera do not open under the sheet.
            dismiss()
            mActivity.appPermission.accessCamera {
                mActivity.appSettings.openCameraForImage { onPicked(it) }
            }
        }
        findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
            dismiss()
            mActivity.appPermission.accessStorage {
                mActivity.appSettings.openGalleryForImage { onPicked(it) }
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    /** Opens the choice; [onPicked] gets the path of the photo taken or chosen. */
    fun show(onPicked: (path: String) -> Unit) {
        // Each show replaces the callback, so a photo always goes to the caller of the latest
        // show.
        onPickedListener = onPicked
        super.show()
    }

    private fun onPicked(uri: Uri) {
        // A photo whose content can't be read gives no path and is dropped.
        val path = context.getFilePath(uri) ?: return
        onPickedListener?.invoke(path)
    }
}
