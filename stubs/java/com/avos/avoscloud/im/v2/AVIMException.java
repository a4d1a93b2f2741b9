// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMException (the error the IM
// callbacks get: the stand-ins give it when the device has no network).
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
}
