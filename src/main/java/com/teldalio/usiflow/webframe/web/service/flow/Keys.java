package com.teldalio.usiflow.webframe.web.service.flow;

/**
 * Shared string constants for the flow services.
 */
public interface Keys {


    /**
     * Key name string; the constant name and its value differ in spelling.
     */
    String BUSINCONTENTSID = "busincontentid";

}
