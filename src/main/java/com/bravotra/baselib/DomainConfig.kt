package com.bravotra.baselib

import com.bravotra.domain.DomainManager

/**
 * Address of the app's web pages (customer service, account deletion, compliance pages): the
 * user-api host that DomainManager's test picked, or its first host before a test has run.
 */
object DomainConfig {
    @JvmStatic
    val BASE_URL: String
        get() = DomainManager.INSTANCE.getDomainUrl(DomainManager.Domain.user_api_hudunsoft_com)?.first
            ?: DomainManager.INSTANCE.getDefaultUrl(DomainManager.Domain.user_api_hudunsoft_com)
}
