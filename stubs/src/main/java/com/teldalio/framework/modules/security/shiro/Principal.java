// Stand-in for the maker's base framework (not available): the signed-in user kept by Shiro.
package com.teldalio.framework.modules.security.shiro;

import java.io.Serializable;

public class Principal implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String loginName;
    private final String name;

    public Principal(Long id, String loginName, String name) {
        this.id = id;
        this.loginName = loginName;
        this.name = name;
    }

    /** The fw_user id. */
    public Long getId() { return id; }

    public String getLoginName() { return loginName; }

    public String getName() { return name; }
}
