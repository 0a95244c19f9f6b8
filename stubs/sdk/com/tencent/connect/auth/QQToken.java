// Stand-in for the QQ Open SDK's token: nobody is signed in, so it holds nothing.
package com.tencent.connect.auth;

public class QQToken {
}
