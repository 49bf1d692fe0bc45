/*
 * Adapter for a paged list of Concern posts, each row showing the author's avatar and nickname, a
 * swipeable image pager with a page indicator, a collapsible section, a caption and like,
 * collection and comment counts. Taps on the row and on the share, like, comment and add buttons
 * all go to onItemClickListener with the bound item and its adapter position. Avatar taps pass the
 * author's from_idx to onAvatarClickListener. Tapping a pager image opens a full-screen viewer at
 * that image, and removeItemById deletes one row from the backing data.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Concern
import com.app.youzhuang.views.pager.PhotoPager
import com.app.youzhuang.widgets.CustomToggleView
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import me.relex.circleindicator.CircleIndicator

class ConcernAdapter(view: RecyclerView, val activity: Activity) : PageRecyclerAdapter<Concern>(view, 10) {

    var onItemClickListener: ((Concern, position: Int) -> Unit)? = null
    var onAvatarClickListener: ((id: Int) -> Unit)? = null

    /**
     * The properties above already generate JVM setters with these names and signatures, so the
     * explicit setters need different JVM names to avoid a declaration clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Concern, position: Int) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((id: Int) -> Unit)?) { onAvatarClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * Scans every item and keeps the last match, so for ids [3, 5, 3] and id 3 index 2 is removed;
     * when nothing matches the list is left unchanged.
     */
    fun removeItemById(id : Int){
        var indexRemove = -1
        data.forEachIndexed { index, concern ->   if(concern.idx == id )  indexRemove = index   }
        if (indexRemove < 0) return
        data.removeAt(indexRemove)
        // Called after the removal so the adapter's count already reflects it and only that row is
        // animated out.
        notifyItemRemoved(indexRemove)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Concern>(parent, R.layout.item_concern) {
        /**
         * One pager per holder, reused across binds; bind replaces its items each time.
         */
        private val mAdapterPager: PhotoPager = PhotoPager(itemView.findViewById<ViewPager>(R.id.vpImage))

        init {

            // Listeners are attached once per holder and read item at click time, so they act on
            // whatever item is currently bound; item!! relies on bind having run.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition) }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener { onAvatarClickListener?.invoke(item!!.from_idx) }
            itemView.findViewById<ImageButton>(R.id.btShare).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition) }
            itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition) }
            itemView.findViewById<ImageButton>(R.id.btComment).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition) }
            itemView.findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition) }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Concern) {
            super.bind(item)

            itemView.findViewById<TextView>(R.id.tvName).text = item.mem_Nick
            // Full URLs are the fixed host, the item's folder path, a slash, then the file name.
            val avatarFolder = "https://api.cosmetics-app.example"+item.mem_FilePath+"/"
            val imageFolder = "https://api.cosmetics-app.example"+item.file_path+"/"
            val urlAvatar = avatarFolder+item.mem_SaveFileNm
            val ivAvatar =itemView.findViewById<CircleImageView>(R.id.ivAvatar)
            ivAvatar.setAvatarUser(urlAvatar)
            containerView.findViewById<TextView>(R.id.tvDate).text = item.created_at

            // A null file_list yields an empty pager.
            mAdapterPager.items = mutableListOf<String>().apply {  item.file_list?.forEach {  add(imageFolder + it) } }
            mAdapterPager.setOnItemClickListener {
                // Opens at the index of the tapped image within the current list, falling back to
                // 0 if the list is null.
                ImageViewer.load(mAdapterPager.items!!)
                        .selection(mAdapterPager.items?.let { items -> getPosition(items, it) } ?: 0)
                        .indicator(true)
                        .imageLoader(GlideImageLoader())
                        .orientation(1)
                        .start(activity)
            }
            // Re-attached on every bind so the dots match the new page count.
            itemView.findViewById<CircleIndicator>(R.id.indicator).setViewPager(itemView.findViewById<ViewPager>(R.id.vpImage))

            itemView.findViewById<TextView>(R.id.tvUnfold).setOnClickListener {
                val tvUnfold = itemView.findViewById<TextView>(R.id.tvUnfold)
                val layoutUnfold = itemView.findViewById<LinearLayout>(R.id.layoutUnfold)
                // The label is chosen from the state before toggling: a visible section is hidden
                // and labeled text_unfold, a hidden one is shown and labeled "隐藏".
                tvUnfold.text = if (layoutUnfold.visibility == View.VISIBLE) activity.getString(R.string.text_unfold) else "隐藏"
                if (layoutUnfold.visibility == View.VISIBLE) layoutUnfold.hide() else layoutUnfold.show()
            }
            itemView.findViewById<TextView>(R.id.tvCaption).text = item.title
            // Null like and collection counts display as "0".
            itemView.findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt ?: "0"
            itemView.findViewById<TextView>(R.id.tvAddNumber).text = item.collection_cnt ?: "0"
            itemView.findViewById<TextView>(R.id.tvReviewNumber).text = item.comment_cnt.toString()
            // Set on every bind from the item's flags so a recycled row does not keep the previous
            // item's toggle state.
            itemView.findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart)
            itemView.findViewById<CustomToggleView>(R.id.btAdd).setSelector(item.is_store)
        }
    }
}
