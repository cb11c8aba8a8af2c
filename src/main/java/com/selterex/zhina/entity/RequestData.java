/*
 * Payload of getInviteRequests: the list of RequestBean friend requests.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class RequestData {

    private List<RequestBean> requests;

    public List<RequestBean> getRequests() {
        return requests;
    }
}
