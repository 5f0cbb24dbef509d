/*
 * Gives view models three ways to start coroutines in viewModelScope, so each job is cancelled
 * when the view model is cleared: plain, on Dispatchers.IO, or wrapped by the loading flag.
 */
package com.bravotra.baselib.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            block()
        }
    fun launchDialog(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            // loading is set true before block runs and false once block returns, on the main
            // dispatcher that viewModelScope uses by default.
            loading.value = true
            block()
            loading.value = false
        }

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            block()
        }
}
