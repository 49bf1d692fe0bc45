/*
 * Robolectric tests that drive the article and topic screens through their views, then check both
 * what the screen shows and what reached the test backend's log or store. Each test calls start
 * (with phone = null for a guest), moves on with the show helpers or with taps, and calls
 * settle(backend) after every action before it asserts. The private helpers bundle that pattern.
 * Row taps go through findViewHolderForAdapterPosition, so the row must already be laid out and
 * bound. The dialog helper acts on the last shown dialog of the requested type, so the reply
 * dialog opened most recently is the one used.
 */
package com.app.youzhuang.article

import android.app.Dialog
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.backend.CommunityArea
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.lookup
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.settle
import com.app.youzhuang.views.adapters.TopicActivityAdapter
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.dialogs.ArticleReplyDialog
import com.app.youzhuang.views.dialogs.TopicReplyDialog
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.topic.TopicCommentListFragment
import com.app.youzhuang.views.fragment.topic.TopicDetails1Fragment
import com.app.youzhuang.views.fragment.topic.TopicDetailsFragment
import com.app.youzhuang.views.fragment.topic.TopicListFragment
import com.app.youzhuang.widgets.share.ResourcesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Articles (like, collect, comment), topics (PK vote, comments) and sharing. */
@RunWith(RobolectricTestRunner::class)
class ArticleTopicTest : ScreenTest() {
    /**
     * Types the text and fires IME_ACTION_SEND, the keyboard's send action, so the screen's
     * editor-action listener runs instead of a button click. An empty text is still sent, which
     * the guest test uses to check that the send is refused.
     */
    private fun send(id: Int, text: String) {
        view<EditText>(id).setText(text)
        view<EditText>(id).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle(backend)
    }

    /**
     * Returns the current text as a String so that counts can be compared with literals such as
     * "1".
     */
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** Taps the view [id] in row [row] of [list]. */
    private fun tapRow(list: RecyclerView, row: Int, id: Int) {
        // The !! fails the test with a NullPointerException when the row has no bound view holder,
        // for example when it is off screen or past itemCount.
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
        settle(backend)
    }

    /** Sends [text] from the comment box of the reply dialog shown last. */
    private inline fun <reified T : Dialog> sendInDialog(text: String): T {
        // filterIsInstance and last pick the most recently shown dialog of type T. last throws
        // NoSuchElementException if no such dialog was shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()
        dialog.findViewById<EditText>(R.id.etComment).setText(text)
        dialog.findViewById<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle(backend)
        return dialog
    }

    /**
     * The current screen must be Navigable, or the cast throws. The final assertion fails at once
     * if the detail screen did not open.
     */
    private fun openArticle(id: Int = 1) {
        ArticleDetailFragment.show(screen() as Navigable, id)
        settle(backend)
        assertTrue(screen() is ArticleDetailFragment)
    }

