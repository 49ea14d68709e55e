// Stand-in replacing the usiflow engine class PrimaryKeyUtil: keys from the fw_sequence table.
package com.ustcsoft.usiflow.core.util;

public class PrimaryKeyUtil {

    /**
     * The next key of that name (the first is 1000), from the same key table as the framework's keys,
     * so the engine's rows and those Hibernate saves never share an id.
     */
    public static Long getPrimaryKey(String name) {
        return com.teldalio.framework.dao.utils.PrimaryKeyUtil.getPrimaryKey(name);
    }
}
