/*
 * Shows a list of image file paths as a grid of image cells. Each cell loads its path with Glide,
 * and a tap starts SavedVImage with that path passed under the IMAGE_PATH extra.
 */
package com.selvivo.superstatussaver.ui.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvivo.superstatussaver.R
import com.selvivo.superstatussaver.SavedVImage

/**
 * Key for the path extra in the Intent; SavedVImage must read the path back with this same key.
 */
const val IMAGE_PATH = "image_path"

/**
 * A cell per saved image; a click opens it in SavedVImage.
 */
class DrawAdapter(private val context: Context, private val paths: ArrayList<String>) :
    RecyclerView.Adapter<DrawAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false))

    override fun getItemCount() = paths.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide loads straight from the path string, and each new bind replaces the image a
        // recycled holder showed before.
        Glide.with(holder.itemView).load(paths[position]).into(holder.image)
        // The listener is set again on every bind, so a recycled cell opens the path of its
        // current position.
        holder.image.setOnClickListener {
            context.startActivity(Intent(context, SavedVImage::class.java).putExtra(IMAGE_PATH, paths[position]))
        }
    }
}
