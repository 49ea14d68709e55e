// Stand-in for the maker's base framework (not available): named keys from the fw_sequence table.
package com.teldalio.framework.dao.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import com.teldalio.framework.core.spring.SpringContextHolder;

public final class PrimaryKeyUtil {

    /** Creates the row at 1000 or bumps it by one; LAST_INSERT_ID(expr) makes the new value readable on this connection. */
    private static final String NEXT_KEY_SQL = "INSERT INTO fw_sequence(seq_name,next_val) VALUES(?,LAST_INSERT_ID(1000))"
            + " ON DUPLICATE KEY UPDATE next_val=LAST_INSERT_ID(next_val+1)";

    private PrimaryKeyUtil() {
    }

    /** Next key for the name, taken on a connection of its own (autocommit), outside the caller's transaction. */
    public static Long getPrimaryKey(String name) {
        DataSource dataSource = SpringContextHolder.getBean(DataSource.class);
        try (Connection con = dataSource.getConnection()) {
            if (!con.getAutoCommit()) {
                con.setAutoCommit(true);
            }
            try (PreparedStatement insert = con.prepareStatement(NEXT_KEY_SQL)) {
                insert.setString(1, name);
                insert.executeUpdate();
            }
            try (Statement select = con.createStatement(); ResultSet rs = select.executeQuery("SELECT LAST_INSERT_ID()")) {
                rs.next();
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot take a key for " + name + " from fw_sequence", e);
        }
    }
}
