// Stand-in for the GetJar rewards SDK: what a page answers, carried in a Bundle.
package com.getjar.sdk.response;

import java.io.Serializable;

public abstract class Response implements Serializable {
}
