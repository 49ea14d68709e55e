// Stand-in for the maker's base framework (not available): user service interface (bean "FwUserServiceImpl").
package com.teldalio.framework.web.service.admin;

import java.util.List;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.web.entity.admin.FwUser;

public interface IFwUserService {

    FwUser find(Long id);

    List<FwUser> findList(Integer first, List<Filter> filters, List<Order> orders);
}
