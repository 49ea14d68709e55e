package com.teldalio.usiflow.webframe.web.service.flow;

/**
 * Shared string constants for the flow services.
 */
public interface Keys {


    /**
     * Key name of the counter that numbers business types (categories).
     */
    String BUSINCONTENTSID = "busincontentid";

}
