/*
 * Serves workload statistics for an organisation id from WorkLoadDao. queryWorkLoadSub reuses the
 * plain queryWorkLoad DAO call as its fallback. queryWorkLoadYear and queryWorkLoadMonth turn
 * sparse DAO rows into continuous yearly or monthly series, with finishValue and createValue set
 * to 0 for gaps. Each of the two uses its own linear lookup helper keyed on yearvalue, and
 * monthvalue for the monthly series.
 */
package com.teldalio.usiflow.webframe.web.service.statistics;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.statistics.WorkLoadDao;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkLoadService extends BaseServiceImpl<Processinst, Long> {

    @Autowired
    private WorkLoadDao workLoadDao;

    @Autowired
    public void setBaseDao(WorkLoadDao workLoadDao) {
        super.setBaseDao(workLoadDao);
    }
    
    /**
     * Returns the DAO rows for the organisation and year bounds unchanged.
     */
    public List<Map<String, Object>> queryWorkLoad(Long orgid, String yearPre, String yearNext){
    	
        return workLoadDao.queryWorkLoad(orgid, yearPre, yearNext);
    }

    public List<Map<String, Object>> queryWorkLoadSub(Long orgid, String yearPre, String yearNext){
    	
        List<Map<String, Object>> list = workLoadDao.queryWorkLoadSub(orgid, yearPre, yearNext);
        // no sub-organisation data: fall back to the organisation's own figures
        if(list==null||list.size()==0){
            list=workLoadDao.queryWorkLoad(orgid, yearPre, yearNext);
        }
        return list;
    }

    public List<Map<String, Object>> queryWorkLoadYear(Long orgid){
        
        List<Map<String, Object>> list = workLoadDao.queryWorkLoadYear(orgid);
        List<Map<String, Object>> list1 = new ArrayList<Map<String,Object>>();
        // These sentinels mean an empty DAO result leaves startYear above endYear, so the method
        // returns an empty list.
        int startYear=2099;
        int endYear=0;
        for(Map<String, Object> map:list){
            // A row without yearvalue makes toString throw, and a non-integer value makes parseInt
            // throw.
            int temp=Integer.parseInt(map.get("yearvalue").toString());
            if(temp<startYear){
                startYear=temp;
            }
            if(temp>endYear){
                endYear=temp;
            }
        }
        // fill every year of the covered range, using zero values where no data exists
        for(int i=startYear;i<=endYear;i++){
            // Example: rows for 2018 and 2021 produce four rows, 2018 to 2021, with 2019 and 2020
            // filled with finishValue and createValue set to 0.
            if(isContainsYear(i, list)!=null){
                list1.add(isContainsYear(i, list));
            }else{
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("yearvalue", i);
                map.put("finishValue", 0);
                map.put("createValue", 0);
                list1.add(map);
            }
        }
        
        return list1;
    }

    /**
     * Returns the first row whose yearvalue equals temp, by reference, or null; later duplicates
     * are ignored.
     */
    private Map<String, Object> isContainsYear(int temp, List<Map<String, Object>> list) {
        for(Map<String, Object> map:list){
            if(Integer.parseInt(map.get("yearvalue").toString())==temp){
                return map;
            }
        }
        return null;
    }

    public List<Map<String, Object>> queryWorkLoadMonth(Long orgid){
        
        // Each monthly row needs both yearvalue and monthvalue; only yearvalue is used to set the
        // range, and monthvalue is matched per slot.
        List<Map<String, Object>> list = workLoadDao.queryWorkLoadMonth(orgid);
        List<Map<String, Object>> list1 = new ArrayList<Map<String,Object>>();
        int startYear=2099;
        int endYear=0;
        for(Map<String, Object> map:list){
            int temp=Integer.parseInt(map.get("yearvalue").toString());
            if(temp<startYear){
                startYear=temp;
            }
            if(temp>endYear){
                endYear=temp;
            }
        }
        // fill every month of the covered years, using zero values where no data exists
        for(int i=startYear;i<=endYear;i++){
            for(int j=1;j<=12;j++){
                // Example: a single row for 2022-06 yields twelve rows for 2022, with only June
                // carrying data and the other months zero.
                if(isContainsMonth(i, j, list)!=null){
                    list1.add(isContainsMonth(i, j, list));
                }else{
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("yearvalue", i);
                    map.put("monthvalue", j);
                    map.put("finishValue", 0);
                    map.put("createValue", 0);
                    list1.add(map);
                }
            }
        }
        
        return list1;
    }

    /**
     * Linear scan matching year and month, returning the DAO's map itself or null when that month
     * has no row.
     */
    private Map<String, Object> isContainsMonth(int i, int j, List<Map<String, Object>> list) {
        for(Map<String, Object> map:list){
            if(Integer.parseInt(map.get("yearvalue").toString())==i&&Integer.parseInt(map.get("monthvalue").toString())==j){
                return map;
            }
        }
        return null;
    }


}
