/*
 * Captures ArrayList<String> as a Gson type for reading JSON string arrays.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class StringListTypeToken : TypeToken<ArrayList<String>>()
