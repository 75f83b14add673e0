// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** One article of a service account's message. */
public class ServiceMessageChild implements Serializable {
    private String title;
    private String image_url;
    private String url;
}
