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
