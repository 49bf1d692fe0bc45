package com.app.youzhuang.views.fragment.community.community_detail

/**
 * Observer callback that ignores the received value.
 */
internal val CommunityDetailObserver = { _: Any? -> }
