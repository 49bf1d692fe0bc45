/*
 * Shows one community post, chosen by the id in the fragment arguments, and lets the user like it,
 * collect it, follow its author, comment on it and reply to comments. Listeners write request
 * values into ConcernViewModel live data, and the observers in observeData react to the matching
 * success streams by updating views and posting changes on appEvent for other screens. Listeners
 * and observers share state through fields such as mPosition, mReplyPosition, replyComment,
 * mReplyCommentId, mReplyUserId and isReplyDialogShow. A listener records which row or comment it
 * targets, and the later success observer reads that record to know what to update. initView must
 * run before loadData and setListener, because it creates the two adapters they use.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.hideKeyboard
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.User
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
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.PredicateLayout
import com.google.gson.reflect.TypeToken
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import me.relex.circleindicator.CircleIndicator

@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_community_detail)
@ActionBarOptions(visible = false)
class CommunityDetail1Fragment : AppFragment<ConcernViewModel>() {

    companion object {
        /**
         * Navigates with the animated transition to this fragment. It packs i into the arguments
         * bundle through toBundle, and mId reads that bundle back.
         */
        fun show(nav: Navigable, i: Int) {
            nav.animNavigate(R.id.communityDetail1Fragment, i.toBundle())
        }
    }

    private lateinit var productAdapter: AddProductAdapter

    /**
     * Post id taken from the arguments. It is sent with every post-level request and used as the
     * key in the events posted on appEvent.
     */
    internal val mId: Int by argument()

    private lateinit var commentAdapter: CommunityCommentAdapter
    /**
     * Row of the comment last acted on by a heart, delete or load-more tap. The listener sets it
     * before sending the request, and the success observer reads it. While the reply dialog is
     * open, -1 tells the heart observer to also update the parent row at mReplyPosition.
     */
    internal var mPosition: Int? = null
    /**
     * Row in the main list whose replies are open in communityReplyDialog. The save, remove and
     * heart observers dereference it with !! while the dialog is shown, so it must already be set
     * by the load-more listener.
     */
    private var mReplyPosition: Int? = null
    /**
     * Set by display. The like and collection observers change its counts and then post this same
     * object on appEvent.
     */
    internal var mCommunity: Community? = null
    /**
     * Together with mReplyUserId this names the reply target. When both are null, the next send is
     * a top-level comment. Both are cleared on send success, IME back, focus loss and back press.
     */
    internal var mReplyCommentId: Int? = null
    internal var mReplyUserId: Int? = null
    /**
     * Comment whose thread is open in the reply dialog. Its comment_cnt goes up by one after each
     * saved reply and down by one after each removed reply.
     */
    private var replyComment: Comment? = null


    /**
     * Mirrors the follow button. showButtonFollow overwrites it with the server check, and the
     * save and delete observers flip it locally.
     */
    private var isFollow = false

    /**
     * Kept in step by the dialog's show and dismiss listeners. It decides whether comment save,
     * remove and heart results apply to the dialog or to the main list.
     */
    private var isReplyDialogShow = false

    /**
     * Created on first use, and context must be non-null at that moment.
     */
    internal val deleteDialog by lazy { DeleteDialog(context!!) }

    /**
     * Next comment page to request. It starts at 1, goes up only after a page arrives, and goes
     * back to 1 after a new comment or a reportSuccess of 2. Example: after the first load it is
     * 2, so the more button asks for page 2.
     */
    private var page = 1

    /**
     * Comment count shown in tvTotalComment and tvReviewNumber. display seeds it from the post,
     * each page's total overwrites it, and removing a top-level comment lowers it by one.
     */
    var currentTotal = 0
    override fun initView() {
        super.initView()

        // Sets this shared cache flag on every view setup; nothing here resets it.
        appCache.isCommunityJump = true

        requireView().findViewById<View>(R.id.fake_statusbar_view)
            .setBackgroundColor(ContextCompat.getColor(appActivity, R.color.white))

        // The same view that was just colored white is handed to initStatusBar.
        val fakeStatusBarView = requireView().findViewById<View>(R.id.fake_statusbar_view)

        initStatusBar(fakeStatusBarView)

        val rvComment = requireView().findViewById<RecyclerView>(R.id.rvComment)
        // Both adapters are lateinit, so loadData or setListener touching them before initView
        // would throw.
        commentAdapter = CommunityCommentAdapter(rvComment)

        val rv = requireView().findViewById<RecyclerView>(R.id.rvProduct)
        productAdapter = AddProductAdapter(rv)
        productAdapter.isDetail = true
    }

    /**
     * Request code for the share chooser; onActivityResult matches on it to report the share.
     */
    private var SHARE_CODE = 999

    /**
     * Built on first access. setListener attaches its callbacks, so the dialog is created during
     * listener setup.
     */
    private val communityReplyDialog by lazy { CommunityReplyDialog(this) }


    override fun loadData() {
        super.loadData()

        // Gives the adapter an empty backing list, so productDetailSuccess can append each loaded
        // product to items().data.
        productAdapter.submit(ArrayList())

        // Writing these values starts the loads. The comment request is a pair of page and post
        // id, and the literal 1 matches page's starting value.
        viewModel.communityDetail.value = mId
        viewModel.commentList.value = 1 to mId

    }

    override fun observeData() {
        super.observeData()



        // display appends tags and productDetailSuccess appends products. Both are cleared before
        // the reload so they do not appear twice.
        appEvent.refreshCommunityCollection.observe(this) {
            productAdapter.clear()
            requireView().findViewById<PredicateLayout>(R.id.layoutTag).removeAllViews()
            viewModel.communityDetail.value = mId
        }

        // Only value 2 reloads the comments from the first page; any other value is ignored.
        appEvent.reportSuccess.observe(this) {
            if (it == 2) {
                page = 1
                viewModel.commentList.value = page to mId
            }
        }

        // A null result means the load failed, so only a toast is shown. Otherwise the post is
        // rendered, then one productDetail request is sent per id in product_idxs.
        viewModel.communityDetailSuccess.observe(this) { community ->
            if (community == null) {
                toast("加载错误")
                return@observe
            }
            display(community)

            // A null or empty list sends no product requests.
            community.product_idxs?.let {
                if (it.isNotEmpty()) {
                    for (id in it) {
                        viewModel.productDetail.value = id
                    }
                }
            }
        }

        // Assumes a non-null result and restyles the button from its exists flag.
        viewModel.followCheckSuccess.observe(this) {
            showButtonFollow(it!!.exists)
        }

        // Flips the local state instead of re-reading it from the server. Reassigning the cached
        // user to itself runs any setter side effect of appCache.user again.
        viewModel.followSaveSuccess.observe(this) {
            isFollow = !isFollow
            appCache.user = appCache.user
            showButtonFollow(isFollow)
        }

        viewModel.deleteFollowSuccess.observe(this) {
            appCache.user = appCache.user
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }

        viewModel.communityDetailShareSuccess.observe(this) {
        }

        // Page 1 clears the list first, so a reload replaces the comments instead of appending. A
        // logged-out user is passed to the adapter as the name "none".
        viewModel.commentListSuccess.observe(this) {
            if (page == 1) {
                commentAdapter.clear()
            }

            commentAdapter.submit(
                it!!.data!!,
                appCache.user?.username ?: "none"
            )

            this.currentTotal = it.total

            requireView().findViewById<TextView>(R.id.tvTotalComment).text =
                String.format(getString(R.string.text_total_comment_format), currentTotal)

            // The counter moves only on success, so a failed request leaves the next tap on the
            // same page.
            page++
            val flag = commentAdapter.itemCount < it.total


            show(flag, requireView().findViewById<LinearLayout>(R.id.layoutMore))

            requireView().findViewById<TextView>(R.id.tvReviewNumber).text =
                currentTotal.toString()
        }

        // In the dialog, the reply count drops by one on both the thread's comment and its parent
        // row, and the dialog removes the row at mPosition. Otherwise the main-list row at
        // mPosition (0 when null) is removed and the shown total drops by one.
        viewModel.commentRemoveSuccess.observe(this) {
            if (isReplyDialogShow) {
                this.replyComment?.comment_cnt = (replyComment?.comment_cnt ?: 0) - 1
                commentAdapter.items()[this.mReplyPosition!!].comment_cnt =
                    (replyComment?.comment_cnt ?: 0)
                commentAdapter.notifyDataSetChanged()
                communityReplyDialog.removeCommentSuccess(
                    mPosition ?: 0,
                    replyComment?.comment_cnt ?: 0
                )
            } else {
                commentAdapter.removeItem(mPosition ?: 0)
                currentTotal -= 1
                requireView().findViewById<TextView>(R.id.tvTotalComment).text =
                    String.format(getString(R.string.text_total_comment_format), currentTotal)
                requireView().findViewById<TextView>(R.id.tvReviewNumber).text =
                    currentTotal.toString()
            }
        }

        // Ignored when no row was recorded. Heart state is stored as 1 or 0 from the boolean
        // save_type.
        viewModel.commentHeartSaveSuccess.observe(this) {
            if (mPosition != null) {
                if (isReplyDialogShow) {
                    // -1 comes from the dialog when the heart was on the thread's parent comment,
                    // so the matching main-list row is updated too. The dialog is always notified.
                    if (mPosition == -1) {
                        commentAdapter.items()[this.mReplyPosition!!].heart_cnt = it!!.heart_cnt
                        commentAdapter.items()[this.mReplyPosition!!].is_heart = if (it.save_type) 1 else 0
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

        // Fills the reply dialog with the thread's replies; a null result is dropped.
        viewModel.commentSubListSuccess.observe(this) {
            if (it != null) {
                communityReplyDialog.setData(
                    it,
                    appCache.user?.username ?: "none"
                )
            }
        }

        // In the dialog, the new reply raises the thread count on both copies, and the thread
        // reloads its reply list. Outside the dialog, the input is reset and the comments reload
        // from page 1.
        viewModel.commentSaveSuccess.observe(this) {
            if (isReplyDialogShow) {
                this.replyComment?.comment_cnt = (replyComment?.comment_cnt ?: 0) + 1
                commentAdapter.items()[this.mReplyPosition!!].comment_cnt =
                    (replyComment?.comment_cnt ?: 0)
                commentAdapter.notifyDataSetChanged()
                communityReplyDialog.commentSuccess()
                communityReplyDialog.getSubCommentList(this.replyComment)

            } else {
                // Both ids set means the sent text was a reply, so only the reply target is
                // cleared. Only a top-level comment fires topicCommentRefresh.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    requireView().findViewById<KeyboardEditText>(R.id.etComment)
                        .setHint(R.string.text_reply)
                    requireView().findViewById<KeyboardEditText>(R.id.etComment).setText("")
                } else {
                    appEvent.topicCommentRefresh.call()
                    requireView().findViewById<KeyboardEditText>(R.id.etComment)
                        .setHint(R.string.text_reply)
                    requireView().findViewById<KeyboardEditText>(R.id.etComment).setText("")
                }
                // The page == 1 branch of commentListSuccess clears the adapter, so this reload
                // replaces the list.
                page = 1
                viewModel.commentList.value = page to mId
                appEvent.communityCommentSuccess.value = mId to true
            }
        }

        // Updates the post and its views, then posts the same object on three events so other
        // screens can show the new like state. A null mCommunity would post null.
        viewModel.communityHeartSaveSuccess.observe(this) {
            if (it != null) {
                mCommunity?.is_heart = it.save_type
                mCommunity?.heart_cnt = it.heart_cnt

                requireView().findViewById<CustomToggleView>(R.id.btLike)
                    .setSelector(it.save_type)

                requireView().findViewById<TextView>(R.id.tvLikeNumber).text = it.heart_cnt

                appEvent.communityDetailLike.value = this.mCommunity

                appEvent.homeCommunityDetailLike.value = this.mCommunity

                appEvent.recommendedDetailLike.value = this.mCommunity
            }
        }

        viewModel.communityCollectionSaveSuccess.observe(this) {
            if (it != null) {
                mCommunity?.is_store = it.save_type
                // The new count is converted through Int back to the string stored on the post.
                mCommunity?.collection_cnt = it.collection_cnt.toInt().toString()

                requireView().findViewById<CustomToggleView>(R.id.btAdd)
                    .setSelector(it.save_type)

                requireView().findViewById<TextView>(R.id.tvAddNumber).text = it.collection_cnt

                appEvent.communityDetailCollection.value = this.mCommunity

                appEvent.homeCommunityDetailCollection.value = this.mCommunity

                // Only an un-collect is posted to collectionNotesRemove.
                if (!it.save_type) appEvent.collectionNotesRemove.value = this.mCommunity

            }
        }

        // Stops the loading indicator, posts the deleted id on deleteCommunity, then leaves the
        // screen.
        viewModel.communityRemoveSuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast(R.string.text_delete_success)
            appEvent.deleteCommunity.value = mId
            navigateUp()
        }

        // Each loaded product is appended in the order its result arrives.
        viewModel.productDetailSuccess.observe(this) {
            productAdapter.items().data.add(it!!)
            productAdapter.notifyDataSetChanged()
        }

        // Both block results stop the loading indicator, show a toast and leave the screen.
        viewModel.blockCommunitySuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast("举报成功")
            navigateUp()
        }

        viewModel.blockUserSuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast("屏蔽成功")
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<ImageButton>(R.id.btBack).setOnClickListener {
            navigateUp()
        }
        // The more menu is handled by a separate listener class that receives this fragment.
        requireView().findViewById<ImageButton>(R.id.btMore).setOnClickListener(CommunityMoreClickListener(this))

        // Scrolls so the comment header line sits at the top.
        requireView().findViewById<ImageButton>(R.id.btComment).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.scrollView)
                .scrollTo(0, requireView().findViewById<View>(R.id.tvTotalCommentLine).top)
        }

        productAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }

        // Sends the request only when logged in, and the success observer sets the final toggle
        // state. A logged-out tap forces the toggle unselected and opens login.
        requireView().findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            if (appCache.user != null) {
                viewModel.communityHeartSave.value = mId
            } else {
                requireView().findViewById<CustomToggleView>(R.id.btLike).setSelector(false)
                LoginActivity.showClose(this)
            }

        }

        requireView().findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
            if (appCache.user != null) {
                viewModel.communityCollectionSave.value = mId
            } else {
                requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(false)
                LoginActivity.showClose(this)
            }

        }

        // page was already advanced by the last success, so this asks for the next unread page.
        requireView().findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener {
            viewModel.commentList.value = page to mId
        }

        // Swaps the action bar for the input bar and opens the keyboard; a logged-out user is sent
        // to login.
        requireView().findViewById<TextView>(R.id.tvComment).setOnClickListener {
            if (appCache.user != null) {
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).hide()
                requireView().findViewById<RelativeLayout>(R.id.layoutComment).show()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
                requireView().findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
            } else {
                LoginActivity.showClose(this)
            }

        }

        // Opens the dialog without a comment, unlike the load-more path.
        requireView().findViewById<ImageButton>(R.id.btReviewMore).setOnClickListener {
            communityReplyDialog.show()
        }

        communityReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }
        communityReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        // IME back closes the input bar and drops any reply target, so the next send is top-level.
        requireView().findViewById<KeyboardEditText>(R.id.etComment)
            .setListener(object : KeyboardEditText.Listener {
                override fun onImeBack(editText: KeyboardEditText) {
                    requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                    requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                    mReplyCommentId = null
                    mReplyUserId = null
                    requireView().findViewById<KeyboardEditText>(R.id.etComment)
                        .setHint(R.string.text_reply)
                }
            })

        // Losing focus applies the same reset as IME back.
        requireView().findViewById<KeyboardEditText>(R.id.etComment)
            .setOnFocusChangeListener { _, h ->
                if (!h) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                    requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                    requireView().findViewById<KeyboardEditText>(R.id.etComment)
                        .setHint(R.string.text_reply)
                }
            }


        // Only IME_ACTION_DONE sends. A null reply target sends parent, root and to_idx 0, which
        // marks a top-level comment. The listener returns true for every action, so the
        // editor never applies its default handling.
        requireView().findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                IME_ACTION_DONE -> {
                    val id = this.mId

                    val commentIdx =
                        if (mReplyCommentId == null) {
                            null
                        } else {
                            mReplyCommentId
                        }

                    val toUserId = if (mReplyUserId == null) {
                        0
                    } else {
                        mReplyUserId
                    }

                    val content =
                        requireView().findViewById<KeyboardEditText>(R.id.etComment)
                            .text.toString()

                    viewModel.commentForm.submit {
                        community_idx = id
                        this.content = content
                        // toUserId is never null here, because a null mReplyUserId was replaced by
                        // 0.
                        to_idx = toUserId!!
                        parent_idx = commentIdx ?: 0
                        root_idx = commentIdx ?: 0
                    }
                    // The text stays in the field until commentSaveSuccess clears it.
                    requireView().findViewById<KeyboardEditText>(R.id.etComment).hideKeyboard()
                }
            }
            true
        }

        commentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }

        // The dialog is dismissed before navigating so it is not left over the profile screen.
        communityReplyDialog.setOnAvatarClickListener {
            communityReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }

        // Records the row in both position fields and keeps the comment. A later heart or delete
        // inside the dialog overwrites mPosition, but mReplyPosition keeps the parent row.
        commentAdapter.setOnLoadMoreClickListener { pos, comment ->
            this.mPosition = pos
            this.mReplyPosition = pos

            this.replyComment = comment

            communityReplyDialog.show(comment)
        }

        // Both heart listeners feed the same request, and isReplyDialogShow decides which view the
        // result updates.
        commentAdapter.setOnHeartClickListener { pos, id, _ ->
            this.mPosition = pos
            viewModel.commentHeartSave.value = id
        }

        communityReplyDialog.setOnHeartClickListener { pos, id, _ ->
            this.mPosition = pos
            viewModel.commentHeartSave.value = id
        }

        // Sets the reply target from the tapped comment and shows its author's nick in the hint.
        // The send path then uses these ids as parent, root and to_idx.
        commentAdapter.setOnReplyClickListener { _, comment, _ ->
            this.mReplyCommentId = comment.comment_idx
            this.mReplyUserId = comment.from_idx

            requireView().findViewById<LinearLayout>(R.id.layoutFunction).hide()
            requireView().findViewById<RelativeLayout>(R.id.layoutComment).show()
            requireView().findViewById<KeyboardEditText>(R.id.etComment).setText("")

            requireView().findViewById<KeyboardEditText>(R.id.etComment)
                .setHint(String.format(getString(R.string.text_reply_format), comment.mem_Nick))

            requireView().findViewById<KeyboardEditText>(R.id.etComment).requestFocus()
            requireView().findViewById<KeyboardEditText>(R.id.etComment).showKeyboard(true)
        }

        // Both delete listeners share commentRemove; the observer tells them apart through
        // isReplyDialogShow.
        communityReplyDialog.setOnDeleteClickListener { pos, commentIdx ->
            this.mPosition = pos
            viewModel.commentRemove.value = commentIdx
        }

        commentAdapter.setOnDeleteClickListener { pos, commentIdx ->
            this.mPosition = pos
            viewModel.commentRemove.value = commentIdx
        }

        // Reporting a comment blocks its author through blockUser, whose success leaves the
        // screen.
        commentAdapter.setOnReportClickListener { _, comment ->
            viewModel.blockUser.value = comment.from_idx
        }

        // Does nothing until a post has loaded; a null mem_No falls back to 0.
        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            if (mCommunity != null) {
                UserInfoFragment.show(this, mCommunity?.mem_No ?: 0)
            }
        }

        requireView().findViewById<TextView>(R.id.tvName).setOnClickListener {
            if (mCommunity != null) {
                UserInfoFragment.show(this, mCommunity?.mem_No ?: 0)
            }
        }

    }

    /**
     * Binds a loaded post to the views and installs the share and follow listeners that capture
     * it. It runs again on each detail reload, and tags are appended to layoutTag each time.
     */
    private fun display(item: Community) {

        this.mCommunity = item

        val listType = object : TypeToken<ArrayList<String?>?>() {}.type

        // A null file list gives no images, so the pager is empty and sharing has no image line.
        val links = item.files ?: listOf()
        val images = links.map {
            "https://api.app.example" + item.file_path + "/" + it
        }



        // The pager height comes from the post's image sizes through getHeight.
        requireView().findViewById<ViewPager>(R.id.vpImage).layoutParams.height =
            item.imagesizes.getHeight(appActivity)

        val adapter = PhotoPager(requireView().findViewById<ViewPager>(R.id.vpImage))
        adapter.items = images
        requireView().findViewById<CircleIndicator>(R.id.indicator)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.vpImage))

        // Opens the full-screen viewer at the tapped image, or at index 0 when it is not found.
        adapter.setOnItemClickListener {
            ImageViewer.load(adapter.items!!)
                .selection(adapter.items?.getPosition(it) ?: 0)
                .indicator(true)
                .imageLoader(GlideImageLoader())
                .orientation(1)
                .start(this@CommunityDetail1Fragment.activity!!)
        }

        // A post without files shares without an image. The share result is caught in
        // onActivityResult through SHARE_CODE.
        requireView().findViewById<ImageButton>(R.id.btShare)
            .setOnClickListener {
                // The text is the first image URL if any, then the content, then the base link,
                // joined by " \n ".
                val descriptionInviteFriend =
                    (images.firstOrNull()?.plus(" \n ") ?: "") + item.content + " \n " + "https://api.app.example"


                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, descriptionInviteFriend)
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, "Share with")
                startActivityForResult(shareIntent, SHARE_CODE)
            }

        // The avatar URL is built from the author's file path and saved file name.
        val linkAvatar =
            "https://api.app.example" + item.mem_FilePath + "/" + item.mem_SaveFileNm

        requireView().findViewById<CircleImageView>(R.id.ivAvatar)
            .setAvatarUser(linkAvatar)

        requireView().findViewById<TextView>(R.id.tvName).text = item.mem_Nick
        requireView().findViewById<TextView>(R.id.tvDate).text = item.created_at

        requireView().findViewById<TextView>(R.id.tvCaption).text = item.content

        requireView().findViewById<TextView>(R.id.tvDatePost).text = item.created_at

        requireView().findViewById<TextView>(R.id.tvAddNumber).text = item.collection_cnt
        requireView().findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt

        requireView().findViewById<TextView>(R.id.tvTitle).text =
            item.title

        requireView().findViewById<TextView>(R.id.tvReviewNumber).text = item.comment_cnt

        requireView().findViewById<CustomToggleView>(R.id.btLike)
            .setSelector(item.is_heart)

        requireView().findViewById<CustomToggleView>(R.id.btAdd)
            .setSelector(item.is_store)


        // A topics value that is not an ArrayList gives no tags. An exception is printed and stops
        // the remaining tags.
        try {
            (item.topics as? ArrayList<String> ?: arrayListOf()).forEachIndexed { _, s ->
                val vTypeItem = LayoutInflater.from(context)
                    .inflate(R.layout.item_topic_keyword, null)
                vTypeItem.findViewById<TextView>(R.id.tvName).text = s

                val size = resources.getDimensionPixelOffset(R.dimen.size_5)

                // Tapping a tag opens topic search with false and the tag text.
                vTypeItem.findViewById<TextView>(R.id.tvName).setOnClickListener { v ->
                    SearchTopicFragment.show(this, false to (v as TextView).text.toString())
                }

                requireView().findViewById<PredicateLayout>(R.id.layoutTag)
                    .addView(vTypeItem, ViewGroup.LayoutParams(size, size))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // A null comment_cnt counts as 0.
        currentTotal = item.comment_cnt?.toInt() ?: 0
        requireView().findViewById<TextView>(R.id.tvTotalComment).text =
            String.format(getString(R.string.text_total_comment_format), currentTotal)

        // The author is matched by comparing the post's nick with the cached username. For the
        // author's own post the follow button is hidden.
        if (item.mem_Nick == appCache.user?.username) {
            requireView().findViewById<TextView>(R.id.btFollow).hide()
        } else {
            // Each non-null user emission asks the server for the follow state.
            appCache.userLive.observe(this) { user: User? ->
                user?.let { viewModel.followCheck.value = item.mem_No }
            }

            // Chooses unfollow or follow from isFollow, and sends logged-out users to login.
            requireView().findViewById<TextView>(R.id.btFollow).setOnClickListener {
                if (appCache.user != null) {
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


    /**
     * Stores the state and restyles the button, so later taps pick the right request.
     */
    private fun showButtonFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        if (isFollow) {
            requireView().findViewById<TextView>(R.id.btFollow)
                .setBackgroundResource(R.drawable.button_d8d8d8_radius_15)
            requireView().findViewById<TextView>(R.id.btFollow).text =
                getString(R.string.text_hang_up)
        } else {
            requireView().findViewById<TextView>(R.id.btFollow)
                .setBackgroundResource(R.drawable.button_bittersweet_radius_15)
            requireView().findViewById<TextView>(R.id.btFollow).text =
                getString(R.string.text_follow)
        }
    }


    /**
     * With a reply target set, back only restores the default hint and keeps the target. With the
     * input bar open, back closes it and clears the target. Otherwise the press goes to the base
     * class.
     */
    override fun onBackPressed(): Boolean {
        if (mReplyCommentId != null) {
            requireView().findViewById<KeyboardEditText>(R.id.etComment)
                .setHint(R.string.text_reply)
        } else {


            if (requireView().findViewById<RelativeLayout>(R.id.layoutComment).visibility == View.VISIBLE) {

                requireView().findViewById<RelativeLayout>(R.id.layoutComment).hide()
                requireView().findViewById<LinearLayout>(R.id.layoutFunction).show()
                mReplyCommentId = null
                mReplyUserId = null
                requireView().findViewById<KeyboardEditText>(R.id.etComment)
                    .setHint(R.string.text_reply)
            } else {
                return super.onBackPressed()
            }
        }
        return false
    }


    /**
     * The share is reported for SHARE_CODE whatever the result code is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SHARE_CODE -> {
                viewModel.communityDetailShare.value = mId
            }
        }
    }


}
