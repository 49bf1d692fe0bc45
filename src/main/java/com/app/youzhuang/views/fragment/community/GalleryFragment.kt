/*
 * Shows every image that FileUtil finds on the device in a RecyclerView adapter and lets the user
 * build a selection of image paths. Paths passed in the arguments are added to the adapter's
 * selection when new arguments arrive. Tapping an image opens a crop step, adds the cropped file's
 * path to the selection, publishes it on appEvent.refreshImage and navigates up. The save button
 * instead hands the selection to the view model's checkImage, and when checkImageSuccess emits,
 * the same publish-and-navigate-up step runs.
 */
package com.app.youzhuang.views.fragment.community

import android.net.Uri
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.UriFromPath
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getFilePath
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.utils.FileUtil
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.GalleryAdapter
import com.app.youzhuang.widgets.AppActionBar
import java.util.ArrayList

@LayoutId(R.layout.fragment_gallery)
@ActionBarOptions(visible = true, back = false, title = R.string.text_all_photo, save = false, visibleHome = false, visibleCancel = true)
@MainBottomBarOption(visible = false)
class GalleryFragment : AppFragment<CommunityViewModel>() {
    companion object {
        /**
         * Passes the list of already chosen paths as the destination's arguments bundle.
         */
        fun show(nav: Navigable, images: ArrayList<String>) = nav.animNavigate(R.id.galleryFragment, images.toBundle())
    }

    private val imageList by lazy {
        // Being lazy, the list is read only on first access, so later argument bundles do not
        // replace it.
        arguments?.get(ArrayList::class.java.name) as ArrayList<String>
    }
    private lateinit var galleryAdapter: GalleryAdapter

    override fun initView() {
        super.initView()
        // galleryAdapter is lateinit, so loadData, onNewArguments and the listeners may only use
        // it after this runs.
        galleryAdapter = GalleryAdapter(view!!.findViewById<RecyclerView>(R.id.rvImage))
    }

    override fun loadData() {
        super.loadData()
        galleryAdapter.submitList(FileUtil.loadAllImage(context!!))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        galleryAdapter.addImageSelect(imageList)
    }

    override fun setListener() {
        super.setListener()
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            viewModel.checkImage.value = galleryAdapter.imageSelect
        }

        // Crop the picked image, add the result to the selection and go back
        galleryAdapter.setOnClickListener { path ->
            val appSettings = appActivity.appSettings
            // With a context, the path is turned into a URI through the given authority; without
            // one, the raw path is parsed.
            val uri = context?.let { it.UriFromPath(path, "com.app.fuyouquan") } ?: Uri.parse(path)
            appSettings.openScropImage(true, uri) {
                // If no context is attached when the crop returns, an empty string is added to the
                // selection.
                galleryAdapter.imageSelect.add(context?.getFilePath(it) ?: "")
                appEvent.refreshImage.value = galleryAdapter.imageSelect
                navigateUp()
            }
        }

    }


    override fun observeData() {
        super.observeData()
        viewModel.checkImageSuccess.observe(this) {
            appEvent.refreshImage.value = galleryAdapter.imageSelect
            navigateUp()
        }
    }

}
