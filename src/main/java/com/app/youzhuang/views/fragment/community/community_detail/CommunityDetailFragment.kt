/*
 * Shows one community post, chosen by the id in the fragment arguments, with its images, tags,
 * linked products and a paged comment list. loadData pushes that id into the view model's detail
 * and comment-list inputs, and each success stream handled in observeData fills views, feeds the
 * comment or product adapter, or broadcasts the change through appEvent. Click listeners in
 * setListener turn taps into view-model inputs, often first storing the tapped row in mPosition or
 * mReplyPosition so the matching observer knows which adapter item to patch. The isReplyDialogShow
 * flag, set by the reply dialog's show and dismiss listeners, decides whether remove, heart and
 * save results go to the dialog or to the main list.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.observe
import android.support.core.extensions.call
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.CommunityCommentAdapter
import com.app.youzhuang.views.dialogs.CommunityReplyDialog
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.pager.PhotoPager
import com.app.youzhuang.widgets.KeyboardEditText
import com.google.gson.reflect.TypeToken
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader

import kotlinx.android.synthetic.main.fragment_community_detail.view.*

@LayoutId(R.layout.fragment_community_detail)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class CommunityDetailFragment : AppFragment<ConcernViewModel>() {
    // Post id read from the arguments bundle, which show() in the companion fills with toBundle.
    internal val mId: Int by argument()
    internal val deleteDialog by lazy { DeleteDialog(context!!) }
    // Comment count on screen: set from comment_cnt in display(), replaced by each comment page's
    // total, and decremented after a delete in the main list.
    var currentTotal = 0
    var mCommunity: Community? = null
    // Next comment page to request. The comment-list observer advances it after each page arrives,
    // and full reloads reset it to 1 first.
    private var page = 1

    private lateinit var commentAdapter: CommunityCommentAdapter
    private lateinit var productAdapter: AddProductAdapter
    // Adapter position of the last comment acted on (heart, delete, load more). For heart results
    // while the reply dialog is open, -1 means the parent comment shown at mReplyPosition in the
    // main list.
    var mPosition: Int? = null
    // Together with mReplyUserId, set by the reply button. While non-null they become parent_idx,
    // root_idx and to_idx of the next submitted comment. IME back, focus loss, back press and a
    // successful save clear them.
    var mReplyCommentId: Int? = null
    var mReplyUserId: Int? = null
    // Main-list row of the comment whose replies are open in the dialog, so dialog results can
    // update that row's counters.
    private var mReplyPosition: Int? = null
    // Request code for the share chooser, matched in onActivityResult.
    private var SHARE_CODE = 999
    private val communityReplyDialog by lazy { CommunityReplyDialog(this) }
    private var isReplyDialogShow = false
    private var replyComment: Comment? = null
    // Current follow state of the author; showButtonFollow overwrites it and the save or delete
    // observers toggle it.
    private var isFollow: Boolean = false
    override fun initView() {
        super.initView()
        // Cleared each time the view is built, before any data loads.
        appCache.isCommunityJump = false
        view!!.fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(appActivity,R.color.white))
        initStatusBar(view!!.fake_statusbar_view)
        commentAdapter = CommunityCommentAdapter(view!!.rvComment)

        productAdapter = AddProductAdapter(view!!.rvProduct).apply {
            isDetail = true
        }
    }

    // Empties the product list, then requests the post and the first comment page. page is already
    // 1 here, and the list observer moves it to 2 once that page arrives.
    override fun loadData() {
        super.loadData()
        productAdapter.submit(arrayListOf())
        viewModel.communityDetail.value = mId
        viewModel.commentList.value =  1 to mId
    }

    override fun observeData() {
        super.observeData()
        // Clears products and topic tags before refetching, because display() adds tag views and
        // productDetailSuccess appends products without clearing either.
        appEvent.refreshCommunityCollection.observe(this) {
            productAdapter.clear()
            view!!.layoutTag.removeAllViews()
            viewModel.communityDetail.value = mId
        }
        // Only report type 2 reloads the comments from the first page; any other value is ignored
        // here.
        appEvent.reportSuccess.observe(this){
            when(it){
                2 ->{
                    page = 1
                    viewModel.commentList.value = page to mId
                }
            }
        }
        // After the post is shown, one productDetail request goes out per id in product_idxs. Each
        // result is appended in arrival order by the productDetailSuccess observer.
        viewModel.communityDetailSuccess.observe(this) { item ->
            if (null != item) {
                display(item)
                item.product_idxs?.let {
                    it.forEach {
                        viewModel.productDetail.value = it
                    }
                }
            } else {
                toast("加载错误")
            }
        }
        viewModel.followCheckSuccess.observe(this){
            showButtonFollow(it!!.exists)
        }
        // Toggles rather than reading the server state, so it assumes the button reflected the
        // true state before the tap.
        viewModel.followSaveSuccess.observe(this){
            isFollow = !isFollow
            appCache.user = appCache.user
            showButtonFollow(isFollow)
        }

        viewModel.deleteFollowSuccess.observe(this){
            appCache.user = appCache.user
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }
        viewModel.communityDetailShareSuccess.observe(this) {}
        // Page 1 replaces the list and later pages append, using the cached username, or "none"
        // when logged out.
        viewModel.commentListSuccess.observe(this) {
            if (page == 1) commentAdapter.clear()
            commentAdapter.submit(it!!.data!!,appCache.user?.username ?: "none")
            currentTotal = it.total
            view!!.tvTotalComment.text =
                String.format(getString(R.string.text_total_comment_format), currentTotal)
            // Advances only after a page arrives, so the "load more" row then asks for the
            // following page.
            page++
            // "Load more" stays visible while not every comment is loaded
            (commentAdapter.itemCount < it.total).show(view!!.layoutMore)
            view!!.tvReviewNumber.text = currentTotal.toString()
        }
        // While the dialog is open the deleted item was a reply: the parent's comment_cnt drops by
        // one and is copied into its main-list row at mReplyPosition. Otherwise the row at
        // mPosition (0 when unset) is removed, the total drops, and (mId, false) is broadcast.
        viewModel.commentRemoveSuccess.observe(this) {
            if (isReplyDialogShow) {
                replyComment?.let {
                    it.comment_cnt = it.comment_cnt - 1
                }
                commentAdapter.items()[mReplyPosition!!].comment_cnt = replyComment?.comment_cnt ?: 0
                commentAdapter.notifyDataSetChanged()
                communityReplyDialog.removeCommentSuccess(mPosition ?: 0,replyComment?.comment_cnt ?: 0)
            } else {
                commentAdapter.removeItem(mPosition ?: 0)
                currentTotal--
                view!!.tvTotalComment.text =
                    String.format(getString(R.string.text_total_comment_format), currentTotal)
                view!!.tvReviewNumber.text = currentTotal.toString()
                appEvent.communityCommentSuccess.value = mId to false
            }

        }
        // Ignored when no row was recorded. Outside the dialog the main-list row at mPosition gets
        // the new count, and is_heart is stored as 1 or 0 from save_type.
        viewModel.commentHeartSaveSuccess.observe(this) {
            if (mPosition != null) {
                if (isReplyDialogShow) {
                    if (mPosition == -1) {
                        commentAdapter.items()[mReplyPosition!!].heart_cnt = it!!.heart_cnt
                        commentAdapter.items()[mReplyPosition!!].is_heart = if (it.save_type) 1 else 0
                        commentAdapter.notifyDataSetChanged()
                    }
                    communityReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)

                } else {
                    commentAdapter.items()[mPosition!!].heart_cnt = it!!.heart_cnt
                    commentAdapter.items()[mPosition!!].is_heart = if (it.save_type) 1 else 0
                    commentAdapter.notifyDataSetChanged()
                }

            }

        }
        viewModel.commentSubListSuccess.observe(this) {
            if (it != null) {
                communityReplyDialog.setData(it,appCache.user?.username ?: "none")
            }

        }
        // A reply saved inside the dialog bumps the parent's count, mirrors it to the main list
        // and refetches the dialog's replies. Otherwise the input and reply target are reset and
        // the list reloads from page 1. topicCommentRefresh fires only when the comment had no
        // reply target.
        viewModel.commentSaveSuccess.observe(this) {
            if (isReplyDialogShow) {
                replyComment?.let { it.comment_cnt = it.comment_cnt + 1 }
                commentAdapter.items()[mReplyPosition!!].comment_cnt = replyComment?.comment_cnt ?: 0
                commentAdapter.notifyDataSetChanged()
                communityReplyDialog.commentSuccess()
                communityReplyDialog.getSubCommentList(replyComment)
            } else {
                if (mReplyCommentId == null || mReplyUserId == null) {
                    appEvent.topicCommentRefresh.call()
                    view!!.etComment.setHint(R.string.text_reply)
                    view!!.etComment.setText("")
                } else {
                    mReplyCommentId = null
                    mReplyUserId = null
                    view!!.etComment.setHint(R.string.text_reply)
                    view!!.etComment.setText("")
                }
                page = 1
                viewModel.commentList.value = page to mId
                appEvent.communityCommentSuccess.value = mId to true
            }
        }
        // Copies the server's like state into mCommunity and broadcasts the updated post on three
        // events so other screens can sync their copies.
        viewModel.communityHeartSaveRefreshSuccess.observe(this) {
            if (it != null) {
                mCommunity?.is_heart = it.save_type
                mCommunity?.heart_cnt = it.heart_cnt
                view!!.btLike.setSelector(it.save_type)
                view!!.tvLikeNumber.text = it.heart_cnt
                appEvent.communityDetailLike.value = mCommunity
                appEvent.homeCommunityDetailLike.value = mCommunity
                appEvent.recommendedDetailLike.value = mCommunity
            }
        }
        viewModel.communityCollectionSaveSuccess.observe(this) {
            if (it != null) {
                mCommunity?.is_store = it.save_type
                // Round-trips the count through Int so the stored value is an integer string, e.g.
                // "07" becomes "7".
                mCommunity?.collection_cnt = it.collection_cnt.toInt().toString()
                view!!.btAdd.setSelector(it.save_type)
                view!!.tvAddNumber.text = it.collection_cnt
                appEvent.communityDetailCollection.value = mCommunity
                appEvent.homeCommunityDetailCollection.value = mCommunity
                // Only an un-collect is broadcast as a removal from the collected-notes list.
                if (!it.save_type) appEvent.collectionNotesRemove.value = mCommunity
            }
        }
        // Hides the loading state, announces the deleted id, then leaves the screen.
        viewModel.communityRemoveSuccess.observe(this){
            viewModel.loading.postValue(false)
            toast(R.string.text_delete_success)
            appEvent.deleteCommunity.value = mId
            navigateUp()
        }
        viewModel.productDetailSuccess.observe(this){
            productAdapter.items().data.add(it!!)
            productAdapter.notifyDataSetChanged()
        }
        viewModel.blockCommunitySuccess.observe(this){
            viewModel.loading.postValue(false)
            toast("举报成功")
            navigateUp()
        }
        viewModel.blockUserSuccess.observe(this){
            viewModel.loading.postValue(false)
            toast("屏蔽成功");navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.btBack.setOnClickListener { navigateUp() }
        view!!.btMore.setOnClickListener(CommunityDetailMoreClickListener(this))
        // Scrolls so the comment header line sits at the top of the scroll view.
        view!!.btComment.setOnClickListener {
            view!!.scrollView.scrollTo(
                0,
                view!!.tvTotalCommentLine.top
            )
        }
        productAdapter.setOnItemClickListener { ProductFragment.show(this, it) }
        // When logged out, the selector is forced back to unselected and the login screen opens;
        // no request is sent.
        view!!.btLike.setOnClickListener {
            if (null != appCache.user) {
                viewModel.communityHeartSaveRefresh.value = mId to false
            } else {
                view!!.btLike.setSelector(false)
                LoginActivity.showClose(this)
            }

        }
        view!!.btAdd.setOnClickListener {
            if (null != appCache.user) {
                viewModel.communityCollectionSave.value = mId
            } else {
                view!!.btAdd.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        // Requests the page counter's current value, which is the page after the last one loaded.
        view!!.layoutMore.setOnClickListener {
            viewModel.commentList.value = page to mId
        }
        // Swaps the bottom bar for the input row and opens the keyboard, but only for a logged-in
        // user.
        view!!.tvComment.setOnClickListener {
            if (null != appCache.user) {
                view!!.layoutFunction.hide()
                view!!.layoutComment.show()
                view!!.etComment.requestFocus()
                view!!.etComment.showKeyboard(true)
            } else {
                LoginActivity.showClose(this)
            }
        }

        view!!.btReviewMore.setOnClickListener {
            communityReplyDialog.show()
            viewModel.commentList.value =  page to mId
        }
        // These two listeners keep isReplyDialogShow in step with the dialog, and the observers
        // branch on that flag.
        communityReplyDialog.setOnDismissListener { isReplyDialogShow = false }
        communityReplyDialog.setOnShowListener { isReplyDialogShow = true }
        view!!.etComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                view!!.layoutComment.hide()
                view!!.layoutFunction.show()
                mReplyCommentId = null
                mReplyUserId = null
                view!!.etComment.setHint(R.string.text_reply)
            }

        })
        view!!.etComment.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                mReplyCommentId = null
                mReplyUserId = null
                view!!.layoutComment.hide()
                view!!.layoutFunction.show()
                view!!.etComment.setHint(R.string.text_reply)
            }
        }
        // Only the IME send action is handled. Blank or whitespace-only text shows a hint and
        // returns false. Otherwise the form is submitted and true consumes the action.
        view!!.etComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                var content = view!!.etComment.text?.toString()?.trim()
                // Post id, or 0 if the post has not loaded yet.
                var commentIdx = mCommunity?.idx ?: 0
                var tabIdx = mCommunity?.mem_No ?: 0
                var replyCommentIdx = mReplyCommentId
                var subCommentIdx = mReplyUserId
                if (content.isNullOrEmpty()) {
                    toast(R.string.text_input_comment_hint)
                    return@setOnEditorActionListener false
                }
                // With no reply target all three ids are 0, meaning a top-level comment. Replying
                // to comment 42 by member 7 gives parent_idx 42, root_idx 42, to_idx 7.
                viewModel.commentForm.submit {
                    community_idx = commentIdx
                    this.content = content.orEmpty()
                    to_idx = subCommentIdx ?: 0
                    parent_idx = replyCommentIdx ?: 0
                    root_idx = replyCommentIdx ?: 0
                }
                true
            } else false
        }

        commentAdapter.setOnAvatarClickListener { UserInfoFragment.show(this, it) }
        communityReplyDialog.setOnAvatarClickListener {
            communityReplyDialog.dismiss()
            UserInfoFragment.show(this,it)
        }
        // Stores the position twice: mPosition may later be overwritten by taps inside the dialog,
        // while mReplyPosition keeps the parent row for count updates.
        commentAdapter.setOnLoadMoreClickListener { position, comment ->
            mPosition = position
            mReplyPosition = position
            replyComment = comment
            communityReplyDialog.show(comment)
        }
        commentAdapter.setOnHeartClickListener { position, idx, select ->
            mPosition = position
            viewModel.commentHeartSave.value = idx
        }
        communityReplyDialog.setOnHeartClickListener { position, idx, select ->
            mPosition = position
            viewModel.commentHeartSave.value = idx
        }
        // Records the target comment and its author, then opens the input with a hint naming the
        // author's nickname.
        commentAdapter.setOnReplyClickListener { _, item, _ ->
            mReplyCommentId = item.comment_idx
            mReplyUserId = item.from_idx
            view!!.layoutFunction.hide()
            view!!.layoutComment.show()
            view!!.etComment.setText("")
            view!!.etComment.hint = String.format(getString(R.string.text_reply_format), item.mem_Nick)
            view!!.etComment.requestFocus()
            view!!.etComment.showKeyboard(true)
        }

        // Both delete paths record the row and request removal; the remove observer then uses
        // isReplyDialogShow to decide which list loses the item.
        communityReplyDialog.setOnDeleteClickListener { position, idx ->
            mPosition = position
            viewModel.commentRemove.value = idx
        }
        commentAdapter.setOnDeleteClickListener { position, idx ->
            mPosition = position
            viewModel.commentRemove.value = idx
        }
        // The adapter reports (position, comment): ask whether to report the comment, then open
        // the report screen for it.
        commentAdapter.setOnReportClickListener(CommunityDetailReportCommentListener(this))

        view!!.ivAvatar.setOnClickListener {
            mCommunity?.let {
                UserInfoFragment.show(this, it.mem_No)
            }
        }
        view!!.tvName.setOnClickListener {
            mCommunity?.let {
                UserInfoFragment.show(this, it.mem_No)
            }
        }

    }

    // Fills the whole header from the post. Image URLs are the host, then file_path, a slash and
    // each file name, so file_path "/p" with "a.jpg" gives host + "/p/a.jpg".
    private fun display(item: Community) {
        mCommunity = item
        val listType = object : TypeToken<ArrayList<String?>?>() {}.type
        val fileNames = item.files ?: arrayListOf()
        val imageUrls = arrayListOf<String>()
        val filePath = "https://api.cosmetics.example" + item.file_path + "/"
        fileNames.forEach {
            imageUrls.add(filePath + it)
        }
        // The pager height comes from the post's imagesizes, so it is set before the pager is
        // bound.
        view!!.vpImage.layoutParams.height = item.imagesizes.getHeight(appActivity)
        val photoPager = PhotoPager(view!!.vpImage).apply {
            items = imageUrls
        }
        view!!.indicator.setViewPager(view!!.vpImage)
        // Opens the full-screen viewer at the tapped URL's index, falling back to 0 when the URL
        // is not found.
        photoPager.setOnItemClickListener { url ->
            ImageViewer
                .load(photoPager.items!!)
                .selection(photoPager.items?.getPosition(url) ?: 0)
                .indicator(true)
                .imageLoader(GlideImageLoader())
                .orientation(1)
                .start(activity!!)
        }

        view!!.btShare.setOnClickListener {
            // Shares the first image URL, the text and the host; a post without photos shares
            // without an image.
            val shareBody = (imageUrls.firstOrNull()?.plus(" \n ") ?: "") + item.content + " \n https://api.cosmetics.example"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // Sent with SHARE_CODE so onActivityResult can record the share.
            startActivityForResult(
                Intent.createChooser(
                    sharingIntent,
                    "Share with"
                ), SHARE_CODE
            )
        }
        val url = "https://api.cosmetics.example" + item.mem_FilePath + "/" + item.mem_SaveFileNm
        view!!.ivAvatar.setAvatarUser(url)
        view!!.tvName.text = item.mem_Nick

        view!!.tvDate.text = item.created_at
        view!!.tvCaption.text = item.content
        view!!.tvDatePost.text = item.created_at
        view!!.tvAddNumber.text = item.collection_cnt
        view!!.tvLikeNumber.text = item.heart_cnt

        view!!.tvTitle.text = item.title
        view!!.tvReviewNumber.text = item.comment_cnt
        view!!.btLike.setSelector(item.is_heart)
        view!!.btAdd.setSelector(item.is_store)
        // A failure while building tags is printed and swallowed, so the rest of the header still
        // fills.
        try {
            // One clickable tag view per topic, opening the topic search
            val topics = item.topics as? ArrayList<String> ?: arrayListOf()
            topics.forEach {
                val view = LayoutInflater.from(context).inflate(R.layout.item_topic_keyword, null)
                view.tvName.text = it
                val padding = resources.getDimensionPixelOffset(R.dimen.size_5)
                view.tvName.setOnClickListener {it ->
                    SearchTopicFragment.show(this, false to (it as TextView).text.toString())
                }
                // PredicateLayout reads these params as the gaps after the tag: size_5 right and below.
                this@CommunityDetailFragment.view!!.layoutTag.addView(view, ViewGroup.LayoutParams(padding, padding))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // comment_cnt is a string; a null count shows as 0.
        currentTotal = item.comment_cnt?.toInt() ?: 0
        view!!.tvTotalComment.text =
            String.format(getString(R.string.text_total_comment_format), currentTotal)

        // The author is treated as the viewer when the post's nickname equals the cached username;
        // then no follow button is shown.
        if (item.mem_Nick == appCache.user?.username) {
            view!!.btFollow.hide()
        } else {
            // The follow state is fetched whenever the cached user becomes non-null, so logging in
            // from this screen refreshes the button.
            appCache.userLive.observe(this){
                if (it != null) {
                    viewModel.followCheck.value = item.mem_No
                }
            }
            view!!.btFollow.setOnClickListener {
                if (null != appCache.user) {
                    if (isFollow) {
                        viewModel.deleteFollow.value = item.mem_No
                    } else {
                        viewModel.followSave.value = item.mem_No
                    }
                } else {
                    LoginActivity.showClose(this)
                }
            }
        }
    }
    // Stores the state, switches the button's background and label, and broadcasts (post idx,
    // state) on homeCommunityFollow.
    private fun showButtonFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        if (isFollow) {
            view!!.btFollow.setBackgroundResource(R.drawable.button_d8d8d8_radius_15)
            view!!.btFollow.text = getString(R.string.text_hang_up)
        } else {
            view!!.btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_15)
            view!!.btFollow.text = getString(R.string.text_follow)
        }
        appEvent.homeCommunityFollow.value = mCommunity?.idx to isFollow
    }
    // The first back press clears a pending reply target and the second hides an open input row;
    // both return false. Only after that does back go to the base class.
    override fun onBackPressed(): Boolean {
        return if (mReplyCommentId != null) {
            mReplyUserId = null
            mReplyCommentId = null
            view!!.etComment.setHint(R.string.text_reply)
            false
        } else if (view!!.layoutComment.visibility == View.VISIBLE) {
            view!!.layoutComment.hide()
            view!!.layoutFunction.show()
            false
        } else super.onBackPressed()
    }

    companion object {
        /**
         * Navigates to this screen with the post id as its argument bundle.
         */
        fun show(nav: Navigable, id: Int) {
            nav.animNavigate(R.id.communityDetailFragment, id.toBundle())
        }
    }

    // Records a share for any result from the share chooser, whatever the result code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SHARE_CODE) {
            viewModel.communityDetailShare.value = mId
        }
    }
}
