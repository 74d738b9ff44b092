/*
 * Stores the application context at startup for helpers that need it; the photo directory and path
 * helpers read it, so init must run before them.
 */
package com.evlalio.newenergy.util

import android.app.Activity
import android.content.*
import android.graphics.*
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.inputmethod.InputMethodManager
import android.widget.*
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File

object Utils {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun getContext() = context

    fun getColor(resId: Int) = context.getColor(resId)

    fun getString(resId: Int): String = context.getString(resId)

    fun setViewText(view: TextView, text: String?) {
        view.text = text
    }
}

object TextUtils {
    fun isNotEmpty(text: CharSequence?) = !text.isNullOrEmpty()

    /**
     * Uses equals, so two nulls match but a String and a StringBuilder holding the same letters
     * don't.
     */
    fun equals(a: CharSequence?, b: CharSequence?) = a == b
}

object GlideUtils {
    fun loadImage(view: ImageView, model: Any?) {
        Glide.with(view).load(model).into(view)
    }
}

object KeyBoardUtils {
    fun openKeybord(editText: EditText) {
        editText.context.getSystemService(InputMethodManager::class.java)!!.showSoftInput(editText, 0)
    }
}

object PictureUtils {
    /**
     * getExternalFilesDir gives null when shared storage is unavailable, and !! then throws.
     */
    fun getImageDir(): String = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path

    fun openCamera(folder: File, name: String, activity: Activity, authority: String) {
        folder.mkdirs()
        val uri = FileProvider.getUriForFile(activity, authority, File(folder, name))
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 12101)
    }
}

object FileUtils {
    fun getPhotoFileName() = "IMG_${System.nanoTime()}.jpg"

    /**
     * A file URI gives its path directly; another URI is queried for the DATA column, and a null
     * URI, failed query or empty result gives null.
     */
    fun getPhotoPath(uri: Uri?): String? = if (uri?.scheme == "file") uri.path else uri?.let {
        Utils.getContext().contentResolver.query(it, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    fun compressPhoto(source: String?, target: String, deleteSource: Boolean): String {
        File(target).parentFile!!.mkdirs()
        // If source can't be decoded, decodeFile gives null and this throws after target was
        // already opened.
        File(target).outputStream().use { BitmapFactory.decodeFile(source).compress(Bitmap.CompressFormat.JPEG, 70, it) }
        if (deleteSource) File(source!!).delete()
        return target
    }
}
