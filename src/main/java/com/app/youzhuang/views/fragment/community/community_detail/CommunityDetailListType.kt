package com.app.youzhuang.views.fragment.community.community_detail

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * Gson type token for an [ArrayList] of [String].
 */
class CommunityDetailListType internal constructor(): TypeToken<ArrayList<String>>()
