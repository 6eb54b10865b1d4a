/*
 * Logs its own start-up and each request it receives; processRequest writes only debug entries and
 * does nothing else with the request.
 */
package com.syrerio.itsc.collector;

import org.apache.log4j.Category;

public class ItscJmsRqstProcessor {

    /**
     *
     * Handle JMS request processor
     *
     */
    static final Category LOG = Category.getInstance(ItscJmsRqstProcessor.class.getName());

    private Class myClass = null;
    private String myClassName = null;

    public ItscJmsRqstProcessor() {
        myClass = this.getClass();
        myClassName = myClass.toString();
        // Drops everything up to the last dot, e.g. "class
        // com.syrerio.itsc.collector.ItscJmsRqstProcessor" gives "ItscJmsRqstProcessor".
        myClassName = myClassName.substring(myClassName.lastIndexOf(".") + 1);
        LOG.info(myClassName + ": start up Request processor.");
    }

    public void processRequest(String request) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("processRequest: starting, request=" + request);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("processRequest: exiting.");
        }

    }

}
