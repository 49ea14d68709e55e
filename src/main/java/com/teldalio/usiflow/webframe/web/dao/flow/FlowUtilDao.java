/*
 * Runs caller-supplied native SQL through JdbcTemplate and returns one value, the first column of
 * every row, or an update count; the parameterised overloads rewrite their SQL with bind and pass
 * the ordered argument list it builds.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 执行服务层的原生SQL(JdbcTemplate，随Spring事务)。
 * SQL 中 ?N 表示参数数组的第 N 个值(从0起，可重复出现)，转换为按出现顺序绑定的 JDBC ?。
 * 返回JDBC原值(如 fw_user.id 为 BigDecimal)。
 */
@Repository
public class FlowUtilDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Shared by the list queries; it reads column 1 of each row whatever its type.
	 */
	private static final RowMapper<Object> FIRST_COLUMN = new RowMapper<Object>() {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getObject(1);
		}
	};

	private static final ResultSetExtractor<Object> FIRST_VALUE = new ResultSetExtractor<Object>() {
		@Override
		public Object extractData(ResultSet rs) throws SQLException {
			// Only the first row is read; any further rows are ignored.
			return rs.next() ? rs.getObject(1) : null;
		}
	};

	/**
	 * 第一行第一列，无结果为 null
	 */
	public Object getSingal(String sql) {
		return jdbcTemplate.query(sql, FIRST_VALUE);
	}

	public Object getSingal(String sql, Object[] params) {
		List<Object> args = new ArrayList<Object>();
		return jdbcTemplate.query(bind(sql, params, args), FIRST_VALUE, args.toArray());
	}

	/**
	 * 每行第一列
	 */
	public List<Object> findByNativeSQL(String sql) {
		return jdbcTemplate.query(sql, FIRST_COLUMN);
	}

	/**
	 * types 为各值的 java.sql.Types(按 ?N 出现顺序)；为空则不指定类型
	 */
	public List<Object> findByNativeSQL(String sql, Object[] params, int[] types) {
		List<Object> args = new ArrayList<Object>();
		String jdbcSql = bind(sql, params, args);
		// Types are applied only when there is exactly one per marker found; otherwise every value
		// is bound untyped.
		if (types != null && types.length > 0 && types.length == args.size()) {
			return jdbcTemplate.query(jdbcSql, args.toArray(), types, FIRST_COLUMN);
		}
		return jdbcTemplate.query(jdbcSql, FIRST_COLUMN, args.toArray());
	}

	/**
	 * 执行更新，返回影响行数
	 */
	public int exeNativeSQL(String sql, Object[] params) {
		List<Object> args = new ArrayList<Object>();
		return jdbcTemplate.update(bind(sql, params, args), args.toArray());
	}

	/**
	 * ?N -> ?，并把 params[N] 依出现顺序放入 args；单引号内的文字不处理，单独的 ? 取下一个值
	 */
	private static String bind(String sql, Object[] params, List<Object> args) {
		StringBuilder out = new StringBuilder(sql.length());
		boolean quoted = false;
		int next = 0;
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i++);
			if (c == '\'') {
				// A quote flips the quoted state, so a ? inside a literal such as 'why?' is copied
				// as plain text.
				quoted = !quoted;
			} else if (c == '?' && !quoted) {
				int start = i;
				// The digits are consumed and never copied: "x = ?1 or y = ?0 or z = ?1" with {a,
				// b} becomes "x = ? or y = ? or z = ?" with args [b, a, b].
				while (i < sql.length() && Character.isDigit(sql.charAt(i))) {
					i++;
				}
				// A bare ? takes the next index counted only over bare markers: "?1, ?, ?" uses
				// params 1, 0, 1.
				int index = i > start ? Integer.parseInt(sql.substring(start, i)) : next++;
				// Null params fails at the first marker, while SQL without markers accepts null
				// params.
				if (params == null || index >= params.length) {
					throw new IllegalArgumentException("No value for ?" + index + " in: " + sql);
				}
				args.add(params[index]);
			}
			out.append(c);
		}
		return out.toString();
	}
}
