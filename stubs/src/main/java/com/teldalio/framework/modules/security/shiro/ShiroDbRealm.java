// Stand-in for the maker's sign-in service (not available): plain Shiro realm checking fw_user.logincode/password (plain text), status Y.
package com.teldalio.framework.modules.security.shiro;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.StatusEnum;
import com.teldalio.framework.web.entity.admin.FwUser;
import com.teldalio.framework.web.service.admin.IFwUserService;

public class ShiroDbRealm extends AuthorizingRealm {

    @Resource(name = "FwUserServiceImpl")
    private IFwUserService userService;

    /** Unknown or inactive login code: null, which Shiro reports as an unknown account; the password is checked by Shiro. */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        String loginCode = ((UsernamePasswordToken) token).getUsername();
        List<FwUser> users = userService.findList(null, Arrays.asList(
                Filter.eq("logincode", loginCode), Filter.eq("status", StatusEnum.Y)), null);
        if (users.isEmpty()) {
            return null;
        }
        FwUser user = users.get(0);
        Principal principal = new Principal(user.getId(), user.getLogincode(), user.getUsername());
        return new SimpleAuthenticationInfo(principal, user.getPassword(), getName());
    }

    /** No authorization rules. */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        return new SimpleAuthorizationInfo();
    }
}
