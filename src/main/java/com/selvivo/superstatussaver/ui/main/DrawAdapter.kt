package com.selvivo.superstatussaver.ui.main

/**
 * Top-level so other files in this package share one key string.
 */
const val IMAGE_PATH = "image_path"
