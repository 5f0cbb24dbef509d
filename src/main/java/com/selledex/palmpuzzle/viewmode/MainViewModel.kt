/*
 * An empty view model whose behaviour comes entirely from KtBaseViewModel.
 */
package com.selledex.palmpuzzle.viewmode

class MainViewModel : KtBaseViewModel() {
}
