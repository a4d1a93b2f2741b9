// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVException (the error a SaveCallback gets).
package com.avos.avoscloud;

public class AVException extends Exception {
}
