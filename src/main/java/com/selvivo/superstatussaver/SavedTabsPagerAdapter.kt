/*
 * Supplies the two pages of the saved screen and reads each tab title from string resources.
 */
package com.selvivo.superstatussaver

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selvivo.superstatussaver.ui.main.ImagesFragmentkt
import com.selvivo.superstatussaver.ui.main.SavedVideosFragment

/**
 * Saved's pages: the saved images and the saved videos.
 */
class SavedTabsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Any position other than 0 gives the videos page; with a count of 2, only positions 0 and 1
     * are ever asked for.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) ImagesFragmentkt.newInstance() else SavedVideosFragment.newInstance()

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.tab_images else R.string.tab_videos)

    override fun getCount() = 2
}
