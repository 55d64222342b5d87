package com.quamedex.tpms.network.okhttp.cahce

import com.quamedex.bases.net.request.CachePolicy

/** The cache policy a request asks for, carried as an OkHttp request tag. */
class CacheStrategy(val policy: CachePolicy)
