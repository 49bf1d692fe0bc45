/*
 * Shows a remote image full screen in a zoomable image view with a close button. Construction
 * inflates the layout, clears the window background, starts a Glide load of the given URL and
 * stretches the window to match its parent. The image appears whenever the load finishes, which
 * may be after the dialog is already showing.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.core.base.BaseDialog
import android.view.ViewGroup
import android.widget.ImageButton
import com.app.youzhuang.R
import com.app.youzhuang.widgets.image.TouchImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TouchImageDialog(context: Context, imgUrl: String) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_touch_image)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        Glide.with(context)
            .load(imgUrl)
            .into(object : CustomTarget<Drawable?>() {
                // Looks the view up when the resource arrives rather than holding a reference, and
                // only then sets the loaded drawable.
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    findViewById<TouchImageView>(R.id.imgTouch).apply {
                        setImageDrawable(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

        window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

    }
}
