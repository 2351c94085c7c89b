package com.lansanix.common.get;

/**
 * Receives what an HsGets request delivers: the decoded reply, or a JSONObject or String on error.
 */
public interface MyResponse {
    void response(Object data);
}
