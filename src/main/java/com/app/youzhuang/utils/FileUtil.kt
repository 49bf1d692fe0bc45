/*
 * Lists image paths and image folders from the external MediaStore, plus Glide options for square
 * thumbnails. All path listing goes through getImageFromFolderId, which maps each image path to
 * its DATE_TAKEN. loadAllImage merges those maps across every bucket, getImageFromFolder uses one
 * bucket, and both sort the result newest first. getFolderImage maps bucket id to display name,
 * keeping only buckets that hold a listable image. Each call opens and closes its own cursors.
 */
package com.app.youzhuang.utils

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object FileUtil {
     fun loadAllImage(context: Context): List<String> {
        val mListGalleryPath = ArrayList<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        val orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"
        val cursor: Cursor? =
            context.contentResolver.query(uri, projection, null, null, orderBy)

        if (cursor == null) return mListGalleryPath
        val imagePathsList = ArrayList<String>()

        val imageUniqueCheck = LinkedHashMap<String, Long>()
        val columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)

        while (cursor.moveToNext()) {
            try {
                val folderID = cursor.getString(columnIndexID)

                // The outer query returns one row per image, so bucket ids repeat; this list of
                // seen ids makes the per-folder query run once per bucket, e.g. five rows over two
                // buckets trigger two subqueries.
                if(!imagePathsList.contains(folderID)){
                    imageUniqueCheck.putAll(getImageFromFolderId(context, folderID))
                    imagePathsList.add(folderID)
                }

            } catch (e: Exception) {
                // A row that fails is logged and skipped, and the loop goes on.
                e.printStackTrace()
            }
        }
        cursor.close()

        // The merged map is ordered folder by folder, so it is re-sorted by date; with bucket A at
        // dates 5 and 1 and bucket B at 3, A5, A1, B3 becomes A5, B3, A1.
        val sortedList = imageUniqueCheck.toList().sortedByDescending { (_, value) -> value }
        for (i in sortedList.map { it.first }) {
            mListGalleryPath.add(i)
        }
        return mListGalleryPath
    }

    fun getFolderImage(context: Context) :  LinkedHashMap<String, String>{
        val mListGalleryFolder =  LinkedHashMap<String, String>()


        // Inserted first so this entry leads the map's iteration order ahead of every real bucket.
        mListGalleryFolder["0"] = "Gallery"

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        // Ascending date order means buckets enter the map in the order of their oldest image.
        val orderBy = MediaStore.Images.Media.DATE_TAKEN
        val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, orderBy)

        if (cursor != null) {
            val imagePathsList = ArrayList<String>()
            val columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val columnIndexName =
                cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                )

            while (cursor.moveToNext()) {
                try {
                    val folderID = cursor.getString(columnIndexID)
                    val folderName = cursor.getString(columnIndexName)

                    if (!imagePathsList.contains(folderID)) {

                        // A full per-folder query decides inclusion, so a bucket holding only GIFs
                        // or empty paths is left out, yet it is still marked as seen below.
                        if (getImageFromFolderId(context, folderID).size > 0)
                            mListGalleryFolder[folderID] = folderName

                        imagePathsList.add(folderID)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            cursor.close()
        }

        return mListGalleryFolder
    }

    fun getImageFromFolder(context: Context, folderId: String): List<String> {
        val mListGalleryPath = ArrayList<String>()

        val imageUniqueCheck = LinkedHashMap<String, Long>()

        imageUniqueCheck.putAll(getImageFromFolderId(context, folderId))

        val sortedList = imageUniqueCheck.toList().sortedByDescending { (_, value) -> value }
        for (i in sortedList.map { it.first }) {
            mListGalleryPath.add(i)
        }

        return mListGalleryPath
    }

    /**
     * Returns a path to DATE_TAKEN map kept in query order, newest first; any id but "-1" is bound
     * as a selection argument rather than spliced into the SQL.
     */
    private fun getImageFromFolderId(context: Context, folderId: String): LinkedHashMap<String, Long> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
        )

        val orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"
        val selection: String?
        val selectionArgs: Array<String>?
        // "-1" selects images from every folder
        if (folderId == "-1") {
            selection = null
            selectionArgs = null
        } else {
            selection = MediaStore.Images.Media.BUCKET_ID + " = ?"
            selectionArgs = arrayOf(folderId)
        }

        val cursor: Cursor? = context.contentResolver.query(
            uri, projection, selection, selectionArgs, orderBy
        )

        var data: String?
        val getImagePathData = LinkedHashMap<String, Long>()

        if (cursor != null) {

            val columnIndex =
                cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)

            while (cursor.moveToNext()) {
                try {

                    data = cursor.getString(columnIndex)
                    val dateTaken = cursor.getLong(dateTakenIndex)
                    // Paths that are null, empty or contain ".gif" anywhere are dropped; the test
                    // is case-sensitive, so photo.GIF is kept while photo.gif is not.
                    if (data != null && data.isNotEmpty() && !data.contains(".gif")) {
                        getImagePathData[data] =dateTaken
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            cursor.close()
        }

       return getImagePathData
    }


    /**
     * Images are decoded at 300 by 300 pixels in RGB_565, which stores no alpha, and both source
     * and transformed images are disk cached; centerCrop fills the square by cropping, while
     * fitCenter fits the whole image inside it.
     */
    fun getSquareRequestOptions(isCenterCrop: Boolean = true): RequestOptions {
        val requestOptions = RequestOptions()
        requestOptions.override(300, 300)
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        if (isCenterCrop)
            requestOptions.centerCrop()
        else
            requestOptions.fitCenter()
        return requestOptions
    }
}
