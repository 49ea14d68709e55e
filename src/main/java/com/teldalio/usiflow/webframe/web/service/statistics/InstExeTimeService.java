/*
 * Serves statistics on how long process instances take to execute. The first two queries return
 * the DAO's rows unchanged. queryInstExeTimeMonth turns the DAO's sparse monthly rows into a dense
 * series covering every month of every year between the earliest and latest year present. A month
 * with no row gets zero minvalue, maxvalue and avgvalue, and isContains performs the lookup for
 * each month slot.
 */
package com.teldalio.usiflow.webframe.web.service.statistics;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.statistics.InstExeTimeDao;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InstExeTimeService extends BaseServiceImpl<Processinst, Long> {

    @Autowired
    private InstExeTimeDao instExeTimeDao;

    @Autowired
    public void setBaseDao(InstExeTimeDao instExeTimeDao) {
        super.setBaseDao(instExeTimeDao);
    }
    
    public List<Map<String, Object>> queryInstExeTime(String level, String yearPre, String yearNext){
    	
        return instExeTimeDao.queryInstExeTime(level, yearPre, yearNext);
    }

    public List<Map<String, Object>> queryInstExeTimeSub(String processdefid){
        
        return instExeTimeDao.queryInstExeTimeSub(processdefid);
    }

    public List<Map<String, Object>> queryInstExeTimeMonth(String processdefid){
        
        List<Map<String, Object>> list = instExeTimeDao.queryInstExeTimeMonth(processdefid);
        List<Map<String, Object>> list1 = new ArrayList<Map<String,Object>>();
        // 2099 and 0 are start and end sentinels: with no rows the range stays inverted, so the
        // fill loop runs zero times and an empty list is returned.
        int startYear=2099;
        int endYear=0;
        for(Map<String, Object> map:list){
            // Every row must carry groupYear: a missing key makes toString throw, and a
            // non-integer value makes parseInt throw.
            int temp=Integer.parseInt(map.get("groupYear").toString());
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
                // Example: rows for 2019-03 and 2020-11 give the range 2019 to 2020 and 24 output
                // rows ordered by year then month, with the real rows 3rd and 23rd and zero rows
                // everywhere else.
                if(isContains(i, j, list)!=null){
                    list1.add(isContains(i, j, list));
                }else{
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("groupYear", i);
                    map.put("groupMonth", j);
                    map.put("minvalue", 0);
                    map.put("maxvalue", 0);
                    map.put("avgvalue", 0);
                    list1.add(map);
                }
            }
        }
        
        return list1;
    }

    /**
     * Linear scan that returns the first row whose groupYear and groupMonth both match, as the
     * DAO's own map object, or null if none matches; with duplicates only the first is used.
     */
    private Map<String, Object> isContains(int i, int j,List<Map<String, Object>> list) {
        for(Map<String, Object> temp:list){
            if(Integer.parseInt(temp.get("groupYear").toString())==i&&Integer.parseInt(temp.get("groupMonth").toString())==j){
                return temp;
            }
        }
        return null;
    }
}
