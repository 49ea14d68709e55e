package com.teldalio.usiflow.webframe.core.util;

import com.teldalio.usiflow.webframe.web.model.flow.LineCondition;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 按照退回>其他排序
 */
@SuppressWarnings("serial")
public class ComparatorLine<T> implements  Comparator<Object>,Serializable {

    @Override
    public int compare(Object o1, Object o2) {
        LineCondition line1 = (LineCondition)o1;
        LineCondition line2 = (LineCondition)o2;
        // Any line described as a back action sorts after the other; two back lines are equal.
        if(WFConstant.PROCESS_ACTION_BACK.equals(line1.getDescription())){
            return WFConstant.PROCESS_ACTION_BACK.equals(line2.getDescription()) ? 0 : 1;
        }else if(WFConstant.PROCESS_ACTION_BACK.equals(line2.getDescription())){
            return  -1;
        }
        return 0;
    }
}
