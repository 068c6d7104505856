package com.lorvirio.smartclock;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type: AppRequestBuilder and AppRequestManager keep their options in
 * an AppRequestOptions, so that a setter keeps working on the same object.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
}
