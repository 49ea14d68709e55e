// Stand-in for the maker's base framework (not available): Y/N status stored as CHAR(1).
package com.teldalio.framework.dao.support;

public enum StatusEnum { Y, N }
