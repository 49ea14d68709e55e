/*
 * Spring service for PageTemplate entities with Long keys: generic operations come from
 * BaseServiceImpl through PageTemplateDao, and the two added methods pass a row query and a menu
 * update straight to that DAO within a transaction.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.PageTemplateDao;
import com.teldalio.usiflow.webframe.web.model.flow.PageTemplate;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PageTemplateService extends BaseServiceImpl<PageTemplate, Long> {

    @Autowired
    private PageTemplateDao pageTemplateDao;

    @Autowired
    public void setBaseDao(PageTemplateDao baseDao) {
        super.setBaseDao(baseDao);
    }

    /**
     * Returns the DAO's rows, one map of column values per row, without changing them.
     */
    @Transactional
    public List<Map<String, Object>> queryBusinessProcessnew(PageTemplate bp) {
        return pageTemplateDao.queryBusinessProcessnew(bp);
    }

    /**
     * Runs the DAO update in a transaction, so it commits or rolls back as one unit.
     */
    @Transactional
    public void updateBusinessProcessMenu(PageTemplate bp) {
        pageTemplateDao.updateBusinessProcessMenu(bp);
    }

}
