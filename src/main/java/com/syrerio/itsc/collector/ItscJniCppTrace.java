package com.syrerio.itsc.collector;

import org.apache.log4j.Category;

public class ItscJniCppTrace {


    /**
     * Handle JNI CPP tracing codes coming from JNI calls
     *
     */
    static final Category LOG = Category.getInstance(ItscJniCppTrace.class.getName());

    final static int TRACE_ERROR = 0;
    final static int TRACE_INFO = 1;
    final static int TRACE_DEBUG = 2;
    static int CURRENT_LEVEL = -1;

    private Class myClass = null;
    private String myClassName = null;

    /**
     * Constructor
     */
    public ItscJniCppTrace() {
        myClass = this.getClass();
        myClassName = myClass.toString();
        myClassName = myClassName.substring(myClassName.lastIndexOf("."));
    }

    /**
     * Get current tracing level
     *
     * @return trace level. If not set, set it prior.
     */
    public int getTraceLevel() {

        if (CURRENT_LEVEL == -1) {
            if (LOG.isDebugEnabled()) {
                CURRENT_LEVEL = TRACE_DEBUG;
            } else {
                CURRENT_LEVEL = TRACE_INFO;
            }
        }
        return  CURRENT_LEVEL;
    }

    /**
     * Trace the passed string
     *
     * @param level trace level
     * @param trcLine the string to trace
     */
    public void doTrace(int level, String trcLine) {
        try {
            switch(level) {
                case TRACE_ERROR:
                    LOG.error(trcLine);
                    break;
                case TRACE_INFO:
                    LOG.info(trcLine);
                    break;
                case TRACE_DEBUG:
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(trcLine);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LOG.error("Caught exception: " + e + " trying to trace " + trcLine);
            System.err.println("Caught exception: " + e + " trying to trace " + trcLine);
        }
    }

}
