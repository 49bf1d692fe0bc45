package com.app.youzhuang.views.adapters

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * The articles the user liked, paged; they show as the rows of the collected articles.
 */
class LikeArticleAdapter(view: RecyclerView, activity: Activity) : ArticleCollectionAdapter(view, activity)
