/*
 * Filter view model, built on BaseViewModel with the "filter_cube" key.
 */
package com.lannovo.puzzle.viewmodel

class FilterViewModel : BaseViewModel("filter_cube")
