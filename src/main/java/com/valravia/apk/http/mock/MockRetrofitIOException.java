/*
 * Package-private IOException whose fixed message names the mock network behaviour as its cause.
 */
package com.valravia.apk.http.mock;

import java.io.IOException;

final class MockRetrofitIOException extends IOException {
    MockRetrofitIOException() {
        super("Failure triggered by MockRetrofit's NetworkBehavior");
    }
}
