package com.quavadex.launcher

import android.widget.ImageView
import android.widget.TextView
import com.quavadex.launcher.features.filemanager.FileManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun loadThumbnail(
    imageView: ImageView,
    nameView: TextView,
    file: File,
    item: FileItem,
    activity: FileManagerActivity
) {
    // Resolving runs on the IO dispatcher. The views are touched only after returning to the
    // caller's context.
    val result = withContext(Dispatchers.IO) {
        activity.resolveIconAndName(file, item)
    }

    // A null result leaves both views showing what they held before.
    if (result != null) {
        val (image, name) = result
        imageView.setImageBitmap(image)
        nameView.text = name
    }
}

/**
 * The preview load as a coroutine body for Java callers (DeviceUtils.launch): it runs
 * loadThumbnail with the views, file and item it was made with.
 */
class LoadThumbnailCoroutine(
    private val imageView: ImageView,
    private val nameView: TextView,
    private val file: File,
    private val item: FileItem,
    private val activity: FileManagerActivity
) : suspend () -> Unit {
    override suspend fun invoke() {
        loadThumbnail(imageView, nameView, file, item, activity)
    }
}