    /**
     * Expects exactly two topics in the list and opens the first. The tests below rely on that
     * topic starting with one supporter on each option.
     */
    private fun openTopic(): TopicDetailsFragment {
        TopicListFragment.show(screen() as Navigable)
        settle(backend)
        val list = view<RecyclerView>(R.id.mRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        return screen() as TopicDetailsFragment
    }

    /** Opens the first topic, votes for its first option and leaves a comment there. */
    private fun voteAndCommentOnTheFirstTopic() {
        start()
        openTopic()
        // Voting comes before commenting because the backend refuses comments from someone who has
        // not voted (see j18_commentBeforeVotingIsRefusedByTheBackend).
        tap(R.id.btTopic1)
        send(R.id.etComment, "防晒霜更方便，硬防晒也要配合着用才行")
    }

    @Test
    fun j16_articleLikeCollectAndCommentReachTheBackendAndTheScreen() {
        start()
        openArticle(2)
        // Article 2 starts with no likes. The like and the collect each raise their count to 1.
        assertEquals("0", text(R.id.tvLikeNumber))
        tap(R.id.btLike)
        assertEquals("1", text(R.id.tvLikeNumber))
        tap(R.id.btAdd)
        assertEquals("1", text(R.id.tvAddNumber))
        tap(R.id.tvComment)
        send(R.id.etComment, "写得真好，学到了")
        assertEquals(1, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)
        // The like count is read again after the comment is sent, to check that commenting leaves
        // it at 1.
        assertEquals("1", text(R.id.tvLikeNumber))
        // The log line must begin with the request, status 200 and then 0. startsWith allows more
        // text after that.
        assertTrue(backend.log.any { it.startsWith("POST article/save_comment -> 200 0") })
    }

    @Test
    fun j16_guestIsSentToLoginAndAnEmptyCommentIsRefused() {
        // With phone = null the app starts as a guest. The like tap then starts LoginActivity, and
        // article 1's count stays at its seeded 2.
        start(phone = null)
        openArticle()
        tap(R.id.btLike)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("2", text(R.id.tvLikeNumber))

        // Logs in through the repository directly, with no UI. An empty comment must then produce
        // no save_comment request at all.
        lookup<AuthRepository>().loginPassword(Triple("86", "13800000001", "abc12345"))
        send(R.id.etComment, "")
        assertTrue(backend.log.none { "article/save_comment" in it })
    }

    @Test
    fun j18_topicVoteRaisesTheSupportThenTheVoterComments() {
        start()
        openTopic()
        // The first topic starts at 1 supporter for option 1. The vote raises it to 2 and relabels
        // the button, and the comment sent after the vote makes two rows.
        assertEquals("1", text(R.id.tvSupport1))
        tap(R.id.btTopic1)
        assertEquals("2", text(R.id.tvSupport1))
        assertEquals("已支持", text(R.id.btTopic1))
        send(R.id.etComment, "防晒霜更方便，硬防晒也要配合着用才行")
        assertEquals(2, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)
        assertEquals("2", text(R.id.tvCommentNumber))

        // A second vote, on the other option, is refused with a toast, and option 2 keeps its
        // count of 1.
        tap(R.id.btTopic2)
        assertEquals("您已参与投票", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(R.id.tvSupport2))
    }

    @Test
    fun j18_aVoteShowsInTheTopicListOnComingBack() {
        start()
        openTopic()
        tap(R.id.btTopic1)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is TopicListFragment)
        // The list adapter's first item must carry support_1 = 2 after coming back. This shows the
        // vote made on the details screen reached the list's own data.
        assertEquals(2, (view<RecyclerView>(R.id.mRecyclerView).adapter as TopicActivityAdapter).items!![0].support_1)
    }

    @Test
    fun j18_commentBeforeVotingIsRefusedByTheBackend() {
        start()
        openTopic()
        send(R.id.etComment, "还没投票就想先说两句看法可以吗")
        // Without a vote the comment is refused with this toast, and the comment list keeps its
        // single seeded row.
        assertEquals("先投票才能发表看法哦", ShadowToast.getTextOfLatestToast())
        assertEquals(1, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)
    }

