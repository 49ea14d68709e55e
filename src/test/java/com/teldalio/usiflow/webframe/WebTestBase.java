package com.teldalio.usiflow.webframe;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

/**
 * The application as web.xml joins it (root and MVC context, Shiro filter) over the sample database;
 * each test runs in a transaction that is rolled back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
@Transactional
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	@Qualifier("shiroFilter")
	private Filter shiroFilter;

	@Autowired
	private JdbcTemplate jdbc;

	@PersistenceContext
	private EntityManager entityManager;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		// Without the Shiro filter, MockMvc would skip security, and the headers added by as()
		// would have no effect.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(shiroFilter).build();
	}

	/** One value read with SQL, after what JPA holds is written to the database. */
	protected <T> T query(String sql, Class<T> type, Object... args) {
		// Flushing makes pending JPA changes visible to JdbcTemplate in the same transaction,
		// which the rollback still discards. queryForObject throws unless exactly one row returns.
		entityManager.flush();
		return jdbc.queryForObject(sql, type, args);
	}

	/** A POST request signed in over HTTP Basic as the sample user with that login code. */
	protected MockHttpServletRequestBuilder as(String login, MockHttpServletRequestBuilder request) {
		// Only the admin login has its own sample password; every other sample user shares one.
		String password = "admin".equals(login) ? "admin" : "123456";
		// Basic credentials are "login:password" encoded as Base64 over UTF-8 bytes.
		String token = Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
		return request.header("Authorization", "Basic " + token);
	}

	// Always builds a POST; other methods need as() with their own builder.
	protected MockHttpServletRequestBuilder admin(String url) {
		return as("admin", post(url));
	}
}
