// Stand-in for the Xsolla payments library's access token (the library is not served here).
package com.xsolla.android.payments.data

class AccessToken(val token: String)