    @Test
    fun j33_shareBuildsTheArticleLinkAndTheMissingPlatformIsReported() {
        start()
        openArticle()
        // Opens the share popup from the toolbar. Robolectric's latestPopupWindow exposes it for
        // the check below.
        activity.findViewById<View>(R.id.ivRightImg).performClick()
        settle(backend)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.ll_wechat).performClick()
        settle(backend)
        // The share state is read from the ResourcesManager singleton: the URL must end with
        // article 1's path and the title must be article 1's. The test expects the share itself to
        // fail and to be reported by a toast starting with "Share Failure".
        assertTrue(ResourcesManager.getInstace(activity).url.endsWith("/article/1"))
        assertEquals("防晒霜怎么选？一文看懂SPF和PA", ResourcesManager.getInstace(activity).title)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share Failure"))
    }

    @Test
    fun j16_aReplyArmedInOneCommentsDialogDoesNotCarryOverToTheNextComment() {
        start()
        openArticle()
        tap(R.id.tvComment)
        send(R.id.etComment, "终于分清SPF和PA了")
        val list = view<RecyclerView>(R.id.rvComment)
        // Row 1 is a seeded comment and the new comment sits at row 0. The test arms a reply to a
        // reply in row 1's dialog, closes that dialog, and then replies from row 0's dialog.
        tapRow(list, 1, R.id.tvTotalReplies)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ArticleReplyDialog>().last()
        dialog.findViewById<RecyclerView>(R.id.rvComment).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.ibClose).performClick()
        tapRow(list, 0, R.id.tvTotalReplies)
        sendInDialog<ArticleReplyDialog>("我也是看了才懂")
        val comments = backend.store.d.articles.single { it.id == 1 }.comments
        val mine = comments.single { it.content == "终于分清SPF和PA了" }
        val reply = comments.single { it.content == "我也是看了才懂" }
        // Checked in the backend store: the new reply's root and parent must both be the id of the
        // comment sent above. This shows the reply target armed in the earlier dialog was dropped.
        assertEquals(mine.id to mine.id, reply.root to reply.parent)
    }

    @Test
    fun j18_repliesDeletedAndAddedInTheCommentListCountOnTheOpenedComment() {
        voteAndCommentOnTheFirstTopic()
        TopicCommentListFragment.show(screen() as Navigable, 1 to true)
        settle(backend)
        val list = view<RecyclerView>(R.id.rvComment)
        // The two rows are the seeded comment and the one sent after voting.
        assertEquals(2, list.adapter!!.itemCount)
        // Trace: reply A, then reply B, then delete dialog row 1, then reply C. That leaves 2
        // replies on row 0, while row 1 keeps 0.
        tapRow(list, 0, R.id.tvTotalReplies)
        sendInDialog<TopicReplyDialog>("补充一下：出门前二十分钟涂好防晒霜")
        val dialog = sendInDialog<TopicReplyDialog>("再补充：户外两小时一定要记得补涂")
        tapRow(dialog.findViewById(R.id.rvComment), 1, R.id.tvDelete)
        sendInDialog<TopicReplyDialog>("最后一条：阴天紫外线也不少，别偷懒")
        // A lambda, so each assertion reads the row's label at the moment it runs.
        val replies = { row: Int -> list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.tvTotalReplies).text.toString() }
        assertEquals(activity.getString(R.string.text_replies_format).format(2), replies(0))
        assertEquals(activity.getString(R.string.text_replies_format).format(0), replies(1))
    }

    @Test
    fun j18_aReplyNoticeOpensTheTopicWhereTheCommentsRepliesCanBeAnswered() {
        voteAndCommentOnTheFirstTopic()
        // Puts a comment notice for user 1, from user 2, straight into the backend store. The two
        // back presses lead to the screen with the message button, and tapping the notice is
        // expected to open TopicDetails1Fragment.
        CommunityArea.notify(backend.store, 1, "comment", backend.store.user(2)!!, 1, "回复了你：同感", route = "4")
        activity.onBackPressed()
        settle(backend)
        activity.onBackPressed()
        settle(backend)
        tap(R.id.ibMessage)
        tap(R.id.layoutComment)
        view<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        assertTrue(screen() is TopicDetails1Fragment)
        tapRow(view(R.id.rvComment), 0, R.id.tvTotalReplies)
        sendInDialog<TopicReplyDialog>("谢谢提醒，出门前二十分钟就要涂好防晒")
        // A reply sent from the opened topic's reply dialog must be stored under topic 1.
        assertTrue(backend.store.d.topics.single { it.id == 1 }.comments.any { it.content == "谢谢提醒，出门前二十分钟就要涂好防晒" })
    }
}
