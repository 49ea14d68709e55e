/*
 * Service for BusinessType entities, the categories that business processes are grouped under.
 * Besides the generic BaseServiceImpl operations it reorders the children of a type, lists all
 * types, loads one by id, and delegates content-code checks, maximum-id lookup and content
 * deletion to BusinessTypeDao, each inside a transaction.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.BusinessTypeDao;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessTypeService extends BaseServiceImpl<BusinessType, Long> {

    @Autowired
    private BusinessTypeDao businessTypeDao;

    @Autowired
    public void setBaseDao(BusinessTypeDao baseDao) {
        super.setBaseDao(baseDao);
    }

    /**
     * Assigns parentId and a 1-based order to each id in the comma list, in list order: "7,3,9"
     * gives 7 order 1, 3 order 2 and 9 order 3, all under parentId. StringUtils.split merges
     * adjacent commas, so "7,,3" is read as 7 and 3, and an empty string changes nothing. No
     * explicit save follows; the setters act on the objects returned by find inside this
     * transaction.
     */
    @Transactional
    public void saveBusiTypeOrder(Long parentId, String childIds) {
        String[] childArr = StringUtils.split(childIds, ",");
        int index = 1;
        for (String id : childArr) {
            BusinessType businessType = businessTypeDao.find(Long.valueOf(id));
            businessType.setParentId(parentId);
            businessType.setOrderIndex(index++);
        }
    }

    @Transactional
    public List<BusinessType> queryBusinessType() {
        return businessTypeDao.queryBusinessType();
    }


    /**
     * Loads one business type by id through the DAO inside a transaction;
     * BusinessProcessService.findByBusinessTypeId relies on it.
     */
    @Transactional
    public BusinessType get(Long id) {
        return businessTypeDao.find(id);
    }

    @Transactional
    public List<?> queryContentCodeCount(BusinessType businessType) {//查看编号是否被占用
        return businessTypeDao.queryCententCodeCount(businessType);
    }

    @Transactional
    public List<Map<String, Object>> queryBusinessProcessnew(BusinessType bp) {//获取当前节点下的最大值
        return businessTypeDao.maxContentresid(bp);
    }

    @Transactional
    public int deleteContentInfo(String bp) {//根据id删除内容信息表
        return businessTypeDao.deleteContentInfoDao(bp);
    }

}
