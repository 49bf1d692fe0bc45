/*
 * Runs the screen for creating a community post or editing an existing one; a Boolean/Community
 * pair from the arguments chooses the mode. In edit mode, initView fills in the title, content and
 * topics, requests each linked product and downloads the stored images to local files kept in
 * editImage. Products, topics and images chosen on other screens come back through appEvent
 * observers and are merged into the two adapters and topicList. The release and save buttons copy
 * the same widget state into different view-model forms, and their success observers close the
 * screen. loadData can restore an unsent form kept in appCache.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.support.core.utils.LogUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.saveBitmapBackPath
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.utils.BitmapUtils
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.SelectImageAdapter
import com.app.youzhuang.views.dialogs.ReversePostDialog
import com.app.youzhuang.views.dialogs.SavePostDialog
import com.app.youzhuang.widgets.AppActionBar
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import kotlinx.android.synthetic.main.fragment_create_community.*
import kotlinx.android.synthetic.main.fragment_create_community.view.*
import kotlinx.android.synthetic.main.item_recent_search.view.*
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.Pair

//发布晒单
@LayoutId(R.layout.fragment_create_community)
@ActionBarOptions(title = 0, visible = true, visibleHome = false, back = false, visibleCancel = true)
@MainBottomBarOption(visible = false)
class CreateCommunityFragment : AppFragment<CommunityViewModel>() {

    lateinit var productAdapter: AddProductAdapter
    lateinit var imageAdapter: SelectImageAdapter
    /**
     * The arguments must hold the pair. Without them the cast of null to a non-null Pair throws.
     * first is true for edit mode, and second is the post being edited.
     */
    val pair by lazy {
        arguments?.get(Pair::class.java.name) as Pair<Boolean, Community?>
    }

    /**
     * Paths currently shown in the image list. It is rebuilt after downloads, gallery picks and
     * removals, and stays null until one of these happens.
     */
    var images: ArrayList<String>? = null
    /**
     * Local paths of the downloaded images of the post being edited. They sit at the front of the
     * image list, so a list position below editImage.size refers to one of them.
     */
    var editImage = arrayListOf<String>()
    val savePostDialog by lazy {
        SavePostDialog(context!!)
    }

    private val reversePostDialog by lazy {
        ReversePostDialog(context!!)
    }

    var topicList: ArrayList<String> = arrayListOf()


    /**
     * Sets the action bar title to modify or release, depending on pair.first.
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        if (pair.first) {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_modify)
        } else {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_release)
        }
    }


    override fun initView() {
        super.initView()
        productAdapter = AddProductAdapter(requireView().rvProduct)
        productAdapter.submit(arrayListOf())
        //图片添加
        imageAdapter = SelectImageAdapter(requireView().rvImage)
        // Edit mode hides the save button and fills the form from pair.second.
        if (pair.first) {
            requireView().btSave.hide()
            requireView().etTitle.setText(pair.second?.title)
            requireView().etContent.setText(pair.second?.content)
            if (pair.second?.topics != null) {
                // A topics value that is not an ArrayList falls back to an empty list.
                topicList = (pair.second?.topics as? ArrayList<String>) ?: arrayListOf()
                displayTopic()
            }
            if (!pair.second?.product_idxs.isNullOrEmpty()) {
                // Each idx is written to viewModel.productDetail on the UI thread after a 200 ms
                // timer, because TimerTask runs on a timer thread.
                pair.second?.product_idxs?.forEach { idx ->
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            appActivity.runOnUiThread {
                                viewModel.productDetail.value = idx
                            }
                        }
                    }, 200)
                }
            }
            //查询所有图片
            if (!pair.second?.files.isNullOrEmpty()) {
                // The base URL is the host joined with the post's file_path and a trailing slash.
                // Each file name is appended to it.
                val url = "https://api.sample.example" + pair.second?.file_path + "/"
                // Downloads run on a background thread, one file after another. After each file,
                // the UI thread gets a fresh copy of editImage, so the list grows as files finish.
                // A failed download leaves str null, so nothing is added, but the list is still
                // resubmitted.
                Thread {
                    pair.second?.files?.forEach { name ->
                        val bit = BitmapUtils.getBitmapFromURL(url + name)
                        var str: String? = null
                        bit?.let {
                            str = bit.saveBitmapBackPath(name)
                        }
                        LogUtils.i("保存成功:$str")
                        if (!TextUtils.isEmpty(str)) {
                            editImage.add(str!!)
                        }
                        appActivity.runOnUiThread {
                            images = ArrayList()
                            images!!.addAll(editImage)
                            imageAdapter.submitList(images)
                        }
                    }
                }.start()
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Adds a fetched product unless an equal one is already listed, so the same product
        // requested twice appears once.
        observe(viewModel.productDetailSuccess, this) { product ->
            requireView().rvProduct.show()
            val array = productAdapter.items().data
            if (!array.contains(product!!)) {
                productAdapter.items().data.add(product)
            }
            productAdapter.notifyDataSetChanged()
        }
        observe(appEvent.refreshTopic, this) {
            // Replaces topicList with the list from the topic screen, then redraws the tags.
            topicList = it!!
            displayTopic()
        }
        observe(appEvent.refreshProduct, this) { product ->
            requireView().rvProduct.show()
            val array = productAdapter.items().data
            if (!array.contains(product!!)) {
                productAdapter.items().data.add(product)
            }
            productAdapter.notifyDataSetChanged()
        }
        observe(appEvent.refreshImage, this) { array ->
            imageAdapter.submitList(array!!)
        }
        // A release or modify succeeded: listeners refresh, loading stops, the toast matches the
        // mode, and the screen closes.
        observe(viewModel.saveCommunitySuccess, this) {
            call(appEvent.refreshCommunityCollection)
            viewModel.loading.postValue(false)
            if (pair.first) {
                toast("修改成功")
            } else {
                toast("发布成功")
            }
            navigateUp()
        }
        // A draft save succeeded. This follows the same steps as a release, but with the saved
        // toast.
        observe(viewModel.checkCommunityReleaseSuccess, this) {
            viewModel.loading.postValue(false)
            call(appEvent.refreshCommunityCollection)
            toast("保存成功")
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        // The current topicList is passed along, so the topic screen starts from the chosen
        // topics.
        requireView().tvAddProduct.setOnClickListener { SearchProductFragment.show(this) }
        requireView().tvAddTopic.setOnClickListener { AddTopicFragment.show(this, topicList) }
        //添加图片
        requireView().btAddPicture.setOnClickListener {
            // Camera permission and then storage permission must both be granted before the
            // gallery opens.
            appPermission.accessCamera {
                appPermission.accessStorage {
                    //已经选择的
                    val arrayList: ArrayList<String> = arrayListOf<String>()
                    arrayList.addAll(images ?: ArrayList<String>())
                    // The gallery limit is 9 images in total. In edit mode the downloaded images
                    // use up part of it. For example, 3 downloaded and 5 shown gives count 9 - 3 =
                    // 6. If fewer are shown than downloaded, the limit becomes 9 minus the shown
                    // count.
                    var count = 9
                    if (pair.first && (editImage.size > imageAdapter.items?.size ?: 0)) {
                        count = 9 - (imageAdapter.items?.size ?: 0)
                    }
                    if (pair.first && (editImage.size <= imageAdapter.items?.size ?: 0)) {
                        count = 9 - (editImage.size)
                    }
                    // Downloaded paths are removed from the preselection, so the gallery only sees
                    // images picked there.
                    if (pair.first && editImage.size > 0) {
                        editImage.forEach { it ->
                            arrayList.remove(it)
                        }
                    }
                    appSettings.openGallery(arrayList, count) {
                        // The gallery result is put after the downloaded images in edit mode.
                        // Otherwise it replaces images entirely.
                        if (pair.first && editImage.size > 0) {
                            images = ArrayList<String>()
                            images!!.addAll(editImage)
                            images!!.addAll(it ?: ArrayList<String>())
                        } else {
                            images = it
                        }
                        imageAdapter.submitList(images)
                    }
                }
            }
        }
        //发布
        requireView().btRelease.setOnClickListener {
            // Release sends every field. save_status is 2 when editing and 1 for a new post, and
            // community_idx is 0 when there is no post.
            viewModel.communityForm.submit {
                this.title = etTitle.text.toString()
                this.content = etContent.text.toString()
                this.productList = productAdapter.items().data
                this.images = imageAdapter.items ?: arrayListOf()
                this.topics = topicList
                this.save_status = if (pair.first) 2 else 1
                this.community_idx = pair.second?.idx ?: 0
            }
        }
        //保存
        requireView().btSave.setOnClickListener {
            // The dialog result decides between saving the form as a draft and leaving without
            // saving.
            savePostDialog.show { it ->
                if (it) {
                    viewModel.communityFormRelease.submit {
                        this.title = etTitle.text.toString()
                        this.content = etContent.text.toString()
                        this.productList = productAdapter.items().data
                        this.images = imageAdapter.items ?: arrayListOf()
                        this.topics = topicList
                    }
                } else {
                    navigateUp()
                }
            }
        }

        //列表点击
        imageAdapter.setOnItemClickListener {
            it?.let {
                ImageViewer.load(imageAdapter.items!!)
                        .selection(imageAdapter.items?.run {
                            // Opens the viewer at the tapped image's position, or at 0 if the list
                            // is null.
                            getPosition(this, it)
                        } ?: 0) //设置默认显示第几张图片
                        .indicator(true) //显示指示器
                        .imageLoader(GlideImageLoader()) //图片加载器，加载网络或本地图片
                        .orientation(1) //设置滑动方向
                        .start(activity!!)
            }
        }
        //清除图片
        imageAdapter.setOnClearClickListener {
            // Only positions inside editImage refer to downloaded images. Those are removed from
            // editImage too, so later count calculations and gallery merges no longer include
            // them.
            if (editImage.size > it && !TextUtils.isEmpty(editImage[it])) {
                editImage.remove(editImage[it])
            }
            // The adapter list is changed in place and images is rebuilt from it. Only the removed
            // row is notified.
            imageAdapter.items?.removeAt(it)
            images = imageAdapter.items?.let { list -> ArrayList(list) }
            imageAdapter.notifyItemRemoved(it)
        }

    }

    override fun loadData() {
        super.loadData()
        //表单缓存
        if (appCache.communityForm != null) {
            reversePostDialog.show {
                if (it) {
                    displayPost(appCache.communityForm!!)
                }
                appCache.communityForm = null
            }
        }
    }

    private fun displayPost(form: CommunityForm) {
        // Products are cleared before the cached list is submitted, so no entries are duplicated.
        // Topics, however, are appended to whatever topicList already holds.
        productAdapter.clear()
        requireView().etTitle.setText(form.title)
        requireView().etContent.setText(form.content)
        imageAdapter.submitList(form.images)
        topicList.addAll(form.topics)
        displayTopic()
        productAdapter.submit(form.productList)
        productAdapter.notifyDataSetChanged()
        requireView().rvProduct.show()
    }

    private fun displayTopic() {
        // All tag views are removed and rebuilt from topicList, so calling this again does not
        // repeat tags.
        requireView().layoutTag.removeAllViews()
        requireView().layoutTag.show()
        topicList.forEach { content ->
            val length = resources.getDimension(R.dimen.size_5).toInt()
            val height = resources.getDimension(R.dimen.size_20).toInt()
            val tag: View
            val inflater: LayoutInflater = LayoutInflater.from(context)
            //填充布局
            tag = inflater.inflate(R.layout.item_recent_search, null)
            tag.tvKeyword.text = "#" + content
            tag.tvKeyword.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
            tag.ivClear.hide()
            requireView().layoutTag.addView(tag, ViewGroup.LayoutParams(height, length))
        }
    }

    companion object {
        /**
         * Passes the pair as a bundle to the destination. Use true with a Community to edit, and
         * false to create.
         */
        fun show(nav: Navigable, pair: Pair<Boolean, Community?>) {
            nav.animNavigate(R.id.createCommunityFragment, pair.toBundle())
        }
    }
}
