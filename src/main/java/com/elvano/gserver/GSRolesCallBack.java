package com.elvano.gserver;

import com.elvano.gserver.entity.GSGameRole;

import java.util.List;

/**
 * Answer of a role query.
 */
public interface GSRolesCallBack {

    void onFailure(int code, String msg);

    void onSuccess(List<GSGameRole> roles);
}
