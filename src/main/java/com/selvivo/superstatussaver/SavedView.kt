/*
 * Opens the saved-status screen and sets its title. SavedTabsPagerAdapter supplies the ViewPager's
 * pages, and setupWithViewPager builds one tab per page so the tabs and pages stay in step.
 */
package com.selvivo.superstatussaver

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class SavedView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_status)
        setTitle(R.string.msaved)
        val sectionsPagerAdapter =
            SavedTabsPagerAdapter(this, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pagersaved)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabssaved)
        tabs.setupWithViewPager(viewPager)


    }
}
