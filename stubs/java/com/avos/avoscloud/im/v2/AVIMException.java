// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMException (the error the IM
// callbacks get; the in-process store never fails).
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
}
