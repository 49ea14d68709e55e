// Stand-in replacing the usiflow engine class PrimaryKeyUtil: keys from the fw_sequence table.
package com.ustcsoft.usiflow.core.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

import com.ustcsoft.usiflow.engine.ProcessEngineBuilder;

public class PrimaryKeyUtil {

    /**
     * The next key of that name (the first is 1000), taken on a connection of its own in autocommit,
     * so it is never rolled back with the caller's transaction.
     */
    public static Long getPrimaryKey(String name) {
        DataSource dataSource = ProcessEngineBuilder.getLastEngine().getJdbcTemplate().getDataSource();
        while (dataSource instanceof DelegatingDataSource) {
            dataSource = ((DelegatingDataSource) dataSource).getTargetDataSource();
        }
        try (Connection connection = dataSource.getConnection();
             PreparedStatement take = connection.prepareStatement("INSERT INTO fw_sequence(seq_name, next_val)"
                     + " VALUES(?, 1000) ON DUPLICATE KEY UPDATE next_val = LAST_INSERT_ID(next_val + 1)");
             PreparedStatement last = connection.prepareStatement("SELECT LAST_INSERT_ID()")) {
            connection.setAutoCommit(true);
            take.setString(1, name);
            // 1 row: the name's first key was inserted; 2: an existing row was raised
            if (take.executeUpdate() == 1) {
                return 1000L;
            }
            try (ResultSet rs = last.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot take a key for " + name + " from fw_sequence", e);
        }
    }
}
