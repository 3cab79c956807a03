/*
 * Holds the outcome an SDK call passes to its listener: a domain, a code from the constants below,
 * a detail code and a message. None of these change after construction.
 */
package com.zalvovan;

/**
 * The outcome of an SDK call as every listener receives it.
 */
public class Result {
    public static final String DOMAIN = "ZalvovanS";

    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int INVALID_PARAM = 2;
    public static final int NOT_SIGNED = 3;
    public static final int SERVER_ERROR = 4;
    public static final int NOT_AUTHENTICATED = 5;
    public static final int CANCELED = 6;

    private final String domain;
    private final int code;
    private final int detailCode;
    private final String message;

    /**
     * Gives the domain DOMAIN and detail code 0, the form used for results raised inside the SDK
     * itself.
     */
    public Result(int code, String message) {
        this(DOMAIN, code, 0, message);
    }

    public Result(String domain, int code, int detailCode, String message) {
        this.domain = domain;
        this.code = code;
        this.detailCode = detailCode;
        this.message = message;
    }

    /**
     * Judged by the code alone, so a nonzero detail code with code 0 still counts as success.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, new Result(INVALID_PARAM, "Unknown channel") prints as "ZalvovanS 2/0
        // Unknown channel".
        return domain + " " + code + "/" + detailCode + " " + message;
    }
}
