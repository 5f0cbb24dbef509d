package com.dalrivio.veflow.utils

/** Uri and path helpers: the common part's UriUtils. */
typealias UriUtils = com.dalrivio.common.utils.UriUtils
