/*
 * A ViewModel with no state or behaviour of its own.
 */
package com.selvivo.superstatussaver.ui.main;

import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {
}
