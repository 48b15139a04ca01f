// Stand-in for the QQ sign-in service's token; the local account needs nothing in it.
package com.tencent.connect.auth;

public class QQToken {
}
