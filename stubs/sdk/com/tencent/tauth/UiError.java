// Stand-in for the QQ SDK (com.tencent.tauth.UiError): the error given to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
