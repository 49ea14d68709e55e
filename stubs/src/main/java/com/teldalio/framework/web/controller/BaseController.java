// Stand-in for the maker's base framework (not available): common base of the controllers.
package com.teldalio.framework.web.controller;

public abstract class BaseController {
}
