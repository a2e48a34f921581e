/*
 * Defines the two base addresses that Config appends script and folder paths to; both end with a
 * slash.
 */
package com.tordafen.tordafen;

public class URLConfig {
    public static final String SCHOOL_EXPERTS_URL = "https://api-server.example/erp_api/bwsapi/";
    public static final String GYANMANI_TECHNOLOGY_URL = "https://media-server.example/erp/school/";
}
