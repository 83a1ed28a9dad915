/*
 * Receives one of three outcomes from loading a link.
 */
package com.obnora.library.callback;

import com.obnora.library.model.Link;

public interface Callback {

    void onSuccess(Link link);

    void onFailed();

    void onMalformedUrl();
}
