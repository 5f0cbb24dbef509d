package com.dalrivio.common.utils

/** The same folders and path helpers as the lannovo base (one object under two names). */
typealias PathUtils = com.lannovo.utils.PathUtils
