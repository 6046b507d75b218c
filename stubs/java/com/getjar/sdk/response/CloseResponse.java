// Stand-in for the GetJar rewards SDK: the store closed.
package com.getjar.sdk.response;

public class CloseResponse extends Response {
}
